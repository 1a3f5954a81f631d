/*
 * Loads and saves an assistant's powers for a live session through LiveHttpClients, updating
 * LiveAssistantActivity's public fields from the callbacks. The load fills and focuses the phone
 * field, asks for the soft keyboard, then binds the returned power list to a grid whose cells
 * toggle each bean's select flag in place. The save returns to LiveCreateNextActivity once a
 * non-null reply arrives. Both requests show a loading dialog on start and stop it in onNext and
 * again in onCompleted. It holds the concrete activity, not the View interface, since it reads and
 * writes that activity's fields.
 */
package cn.drabevio.daxue.modules.live.push.info.assistant;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.LiveAssistantEntity;
import cn.drabevio.daxue.http.DefaultSubscriber;
import cn.drabevio.daxue.http.live.LiveHttpClients;
import cn.drabevio.daxue.modules.live.push.info.next.LiveCreateNextActivity;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

public class LiveAssistantPresenter implements LiveAssistantContract.Presenter {
    private LiveAssistantActivity mView;

    public LiveAssistantPresenter(LiveAssistantActivity mView) {
        this.mView = mView;
    }

    @Override
    public void start() {
    }

    /**
     * 获取助理权限列表
     */
    @Override
    public void getLiveAssistantPowers(String liveId) {
        // liveId is passed as received from the intent, so it may be empty or null.
        LiveHttpClients.subscribe(LiveHttpClients.liveService().getLiveAssistantPowers(liveId),
                new DefaultSubscriber<LiveAssistantEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveAssistantEntity data) {
                        super.onCompleted();
                        // The dialog is stopped here and again in onCompleted, so
                        // stopLoadingDialog is called twice on success.
                        mView.stopLoadingDialog();
                        // A null reply leaves powerLists as it was, null on first load, so
                        // finishing with a phone then only shows the "select a power" toast.
                        if (data == null) {
                            return;
                        }
                        // The phone is prefilled only when the reply has a non-empty one; the
                        // cursor is moved to its end.
                        if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getPhone())) {
                            mView.et_live_assistant_phone.setText(data.getUser().getPhone());
                            mView.et_live_assistant_phone.setSelection(mView.et_live_assistant_phone.getText().toString().length());
                        }
                        // Focus is enabled and requested even when no phone came back.
                        mView.et_live_assistant_phone.setFocusable(true);
                        mView.et_live_assistant_phone.setFocusableInTouchMode(true);
                        mView.et_live_assistant_phone.requestFocus();
                        mView.et_live_assistant_phone.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // The listener stays registered, so the counter grows on
                                        // every layout: passes 1 and 2 call showSoftInput, pass 3
                                        // onward return early.
                                        mView.refreshGlobalLayoutTimes++;
                                        if (mView.refreshGlobalLayoutTimes > 2) return;
                                        ((InputMethodManager) mView.et_live_assistant_phone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                                .showSoftInput(mView.et_live_assistant_phone, 0);
                                    }
                                });
                        // The adapter gets this same list, so toggles made in grid cells are what
                        // editLiveAssistantPowers reads on finish.
                        mView.powerLists = data.getPower();
                        if (mView.powerLists != null) {
                            BaseQuickAdapter adapter = new BaseQuickAdapter<LiveAssistantEntity.PoweBean, BaseViewHolder>
                                    (R.layout.item_common_dialog, mView.powerLists) {
                                @Override
                                protected void convert(BaseViewHolder holder, LiveAssistantEntity.PoweBean item, int position) {
                                    TextView textView = holder.getView(R.id.item_common_dialog);
                                    textView.setText(item.getName());
                                    // Colour and background follow the bean's select flag at bind
                                    // time: white on blue when selected, text colour on grey
                                    // otherwise.
                                    textView.setTextColor(mView.getResources().getColor(mView.powerLists.get(position).isSelect() ? R.color.white : R.color.text));
                                    textView.setBackground(mView.getResources().getDrawable(mView.powerLists.get(position).isSelect() ? R.drawable.bg_live_type_blue : R.drawable.bg_live_type_gray));
                                    // A new listener is set on every bind and captures that bind's
                                    // position; the click flips the flag and restyles the cell
                                    // itself without notifying the adapter.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mView.powerLists.get(position).setSelect(!mView.powerLists.get(position).isSelect());
                                            // The cast needs the item layout's root view to be the
                                            // TextView.
                                            TextView textView = (TextView) view;
                                            textView.setTextColor(mView.getResources().getColor(mView.powerLists.get(position).isSelect() ? R.color.white : R.color.text));
                                            textView.setBackground(mView.getResources().getDrawable(mView.powerLists.get(position).isSelect() ? R.drawable.bg_live_type_blue : R.drawable.bg_live_type_gray));
                                        }
                                    });
                                }
                            };
                            // Set only when the reply has a power list; otherwise the grid stays
                            // empty.
                            mView.rv_live_assistant_power.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }

    /**
     * 添加助理
     */
    @Override
    public void editLiveAssistantPowers(String liveId, String phone, String powerId) {
        LiveHttpClients.subscribe(LiveHttpClients.liveService().editLiveAssistantPowers(liveId, phone, powerId),
                new DefaultSubscriber<LiveAssistantEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mView.showLoadingDialog();
                    }

                    @Override
                    public void onNext(LiveAssistantEntity data) {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                        // A null reply keeps the user on this screen with no navigation.
                        if (data == null) {
                            return;
                        }
                        // Navigates with the liveId argument, not the activity field.
                        mView.goThenKill(LiveCreateNextActivity.class, "liveId", liveId);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.stopLoadingDialog();
                    }
                });
    }
}
