/*
 * Lets a student type a redeem code, look it up as either a coupon or a course experience card,
 * confirm it in a dialog and redeem it, above a paged list of past redemptions. The mode flag
 * isCutCard picks the lookup and redeem endpoints, their parameter names and the dialog content.
 * The list is loaded page by page through initDatas, with page_num and mData shared between the
 * pull-to-refresh callbacks and dealLogData. Each network callback reads and parses the body
 * inside the callback and posts every view change to handler. The order is: lookup, then dialog,
 * then redeem, then reload the list.
 */
package com.soldador.user.ui.account.coupon;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.soldador.base.entity.GSCoupon;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.WalletInfo;
import com.soldador.base.entity.WalletItemInfo;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.InMainUtil;
import com.soldador.base.utils.ToastUtil;
import com.soldador.user.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExchangeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{
    /**
     * True means coupon mode and false means course experience card mode. It starts in coupon
     * mode, and the cut_card and exp_card taps flip it.
     */
    private boolean isCutCard = true;
    /**
     * One-based page index sent as pageIndex. Pull-down and a redeem reset it to 1, pull-up adds
     * one, and a failed pull-up takes it back.
     * dealLogData replaces the list when it is 1 and appends when it is greater.
     */
    private int page_num = 1;
    /**
     * Backing list handed to the adapter. It is cleared and refilled for page 1 and grown for
     * later pages.
     */
    private ArrayList<WalletInfo> mData = new ArrayList<>();
    private ExchangeDetailAdapter mAdapter = null;

    Button completeBtn2;
    PullToRefreshListView pullRefreshListview;
    ConstraintLayout conNoData;
    TextView expCard;
    TextView cutCard;
    EditText couponEdit;
    TextView tv_title_text;
    ImageView iv_title_left;
    ImageView clearPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        couponEdit = (EditText) findViewById(R.id.coupon_et);
        iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        completeBtn2 = (Button) findViewById(R.id.complete_btn);
        pullRefreshListview = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
        conNoData = (ConstraintLayout) findViewById(R.id.con_no_data);
        expCard = (TextView) findViewById(R.id.exp_card);
        cutCard = (TextView) findViewById(R.id.cut_card);
        clearPhone = (ImageView) findViewById(R.id.clear_phone);
        iv_title_left.setOnClickListener(this);
        completeBtn2.setOnClickListener(this);
        cutCard.setOnClickListener(this);
        expCard.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
        couponEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the code field holds at least one character.
                int length = couponEdit.getText().length();
                clearPhone.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_title_left.setVisibility(View.VISIBLE);
        // BOTH enables pull-down refresh and pull-up load-more, which arrive in
        // onPullDownToRefresh and onPullUpToRefresh.
        pullRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListview.setOnRefreshListener(this);
        tv_title_text.setText("兑换");
        iv_title_left.setVisibility(View.VISIBLE);

        // The adapter is attached before the first load so that updateData always has a target
        // when results arrive.
        mAdapter = new ExchangeDetailAdapter(context);
        pullRefreshListview.getRefreshableView().setAdapter(mAdapter);
        initDatas();
    }

    /**
     * Requests one page of the student's redemption log, using page_num as it stands and
     * Constants.PAGE_MAX_COUNT rows per page.
     */
    private void initDatas(){
        Map<String, String> params = new HashMap();
        params.put("studentCode", Variables.getGsStudentInfo().getCode());
        params.put("pageIndex", page_num + "");
        params.put("pageSize", Constants.PAGE_MAX_COUNT + "");
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/Coupon/QueryCouponRedeemLogs", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onFailed() {
                // A failed pull-up steps page_num back; any failure shows a retry view whose
                // action restarts from page 1.
                handler.post(() -> {
                    if (page_num > 1) page_num--;
                    pullRefreshListview.onRefreshComplete();
                    EmptyViewUtils.dealNoDataNet(context, conNoData, 0, view -> {
                        page_num = 1;
                        initDatas();
                    });
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                dealLogData(result);
            }
        });
    }

    private void dealLogData(String data) {
        try {
            // Parsing happens in the callback, and only the view updates below are posted to
            // handler.
            GSResultData resultData = GSRemoteDataUtil.parse(data, WalletItemInfo.class);
            if (resultData != null) {
                handler.post(() -> {
                    WalletItemInfo items = (WalletItemInfo) resultData.getGSData();
                    if (items != null) {
                        ArrayList<WalletInfo> datas = items.getItems();
                        // A first page with rows replaces the list. An empty or null first page
                        // shows the empty view and returns before updateData.
                        if (page_num == 1) {
                            if (datas != null && !datas.isEmpty()) {
                                if (mData == null) {
                                    mData = datas;
                                } else {
                                    mData.clear();
                                    mData.addAll(datas);
                                }
                                showListView();
                            } else {
                                showEmptyView();
                                return;
                            }
                        } else if (page_num > 1) {
                            // A later page is appended only when it has rows and totalPageCount
                            // is at least page_num. Otherwise only the refresh indicator is stopped,
                            // and the list and page_num stay as they are.
                            if (null != datas && items.getTotalPageCount() >= page_num && !datas.isEmpty()) {
                                if (mData == null) {
                                    mData = new ArrayList<>();
                                }
                                mData.addAll(datas);
                                showListView();
                            } else {
                                pullRefreshListview.onRefreshComplete();
                                return;
                            }
                        }
                        updateData(mData);
                    } else {
                        // A response without a data payload is treated like an empty log.
                        showEmptyView();
                    }
                });
            } else {
                // parse returned null: unreadable body or a failed ResultType.
                handler.post(() -> {
                    if (page_num == 1) {
                        showEmptyView();
                    } else {
                        page_num--;
                        pullRefreshListview.onRefreshComplete();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the list to the adapter, then lets EmptyViewUtils choose between list and empty state
     * from data.size(). The retry action reloads the current page_num. The refresh indicator is
     * stopped in every case.
     */
    public void updateData(ArrayList<WalletInfo> data) {
        if (mAdapter != null) {
            mAdapter.updateData(data);
            EmptyViewUtils.dealNoDataNet(context, conNoData, data.size(), "网络链接失败！", "您现在还没有任何兑换啊！", view -> {
                initDatas();
            });
        }
        pullRefreshListview.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always starts over at the first page, so dealLogData replaces rather than
        // appends.
        page_num = 1;
        initDatas();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page, which dealLogData appends to mData.
        this.page_num += 1;
        initDatas();
    }

    public void showListView() {
        pullRefreshListview.setVisibility(View.VISIBLE);
    }

    /**
     * Stops any running refresh, hides the list if it is showing and shows the empty state with a
     * zero count. The retry action keeps the current page_num.
     */
    public void showEmptyView() {
        if (pullRefreshListview != null) {
            pullRefreshListview.onRefreshComplete();
            if (pullRefreshListview.getVisibility() == View.VISIBLE)
                pullRefreshListview.setVisibility(View.GONE);
        }
        EmptyViewUtils.dealNoDataNet(context, conNoData, 0, "网络链接失败！", "您现在还没有任何兑换啊！", view -> initDatas());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            // The soft keyboard is hidden before finishing, using the focused view's window token,
            // so that it does not stay on screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = getCurrentFocus();
            if (focusedView != null) {
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
            ActivityCollector.getAppManager().finishActivity();
        } else if (id == R.id.complete_btn) {
            // 获取兑换码信息
            getCardInfo();
        } else if (id == R.id.cut_card) {
            // Selecting a mode only restyles the two tabs and sets the flag. The typed code is
            // kept and is interpreted under the new mode on the next lookup.
            cutCard.setTextColor(getResources().getColor(R.color.white));
            cutCard.setBackgroundResource(R.drawable.exchange_checked_bg);
            expCard.setTextColor(getResources().getColor(R.color.text_color_mid));
            expCard.setBackgroundResource(R.drawable.exchange_unchecked_bg);
            isCutCard = true;
        } else if (id == R.id.exp_card) {
            expCard.setTextColor(getResources().getColor(R.color.white));
            expCard.setBackgroundResource(R.drawable.exchange_checked_bg);
            cutCard.setTextColor(getResources().getColor(R.color.text_color_mid));
            cutCard.setBackgroundResource(R.drawable.exchange_unchecked_bg);
            isCutCard = false;
        } else if (id == R.id.clear_phone) {
            couponEdit.setText("");
        }
    }

    /**
     * Looks the code up before redeeming. Coupon mode sends it as redeemCode to the coupon info
     * endpoint, and card mode sends it as code to the experience card info endpoint. An empty
     * field stops here with a prompt.
     */
    private void getCardInfo() {
        if(TextUtils.isEmpty(couponEdit.getText().toString())){
            ToastUtil.show(context, "请输入兑换码");
            return;
        }
        String url = Constants.GSNewHttpString;
        Map<String, String> params = new HashMap<>();
        if(isCutCard){
            url = url + "api/Coupon/RedeemCodeInfo";
            params.put("redeemCode", couponEdit.getText().toString());
        }else{
            url = url + "api/CourseExpCard/CardInfo";
            params.put("code", couponEdit.getText().toString());
        }
        GSOkHttpUtil.requestGET(url, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                dealData(str);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void dealData(String data) {
        try {
            // A resultType of "0" means found. In that case the AppendData JSON is parsed into a
            // GSCoupon and shown for confirmation. Other results show the server message, except
            // messages that contain the not-found phrase.
            GSResultData resultData = JSONObject.parseObject(data, GSResultData.class);
            if(resultData != null){
                handler.post(() -> {
                    if ("0".equals(resultData.getResultType())) {
                        resultData.setGSData(JSONObject.parseObject(resultData.getAppendData(), GSCoupon.class));
                        showCouponDialog((GSCoupon) resultData.getGSData());
                    }else{
                        if(!resultData.getMessage().contains("找不到与请求")) {
                            ToastUtil.show(context, resultData.getMessage());
                        }
                    }
                });
            }else{
                // A body that parses to null is reported as a network error.
                InMainUtil.showInMain("网络异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirmation dialog from the looked-up item. Name, date range and level styling
     * apply to both modes, and the price block applies only to coupons.
     */
    private void showCouponDialog(GSCoupon price){
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.WinDialog).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_exchange, null);
        TextView diaTitle = view.findViewById(R.id.dialog_title);
        TextView title = view.findViewById(R.id.tv_title);
        TextView date = view.findViewById(R.id.tv_date);
        TextView describe = view.findViewById(R.id.tv_coupon_describe);
        TextView describe2 = view.findViewById(R.id.tv_coupon_describe2);
        TextView price2 = view.findViewById(R.id.tv_head_price);
        TextView cut = view.findViewById(R.id.tv_head_cut);
        ConstraintLayout box1 = view.findViewById(R.id.ll_head1);
        ConstraintLayout box2 = view.findViewById(R.id.ll_head2);
        LinearLayout box3 = view.findViewById(R.id.ll_head3);
        LinearLayout toDown = view.findViewById(R.id.tv_name);

        title.setText(price.getName());
        date.setText(DateUtils.INSTANCE.formateData(price.getStartOn(), price.getEndOn()));
        if(isCutCard){
            diaTitle.setText("是否确认兑换该优惠券？");
            // The minimum order amount is rounded to whole units. For example "99.5" becomes 100
            // and shows "满100元可用", while anything rounding to 0 hides both threshold lines.
            if(Math.round(Float.parseFloat(price.getMinimumOrderAmount())) == 0){
                describe.setVisibility(View.GONE);
                describe2.setVisibility(View.GONE);
            } else {
                describe.setVisibility(View.VISIBLE);
                describe2.setVisibility(View.VISIBLE);
                describe.setText("满" + Math.round(Float.parseFloat(price.getMinimumOrderAmount())) + "元可用");
                describe2.setText("满" + Math.round(Float.parseFloat(price.getMinimumOrderAmount())) + "元可用");
            }

            // A moneyOffType of "1" shows the fixed-amount block with the rounded fixed amount and
            // hides describe2. Any other value shows the discount block and hides describe, so
            // exactly one threshold line can remain.
            if("1".equals(price.getMoneyOffType())){
                box1.setVisibility(View.VISIBLE);
                box2.setVisibility(View.GONE);
                describe2.setVisibility(View.GONE);
                price2.setText(Math.round(Float.parseFloat(price.getFixedAmount())) + "");
            }else{
                box1.setVisibility(View.GONE);
                box2.setVisibility(View.VISIBLE);
                describe.setVisibility(View.GONE);
                // The discount is rounded to one decimal: "0.85" gives 85.0, which rounds to 85,
                // and 85 / 10.0 shows as 8.5.
                cut.setText(Math.round(Float.parseFloat(price.getDiscount()) * 100) / 10.0 + "");
            }
        }else {
            diaTitle.setText("是否确认兑换该课程体验卡？");
            // Card mode only reveals box3, and the coupon blocks keep their layout defaults.
            box3.setVisibility(View.VISIBLE);
        }
        // Levels "1", "2" and "3" each pick a background, and any other level keeps the layout's
        // default.
        switch (price.getLevel()){
            case "1":
                toDown.setBackgroundResource(R.drawable.dialog_ex_g);
                break;
            case "2":
                toDown.setBackgroundResource(R.drawable.dialog_ex_r);
                break;
            case "3":
                toDown.setBackgroundResource(R.drawable.dialog_ex_y);
                break;
            default:
                break;
        }
        view.findViewById(R.id.dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirming closes the dialog before redeeming. getCoupon reads the edit field again
        // rather than reusing the looked-up item.
        view.findViewById(R.id.dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getCoupon();
            }
        });
        dialog.setView(view);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // The width is applied after show(), setting the window to 80% of the display width, for
        // example 1080 px becomes 864 px.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Redeems the code with a POST. Coupon mode sends RedeemCode and card mode sends Code, and
     * both also send StudentCode. An empty field stops here with the same prompt as the lookup.
     */
    private void getCoupon() {
        if(TextUtils.isEmpty(couponEdit.getText().toString())){
            ToastUtil.show(context, "请输入兑换码");
            return;
        }
        String url = Constants.GSNewHttpString;
        Map<String, Object> params = new HashMap<>();
        if(isCutCard){
            url = url + "api/Coupon/Redeem";
            params.put("RedeemCode", couponEdit.getText().toString());
        }else {
            url = url + "api/CourseExpCard/Redeem";
            params.put("Code", couponEdit.getText().toString());
        }
        params.put("StudentCode", Variables.getGsStudentInfo().getCode());
        GSOkHttpUtil.INSTANCE.requestPOST(false, context, url, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                dealResult(str);
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void dealResult(String data){
        try {
            GSResultData resultData = JSONObject.parseObject(data, GSResultData.class);
            if(resultData != null){
                // The outcome is handled 1000 ms later. That run dismisses the progress dialog,
                // then either clears the input and shows a mode-specific success notice or shows
                // the server message.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if ("0".equals(resultData.getResultType())) {
                            couponEdit.setText("");
                            if(isCutCard){
                                InMainUtil.showInMain("优惠券兑换成功");
                            }else {
                                InMainUtil.showInMain("课程体验卡兑换成功");
                            }
                        }else{
                            if(!resultData.getMessage().contains("找不到与请求")) {
                                ToastUtil.show(context, resultData.getMessage());
                            }
                        }
                        // The redemption log is reloaded whether or not the redeem succeeded,
                        // starting again from page 1.
                        page_num = 1;
                        initDatas();
                    }
                }, 1000);
            } else {
                // A body that parses to null gets the network error notice, and nothing is
                // scheduled for the progress dialog on this path.
                InMainUtil.showInMain("网络异常");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
