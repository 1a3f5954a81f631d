/*
 * Pairs one collected-course record with the SlideView row currently showing it. SlideAdapter sets
 * slideView in getView and reads recordsBean for the title, the progress and the id used to remove
 * the collection.
 */
package cn.drabevio.daxue.modules.friend.collect;

import cn.drabevio.daxue.beans.find.MyCollectBean;

public class NewInfoBean
{
    public SlideView slideView;

    private MyCollectBean.RecordsBean recordsBean;

    public NewInfoBean(MyCollectBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public MyCollectBean.RecordsBean getRecordsBean() {
        return recordsBean;
    }

    public void setRecordsBean(MyCollectBean.RecordsBean recordsBean) {
        this.recordsBean = recordsBean;
    }

    public SlideView getSlideView()
    {
        return slideView;
    }

    public void setSlideView(SlideView slideView)
    {
        this.slideView = slideView;
    }
}
