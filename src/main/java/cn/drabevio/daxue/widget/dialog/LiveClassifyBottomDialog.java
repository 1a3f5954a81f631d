/*
 * Bottom dialog that shows tags from classifyLists in a four-column grid and lets the user pick at
 * most two. The adapter paints each cell from the entity's select flag and flips that flag on tap,
 * so the selection lives in the caller's list itself. Confirm hands the same list back to the
 * OnConfirmClickListener. Cancel clears every flag first and then hands the list back.
 */
package cn.drabevio.daxue.widget.dialog;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.beans.live.LiveClassifyEntity;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.recycler.adapter.BaseQuickAdapter;
import cn.drabevio.daxue.widget.recycler.holder.BaseViewHolder;

import java.util.List;

public class LiveClassifyBottomDialog extends BaseDialog implements View.OnClickListener {

    private OnConfirmClickListener dismissClickListener;
    /**
     * Holds the constructor's activity, which supplies the resources and the context for the
     * grid's layout manager.
     */
    private Activity baseActivity;
    private List<LiveClassifyEntity> classifyLists;
    /**
     * Counts the selected entities. It is recounted on each bind and adjusted on each tap, so it
     * tracks the select flags.
     */
    private int selectCounts = 0;
    private BaseQuickAdapter mAdapter;
    /**
     * Reassigned on every bind, so after binding it points only at the last bound cell.
     */
    private TextView text;

    public LiveClassifyBottomDialog(Activity mBaseActivity, List<LiveClassifyEntity> classifyList, OnConfirmClickListener listener) {
        super(mBaseActivity, R.style.base_dialog_1);
        this.baseActivity = mBaseActivity;
        this.classifyLists = classifyList;
        this.dismissClickListener = listener;
    }


    @Override
    protected void initData() {
        //筛选适配器
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.common_dialog_recycler);
        mAdapter = new BaseQuickAdapter<LiveClassifyEntity, BaseViewHolder>(R.layout.item_common_dialog, classifyLists) {
            @Override
            protected void convert(BaseViewHolder helper, LiveClassifyEntity item, final int position) {
                text = helper.getView(R.id.item_common_dialog);
                text.setText(item.getName());
                // Selected cells get white text on the blue drawable, and the others get the text
                // colour on the gray drawable.
                text.setTextColor(baseActivity.getResources().getColor(classifyLists.get(position).isSelect() ? R.color.white : R.color.text));
                text.setBackground(baseActivity.getResources().getDrawable(classifyLists.get(position).isSelect() ? R.drawable.bg_live_type_blue : R.drawable.bg_live_type_gray));

                // selectCounts is recounted here from the selected items whenever a cell is bound.
                // The two-tag limit checks this count.
                selectCounts = 0;
                for (LiveClassifyEntity entity : classifyLists) {
                    if (entity.isSelect()) {
                        selectCounts++;
                    }
                }

                // The click handler casts the cell's root view to TextView, so the item layout's
                // root must be a TextView.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a selected cell always deselects it and lowers the count, so
                        // only new picks are limited.
                        if (classifyLists.get(position).isSelect()) {
                            selectCounts--;
                            classifyLists.get(position).setSelect(!classifyLists.get(position).isSelect());
                            ((TextView) v).setTextColor(baseActivity.getResources().getColor(classifyLists.get(position).isSelect() ? R.color.white : R.color.text));
                            ((TextView) v).setBackground(baseActivity.getResources().getDrawable(classifyLists.get(position).isSelect() ? R.drawable.bg_live_type_blue : R.drawable.bg_live_type_gray));
                        }else {
                            // With two tags already picked, a third tap only shows a toast: the
                            // count stays at 2 and no flag changes. After one tag is deselected
                            // the count is 1, and a new pick is allowed.
                            if (selectCounts >= 2) {
                                ToastUtil.showShort("最多选择两个标签");
                            }else {
                                selectCounts++;
                                classifyLists.get(position).setSelect(!classifyLists.get(position).isSelect());
                                ((TextView) v).setTextColor(baseActivity.getResources().getColor(classifyLists.get(position).isSelect() ? R.color.white : R.color.text));
                                ((TextView) v).setBackground(baseActivity.getResources().getDrawable(classifyLists.get(position).isSelect() ? R.drawable.bg_live_type_blue : R.drawable.bg_live_type_gray));
                            }
                        }
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.common_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.common_dialog_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel still calls the listener, passing the list with every flag cleared, so the
            // caller sees no tags selected.
            case R.id.common_dialog_cancel:
                dismiss();
                for (LiveClassifyEntity live : classifyLists) {
                    live.setSelect(false);
                }
                dismissClickListener.onConfirmClick(classifyLists);
                break;
            case R.id.common_dialog_confirm:
                dismiss();
                // The listener is called without a null check, so the listener given to the
                // constructor must be non-null.
                dismissClickListener.onConfirmClick(classifyLists);
                break;
        }
    }

    @Override
    protected int initGravity() {
        return Gravity.FILL;
    }

    @Override
    protected int initView() {
        return R.layout.dialog_bottom_live_classify;
    }

    public  interface OnConfirmClickListener {
        void onConfirmClick(List<LiveClassifyEntity> mList);
    }
}
