/*
 * DialogFragment for editing a short text. It opens with the given text and the cursor at its end,
 * raises the soft keyboard, and caps the input at 50 trimmed characters, showing a hint view when
 * the cap is hit. Send passes the trimmed text to OnSendMessage and closes the dialog. Lifting a
 * finger above the bottom bar, or pressing back, closes it without sending. replaceBlank, setColor
 * and createStatusView stand apart; only setColor calls createStatusView.
 */
package cn.drabevio.daxue.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class EditSchoolerWordDialog extends DialogFragment {
    /**
     * Initial text; onCreateView calls length() on it, so callers pass a non-null string.
     */
    private String wordStr;
    private Button comm_bt;
    private EditText comm_et;
    private View mLayout;
    private TextView tv_sermon_content_to_lenth;
    private Context mContext;
    private OnSendMessage onSendMessage;
    private LayoutInflater mInflater;

    @SuppressLint("ValidFragment")
    public EditSchoolerWordDialog(String wordStr, Context context, OnSendMessage onSendMessage) {
        this.wordStr = wordStr;
        this.mContext = context;
        this.onSendMessage = onSendMessage;
    }

    /**
     * The system re-creates a shown dialog through this constructor, without the caller's word and
     * send callback, so onCreate closes it.
     */
    public EditSchoolerWordDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A DialogFragment builds its dialog after onCreate, so the style must be set here to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DialogWhenLarge_NoActionBar);
        if (onSendMessage == null) {
            dismiss();
        }
    }


    /**
     * toggleSoftInput flips the keyboard state; called once after requestFocus, it shows the
     * keyboard when it is hidden.
     */
    private void autoFocus() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.edit_schooler_word_dialog, container);
        comm_bt = (Button) mLayout.findViewById(R.id.comm_bt);
        comm_et = (EditText) mLayout.findViewById(R.id.comm_et);
        tv_sermon_content_to_lenth = (TextView) mLayout.findViewById(R.id.tv_sermon_content_to_lenth);

        comm_et.setText(wordStr);
        // Places the cursor after the initial text so that typing appends to it.
        comm_et.setSelection(wordStr.length());

        comm_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with 51 characters after trimming, the field is replaced by the first
                // 50. That setText fires this watcher again; the inner call sees 50 and hides the
                // hint, then the outer call shows it, so the hint ends up visible. Trimming
                // happens only on this over-limit path, and the cursor is moved to the end because
                // setText resets it.
                if (comm_et.getText() != null) {
                    if (comm_et.getText().toString().trim().length() > 50) {
                        comm_et.setText(comm_et.getText().toString().trim().substring(0, 50));
                        tv_sermon_content_to_lenth.setVisibility(View.VISIBLE);
                        comm_et.setSelection(comm_et.getText().toString().length());
                        return;
                    } else {
                        tv_sermon_content_to_lenth.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_40)));
        comm_et.requestFocus();
        autoFocus();
        comm_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty: a toast appears, and nothing is sent or
                // closed.
                if (StringUtil.isEmpty(comm_et.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入寄语内容", Toast.LENGTH_LONG).show();
                    return;
                }

                onSendMessage.onSendMessage(comm_et.getText().toString().trim());
                // Runs after the callback already has the text; this setText fires the watcher
                // with empty text, which hides the hint.
                comm_et.setText("");
                String optionStr = comm_et.getText().toString();
                dismiss();
            }
        });

        //点击dialog消失
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event's y is compared with getTop of sl_comm_bot: a finger lifted above that
                // line closes the dialog, and lower touches do nothing. Returning true consumes
                // every touch that reaches mLayout.
                int height = mLayout.findViewById(R.id.sl_comm_bot).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        String optionStr = comm_et.getText().toString();
                        LogUtil.i("==== 点击阴影消失=========onDismiss====optionStr= " + optionStr);
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Back is handled for any key action and consumed with true; other keys return false, so
        // the field still receives typing.
        comm_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 判断是否是"退出键"
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    String optionStr = comm_et.getText().toString();
                    LogUtil.i("==== comm_et.setOnKeyListener=========KeyEvent.KEYCODE_BACK====optionStr= " + optionStr);
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return mLayout;
    }

    public interface OnSendMessage {
        void onSendMessage(String message);
    }


    /**
     * Replaces each tab, carriage return and line feed with one space, so "a\r\nb" becomes "a  b"
     * with two spaces; null gives an empty string.
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(" ");
        }
        return dest;
    }


    /**
     * On API 19 and above, makes the activity's status bar translucent and adds a colored view of
     * status-bar height to the decor view. It also sets the content root to fit system windows, so
     * the root's padding keeps content below that view. Older versions are left untouched.
     */
    public static void setColor(Activity activity, @ColorInt int statusColor) {
        Window window = activity.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 生成一个状态栏大小的矩形
            View statusView = createStatusView(activity, statusColor);
            // 添加 statusView 到布局中
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(statusView);
            // 设置根布局的参数
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    /**
     * Looks up the platform dimen named status_bar_height by identifier and returns a full-width
     * view of exactly that height, filled with the color.
     */
    private static View createStatusView(Activity activity, @ColorInt int color) {
        // 获得状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        // 绘制一个和状态栏一样高的矩形
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(color);
        return statusView;
    }
}
