/*
 * Runs the anchor's side of a live room: camera preview and RTMP push through TXLivePusher, a
 * WebSocket chat with a heartbeat, notice editing, muting, filter choice, goods pushing and a
 * sales list. initData wires the views, creates the pusher and asks the presenter for live info.
 * The public show and start methods are the view side that takes results back.
 * startRTMPPushPreview stores pushUrl, which startRTMPPush and againStartRTMPPush later use.
 * Socket callbacks run on the client's own thread and pass their work to mHandler, which parses
 * messages and repeats the heartbeat every ten seconds. Actions that open a bottom panel call
 * hideOtherView first, so panels don't stack.
 */
package cn.drabevio.daxue.modules.live.push.beautiful;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.adapter.live.LiveBeautyFilterAdapter;
import cn.drabevio.daxue.adapter.live.LiveGoodsSellAdapter;
import cn.drabevio.daxue.api.Constants;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.beans.live.CommentEntity;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.beans.live.LiveBindGoodsBean;
import cn.drabevio.daxue.beans.live.LiveInfoEntity;
import cn.drabevio.daxue.beans.live.ReceiveMessageEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.share.LiveShareActivity;
import cn.drabevio.daxue.utils.LogUtil;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.dialog.QuitLiveDialog;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

import com.google.gson.Gson;
import com.tencent.liteav.demo.beauty.BeautyData;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播直播间：推流、聊天（socket）、公告、商品、禁言、美颜
 */
