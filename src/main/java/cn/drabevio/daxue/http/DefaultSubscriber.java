/*
 * Base RxJava subscriber for network calls that unsubscribes itself on completion or error and
 * turns each error into user feedback. onError picks the handler by exception type, and subclasses
 * override onApiException, onLogoutException or onHttpException to change what is shown.
 */
package cn.drabevio.daxue.http;

import android.text.TextUtils;
import android.widget.Toast;

import cn.drabevio.daxue.APP;
import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.NetUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.net.SocketTimeoutException;

import rx.Subscriber;

public abstract class DefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e.getMessage(), e);
        // Unsubscribes before dispatching, so no further events reach this subscriber whatever the
        // chosen handler does.
        onCompleted();
        if (e instanceof ApiException) {
            onApiException((ApiException) e);
        } else if (e instanceof LogoutException) {
            onLogoutException((LogoutException) e);
        } else {
            onHttpException(e);
        }
    }

    public void onApiException(ApiException e) {
        // Business errors are shown as a short error toast, except the "kpoint_progress" status,
        // which stays silent.
        if (!TextUtils.equals("kpoint_progress", e.getStatus())) {
            ToastUtil.showShortError(e.getMessage());
        }
    }

    public void onLogoutException(LogoutException e){
        Toast.makeText(APP.getInstance().getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
        LogUtil.e("-------------被退出登录，或者session值过期--------暂时不做处理-----");
    }

    public void onHttpException(Throwable e) {
        // Connectivity is checked first, so a timeout while offline still shows the no-network
        // hint rather than the timeout hint.
        if (!NetUtil.isConnected()) {
            ToastUtil.showShortError(R.string.txt_hint_net_not_available);
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.showShortError(R.string.txt_hint_net_time_out);
        } else {
            ToastUtil.showShortError(R.string.txt_hint_net_try_again);
        }
    }


}
