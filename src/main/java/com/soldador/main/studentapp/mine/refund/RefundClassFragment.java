/*
 * Shows the classes that qualify for a balance refund and lets the user tick them one by one or
 * all at once, keeping a running total of the ticked rebate amounts. It sends the ticked items as
 * JSON to ChooseRefundWayActivity. The host activity must implement OnFragmentInteractionListener;
 * pull-down refresh and the empty view's click both call it. updateData and dealHttpFailed are the
 * public entry points that fill the list or show the empty view. Each GSComingIntoEffectItems
 * holds its own checked and detail-open flags, so rows, the select-all box and the total are all
 * rebuilt from the adapter's items.
 */
package com.soldador.main.studentapp.mine.refund;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSComingIntoEffectItems;
import com.soldador.base.entity.PopTxtEntity;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.mvc.BaseFragment;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.studentapp.course.NewCourseListActivity;
import com.soldador.main.studentapp.mine.second.PopCommonTxtNoBtnWindow;
import com.soldador.main.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 差额退款-选择班级
 */
public class RefundClassFragment extends BaseFragment {
    @BindView(R2.id.lv_data)
    PullToRefreshListView lvData;
    @BindView(R2.id.cb_submit_all)
    CheckBox cbSubmitAll;
    @BindView(R2.id.tv_price_all)
    TextView tvPriceAll;
    @BindView(R2.id.cl_submit)
    ConstraintLayout clSubmit;
    @BindView(R2.id.con_no_data)
    ConstraintLayout conNoData;
    @BindView(R2.id.tv_choose_class)
    TextView tvChooseClass;
    @BindView(R2.id.tv_submit)
    TextView tvSubmit;
    /**
     * Created in initView, so it is null until onCreateView has run; updateData checks for that
     * before using it.
     */
    private CommonAdapter<GSComingIntoEffectItems> adapter = null;
    private OnFragmentInteractionListener mListener;
    /**
     * Root view kept across onCreateView calls so the same inflated layout is reused when the
     * fragment's view is re-created.
     */
    private View mContainer = null;

