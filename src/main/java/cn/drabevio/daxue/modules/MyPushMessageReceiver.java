/*
 * Handles callbacks from the push SDK's PushMessageReceiver. Most callbacks only log their
 * arguments. onBind uploads the channel id to the app server after a successful bind.
 * onNotificationClicked reads "workType" and "workParam" from the notification's JSON custom
 * content and passes them to clickNotifycation. clickNotifycation maps workType "1" to "9" onto a
 * screen and starts it, usually with workParam as an extra. Every screen is started from the
 * application context with FLAG_ACTIVITY_NEW_TASK, since a receiver has no activity of its own to
 * start from.
 */
package cn.drabevio.daxue.modules;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.HttpClients;
import cn.drabevio.daxue.modules.friend.detail.FriendCircleDetailActivity;
import cn.drabevio.daxue.modules.home.plan.LearningPlanActivity;
import cn.drabevio.daxue.modules.home.sermon.DailySermonActivity;
import cn.drabevio.daxue.modules.me.about.AccountAlertActivity;
import cn.drabevio.daxue.modules.me.exam.MyExamListActivity;
import cn.drabevio.daxue.modules.me.exam.result.MyExamResultActivity;
import cn.drabevio.daxue.modules.study.play.CourseVideoPlayActivity;
import cn.drabevio.daxue.utils.LogUtil;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; each callback works only from the arguments the SDK hands it.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * 调用PushManager.startWork后，sdk将对push server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 绑定成功后把channel id上传到应用server中。
     *
     * @param context   BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值，0 - 成功
     * @param appid     应用id。errorCode非0时为null
     * @param userId    应用user id。errorCode非0时为null
     * @param channelId 应用channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.e(responseString);

        // Only errorCode 0 triggers the upload. Only onNext is overridden, so a successful upload
        // is logged and every other outcome is left to DefaultSubscriber.
        if (errorCode == 0) {
            // 绑定成功
            LogUtil.e("绑定成功");
            HttpClients.subscribe(HttpClients.apiStore().addBaiduChannelId(channelId)
                    , new DefaultSubscriber<String>() {
                        @Override
                        public void onNext(String s) {
                            LogUtil.e("上传成功channelId");
                        }
                    });
        }
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context             上下文
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 onMessage=\"" + message
                + "\" customContentString=" + customContentString;
        LogUtil.e(messageString);

        // 自定义内容获取方式，mykey和myvalue对应透传消息推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // Malformed JSON throws JSONException, which is caught and printed, so a bad
                // payload does not break the receiver.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知到达 onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent;
        LogUtil.e(notifyString);

        // 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject customJson = null;
            try {
                // Same handling as onMessage: a custom content that will not parse is printed and
                // otherwise ignored.
                customJson = new JSONObject(customContent);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接收通知点击的函数。
     *
     * @param context       上下文
     * @param title         推送的通知的标题
     * @param description   推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知点击 onNotificationClicked title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent;
        LogUtil.e(notifyString);

        // 自定义内容中的workType决定跳转页面，workParam为页面参数
        String workType = "";
        String workParam = "";
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContent);
                if (!customJson.isNull("workType")) {
                    workType = customJson.getString("workType");
                }
                if (!customJson.isNull("workParam")) {
                    workParam = customJson.getString("workParam");
                    LogUtil.e("workParam = " + workParam);
                }
            } catch (JSONException e) {
                // When the JSON cannot be parsed, both values stay empty, so the dispatch below
                // matches no case.
                e.printStackTrace();
            }

        }
        // Called even when parsing failed; the empty workType is what keeps it from starting
        // anything.
        clickNotifycation(context, workType, workParam);
    }

    /**
     * The set, delete and list tag callbacks only log the SDK's report; no other action is taken
     * here.
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " successTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtil.e(responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " successTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        LogUtil.e(responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        LogUtil.e(responseString);
    }

    /**
     * 接收"解绑"函数结果的函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示解绑成功
     * @param requestId 分配给对servebe请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        LogUtil.e(responseString);

        // Unbinding only logs. Nothing here reverses the channel id upload made in onBind.
        if (errorCode == 0) {
            // 解绑定成功
            LogUtil.e("解绑成功");
        }
    }

    /**
     * The third parameter carries workParam, not the whole JSON. The switch has no default, so an
     * empty or unknown workType starts no activity.
     */
    private void clickNotifycation(Context context, String workType, String customJson) {
        LogUtil.e("clickNotifycation ------------ workType = " + workType + "\t\t workParam = " + customJson);
        switch (workType) {
            case "1":// 1：学习专栏
                pushStudyCourse(context, customJson);
                break;
            case "2":// 2：更新版本
                pushUpdateVerson(context);
                break;
            case "3":// 3：每日讲道
                pushDailySermon(context, customJson);
                break;
            case "4":// 4：说说-发布
                pushUserLand(context, customJson);
                break;
            case "5":// 5：说说-评论、点赞
                pushUserCommend(context, customJson);
                break;
            case "6":// 6：考试-新试卷
                pushNewParper(context, customJson);
                break;
            case "7":// 7：考试-成绩
                pushParperResult(context, customJson);
                break;
            case "8":// 8：账号-到期提醒
                pushAccountNoTimeRemind(context, customJson);
                break;
            case "9":// 9：学习计划
                pushStudyPlan(context,customJson);
                break;
        }
    }

    private void pushStudyPlan(Context context, String customParam) {
        Intent intent = new Intent(context.getApplicationContext(),LearningPlanActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // why every helper here adds it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushAccountNoTimeRemind(Context context, String customParam) {
        Intent intent = new Intent(context.getApplicationContext(), AccountAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // workParam is passed on unchanged as a String extra under "accountResidueDay".
        intent.putExtra("accountResidueDay",customParam);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushParperResult(Context context, String customParam) {
        Intent intent = new Intent(context.getApplicationContext(), MyExamResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // workParam is passed on unchanged as the String extra "paperId".
        intent.putExtra("paperId",customParam);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushNewParper(Context context, String customParam) {
        Intent intent = new Intent(context.getApplicationContext(), MyExamListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushUserCommend(Context context, String customJson) {
        // Types "5" and "4" build the same intent, so both open FriendCircleDetailActivity with
        // workParam as "timeLineId".
        Intent intent = new Intent(context.getApplicationContext(), FriendCircleDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("timeLineId",customJson);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushUserLand(Context context, String customJson) {
        Intent intent = new Intent(context.getApplicationContext(), FriendCircleDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("timeLineId",customJson);
        context.getApplicationContext().startActivity(intent);

    }

    private void pushDailySermon(Context context, String customJson) {
        // An empty workParam falls back to MainActivity rather than opening the sermon page
        // without a course id.
        if (TextUtils.isEmpty(customJson)) {
            Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else {
            Intent intent = new Intent(context.getApplicationContext(), DailySermonActivity.class);
            intent.putExtra("courseId", customJson);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }

    }

    private void pushUpdateVerson(Context context) {
        // This type takes no parameter and only brings up MainActivity.
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private void pushStudyCourse(Context context, String customJson) {
        // As with the daily sermon, an empty workParam falls back to MainActivity. Otherwise the
        // value becomes the "courseId" extra of CourseVideoPlayActivity.
        if (TextUtils.isEmpty(customJson)) {
            Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        } else {
            Intent intent = new Intent(context.getApplicationContext(), CourseVideoPlayActivity.class);
            intent.putExtra("courseId", customJson);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }

    }

}
