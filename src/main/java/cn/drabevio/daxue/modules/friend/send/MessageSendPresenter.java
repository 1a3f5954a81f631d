/*
 * Drives the post screen by writing directly into MessageSendActivity's public fields. start()
 * creates the grid list with its placeholder, the adapter and the JSON array that will hold
 * uploaded image URLs. uploadMessageImage walks gridImages with the activity's
 * currentLoadImagePosition, compressing and uploading one image per call and calling itself again
 * from each successful response. When the walk reaches the placeholder or the end of the list,
 * sendMyMeaasge posts the text together with the collected image JSON and closes the screen on a
 * reply.
 */
package cn.drabevio.daxue.modules.friend.send;

import android.content.Intent;
import android.text.TextUtils;

import cn.drabevio.daxue.adapter.friend.ImageStrGridAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MessageSendPresenter implements MessageSendContract.Presenter {
    /**
     * 上下文
     */
    private MessageSendActivity mActivity;

    /**
     * 构造方法
     *
     * @param mActivity 上下文
     */
    public MessageSendPresenter(MessageSendActivity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void start() {
        // Must run before any upload or send: it creates imagesJsonarray, which collects the
        // uploaded URLs, and the grid list seeded with the placeholder.
        stringBuffer = new StringBuffer();
        mActivity.imagesJsonarray = new JSONArray();
        // 数据初始化
        mActivity.gridImages = new ArrayList<>();
        mActivity.gridImages.add("FRIEND_CIRCLE_GAIN_IMAGE");
        mActivity.gridAdapter = new ImageStrGridAdapter(mActivity, mActivity.gridImages);
        mActivity.gridAdapter.setListener(mActivity);
        mActivity.nsgv_message_send_message_img.setAdapter(mActivity.gridAdapter);
    }

    @Override
    public void sendMyMeaasge() {
        String replaceContent = mActivity.et_message_send_content.getText().toString().trim();
        // A size above 1 means at least one real image, because the placeholder is present
        // whenever fewer than nine images are picked; such posts get type "2", text-only posts get
        // "1".
        if (mActivity.gridImages.size() > 1) {
            mActivity.type = "2";
        } else {
            mActivity.type = "1";
        }

        // Text only, images only, or both are accepted; with neither, only a toast is shown and
        // the screen stays open.
        if (!TextUtils.isEmpty(replaceContent) || mActivity.gridImages.size() > 1) {
            try {
                // The content and the image JSON are URL-encoded as UTF-8 before being passed to
                // userSendFrendMessage.
                HttpClients.subscribe(
                        HttpClients.apiStore().userSendFrendMessage(
                                mActivity.type,
                                URLEncoder.encode(replaceContent, "UTF-8"),
                                "0",
                                URLEncoder.encode(mActivity.imagesJsonarray.toString(), "UTF-8")),
                        new DefaultSubscriber<Integer>() {

                            @Override
                            public void onNext(Integer user) {
                                // A non-null reply returns result code 1004 to the caller and
                                // closes the screen.
                                if (user == null) return;
                                Intent intent = new Intent();
                                mActivity.setResult(1004, intent);
                                mActivity.finish();
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showShort("内容和图片不能同时为空!");
        }
    }

    private StringBuffer stringBuffer;

    /**
     * The index is pre-incremented inside the short-circuit check, so it only advances while it is
     * below the last position. E.g. for [a, b, placeholder]: -1 becomes 0 and a is uploaded, 0
     * becomes 1 and b is uploaded, then 1 becomes 2, which is the placeholder, so the post is
     * sent. With nine images and no placeholder, index 8 fails the size check and the post is
     * sent.
     */
    @Override
    public void uploadMessageImage() {
        // 上传图片
        if ((mActivity.currentLoadImagePosition < mActivity.gridImages.size() - 1) && !TextUtils.equals(mActivity.gridImages.get(++mActivity.currentLoadImagePosition), "FRIEND_CIRCLE_GAIN_IMAGE")) {
            mActivity.showLoadingDialog();
            // Each image is compressed to a smaller file first; a null result ends the chain, so
            // nothing is posted.
            File file = BitmapUtils.getPictureToSmallFile(mActivity.gridImages.get(mActivity.currentLoadImagePosition));
            if (file == null) {
                mActivity.stopLoadingDialog();
                ToastUtil.showShort("图片处理失败");
                return;
            }
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The file is sent as multipart field "file"; FileRequestBody wraps the body with a
            // callback whose onSuccess only writes a log.
            final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), new FileRequestBody(requestFile, new RetrofitCallback<String>() {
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
            // The next upload starts only from this subscriber's onNext, so images upload one
            // after another in grid order.
            HttpClients.subscribe(HttpClients.apiStore().sendImageFileMsg(part), new DefaultSubscriber<String>() {
                private boolean uploaded;

                @Override
                public void onNext(String s) {
                    super.onCompleted();
                    if (s == null) return;
                    // The dialog is hidden here; the recursive call shows it again if another
                    // image remains, otherwise sendMyMeaasge runs.
                    mActivity.stopLoadingDialog();
                    try {
                        JSONObject imagesJson = new JSONObject();
                        imagesJson.put("url", s);
                        imagesJson.put("sort", 1);
                        stringBuffer.append("[").append("{").append("\"url\":").append("\"").append(s).append("\"").append(",");
                        stringBuffer.append("\"sort\":").append(1).append("}").append("]");
                        // Each URL is added to imagesJsonarray as {"url": s, "sort": 1}, the array
                        // that sendMyMeaasge encodes and posts.
                        mActivity.imagesJsonarray.put(imagesJson);
                        // Marks that a response was handled, so onCompleted leaves the dialog to
                        // the next step.
                        uploaded = true;
                        uploadMessageImage();
                    } catch (Exception e) {
                        LogUtil.e(e);
                        mActivity.stopLoadingDialog();
                    }
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    // The dialog is hidden here only if no response reached the upload step, e.g.
                    // when the stream completes without a non-null value.
                    if (!uploaded) {
                        mActivity.stopLoadingDialog();
                    }
                }
            });
        } else {
            // Reached when the walk lands on the placeholder or passes the last entry; with no
            // pictures picked, the first step lands on the placeholder and the text is posted at
            // once.
            sendMyMeaasge();
        }
    }
}