    public static RefundClassFragment newInstance() {
        return new RefundClassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.fragment_refund_class, container, false);
        } else {
            // A reused root may still be attached to its previous container, and Android throws
            // IllegalStateException when adding a view that already has a parent, so it is
            // detached first.
            if ((ViewGroup) mContainer.getParent() != null) {
                ((ViewGroup) mContainer.getParent()).removeView(mContainer);
            }
        }
        // Binding and initView run on every onCreateView; the adapter is created only once, so
        // each re-creation reattaches it to the list with its loaded items.
        ButterKnife.bind(this, mContainer);
        initView();
        return mContainer;
    }

    private void initView() {
        // onUpdate sets every row entirely from the item's own flags, so recycled row views always
        // show the right checked and expanded state.
        if (adapter == null) adapter = new CommonAdapter<GSComingIntoEffectItems>(mContext, R.layout.item_refund_class) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSComingIntoEffectItems item, int position) {
                //班级名称
                Utils.setClassTag((TagTextView) helper.getView(R.id.name_tv), item.getSemester(), item.getWayOfTeaching(), item.getClassName());
                //班级时间
                helper.setText(R.id.tv_class_time, item.getClassTime());
                //授课教师
                if (item.getTeachers() != null && item.getTeachers().size() != 0) {
                    helper.setVisible(R.id.tv_teachers, true);
                    // Joins teacher names with "、"; for example, names A, B and C become "A、B、C".
                    String teachers = "";
                    for (int i = 0; i < item.getTeachers().size(); i++) {
                        if (i != 0) {
                            teachers += "、" + item.getTeachers().get(i).getName();
                        } else {
                            teachers += item.getTeachers().get(i).getName();
                        }
                    }
                    // The label prefix depends on ClassNatureUtil.isPrecision for the class name:
                    // the class_teacher string resource when it returns true, otherwise the fixed
                    // teacher label.
                    if (ClassNatureUtil.isPrecision(item.getClassName())) {
                        helper.setText(R.id.tv_teachers, getString(R.string.class_teacher) + "：" + teachers);
                    } else {
                        helper.setText(R.id.tv_teachers, "授课教师：" + teachers);
                    }
                } else {
                    helper.setVisible(R.id.tv_teachers, false);
                }
                //差额
                helper.setText(R.id.tv_price, item.getRebateAmount() + "");
                //差额详情
                helper.setVisible(R.id.con_detail, item.isShowDetail());
                helper.setText(R.id.tv_real_pay, "¥" + item.getPaymentAmount());
                helper.setText(R.id.tv_off_line_spend, "¥" + item.getOfflineAmount());
                helper.setText(R.id.tv_on_line_spend, "¥" + item.getOnlineAmount());
                //差额点击事件
                helper.setOnClickListener(R.id.tv_price, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag stored on the item and updates only this row's detail
                        // panel, without refreshing the whole list.
                        item.setShowDetail(!item.isShowDetail());
                        helper.setVisible(R.id.con_detail, item.isShowDetail());
                    }
                });
                //复选框
                helper.setVisible(R.id.cb_check, true);
                helper.setChecked(R.id.cb_check, item.isChecked());
                //点击改变复选框点击事件
                helper.setOnClickListener(R.id.cb_check, v -> {
                    // The flag is flipped on the item first, so that updateCbAll, which reads
                    // every item, counts the new state.
                    item.setChecked(!item.isChecked());
                    helper.setChecked(R.id.cb_check, item.isChecked());
                    updateCbAll();
                });
            }
        };
        // Only pull-down refresh is enabled, so the empty onPullUpToRefresh is never triggered.
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvData.getRefreshableView().setAdapter(adapter);
        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloading is left to the host through the listener; the list stays in its
                // refreshing state until updateData or dealHttpFailed calls onRefreshComplete.
                mListener.onFragmentInteraction();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        //无数据、网络异常时的透明背景
        conNoData.setBackgroundColor(Color.parseColor("#00000000"));
    }

    //更新提交按钮、全选复选框、总价格的状态
    private void updateCbAll() {
        // Counts the checked items and adds up their rebate amounts. Example: with three items,
        // two of them checked at 30 and 20, the select-all box is cleared, submit is selected and
        // the total shows 50.
        int checkedCount = 0;
        int price = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            GSComingIntoEffectItems item = adapter.getItem(i);
            if (item.isChecked()) {
                checkedCount++;
                price += item.getRebateAmount();
            }
        }
        cbSubmitAll.setChecked(checkedCount == adapter.getCount());
        // Submit's selected state marks whether anything is ticked; onViewClicked reads it before
        // proceeding.
        tvSubmit.setSelected(checkedCount > 0);
        tvPriceAll.setText(price + "");
    }

    /**
     * Returns early if the bound views or the context are gone, otherwise stops the refresh
     * animation first.
     */
    public void dealHttpFailed() {
        if (lvData == null || conNoData == null || mContext == null || tvChooseClass == null) {
            return;
        }
        lvData.onRefreshComplete();
        //设置无网络时的样式
        EmptyViewUtils.dealNoDataNet(mContext, conNoData, 0, "", "当前暂无差额退款的班级",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onFragmentInteraction();
                    }
                });
        // Unlike the empty-data case in updateData, the link for choosing a class stays hidden
        // here.
        conNoData.setVisibility(View.VISIBLE);
        tvChooseClass.setVisibility(View.GONE);
        lvData.setVisibility(View.GONE);
        clSubmit.setVisibility(View.GONE);
    }

    /**
     * Replaces the whole adapter content with items, which must not be null because its size is
     * read. If the adapter does not exist yet, nothing is done.
     */
    public void updateData(List<GSComingIntoEffectItems> items) {
        if (adapter != null) {
            lvData.onRefreshComplete();
            adapter.clear();
            adapter.addAll(items);
            if (items.size() > 0) {
                conNoData.setVisibility(View.GONE);
                tvChooseClass.setVisibility(View.GONE);
                lvData.setVisibility(View.VISIBLE);
                clSubmit.setVisibility(View.VISIBLE);
                // Recalculates the select-all box, submit state and total for the new items,
                // because their checked flags come in with the data.
                updateCbAll();
            } else {
                //设置无数据时的样式
                EmptyViewUtils.dealNoDataNet(mContext, conNoData, 0, "", "当前暂无差额退款的班级",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onFragmentInteraction();
                            }
                        });
                conNoData.setVisibility(View.VISIBLE);
                // An empty list shows the choose-class link, which opens NewCourseListActivity.
                tvChooseClass.setVisibility(View.VISIBLE);
                lvData.setVisibility(View.GONE);
                clSubmit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A single handler serves all four clickable views and branches on the clicked view's id.
     */
    @OnClick({R2.id.tv_submit, R2.id.tv_rule_note, R2.id.tv_choose_class, R2.id.cb_submit_all})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_submit) {//提交
            // Goes ahead only when at least one class is ticked, as recorded by updateCbAll or the
            // select-all branch.
            if (tvSubmit.isSelected()) {
                List<GSComingIntoEffectItems> list = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    GSComingIntoEffectItems item = adapter.getItem(i);
                    if (item.isChecked()) {
                        list.add(item);
                    }
                }
                Intent intent = new Intent(mContext, ChooseRefundWayActivity.class);
                // Only the ticked items are serialized with fastjson and passed under the "data"
                // extra.
                intent.putExtra("data", JSON.toJSONString(list));
                startActivity(intent);
            }
        } else if (view.getId() == R.id.tv_rule_note) {//差额计算规则说明
            PopTxtEntity entity = new PopTxtEntity();
            entity.setTitle("差额计算规则说明");
            entity.setContent("• 线下课实缴单价=线下实缴费/线下总课时\n"
                    + "• 线上课实缴单价=线上定价x线下实缴费用/线下的原价总价\n"
                    + "• 所退差价=实缴费用-线下课课时已消耗的学费-线上课时已消耗的学费");
            // The cast requires the hosting context to be a BaseActivity; the popup is anchored to
            // the submit bar.
            new PopCommonTxtNoBtnWindow((BaseActivity) mContext, entity).showAsUp(clSubmit);
        } else if (view.getId() == R.id.tv_choose_class) {
            startActivity(new Intent(mContext, NewCourseListActivity.class));
        } else if (view.getId() == R.id.cb_submit_all) {//全选
            int checkedCount = 0;
            int price = 0;
            // By the time the click is handled, the CheckBox has already toggled itself, so
            // isChecked gives the new state to apply to every item.
            boolean checkAll = ((CheckBox) view).isChecked();
            for (int i = 0; i < adapter.getCount(); i++) {
                GSComingIntoEffectItems item = adapter.getItem(i);
                item.setChecked(checkAll);
                adapter.set(i, item);
                if (item.isChecked()) {
                    checkedCount++;
                    price += item.getRebateAmount();
                }
            }
            // Redraws all rows so every checkbox matches; the footer update below does the same
            // work as updateCbAll.
            adapter.notifyDataSetChanged();
            cbSubmitAll.setChecked(checkedCount == adapter.getCount());
            tvSubmit.setSelected(checkedCount > 0);
            tvPriceAll.setText(price + "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails right away with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to its host after it is detached.
        mListener = null;
    }

    /**
     * Callback by which the fragment asks its host to reload the refundable classes.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
