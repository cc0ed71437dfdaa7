/*
 * Shows the current student's refund records as a pull-to-refresh list grouped by business code
 * (applyId). initView builds the row adapter and calls getClassList, which GETs the rebate log;
 * dealClassListHttpData then flattens each batch's items into refundList on the main thread,
 * stamping every item with its batch applyId, and refills the adapter. A row shows the
 * business-code header only when it is the first item of its batch, found through
 * getSectionForPosition and getPositionForSection. Tapping a row's status text or arrow toggles
 * its expanded section and posts a MessageEvent carrying that section's height, which
 * onEventMainThread turns into a list scroll. EventBus is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.soldador.main.studentapp.mine.refund;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSRefund;
import com.soldador.base.entity.GSRefundRecordPar;
import com.soldador.base.entity.GSResultDataList;
import com.soldador.base.entity.MessageEvent;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.main.R;
import com.soldador.main.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RefundRecordDetailActivity extends BaseActivity {
    /**
     * 退款记录列表
     */
    private List<GSRefund> refundList=new ArrayList<GSRefund>();
    /**
     * 退款记录适配器
     */
    private CommonAdapter<GSRefund> refundListAdapter;

    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    //返回
    @BindView(R.id.iv_title_left)
    ImageView iv_title_left;
    @BindView(R.id.course_ptrslv)
    PullToRefreshListView course_ptrslv;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_rec_detail);
        // Binding must happen before initView, which reads the bound title, arrow and list views.
        ButterKnife.bind(this);

        initView();
        // Registered only after the list is built; MessageEvents come from row clicks, so no event
        // arrives before the list exists.
        EventBus.getDefault().register(this);
    }



    @Override
    protected void initView(){
        super.initView();
        tv_title_text.setText("退款记录");
        //显示返回
        iv_title_left.setVisibility(View.VISIBLE);


        // PULL_FROM_START lets only the pull-down gesture fire; both callbacks reload the whole
        // list, since there is no paging.
        course_ptrslv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        course_ptrslv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                getClassList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                getClassList();
            }
        });


        // 获取适配器
        refundListAdapter = new CommonAdapter<GSRefund>(context,R.layout.item_refund_rec,refundList){
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSRefund item, int position) {
                // The header shows only for the first index in refundList that has this applyId.
                // For example, with batch A of two items and batch B of one, positions 0 and 2
                // show it and position 1 hides it. Both branches set visibility because row views
                // are reused.
                String applyId=getSectionForPosition(position);
                if (position==getPositionForSection(applyId)){
                    helper.getView(R.id.order_id_tv).setVisibility(View.VISIBLE);
                    helper.setText(R.id.order_id_tv,"业务编码  "+item.getApplyId());
                }else {
                    helper.getView(R.id.order_id_tv).setVisibility(View.GONE);
                }

                Utils.setClassTag((TagTextView) helper.getView(R.id.name_tv),item.getSemester(),item.getWayOfTeaching(),item.getClassName());
                helper.setText(R.id.class_num_tv,"课程编号  "+item.getClassCode());
                // Only types "1" and "2" set text; any other value leaves whatever the reused row
                // view last showed.
                if (!TextUtils.isEmpty(item.getType())){
                    if (item.getType().equals("1")){//原路提取1
                        helper.setText(R.id.refund_way_tv,"退款方式  原路提取");
                    }else if (item.getType().equals("2")){//账户余额2
                        helper.setText(R.id.refund_way_tv,"退款方式  账户余额");
                    }
                }
                // The amount string is rounded to a whole number: "12.5" becomes 13 and "12.4"
                // becomes 12.
                helper.setText(R.id.refund_price,Math.round(Float.parseFloat(item.getRebateAmount()))+ "");
                if (!TextUtils.isEmpty(item.getStatus())) {
                    // Status picks the row layout: "0" shows the submit date at 14sp, "2" shows
                    // the list of arrival details, and "1" shows the failure tips in red at 12sp.
                    // Each branch sets visibility, colour and size again for the reused view.
                    switch (item.getStatus()) {
                        case "0"://待退款
                            helper.getView(R.id.content_tv).setVisibility(View.VISIBLE);
                            helper.getView(R.id.pay_way_list).setVisibility(View.GONE);
                            helper.setText(R.id.refund_status_tv, "待退款");
                            helper.setTextColor(R.id.refund_status_tv, Color.parseColor("#323A43"));
                            helper.setText(R.id.content_tv, "提交日期  " + DateUtils.INSTANCE.formateRefundTime(item.getCreatedOn()));
                            helper.setTextColor(R.id.content_tv, Color.parseColor("#323A43"));
                            ((TextView) helper.getView(R.id.content_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                            break;

                        case "2"://完成
                            helper.getView(R.id.content_tv).setVisibility(View.GONE);
                            helper.setText(R.id.refund_status_tv, "款已到账");
                            helper.setTextColor(R.id.refund_status_tv, Color.parseColor("#21CB65"));
                            List<GSRefund> details = item.getDetails();
                            if (details != null && details.size() > 0) {
                                helper.getView(R.id.pay_way_list).setVisibility(View.VISIBLE);

                                // A new inner adapter is built on every bind, listing each
                                // detail's arrival date and account type.
                                CommonAdapter<GSRefund> payWayAdapter = new CommonAdapter<GSRefund>(RefundRecordDetailActivity.this.context, R.layout.item_refund_record_exp, details) {
                                    @Override
                                    public void onUpdate(BaseAdapterHelper helper, GSRefund item, int position) {
                                        helper.setText(R.id.time_tv, "到账日期  " + DateUtils.INSTANCE.formateRefundTime(item.getCreatedOn()));
                                        helper.setText(R.id.pay_way_tv, item.getAcountType());
                                    }
                                };

                                ((ListViewForScrollView)helper.getView(R.id.pay_way_list)).setAdapter(payWayAdapter);

                            } else {
                                helper.getView(R.id.pay_way_list).setVisibility(View.GONE);
                            }
                            break;

                        case "1"://失败
                            helper.getView(R.id.content_tv).setVisibility(View.VISIBLE);
                            helper.getView(R.id.pay_way_list).setVisibility(View.GONE);
                            helper.setText(R.id.refund_status_tv, "退款失败");
                            helper.setTextColor(R.id.refund_status_tv, Color.parseColor("#FF5A4F"));
                            helper.setText(R.id.content_tv, item.getRebateFailedTips());
                            helper.setTextColor(R.id.content_tv, Color.parseColor("#FF5A4F"));
                            ((TextView) helper.getView(R.id.content_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

                            break;
                    }
                }
                // Every bind starts collapsed with the down arrow, so a row that is rebound after
                // scrolling loses its expanded state.
                Glide.with((Context) RefundRecordDetailActivity.this.context).load(R.drawable.refund_down).into((ImageView) helper.getView(R.id.iv_down));
                helper.getView(R.id.exp_ll).setVisibility(View.GONE);

                // The height is measured after the visibility change. Collapsing posts "up" so the
                // list scrolls back by the section height; expanding posts "down" so the list
                // scrolls forward to reveal it.
                View.OnClickListener onClickListener=v -> {
                    if (helper.getView(R.id.exp_ll).getVisibility()==View.VISIBLE){
                        helper.getView(R.id.exp_ll).setVisibility(View.GONE);
                        Glide.with((Context) RefundRecordDetailActivity.this.context).load(R.drawable.refund_down).into((ImageView) helper.getView(R.id.iv_down));
                        EventBus.getDefault().post(new MessageEvent("up", getViewHeight(helper.getView(R.id.exp_ll))));
                    }else {
                        helper.getView(R.id.exp_ll).setVisibility(View.VISIBLE);
                        Glide.with((Context) RefundRecordDetailActivity.this.context).load(R.drawable.refund_up).into((ImageView) helper.getView(R.id.iv_down));
                        EventBus.getDefault().post(new MessageEvent("down", getViewHeight(helper.getView(R.id.exp_ll))));
                    }
                };
                helper.getView(R.id.refund_status_tv).setOnClickListener(onClickListener);
                helper.getView(R.id.iv_down).setOnClickListener(onClickListener);

            }
        };


        /**
         * 设置适配器
         */
        course_ptrslv.setAdapter(refundListAdapter);

        getClassList();
    }

    @OnClick({R.id.iv_title_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                // The back arrow closes the screen through ActivityCollector.
                ActivityCollector.getAppManager().finishActivity();
                break;
        }
    }

    /**
     * 获取退款记录
     */
    public void getClassList() {
        // studentCode is added only when student info exists; otherwise the request goes out with
        // no parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        if (Variables.getGsStudentInfo() != null) {
            map.put("studentCode", Variables.getGsStudentInfo().getCode());
        }

        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/Rebate/Logs", map, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read on the callback's thread; dealClassListHttpData hands the UI
                // work to the handler.
                final String json = response.body().string();
                dealClassListHttpData(json);
            }

            @Override
            public void onFailed() {
                // On failure the no-data view is shown through the handler, with a retry click
                // that calls getClassList again.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EmptyViewUtils.dealNoDataNet(context, conNoData,refundListAdapter.getCount(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getClassList();
                            }
                        });
                        course_ptrslv.onRefreshComplete();
                    }
                });
            }
        });
    }

    /**
     * 处理退款记录http请求
     *
     * @param json
     */
    private void dealClassListHttpData(final String json) {
        try {
            // A null parse result or any parse or cast exception keeps the list's old contents,
            // ends the refresh and shows the no-data view with a retry click.
            GSResultDataList<GSRefundRecordPar> dataList = (GSResultDataList<GSRefundRecordPar>) GSRemoteDataUtil.parseList(json, GSRefundRecordPar.class);
            if (dataList != null) {
                final ArrayList<GSRefundRecordPar> data = (ArrayList<GSRefundRecordPar>) dataList.getListData();

                handler.post(() -> {
                    // Skips the update when the list view field is null.
                    if (course_ptrslv==null){
                        return;
                    }
                    refundList.clear();
                    // Flattens batches in order. For example, batch A with items a1 and a2
                    // followed by batch B with b1 gives [a1, a2, b1], each item carrying its
                    // batch's applyId.
                    for (int j = 0; j < data.size(); j++) {//一批数据 即业务编码

                        List<GSRefund> items=data.get(j).getItems();
                        for (int i = 0; i <items.size(); i++) {
                            GSRefund gsRefund=items.get(i);
                            gsRefund.setApplyId(data.get(j).getApplyId());
                            refundList.add(gsRefund);
                        }
                    }

                    // The adapter is refilled from refundList, then the empty view is updated from
                    // the new count with the "no refund records" text.
                    refundListAdapter.clear();
                    refundListAdapter.addAll(refundList);
                    refundListAdapter.notifyDataSetChanged();
                    EmptyViewUtils.dealNoDataNet(context, conNoData, refundListAdapter.getCount(), null, "当前暂无退款记录", v -> {});

                    course_ptrslv.onRefreshComplete();
                });

            } else {
                showLoadFailed();
            }

        } catch (Exception e) {
            e.printStackTrace();
            showLoadFailed();
        }

    }

    private void showLoadFailed() {
        handler.post(() -> {
            if (course_ptrslv == null) {
                return;
            }
            EmptyViewUtils.dealNoDataNet(context, conNoData, refundListAdapter.getCount(), v -> getClassList());
            course_ptrslv.onRefreshComplete();
        });
    }


    /**
     * 获取View的高度
     *
     * @param view
     * @return
     */
    public static int getViewHeight(View view) {
        // A null view counts as height 0.
        if (null == view) {
            return 0;
        }
        // UNSPECIFIED in both directions gives the view's full content height, even when it is
        // GONE and has not been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // "down" scrolls forward by the section height over 300 ms. The scroll is posted to the
        // list so it runs after the expanded row is laid out.
        if (event != null && "down".equals(event.getMessage())) {
            course_ptrslv.getRefreshableView().post(() -> {
                course_ptrslv.getRefreshableView().smoothScrollBy(event.getScrollPx(), 300);
            });
        }

        // "up" scrolls back by the same height.
        if (event != null && "up".equals(event.getMessage())) {
            course_ptrslv.getRefreshableView().post(() -> {
                course_ptrslv.getRefreshableView().smoothScrollBy(-event.getScrollPx(), 300);
            });
        }
    }


    /**
     * Compares references with ==. All items of one batch share the applyId object set in
     * dealClassListHttpData, so this returns the batch's first index, or -1 when nothing matches.
     */
    public int getPositionForSection(String section) {
        for (int i = 0; i < refundList.size(); i++) {
            if (refundList.get(i).getApplyId()==section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Throws if position is outside refundList.
     */
    public String getSectionForPosition(int position) {
        return refundList.get(position).getApplyId();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus holds no reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
