/*
 * Lets the student choose whether a pending refund goes to their balance (Type "2") or is paid
 * back (Type "1"), and submits that choice. initView parses the JSON list from the "data" extra,
 * totals the rebate amounts and collects card codes and offline-payment details. Tapping an option
 * row sets chooseWay and both checkboxes; the checkbox listeners only switch the submit button's
 * activated look. On submit, the pay-back option may first need bank details from a
 * PopRefundWindow. submitData then posts the request, and dealData opens RefundSuccessActivity
 * with the amount returned.
 */
package com.soldador.main.studentapp.mine.refund;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.soldador.base.entity.GSComingIntoEffectItems;
import com.soldador.base.entity.GSRefund;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.InMainUtil;
import com.soldador.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择退款方式
 */
public class ChooseRefundWayActivity extends BaseActivity {
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    @BindView(R.id.balance_price)
    TextView balancePrice;
    @BindView(R.id.balance_ll)
    LinearLayout balanceLl;
    @BindView(R.id.back_price)
    TextView backPrice;
    @BindView(R.id.back_ll)
    LinearLayout backLl;
    @BindView(R.id.right_1)
    TextView userName;
    @BindView(R.id.right_2)
    TextView bankId;
    @BindView(R.id.right_3)
    TextView bankName;
    @BindView(R.id.back_exp_rl)
    RelativeLayout backExpRl;
    @BindView(R.id.xieyi_cb)
    CheckBox xieyiCb;
    @BindView(R.id.xieyi_tv)
    TextView xieyiTv;
    @BindView(R.id.submit_btn)
    StrokeTextView submitBtn;
    @BindView(R.id.balance_cb)
    CheckBox balanceCb;
    @BindView(R.id.back_cb)
    CheckBox backCb;
    @BindView(R.id.main_sv)
    ScrollView mainSv;

    /**
     * Items parsed from the "data" extra; every other list and the total are derived from them in
     * initView.
     */
    List<GSComingIntoEffectItems> orgList;
    List<String> nameList;//每个班的名字
    List<String> payWayList;//这些班的类型，不需要去重，条数是对应的 如果小于总条数则说明有些班不支持线下付款
    boolean isNeedBank = false;//若有一个班是线下付款 则需要填银行卡信息

    /**
     * Card code of every item, online or offline, sent as "CardCodes" in the request.
     */
    ArrayList<String> classList = new ArrayList<>();
    /**
     * Running sum of getRebateAmount over all items; it is only ever added to in initView.
     */
    private int RefundAmount = 0;
    private String BankOfDeposit = "";//开户行名称
    private String CardHolder = "";//开户人
    private String CreditCardNo = "";//银行卡号
    /**
     * Stays empty until an option row is tapped, and submit refuses to proceed while it is empty.
     */
    private String chooseWay = "";//选择退款方式 1:退款到  2:退款到余额

