/*
 * Drives the personal-information screen's network work and writes the results straight into the
 * activity's view fields. initUserData fetches the user and fills the avatar and text fields.
 * changeUserSex and a successful avatar upload both end by calling initUserData again, so the
 * screen shows the stored values. uploadUserAvatar shows the activity's loading dialog and hands
 * the file to sendFileMsg, which wraps it for progress reporting, posts it as a multipart part and
 * closes the dialog when the request finishes.
 */
package cn.drabevio.daxue.modules.me.information;

import cn.drabevio.daxue.beans.user.UserInforBean;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.http.download.FileRequestBody;
import cn.drabevio.daxue.http.download.RetrofitCallback;
import cn.drabevio.daxue.http.download.UpLoadFileListener;
import cn.drabevio.daxue.utils.GlideUtil;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class PersonalInformationPresenter implements PersonalInformationContract.Presenter {
    private String mArarurl;
    private PersonalInformationActivity personalInformationActivity;

    public PersonalInformationPresenter(PersonalInformationActivity personalInformationActivity) {
        this.personalInformationActivity = personalInformationActivity;
    }

    @Override
    public void start() {

    }

    @Override
    public void initUserData() {

        HttpClients.subscribe(HttpClients.apiStore().getUserInfo(),
                new DefaultSubscriber<UserInforBean>() {

                    @Override
                    public void onNext(UserInforBean userInforBean) {
                        // A null bean leaves every view as it was.
                        if (userInforBean == null) {
                            return;
                        }
                        GlideUtil.loadUserAvatar(personalInformationActivity.iv_information_user_header, userInforBean.getAvatar());
                        personalInformationActivity.tv_information_user_name.setText(userInforBean.getName());
                        // Sex 1 shows 男; any other value, 2 included, shows 女.
                        personalInformationActivity.tv_information_user_sex.setText(userInforBean.getSex()==1?"男":"女");
                        personalInformationActivity.tv_information_user_job.setText(userInforBean.getDeptFullname());
                        personalInformationActivity.tv_information_user_phone.setText(userInforBean.getMobile());
                        personalInformationActivity.tv_information_user_email.setText(userInforBean.getEmail());
                    }
                });
    }

    @Override
    public void changeUserSex(int sex) {

        HttpClients.subscribe(HttpClients.apiStore().changUserSex(sex),
                new DefaultSubscriber<String>() {

                    @Override
                    public void onNext(String data) {
                        // A null reply means no toast and no reload.
                        if (data == null) {
                            return;
                        }

                        ToastUtil.showShort("修改成功");
                        initUserData();
                    }
                });
    }

    /**
     * A null file does nothing, not even the loading dialog. The listener's progress and success
     * callbacks are empty; the dialog is closed either by onFailure here or by the response
     * subscriber in sendFileMsg.
     */
    @Override
    public void uploadUserAvatar(File file) {
        //显示对话框
        if (file != null) {
            personalInformationActivity.showLoadingDialog();
            sendFileMsg(file, new UpLoadFileListener() {
                @Override
                public void onProgress(String progress) {

                }

                @Override
                public void onSuccess() {


                }

                @Override
                public void onFailure(Throwable e) {
                    personalInformationActivity.stopLoadingDialog();
                }
            });
        }
    }


    public void sendFileMsg(File file, UpLoadFileListener upLoadFileListener) {

        // The file goes out as the form field file under its own name; FileRequestBody wraps the
        // body so that onLoading reports the bytes written.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                new FileRequestBody(requestBody, new RetrofitCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        LogUtil.e("文件发送成功");
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LogUtil.e("图片上传失败");
                        upLoadFileListener.onFailure(t);
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        super.onLoading(total, current);

                        // Percent sent: current 1 of total 3 gives 33.333..., which format2 turns
                        // into 33.33.
                        float v = current / (float) total * 100;
                        format2(v);
                        LogUtil.d("progress--->" + format2(v));
                        upLoadFileListener.onProgress(format2(v));
                        // Success is reported only when current reaches total exactly.
                        if (current == total) {
                            upLoadFileListener.onSuccess();
                        }
                    }
                }));
        // On a non-null reply this shows a toast, reloads the profile and closes the dialog;
        // onCompleted closes the dialog as well, which also covers the return taken on a null
        // reply.
        HttpClients.subscribe(HttpClients.apiStore().sendFileMsg(part),
                new DefaultSubscriber<String>() {
                    @Override
                    public void onNext(String data) {
                        super.onCompleted();
                        if (data == null) {
                            return;
                        }
                        ToastUtil.showShort("修改成功");
                        initUserData();
                        personalInformationActivity.stopLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        personalInformationActivity.stopLoadingDialog();
                    }
                });

    }


    /**
     * Always gives two decimals with HALF_UP rounding: 66.666 becomes 66.67 and 25 becomes 25.00.
     */
    public static String format2(float f) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
        df.setRoundingMode(RoundingMode.HALF_UP);
        String str = df.format(f);
        return str;
    }


}
