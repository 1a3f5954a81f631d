/*
 * Bottom action sheet built from a list of labels, with a separate cancel button; each row can
 * have its own color and left icon. A RecyclerView adapter draws the rows, and tapping row n
 * closes the sheet and runs the n-th listener passed to the constructor. The root view slides in
 * over 240 ms in onStart. dismiss first plays the slide-out, and the real Dialog.dismiss runs only
 * when that animation ends.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.DeviceUtil;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;
import cn.drabevio.daxue.widget.recycler.decoration.ItemDecoration;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

import java.util.List;

public class CommonBottomDialog extends Dialog implements View.OnClickListener {
    private final String TAG = CommonBottomDialog.class.getSimpleName();

    private BaseQuickAdapter mAdapter;
    private List<String> operationList;
    /**
     * Per-row text colors, indexed like operationList; a 0 entry, a null array or an empty array
     * keeps the layout's color.
     */
    private int[] colors;
    /**
     * Per-row left icons, indexed like operationList; a null array gives no icons at all, and a
     * null entry skips that row.
     */
    private Drawable[] drawables;
    private OnDismissClickListener[] listenerList;
    private View mDialogView;
    private AnimationSet mAnimIn;
    private AnimationSet mAnimOut;
    private TextView text;
    private Activity baseActivity;

    public CommonBottomDialog(Activity activity, List<String> operationList, int[] colors, Drawable[] drawables, OnDismissClickListener... listener) {
        super(activity, R.style.base_dialog);
        this.baseActivity = activity;
        this.operationList = operationList;
        this.colors = colors;
        this.drawables = drawables;
        listenerList = listener;
    }

    /**
     * This constructor leaves drawables null, so rows have no icons unless setDrawableLeft is
     * called before the rows are bound.
     */
    public CommonBottomDialog(Activity activity, List<String> operationList, int[] colors, OnDismissClickListener... listener) {
        super(activity, R.style.base_dialog);
        this.baseActivity = activity;
        this.operationList = operationList;
        this.colors = colors;
        listenerList = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_bottom);
        mDialogView = findViewById(R.id.dialog_common_bottom_rootview);
        mAnimIn = getInAnimation(getContext());
        mAnimOut = getOutAnimation(getContext());
        initAnimListener();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.anim_bottom_enter_exit);
        initData();
    }


    /**
     * convert reads this field each time a row is bound, so it must be set before the sheet first
     * draws its list.
     */
    public void setDrawableLeft(Drawable[] drawableLeft) {
        drawables = drawableLeft;
    }

    protected void initData() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.common_dialog_recycler);
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_dialog, operationList) {
            @Override
            protected void convert(BaseViewHolder helper, String item, final int position) {
                TextView itemView = (TextView) helper.getView(R.id.item_common_dialog);
                itemView.setText(item);
                if (colors != null && colors.length != 0) {
                    if (colors[position] != 0)
                        itemView.setTextColor(colors[position]);
                }
                // The explicit bounds matter because setCompoundDrawables draws with the
                // drawable's current bounds; here the icon gets its intrinsic size and sits 10 dp
                // from the text.
                if (drawables != null && drawables[position] != null) {
                    //获取Drawable
                    Drawable drawable = drawables[position];
                    //第一0是距左边距离
                    //第二0是距上边距离
                    //后两个是固有宽高
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    //只放左边
                    itemView.setCompoundDrawables(drawable, null, null, null);
                    itemView.setCompoundDrawablePadding(DeviceUtil.dp2px(10));
                }
                // The handler covers the whole row. Because dismiss only starts the closing
                // animation, the row's listener runs while the sheet is still sliding out.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        //item点击事件
                        listenerList[position].onClick(v);
                    }
                });
            }
        };
        //分割线：高度为1dp，颜色为 gray_40
        recyclerView.addItemDecoration(new ItemDecoration(DeviceUtil.dp2px(1), baseActivity.getResources().getColor(R.color.gray_40)));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(mAdapter);
        // Cancel sits outside the list and closes the sheet without calling any row listener.
        findViewById(R.id.common_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_dialog_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Ties the real close to the end of the slide-out; without this listener, dismiss would
     * animate but never remove the dialog.
     */
    private void initAnimListener() {
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting runs super.dismiss on a later pass of the view's message queue, after
                // the animation callback has returned. CommonBottomDialog.super bypasses the
                // overridden dismiss, which would only start the animation again.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        CommonBottomDialog.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show, so the slide-up repeats each time the dialog becomes visible.
        startWithAnimation(true);
    }

    @Override
    public void show() {
        // Repeated show calls on a visible sheet are ignored.
        if (isShowing()) return;
        super.show();
    }

    @Override
    public void dismiss() {
        // When the dialog is not showing, this returns at once; otherwise closing waits for
        // mAnimOut to finish.
        if (!isShowing()) return;
        dismissWithAnimation(true);
    }

    private void startWithAnimation(boolean animation) {
        if (animation) {
            mDialogView.startAnimation(mAnimIn);
        }
    }

    private void dismissWithAnimation(boolean animation) {
        if (animation) {
            mDialogView.startAnimation(mAnimOut);
        } else {
            super.dismiss();
        }
    }

    /**
     * Moves the root view from one full height of itself below its resting place up to that place,
     * over 240 ms.
     */
    private AnimationSet getInAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);

        Animation alpha = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        alpha.setDuration(240);
        set.addAnimation(alpha);

        return set;
    }

    /**
     * Reverse of getInAnimation: moves the view from its resting place down by its own full height
     * over 240 ms, taking the sheet off the bottom edge.
     */
    private AnimationSet getOutAnimation(Context context) {
        AnimationSet set = new AnimationSet(context, null);

        Animation alpha = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        alpha.setDuration(240);
        set.addAnimation(alpha);

        return set;
    }

    /**
     * Callers pass anonymous subclasses of this class; the constructors take them as varargs in
     * row order.
     */
    public static abstract class OnDismissClickListener implements View.OnClickListener {
        @Override
        public abstract void onClick(View v);
    }
}
