/*
 * Builds one row per received chat entry for a list view. The entry's type decides which of the
 * name, content and price texts and the two badge icons are shown. Types 2, 3, 4, 5 and 10 each
 * have a layout; any other type, and types 2, 4, 5 and 10 without userinfo, show the inflated row
 * with its layout defaults. Tapping the name on a type-4 entry from a sender whose type is not "3"
 * asks the activity's presenter for that user's forbidden status. That call ends in
 * showProbibitionView.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.ReceiveMessageEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 描述：收到的聊天消息列表
 * <br/>
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * The caller's list is kept as given, with no copy, so entries the caller adds or removes are
     * what getCount and getView read.
     */
    private List<ReceiveMessageEntity.DataBean> textChatMsgList;
    /**
     * Typed as LiveBeautifulActivity rather than a plain Context because the name click reaches
     * its presenter field.
     */
    private LiveBeautifulActivity mContext;

    public ChatMessageAdapter(LiveBeautifulActivity context, List<ReceiveMessageEntity.DataBean> tempList) {
        textChatMsgList = tempList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return textChatMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return textChatMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not stable when entries are inserted above
        // it.
        return position;
    }

    @SuppressLint({"SetTextI18n", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ReceiveMessageEntity.DataBean textChatMsg = textChatMsgList.get(position);
        // Each call inflates a fresh row with no parent, so the visibilities below start from the
        // layout's defaults.
        View v = LayoutInflater.from(mContext).inflate(R.layout.rtcroom_chatview_item_left, null);
        TextView tvUserName = (TextView) v.findViewById(R.id.rtcroom_chat_msg_user_name);
        TextView tvMsg = (TextView) v.findViewById(R.id.rtcroom_chat_msg_content);
        TextView tv_msg_price = (TextView) v.findViewById(R.id.rtcroom_chat_msg_price);
        ImageView iv_live_anchor_star = v.findViewById(R.id.rtcroom_chat_anchor_star);
        ImageView iv_live_assistant = v.findViewById(R.id.rtcroom_chat_live_assistant);
        // Type 2 joins the nickname and content in the name view alone, for example nickname
        // "nick" and content "X" give "nickX".
        if (textChatMsg.getType() == 2) {
            if (textChatMsg.getUserinfo() != null) {
                tvUserName.setText(textChatMsg.getUserinfo().getNickname() + textChatMsg.getContent());
                iv_live_anchor_star.setVisibility(View.GONE);
                iv_live_assistant.setVisibility(View.GONE);
                tvUserName.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
                tv_msg_price.setVisibility(View.GONE);
            }
        } else if (textChatMsg.getType() == 3) {
            tvMsg.setText(textChatMsg.getContent());
            iv_live_anchor_star.setVisibility(View.GONE);
            iv_live_assistant.setVisibility(View.GONE);
            tvUserName.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
            tv_msg_price.setVisibility(View.GONE);
        } else if (textChatMsg.getType() == 4) {
            if (textChatMsg.getUserinfo() != null) {
                tvUserName.setText(textChatMsg.getUserinfo().getNickname() + ": ");
                tvMsg.setText(textChatMsg.getContent());
                iv_live_anchor_star.setVisibility(TextUtils.equals("3", textChatMsg.getUserinfo().getType()) ? View.VISIBLE : View.GONE);
                iv_live_assistant.setVisibility(TextUtils.equals("4", textChatMsg.getUserinfo().getType()) ? View.VISIBLE : View.GONE);
                tvUserName.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tv_msg_price.setVisibility(View.GONE);
            }
        } else if (textChatMsg.getType() == 5) {
            if (textChatMsg.getUserinfo() != null) {
                tvUserName.setText(textChatMsg.getUserinfo().getNickname() + " ");
                tvMsg.setText("打赏了 ");
                // "0.00" always gives two decimals and keeps a zero integer part: 12.5 becomes
                // "12.50元" and 0.5 becomes "0.50元".
                tv_msg_price.setText(new DecimalFormat("0.00").format(textChatMsg.getMoney()) + "元");
                iv_live_anchor_star.setVisibility(View.GONE);
                iv_live_assistant.setVisibility(View.GONE);
                tvUserName.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tv_msg_price.setVisibility(View.VISIBLE);
            }
        } else if (textChatMsg.getType() == 10) {
            if (textChatMsg.getUserinfo() != null) {
                tvUserName.setText(textChatMsg.getUserinfo().getNickname() + " ");
                tvMsg.setText("");
                tv_msg_price.setText("购买了" + textChatMsg.getContent());
                iv_live_anchor_star.setVisibility(View.GONE);
                iv_live_assistant.setVisibility(View.GONE);
                tvUserName.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.VISIBLE);
                tv_msg_price.setVisibility(View.VISIBLE);
            }
        }
        // A listener is attached to every row, but it acts only for type-4 entries whose sender
        // type is not "3". Star-badged senders and every other message type do nothing on tap.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textChatMsg.getUserinfo() != null && !TextUtils.equals("3", textChatMsg.getUserinfo().getType())) {
                    if (textChatMsg.getType() == 4) {
                        // presenter is a field of LiveBeautifulActivity; the status reply is shown
                        // through that activity.
                        mContext.presenter.getUserForbiddenStatus(textChatMsg.getUserinfo());
                    }
                }
            }
        });
        return v;
    }
}
