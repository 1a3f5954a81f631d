/*
 * Drives feedback submission for FeedbackActivity by reading and writing its public fields. start
 * seeds the image grid with only the add marker and wires up the adapter and the remove listener.
 * uploadMessageImage walks gridImages one index per call, using the activity's
 * currentLoadImagePosition. It uploads each image, and its reply handler joins each server reply
 * into stringBuffer with commas before calling uploadMessageImage again. When it reaches the
 * marker or passes the last index, it calls submitFeedback, which sends the text, contact, type
 * code and URL-encoded reply list in one request.
 */
package cn.drabevio.daxue.modules.me.feedback;

import android.text.TextUtils;

import cn.drabevio.daxue.adapter.friend.ImageFeedbackGridAdapter;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.download.FileRequestBody;
import cn.drabevio.daxue.http.download.RetrofitCallback;
import cn.drabevio.daxue.utils.BitmapUtils;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackPresenter implements FeedbackContract.Presenter {
    private FeedbackActivity mActivity= null;
    /**
     * Comma-joined replies from the image uploads of the current attempt. It is rebuilt when the
     * reply for the first image arrives.
     */
    private StringBuffer stringBuffer;

    public FeedbackPresenter(FeedbackActivity feedbackActivity) {
        mActivity = feedbackActivity;
    }

    @Override
    public void start() {
        // Needs nsgv_mfeedback_img already bound. The activity reads gridImages only after this
        // has run.
        mActivity.gridImages = new ArrayList<>();
        /**
         * 添加 加号的图片
         */
        mActivity.gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        mActivity.gridAdapter = new ImageFeedbackGridAdapter(mActivity, mActivity.gridImages);
        mActivity.gridAdapter.setListener(mActivity);
        mActivity.nsgv_mfeedback_img.setAdapter(mActivity.gridAdapter);
    }

    @Override
    public void submitFeedback() {
        // The suggestion is read again here, untrimmed.
        String suggestion = mActivity.et_feedback_suggestion.getText().toString();
        String contact = mActivity.et_feedback_contact.getText().toString();
        // When no image is in the list, the buffer is created here, empty, so the encode call has
        // a value and replies from an earlier attempt are not sent.
        if (stringBuffer == null || mActivity.gridImages.isEmpty()
                || TextUtils.equals(mActivity.gridImages.get(0), "FRIEND_CIRCLE_GAIN_IMAGE")) {
            stringBuffer = new StringBuffer();
        }
        try {
            // URL-encoding the joined string turns its commas into %2C before it reaches the API
            // call. An empty buffer is sent as an empty string.
            HttpClients.subscribe(HttpClients.apiStore().submitFeedback(suggestion, contact, mActivity.feedbacktype, URLEncoder.encode(stringBuffer.toString(), "UTF-8")),
                    new DefaultSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            // A null reply leaves the screen open; any other reply closes it
                            // through onBackPressed.
                            if (null == s) {
                                return;
                            }
                            ToastUtil.showShort("提交成功，感谢您的反馈");
                            mActivity.onBackPressed();
                        }

                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadMessageImage() {
        // With [a,b,marker], the cursor goes to 0, then 1, then 2 hits the marker and submits.
        // With [a,b,c,d], it stops at 3 because 3 < 3 fails, and the else branch submits.
        if (mActivity.currentLoadImagePosition < mActivity.gridImages.size() - 1) {
            mActivity.currentLoadImagePosition++;
            if (TextUtils.equals(mActivity.gridImages.get(mActivity.currentLoadImagePosition), "FRIEND_CIRCLE_GAIN_IMAGE")) {
                submitFeedback();
                return;
            }
            /**
             * 显示加载对话框
             */
            mActivity.showLoadingDialog();
            File file = BitmapUtils.getPictureToSmallFile(mActivity.gridImages.get(mActivity.currentLoadImagePosition));
            // If the image cannot be prepared, the chain stops here and nothing is submitted.
            // Pressing submit again restarts from index 0.
            if (file == null) {
                mActivity.stopLoadingDialog();
                ToastUtil.showShort("图片处理失败");
                return;
            }
            //构造上传请求
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part is sent under the form field name file. FileRequestBody wraps the body with
            // a callback that here only logs success.
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("file", file.getName(), new FileRequestBody(requestFile, new RetrofitCallback<String>() {
                @Override
                public void onSuccess(Call<String> call, Response<String> response) {
                    LogUtil.d("文件发送成功");
                }

                @Override
                public void onLoading(long total, long progress) {
                    super.onLoading(total, progress);
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                }
            }));
            HttpClients.subscribe(HttpClients.apiStore().sendImageFileMsg(fileBody),
                    new DefaultSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            super.onCompleted();
                            // onCompleted no longer runs once super.onCompleted() has
                            // unsubscribed, so the upload's loading dialog is closed here.
                            mActivity.stopLoadingDialog();
                            if (null == s) {
                                return;
                            }
                            // Index 0 starts a fresh buffer, so replies from an earlier attempt
                            // are dropped. Later images add a comma before their reply, so replies
                            // x and y give x,y.
                            if (mActivity.currentLoadImagePosition == 0) {
                                stringBuffer = new StringBuffer("");
                            } else {
                                stringBuffer.append(",");
                            }
                            stringBuffer.append(s);
                            // The chain continues only after a non-null reply, so a null reply
                            // stops it without submitting.
                            uploadMessageImage();
                        }


                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                            mActivity.stopLoadingDialog();
                        }

                    });

        } else {
            submitFeedback();
        }
    }
}
