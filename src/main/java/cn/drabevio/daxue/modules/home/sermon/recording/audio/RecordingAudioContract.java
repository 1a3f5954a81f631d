/*
 * Pairs the recording screen's view and presenter interfaces; the view adds refreshData, and the
 * presenter adds nothing beyond BasePresenter.
 */
package cn.drabevio.daxue.modules.home.sermon.recording.audio;

import cn.drabevio.daxue.base.BasePresenter;
import cn.drabevio.daxue.base.BaseView;

public class RecordingAudioContract {


    public interface  View extends BaseView{



        /**
         * -----------------------------------------------处理数据-----------------------------------------------*/
        /**
         * 刷新数据
         */
        void refreshData();


    }

    public interface  Presenter extends BasePresenter{


    }



}
