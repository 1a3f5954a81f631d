/*
 * Base fragment with lazy loading: onCreateView inflates the layout id from setContentView, runs
 * init, and marks the view ready, while setUserVisibleHint records visibility. isCanLoadData calls
 * lazyLoad once both flags are set, in whichever order they arrive, then clears both. The
 * remaining helpers act on views found in rootView, build Intents to start other activities, and
 * forward loading-dialog and image-view calls to the host BaseActivity.
 */
package cn.drabevio.daxue.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.drabevio.daxue.listener.NoDoubleClickListener;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.widget.photo.TransImageView;

/**
 * Base Fragment with lazy loading
 *
 */
public abstract class BaseFragment extends Fragment {
    // 标志位
    private boolean isInitView = false;
    /**
     * Set only by setUserVisibleHint and cleared after a load, so a later visible hint is needed
     * before lazyLoad can run again.
     */
    private boolean isVisible = false;
    /**
     * Stays null until the first onCreateView; every helper that looks up views by id in it
     * returns early while it is null.
     */
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(setContentView(), container, false);
        init();
        // Set after init so that lazyLoad never sees views that init has not prepared.
        isInitView = true;
        // Covers the case where the visible hint arrived before the view existed: the load starts
        // as soon as the view is built.
        isCanLoadData();
        return rootView;
    }


    /**
     * Pager adapters can call this before or after onCreateView, which is why both paths go
     * through isCanLoadData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisible = true;
            isCanLoadData();
        } else {
            isVisible = false;
        }
    }

    /**
     * Clearing both flags makes lazyLoad run at most once per created view. For example, a visible
     * hint before creation only sets isVisible; onCreateView then triggers the load, and later
     * hints do nothing until the view is rebuilt.
     */
    private void isCanLoadData() {
        if (!isInitView || !isVisible) {
            return;
        }
        lazyLoad();
        isInitView = false;
        isVisible = false;
    }

    /**
     * 设置根布局资源id必须重写此方法
     *
     * @return
     */
    protected abstract int setContentView();

    /**
     * 初始化view的各种操作必须重写此方法
     */
    protected abstract void init();

    /**
     * Runs on the first call where the view is built and the fragment is visible, after init has
     * finished.
     */
    protected abstract void lazyLoad();

    @Override
    public void onDestroyView() {
        // Clearing the flag stops a visible hint that arrives after the view is gone from calling
        // lazyLoad.
        super.onDestroyView();
        isInitView = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("=======onActivityResult=========内容待补充===================");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The host must be a BaseActivity for the cast; a detached fragment gets null and the call
     * does nothing.
     */
    public void showLoadingDialog() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (null == baseActivity) {
            return;
        }
        baseActivity.showLoadingDialog();
    }

    public void stopLoadingDialog() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (null == baseActivity) {
            return;
        }
        baseActivity.stopLoadingDialog();
    }

    /**
     * Each id must exist in rootView, because the lookup result is used directly.
     */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (listener == null || ids == null || rootView == null) {
            return;
        }
        for (int id : ids) {
            rootView.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * Unlike the overload above, this one searches the host activity's whole view hierarchy, so
     * the fragment must be attached.
     */
    public void setOnClickListener(NoDoubleClickListener listener, int... ids) {
        if (listener == null || ids == null) {
            return;
        }
        for (int id : ids) {
            getActivity().findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * activity之间跳转
     *
     * @param intent
     */
    public void go(Intent intent) {
        startActivity(intent);
    }

    public void go(Class<?> toClass) {
        startActivity(new Intent(getActivity(), toClass));
    }

    /**
     * The result comes back to this fragment's onActivityResult with the same code.
     */
    public void goForResult(Class<?> toClass, int code) {
        startActivityForResult(new Intent(getActivity(), toClass), code);
    }

    /**
     * The string goes under the fixed key "intent_data", which the target must read back;
     * goThenKill(Class, String) uses the same key.
     */
    public void go(Class<?> toClass, String data) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra("intent_data", data);
        startActivity(intent);
    }

    public void go(Class<?> toClass, String key1, String value1) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra(key1, value1);
        startActivity(intent);
    }

    /**
     * Extras share one bundle, so if both keys are equal, value2 replaces value1.
     */
    public void go(Class<?> toClass, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra(key1, value1).putExtra(key2, value2);
        startActivity(intent);
    }

    public void go(Class<?> toClass, String key1, String value1, String key2, String value2, String key3, String value3) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        startActivity(intent);
    }

    public void goForResult(Class<?> toClass, String key1, String value1, String key2, String value2, int code) {
        Intent intent = new Intent(getActivity(), toClass);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        startActivityForResult(intent, code);
    }

    /**
     * The new activity is started before the host is finished, so the move happens even though
     * this screen closes.
     */
    public void goThenKill(Class<?> toClass) {
        startActivity(new Intent(getActivity(), toClass));
        getActivity().finish();
    }

    public void goThenKill(Class<?> toClass, String data) {
        Intent intent = new Intent(getActivity(), toClass).putExtra("intent_data", data);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 改变View的状态
     *
     * @param isVisible
     * @param ids
     */
    public void changeView(int isVisible, int... ids) {
        if (ids == null || rootView == null) {
            return;
        }
        // isVisible is a View visibility constant passed straight to setVisibility, such as
        // View.VISIBLE or View.GONE.
        for (int id : ids) {
            rootView.findViewById(id).setVisibility(isVisible);
        }
    }

    /**
     * isVisible here is an alpha value, where 0 is transparent and 1 is opaque.
     */
    public void changeAlpha(float isVisible, int... ids) {
        if (ids == null || rootView == null) {
            return;
        }
        for (int id : ids) {
            rootView.findViewById(id).setAlpha(isVisible);
        }
    }

    public void removeSub(int... ids) {
        if (ids == null || rootView == null) {
            return;
        }
        // removeView only detaches a direct child of rootView; nested matches stay in place, and a
        // root that is not a ViewGroup is left alone.
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int id : ids) {
                View view = rootView.findViewById(id);
                if (null != view) {
                    viewGroup.removeView(view);
                }
            }
        }
    }

    public void changeBackgroundColor(String color, int... ids) {
        if (ids == null || rootView == null) {
            return;
        }
        for (int id : ids) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            rootView.findViewById(id).setBackgroundColor(Color.parseColor(color));
        }
    }

    public void setTextInfo(int id, CharSequence charSequence) {
        // Null or empty text is skipped, so this overload cannot clear a TextView.
        if (rootView == null || TextUtils.isEmpty(charSequence)) {
            return;
        }
        View view = rootView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(charSequence);
        } else {
            LogUtil.e("setTextInfo ==> view != TextView");
        }
    }

    public void setTextInfo(int id, int textId) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(id);
        // A string resource id always sets text, with no empty check.
        if (view instanceof TextView) {
            ((TextView) view).setText(textId);
        } else {
            LogUtil.e("setTextInfo ==> view != TextView");
        }
    }

    public void setTransImageView(TransImageView transImageView) {
        FragmentActivity activity = getActivity();
        // Unlike showLoadingDialog, this checks the host type first and logs instead of failing
        // the cast.
        if (null == activity || !(activity instanceof BaseActivity)) {
            LogUtil.e("null == activity || !(activity instanceof BaseActivity");
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.setTransImageView(transImageView);
    }


}