public class LiveBeautifulActivity extends BaseActivity implements LiveBeautifulContract.View,
        View.OnClickListener, ITXLivePushListener {

    //心跳间隔
    private static final int HEART_LINK_DELAY = 10 * 1000;

    LiveBeautifulPresenter presenter;
    /**
     * Taken from the launching intent's "liveId" extra. It is sent with every presenter call and
     * with every socket message.
     */
    String liveId;
    LiveInfoEntity liveInfoEntity;
    //socket 用户标识（DES3 编码）
    String userId;
    //推流因网络错误停止，再次开播时重新推流
    boolean isErrorStopLivePush = false;
    /**
     * Created in initData with this activity as its push listener. It is stopped, along with its
     * camera preview, in onDestroy.
     */
    public TXLivePusher mLivePusher;

    ImageView iv_live_anchor_img;
    TextView tv_live_anchor_name;
    View tv_live_prohibitioning;
    private TXCloudVideoView tx_live_pusher_view;
    private TextView tv_live_start_time, tv_live_notice, tv_live_prohibition;
    private TextView tv_live_prohibition_user_name, tv_live_prohibition_user_btn;
    private EditText et_live_notice, et_live_chat;
    private ListView lv_live_chat, lv_live_sell_list;
    private RecyclerView rv_live_beauty_filter, rv_live_goods_list;

    /**
     * Set by startRTMPPushPreview and reused by every start and restart of the push.
     */
    private String pushUrl;
    //当前公告
    private String noticeStr;
    /**
     * Created at most once, by initChartLayout. It is closed and nulled in onDestroy, and every
     * send first checks that it exists and is open.
     */
    private JWebSocketClient socketClient;
    /**
     * Backs chatMessageAdapter. Only receiveMessage adds to it, so the list grows for the whole
     * session.
     */
    private List<ReceiveMessageEntity.DataBean> chatMessages = new ArrayList<>();
    private ChatMessageAdapter chatMessageAdapter;
    //点名字后待禁言/解禁的用户
    private ReceiveMessageEntity.DataBean.UserinfoBean prohibitionUserinfo;
    private QuitLiveDialog quitLiveDialog;

    /**
     * Created with the activity on the main thread, so messages posted from the socket thread are
     * handled where views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.LIVE_SOCKET_RECEIVE_MESSAGE:
                    receiveMessage((String) msg.obj);
                    break;
                // The heartbeat reschedules itself: each tick sends one heartbeat and posts the
                // next ten seconds later. onOpen starts the loop, and only
                // removeCallbacksAndMessages in onDestroy stops it.
                case Constants.LIVE_SOCKET_HEART_LINK:
                    sendSocketMessage(Constants.LIVE_SOCKET_HEART_LINK);
                    sendEmptyMessageDelayed(Constants.LIVE_SOCKET_HEART_LINK, HEART_LINK_DELAY);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int initView() {
        return R.layout.activity_live_beautiful;
    }

    @Override
    protected void initData() {
        // Keeps the display awake while the anchor is broadcasting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        liveId = getIntent().getStringExtra("liveId");
        tx_live_pusher_view = (TXCloudVideoView) findViewById(R.id.tx_live_pusher_view);
        iv_live_anchor_img = (ImageView) findViewById(R.id.iv_live_anchor_img);
        tv_live_anchor_name = (TextView) findViewById(R.id.tv_live_anchor_name);
        tv_live_prohibitioning = findViewById(R.id.tv_live_prohibitioning);
        tv_live_start_time = (TextView) findViewById(R.id.tv_live_start_time);
        tv_live_notice = (TextView) findViewById(R.id.tv_live_notice);
        tv_live_prohibition = (TextView) findViewById(R.id.tv_live_prohibition);
        tv_live_prohibition_user_name = (TextView) findViewById(R.id.tv_live_prohibition_user_name);
        tv_live_prohibition_user_btn = (TextView) findViewById(R.id.tv_live_prohibition_user_btn);
        et_live_notice = (EditText) findViewById(R.id.et_live_notice);
        et_live_chat = (EditText) findViewById(R.id.et_live_chat);
        lv_live_chat = (ListView) findViewById(R.id.lv_live_chat);
        lv_live_sell_list = (ListView) findViewById(R.id.lv_live_sell_list);
        rv_live_beauty_filter = (RecyclerView) findViewById(R.id.rv_live_beauty_filter);
        rv_live_goods_list = (RecyclerView) findViewById(R.id.rv_live_goods_list);
        rv_live_goods_list.setLayoutManager(new LinearLayoutManager(this));
        setOnClickListener(this, R.id.tv_live_quit, R.id.tv_live_start, R.id.tv_live_notice_edit,
                R.id.tv_live_notice_confirm, R.id.tv_live_prohibition, R.id.tv_live_prohibition_user_btn,
                R.id.tv_live_beauty, R.id.tv_live_goods, R.id.tv_live_sell, R.id.tv_live_share, R.id.tv_live_chat_send);

        // The pusher is built before the presenter starts, so the push and preview methods have an
        // instance when they are called.
        mLivePusher = new TXLivePusher(this);
        mLivePusher.setPushListener(this);
        initBeautyFilter();

        presenter = new LiveBeautifulPresenter(this);
        presenter.start();
        presenter.getLiveInfo(liveId);
    }

    //美颜滤镜：下标即滤镜序号，0 为原图
    private void initBeautyFilter() {
        // names and icons are parallel arrays of 18 entries each, and the loop indexes both by
        // names.length, so a new filter needs an entry in both.
        String[] names = {"原图", "标准", "樱红", "云裳", "纯真", "白兰", "元气", "超脱", "香氛", "美白",
                "浪漫", "清新", "唯美", "粉嫩", "怀旧", "蓝调", "清凉", "日系"};
        int[] icons = {R.drawable.default_bg, R.drawable.filter_biaozhun, R.drawable.filter_yinghong,
                R.drawable.filter_yunshang, R.drawable.filter_chunzhen, R.drawable.filter_bailan,
                R.drawable.filter_yuanqi, R.drawable.filter_chaotuo, R.drawable.filter_xiangfen,
                R.drawable.filter_white, R.drawable.filter_langman, R.drawable.filter_qingxin,
                R.drawable.filter_weimei, R.drawable.filter_fennen, R.drawable.filter_huaijiu,
                R.drawable.filter_landiao, R.drawable.filter_qingliang, R.drawable.filter_rixi};
        List<BeautyData> beautyDataList = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            beautyDataList.add(new BeautyData(icons[i], names[i]));
        }
        // Six columns lay the 18 filters out in three rows.
        rv_live_beauty_filter.setLayoutManager(new GridLayoutManager(this, 6));
        LiveBeautyFilterAdapter filterAdapter = new LiveBeautyFilterAdapter(this, beautyDataList);
        rv_live_beauty_filter.setAdapter(filterAdapter);
        //与默认高亮的“标准”一致
        filterAdapter.setCurrentSelectPosition(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_live_quit://结束直播
                showQuitDialog();
                break;
            case R.id.tv_live_start://开始直播
                presenter.userStartLive(liveId);
                break;
            case R.id.tv_live_notice_edit://编辑公告
                hideOtherView();
                et_live_notice.setText(noticeStr);
                changeView(View.VISIBLE, R.id.ll_live_notice_layout);
                break;
            case R.id.tv_live_notice_confirm://发布公告
                // The notice bar is updated locally right away and does not wait for the edit
                // request to return.
                String notice = et_live_notice.getText().toString().trim();
                presenter.userEditNotice(liveId, notice);
                showLiveNoticeView(notice);
                hideOtherView();
                break;
            case R.id.tv_live_prohibition://全员禁言/解除
                // The mute-all toggle does nothing until liveInfoEntity is set. Passing null
                // userinfo selects the room-wide case.
                if (liveInfoEntity != null) {
                    presenter.forbiddenUserComment(liveId, null);
                }
                break;
            case R.id.tv_live_prohibition_user_btn://单个用户禁言/解除
                // Acts on the user last stored by showProbibitionView when their name was chosen.
                presenter.forbiddenUserComment(liveId, prohibitionUserinfo);
                break;
            case R.id.tv_live_beauty://美颜
                // Visibility is read before hideOtherView, which hides this list too, so a second
                // tap closes the filters instead of reopening them.
                boolean show = rv_live_beauty_filter.getVisibility() != View.VISIBLE;
                hideOtherView();
                rv_live_beauty_filter.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_live_goods://推送商品
                hideOtherView();
                getBindingGoods();
                break;
            case R.id.tv_live_sell://成交记录
                hideOtherView();
                getSellGoods();
                break;
            case R.id.tv_live_share://分享
                go(LiveShareActivity.class, "liveId", liveId);
                break;
            case R.id.tv_live_chat_send://主播发言
                String content = et_live_chat.getText().toString().trim();
                // Blank input sends nothing. Nothing is added to chatMessages here, because the
                // list only changes in receiveMessage.
                if (!TextUtils.isEmpty(content)) {
                    sendSocketMessage(Constants.LIVE_SOCKET_COMMENT, content);
                    et_live_chat.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开播前：显示开播时间和开始按钮
     */
    public void showStartLiveView(String formatStartTime) {
        tv_live_start_time.setText("开播时间：" + formatStartTime);
        changeView(View.VISIBLE, R.id.ll_live_start_layout);
    }

    /**
     * 打开摄像头预览，记下推流地址
     */
    public void startRTMPPushPreview(String pushUrl) {
        this.pushUrl = pushUrl;
        mLivePusher.startCameraPreview(tx_live_pusher_view);
    }

    public void startRTMPPush() {
        // startPusher returns 0 on success. Any other code shows a toast and keeps the start
        // layout visible for another try.
        int result = mLivePusher.startPusher(pushUrl);
        if (result != 0) {
            ToastUtil.showShort("推流地址无效");
            return;
        }
        changeView(View.GONE, R.id.ll_live_start_layout);
    }

    //推流出错后重新推流
    public void againStartRTMPPush() {
        // Stops the old push, then restarts the preview and the push with the stored pushUrl. If
        // the address is rejected, startRTMPPush leaves the start layout up.
        mLivePusher.stopPusher();
        mLivePusher.startCameraPreview(tx_live_pusher_view);
        startRTMPPush();
    }

    /**
     * 聊天列表，并连上直播间 socket（userId 已由 presenter 设好）
     */
    public void initChartLayout() {
        chatMessageAdapter = new ChatMessageAdapter(this, chatMessages);
        lv_live_chat.setAdapter(chatMessageAdapter);
        // Returning here keeps a single socket even if this method runs again; the chat adapter is
        // still rebuilt over the same list.
        if (socketClient != null) {
            return;
        }
        socketClient = new JWebSocketClient(URI.create(Constants.getLiveSocket())) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                // On open the client first joins the room, and then the first heartbeat is queued
                // ten seconds out.
                super.onOpen(handshakedata);
                sendSocketMessage(Constants.LIVE_SOCKET_JOIN_ROOM);
                mHandler.sendEmptyMessageDelayed(Constants.LIVE_SOCKET_HEART_LINK, HEART_LINK_DELAY);
            }

            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                // Only the raw text crosses to the main thread; parsing happens there in
                // receiveMessage.
                mHandler.obtainMessage(Constants.LIVE_SOCKET_RECEIVE_MESSAGE, message).sendToTarget();
            }
        };
        socketClient.connect();
    }

    private void sendSocketMessage(int type) {
        sendSocketMessage(type, null);
    }

    //发给直播间：类型、直播 id、用户标识，发言带内容
    private void sendSocketMessage(int type, String content) {
        // Messages are dropped without notice when the socket is missing or not open, including
        // heartbeats that fire after a close.
        if (socketClient == null || !socketClient.isOpen()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Example: a comment goes out as
            // {"type":LIVE_SOCKET_COMMENT,"live_id":liveId,"user_id":userId,"content":"hi"}, while
            // joins and heartbeats leave out content.
            json.put("type", type);
            json.put("live_id", liveId);
            json.put("user_id", userId);
            if (content != null) {
                json.put("content", content);
            }
            socketClient.send(json.toString());
        } catch (JSONException e) {
            LogUtil.e("sendSocketMessage", e);
        }
    }

    //收到的直播间消息：进场、公告、评论、打赏、购买进聊天列表
    private void receiveMessage(String message) {
        ReceiveMessageEntity entity;
        try {
            // Malformed JSON is logged and ignored. Gson reports a parse failure with an unchecked
            // exception, which is caught here as RuntimeException.
            entity = new Gson().fromJson(message, ReceiveMessageEntity.class);
        } catch (RuntimeException e) {
            LogUtil.e("receiveMessage: " + message, e);
            return;
        }
        if (entity == null || entity.getData() == null) {
            return;
        }
        ReceiveMessageEntity.DataBean data = entity.getData();
        switch (data.getType()) {
            case Constants.LIVE_SOCKET_NOTICE:
                showLiveNoticeView(data.getContent());
                //公告也进聊天列表
            case Constants.LIVE_SOCKET_JOIN_ROOM:
            case Constants.LIVE_SOCKET_COMMENT:
            case Constants.LIVE_SOCKET_REWARD:
            case Constants.LIVE_SOCKET_BUY_GOODS:
                // Each listed type is appended, and the list scrolls to index size − 1, the newest
                // row. Types not listed are dropped.
                chatMessages.add(data);
                if (chatMessageAdapter != null) {
                    chatMessageAdapter.notifyDataSetChanged();
                    lv_live_chat.setSelection(chatMessages.size() - 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also stores the text in noticeStr, so the edit panel opens with it. A null or empty notice
     * hides the bar.
     */
    public void showLiveNoticeView(String notice) {
        noticeStr = notice;
        tv_live_notice.setText("公告：" + notice);
        tv_live_notice.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
    }

    /**
     * 禁言状态：userinfo 为空时是全员禁言，否则是点名字选中的用户
     */
    public void showProbibitionView(ReceiveMessageEntity.DataBean.UserinfoBean userinfo, boolean isProhibition) {
        // The room-wide case only updates the banner and the toggle label and opens no panel. A
        // single user first closes the other panels, is remembered for the button, and then gets
        // the per-user panel.
        if (userinfo == null) {
            tv_live_prohibitioning.setVisibility(isProhibition ? View.VISIBLE : View.GONE);
            tv_live_prohibition.setText(isProhibition ? "解除全员禁言" : "全员禁言");
            return;
        }
        hideOtherView();
        prohibitionUserinfo = userinfo;
        tv_live_prohibition_user_name.setText(userinfo.getNickname());
        tv_live_prohibition_user_btn.setText(isProhibition ? "解除禁言" : "禁言");
        changeView(View.VISIBLE, R.id.ll_live_prohibition_user);
    }

    //收起公告编辑、美颜、商品、成交、禁言面板
    public void hideOtherView() {
        // Every panel that another action opens has to be listed here, or it will stay open under
        // the next one.
        changeView(View.GONE, R.id.ll_live_notice_layout, R.id.rv_live_beauty_filter,
                R.id.rv_live_goods_list, R.id.lv_live_sell_list, R.id.ll_live_prohibition_user);
    }

    //已绑定商品，点一个推给观众
    private void getBindingGoods() {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveBindingInfo(liveId),
                new DefaultSubscriber<LiveAssistantEntity>() {
                    @Override
                    public void onNext(LiveAssistantEntity bean) {
                        super.onCompleted();
                        // Null, missing or empty goods show a toast and leave the goods list
                        // hidden.
                        if (bean == null || bean.getGoods() == null || bean.getGoods().isEmpty()) {
                            ToastUtil.showShort("暂无绑定商品");
                            return;
                        }
                        // A new adapter is built each time the panel opens, so it shows the latest
                        // server answer. Tapping a row sends that goods id to
                        // presenter.pushSelectGoods.
                        rv_live_goods_list.setAdapter(new BaseQuickAdapter<LiveBindGoodsBean, BaseViewHolder>(R.layout.item_common_dialog, bean.getGoods()) {
                            @Override
                            protected void convert(BaseViewHolder helper, final LiveBindGoodsBean item, int position) {
                                TextView text = helper.getView(R.id.item_common_dialog);
                                text.setText(item.getInfo() == null ? "" : item.getInfo().getLive_title());
                                text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.pushSelectGoods(item.getId());
                                    }
                                });
                            }
                        });
                        rv_live_goods_list.setVisibility(View.VISIBLE);
                    }
                });
    }

    //本场成交记录
    private void getSellGoods() {
        // Only the first page of 20 sales is requested, and no further pages are loaded.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveBuyGoodsList(liveId, 1, 20),
                new DefaultSubscriber<List<CommentEntity>>() {
                    @Override
                    public void onNext(List<CommentEntity> list) {
                        super.onCompleted();
                        if (list == null || list.isEmpty()) {
                            ToastUtil.showShort("暂无成交");
                            return;
                        }
                        lv_live_sell_list.setAdapter(new LiveGoodsSellAdapter(LiveBeautifulActivity.this, list));
                        lv_live_sell_list.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showQuitDialog() {
        // The dialog is built once and reused. Confirming dismisses it before asking the presenter
        // to end the live.
        if (quitLiveDialog == null) {
            quitLiveDialog = new QuitLiveDialog(this);
            quitLiveDialog.setmDialogConfirmClick(new QuitLiveDialog.DialogQuitConfirmListener() {
                @Override
                public void onDialogQuitConfirmClick() {
                    quitLiveDialog.dismiss();
                    presenter.userQuitLive(liveId);
                }
            });
        }
        quitLiveDialog.show();
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        LogUtil.i("onPushEvent: " + event);
        // Only a network disconnect is handled, and other events are only logged. The flag records
        // the error stop, and the start layout comes back so the anchor can restart.
        if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
            //网络断开：停推，等主播再点开始
            isErrorStopLivePush = true;
            mLivePusher.stopPusher();
            ToastUtil.showShort("网络异常，推流已停止");
            changeView(View.VISIBLE, R.id.ll_live_start_layout);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    public void onBackPressed() {
        // Back goes through the quit dialog and does not close the screen directly.
        showQuitDialog();
    }

    @Override
    protected void onDestroy() {
        // Handler messages are cleared first, so the heartbeat loop and pending chat posts stop
        // before the views go away. Then the socket closes and the pusher and preview stop.
        mHandler.removeCallbacksAndMessages(null);
        if (socketClient != null) {
            socketClient.close();
            socketClient = null;
        }
        mLivePusher.stopPusher();
        mLivePusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