    private PopRefundWindow popRefundWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_refund_way);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("选择退款方式(2选1)");
        //获取订单信息,初始化页面
        String data = getIntent().getStringExtra("data");
        // Without the extra only a message is shown, and the price labels are never set.
        if (TextUtils.isEmpty(data)) {
            InMainUtil.showInMain(context, handler, "数据获取失败请重试");
        } else {
            orgList = JSON.parseArray(data, GSComingIntoEffectItems.class);
            // Fresh lists are built on each call so entries from an earlier run cannot carry over.
            classList = new ArrayList<>();
            classList.clear();

            nameList = new ArrayList<>();
            nameList.clear();
            payWayList = new ArrayList<>();
            payWayList.clear();
            for (int i = 0; i < orgList.size(); i++) {
                GSComingIntoEffectItems item = orgList.get(i);
                //判断支付方式，在线
                if (item.getOfflinePayments() != null && item.getOfflinePayments().size() > 0) {
                    //线下支付 即到账户
                    isNeedBank = true;
                    // Every offline payment entry of the item is appended, so payWayList can hold
                    // more entries than nameList, which gets one class name per offline item.
                    for (int j = 0; j < item.getOfflinePayments().size(); j++) {
                        payWayList.add(item.getOfflinePayments().get(j));
                    }
                    //TODO 需要判断年级，如果是小班 不加班级后缀

                    nameList.add(item.getClassName());
                }
                // Every item adds its card code and amount, whatever its payment type.
                classList.add(item.getCardCode());
                RefundAmount = RefundAmount + item.getRebateAmount();
            }
            // Both options show the same total; for example, items worth 100 and 50 display "150"
            // in both labels.
            balancePrice.setText(RefundAmount + "");
            backPrice.setText(RefundAmount + "");
        }
    }

    @OnClick({R.id.iv_title_left, R.id.balance_ll, R.id.back_ll, R.id.submit_btn, R.id.xieyi_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            ActivityCollector.getAppManager().finishActivity();
        } else if (id == R.id.balance_ll) {
            // Row taps are the only place chooseWay changes; each checks its own box and unchecks
            // the other so exactly one option is selected.
            balanceCb.setChecked(true);
            backCb.setChecked(false);
            chooseWay = "2";
        } else if (id == R.id.back_ll) {
            balanceCb.setChecked(false);
            backCb.setChecked(true);
            chooseWay = "1";
        } else if (id == R.id.submit_btn) {
            // The agreement box is checked before the chosen way, so its message wins when both
            // are missing.
            if (!xieyiCb.isChecked()) {
                InMainUtil.showInMain(context, handler, "请先阅读《转在线差额退款须知》");
            } else if (TextUtils.isEmpty(chooseWay)) {
                InMainUtil.showInMain(context, handler, "请先选择一种退款方式");
            } else {
                // Whether bank details are needed depends on the pay-back checkbox, not on
                // chooseWay.
                if (backCb.isChecked()) {
                    //判断是否需要填写银行卡信息
                    if (isNeedBank) {
                        // Until all three bank fields are non-empty, each submit press opens the
                        // popup instead of submitting, so a second press is needed after filling
                        // it in.
                        if (TextUtils.isEmpty(BankOfDeposit) || TextUtils.isEmpty(CardHolder) || TextUtils.isEmpty(CreditCardNo)) {
                            //没填完
                            popRefundWindow = new PopRefundWindow(this, handler, nameList, payWayList);
                            // The card number is stored with spaces removed, but the masked label
                            // below is cut from the text exactly as the popup passed it.
                            popRefundWindow.setPopListener((bankOfDeposit, cardHolder, creditCardNo) -> {
                                //直接获取，并显示
                                BankOfDeposit = bankOfDeposit;
                                CardHolder = cardHolder;
                                CreditCardNo = creditCardNo.replace(" ", "");
                                backExpRl.setVisibility(View.VISIBLE);
                                userName.setText(plusXing(cardHolder, 1));
                                // For "6222 0000 0000 1234" (19 characters, so not over 20) the
                                // label becomes "6222 **** **** 1234", keeping characters from
                                // index 15 on.
                                if (creditCardNo.length() > 20) {
                                    //19位卡号
                                    bankId.setText(creditCardNo.substring(0, 4) + " **** **** **** " + creditCardNo.substring(20));
                                } else {
                                    //16卡号
                                    bankId.setText(creditCardNo.substring(0, 4) + " **** **** " + creditCardNo.substring(15));
                                }
                                bankName.setText(bankOfDeposit);

                            });
                            // The popup is anchored to the submit button; the request is only sent
                            // on a later press.
                            popRefundWindow.showAsUp(submitBtn);
                        } else {
                            submitData();
                        }
                    } else {
                        //直接调退款 只有一个在线支付的
                        submitData();
                    }
                } else {
                    //选退款到余额
                    submitData();
                }
            }
        } else if (id == R.id.xieyi_tv) {
            // Opens the refund notice page through the "/base/GSWeb" route, passing the page
            // address as "url".
            ARouter.getInstance().build("/base/GSWeb")
                    .withString("url", Constants.H5FileHttpStringNew + "onlineRefund.html")
                    .navigation();
        }
    }

    /**
     * The three checkbox handlers share one rule: the button is activated only when the agreement
     * is checked and at least one option is checked. Each handler uses its parameter for its own
     * box because that is the new state.
     */
    @OnCheckedChanged(R.id.xieyi_cb)
    public void onCheckedChagnedXY(boolean isChecked) {
        if (isChecked && (balanceCb.isChecked() || backCb.isChecked())) {
            submitBtn.setActivated(true);
        } else {
            submitBtn.setActivated(false);
        }
    }

    @OnCheckedChanged(R.id.balance_cb)
    public void onCheckedChagnedBL(boolean isChecked) {
        if (xieyiCb.isChecked() && (isChecked || backCb.isChecked())) {
            submitBtn.setActivated(true);
        } else {
            submitBtn.setActivated(false);
        }
    }

    @OnCheckedChanged(R.id.back_cb)
    public void onCheckedChagnedBK(boolean isChecked) {
        if ((isChecked || balanceCb.isChecked()) && xieyiCb.isChecked()) {
            submitBtn.setActivated(true);
        } else {
            submitBtn.setActivated(false);
        }
    }

    private void submitData() {
        // Bank fields are added only when paying back and some item was paid offline; a balance
        // refund sends just the student code, channel, card codes and type.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("StudentCode", Variables.getGsStudentInfo().getCode());
        paramMap.put("Channel", "6");
        paramMap.put("CardCodes", classList);
        paramMap.put("Type", chooseWay);
        if (backCb.isChecked() && isNeedBank) {
            paramMap.put("BankOfDeposit", BankOfDeposit);
            paramMap.put("CardHolder", CardHolder);
            paramMap.put("CreditCardNo", CreditCardNo);
        }
        GSOkHttpUtil.INSTANCE.requestPOST(true, context,
                Constants.GSNewHttpString + "api/Rebate/ApplyRebate",
                paramMap, new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The raw body text is handed to dealData, which does the parsing and UI
                        // work.
                        String data = response.body().string();
                        dealData(data);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * Parses the reply into a GSRefund result. On a non-null result it posts to handler, which
     * opens the success screen with the refunded amount and chosen way and then finishes this
     * screen. A null result leaves the user here with a failure message.
     */
    private void dealData(String data) {
        try {
            GSResultData resultData = GSRemoteDataUtil.parse(data, GSRefund.class);
            handler.post(() -> {
                if (null != resultData) {
                    GSRefund mData = (GSRefund) resultData.getGSData();
                    Intent intent = new Intent(context, RefundSuccessActivity.class);
                    intent.putExtra("amount", mData.getRebatedAmount());
                    intent.putExtra("way", chooseWay);
                    startActivity(intent);
                    finish();
                } else {
                    InMainUtil.showInMain(context, handler, "退款失败请重试");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the first frontLen characters and replaces the rest with one "*" each; for example, a
     * three-character name with frontLen 1 keeps the first character followed by "**".
     */
    private String plusXing(String str, int frontLen) {
        int xingLength = str.length() - frontLen;
        String xing = "";
        for (int i = 0; i < xingLength; i++) {
            xing += "*";
        }
        return str.substring(0, frontLen) + xing;
    }
}
