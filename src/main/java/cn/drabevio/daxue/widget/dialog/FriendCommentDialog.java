/*
 * Lets the user type a comment in a dialog fragment and hand it to an OnSendMessage callback.
 * onCreateView inflates the layout, sets the hint, opens the soft keyboard and installs three
 * listeners. The send button validates and delivers the text, a release above the bottom bar
 * closes the dialog, and the back key closes it. The static setColor and createStatusView helpers
 * tint the status bar area of any activity and use none of the fragment's state.
 */
package cn.drabevio.daxue.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.StringUtil;
import cn.drabevio.daxue.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint's ValidFragment check is turned off because the fragment has a constructor with arguments
 * next to the empty one.
 */
@SuppressLint("ValidFragment")
public class FriendCommentDialog extends DialogFragment {

    private EditText comm_et;
    private Button comm_bt;
    private String wordStr;

    private LayoutInflater mInflater;
    private View mLayout;

    private Context mContext;

    private OnSendMessage onSendMessage;

    /**
     * The hint, context and callback are held only in fields, not in fragment arguments, so they
     * are lost when the system re-creates the fragment.
     */
    public FriendCommentDialog(String wordStr, Context context, OnSendMessage onSendMessage){
        this.wordStr = wordStr;
        this.mContext = context;
        this.onSendMessage = onSendMessage;
    }

    /**
     * The system re-creates a shown dialog through this constructor, without the caller's hint and
     * send callback, so onCreate closes it.
     */
    public FriendCommentDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        if (onSendMessage == null) {
            dismiss();
        }
    }

    /**
     * 弹出软键盘
     */
    private void autoFocus() {
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so this
        // relies on the keyboard being hidden when the view is created.
        InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {

        mLayout = inflater.inflate(R.layout.friend_comment_dialog, container);

        comm_bt = (Button) mLayout.findViewById(R.id.comm_bt);

        comm_et = (EditText) mLayout.findViewById(R.id.comm_et);
        // 默认的文字
        comm_et.setHint(wordStr);
        ColorDrawable dd = new ColorDrawable(getResources().getColor(R.color.gray_40));
        getDialog().getWindow().setBackgroundDrawable(dd);

        // Focus goes to the text field before the keyboard is toggled, so typed input lands there.
        comm_et.requestFocus();
        autoFocus();

        comm_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The text is trimmed before both checks, so input of only spaces counts as empty
                // and keeps the dialog open.
                if (StringUtil.isEmpty(comm_et.getText().toString().trim())) {
                    Toast.makeText(mContext,"评论不能为空",Toast.LENGTH_LONG).show();
                } else {

                    // The limit counts trimmed characters. Input of 501 characters shows a toast
                    // and leaves the text for editing, while 500 characters are sent.
                    if(comm_et.getText().toString().trim().length()>500){
                        ToastUtil.showLong("文字输入限制500字以内，请重新编辑");
                    }else{
                        // The callback gets the trimmed text, and the field is then cleared and
                        // the dialog closed.
                        onSendMessage.onSendMessage(comm_et.getText().toString().trim());
                        comm_et.setText("");
                        comm_et.getText().toString();
                        dismiss();
                    }

                }

            }
        });

        //阴影监听
        mLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v , MotionEvent event) {
                // Releasing a touch above the top of sl_comm_bot closes the dialog. With that top
                // at 1200 px, a release at y 800 dismisses and one at 1300 does not. Returning
                // true consumes every touch on the root layout.
                int height = mLayout.findViewById(R.id.sl_comm_bot).getTop();
                int y =(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP ){
                    if(y<height){
                        LogUtil.i("==== 点击阴影消失=========onDismiss====optionStr= " + comm_et.getText().toString());
                        dismiss();
                    }
                };
                return true;
            }
        });
        comm_et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any back key event, press or release, closes the dialog and is consumed.
                if( keyCode == KeyEvent.KEYCODE_BACK){
                    //处理事件
                    LogUtil.i("==== comm_et.setOnKeyListener=========KeyEvent.KEYCODE_BACK====optionStr= " + comm_et.getText().toString());
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return mLayout;
    }

    /**
     * 将制表符、回车、换行替换为空格
     */
    public String replaceBlank(String str) {
        // Null input returns an empty string. Each tab, carriage return or line feed becomes one
        // space, so "a\r\nb" gives "a  b" with two spaces.
        String dest = "";
        if (str!=null) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }

    public static void setColor(Activity activity, int statusColor) {
        // Below API 19 nothing changes. From API 19 on, the status bar turns translucent and a
        // view of the status bar's height in statusColor is added to the decor view. The first
        // child of the content view is then set to fit system windows.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBarView = createStatusView(activity, statusColor);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private static View createStatusView(Activity activity, int color) {
        // 绘制一个和状态栏一样高的矩形
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);

        statusView.setLayoutParams(params);

        statusView.setBackgroundColor(color);
        return statusView;
    }

    public interface OnSendMessage{
        public void onSendMessage(String text);
    }

}
