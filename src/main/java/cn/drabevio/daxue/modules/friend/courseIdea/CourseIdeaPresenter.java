/*
 * Posts the user's idea. It trims the text, URL-encodes it as UTF-8 and sends it with the
 * activity's type and targetId. A loading dialog shows from subscription until completion, and a
 * non-null reply returns result code 1004 to the caller.
 */
package cn.drabevio.daxue.modules.friend.courseIdea;

import android.content.Intent;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CourseIdeaPresenter implements CourseIdeaContract.Presenter {

    private CourseIdeaActivity mActivity;

    public CourseIdeaPresenter(CourseIdeaActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {

    }

    /**
     * 用户添加想法，内容以UTF-8编码后提交
     */
    @Override
    public void sendMyMeaasge() {

        String content = mActivity.et_course_idea_content.getText().toString().trim();
        try {
            // URLEncoder applies form encoding, so "a b" is sent as "a+b".
            HttpClients.subscribe(HttpClients.apiStore().userSendFrendMessage(mActivity.type, URLEncoder.encode(content, "UTF-8"), mActivity.targetId, "")
                    , new DefaultSubscriber<Integer>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                            mActivity.showLoadingDialog();
                        }

                        @Override
                        public void onNext(Integer entity) {

                            // A null reply returns before stopping the dialog; onCompleted then
                            // closes it.
                            if (entity == null)
                                return;
                            mActivity.stopLoadingDialog();

                            Intent  intent = new Intent();
                            // Result code 1004 is set with an empty intent before the screen
                            // closes.
                            mActivity.setResult(1004,intent);
                            mActivity.finish();
                        }

                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            mActivity.stopLoadingDialog();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
    }
}
