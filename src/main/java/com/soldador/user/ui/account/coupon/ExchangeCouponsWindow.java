/*
 * Shows a full-screen popup where the user types a redeem code, picks one of two card kinds, and
 * submits it to the server. The complete button calls getCardInfo, which sends a GET request to
 * one of two endpoints depending on isCutCard. The reply goes to dealData on the network callback
 * thread, which posts its UI work through the shared Handler. On success the popup closes and the
 * coupon, the kind flag and the typed code go to the ExchangeCouponsListener. Supply the Handler
 * in the constructor and call setExchangeCouponsListener before showAsUp, because showAsUp refuses
 * to open without both.
 */
package com.soldador.user.ui.account.coupon;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soldador.base.entity.GSCoupon;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.utils.InMainUtil;
import com.soldador.user.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ExchangeCouponsWindow extends PopupWindow implements View.OnClickListener {
    private BaseActivity mActivity;

    LinearLayout shoppingPanel;
    ImageView clearPhone;
    EditText couponEdit;
    Button completeBtn;
    TextView expCard;
    TextView cutCard;
    TextView errorTv;
    View extrBackground;
    ImageView closeIv;

    /**
     * Used both to delay the final dismiss until the exit animation ends and to move network
     * results back onto the thread it is bound to; dealData and dismissDia dereference it without
     * a null check.
     */
    protected Handler handler;

    /**
     * Selects the request: true uses RedeemCodeInfo with parameter "redeemCode", false uses
     * CourseExpCard/CardInfo with parameter "code"; it is copied to sentIsCutCard when a request is
     * sent, and that copy goes to the listener so the caller knows which kind was redeemed.
     */
    private boolean isCutCard = true;

    /** Kind flag and code that the latest request was sent with. */
    private boolean sentIsCutCard = true;
    private String sentCode;


    public ExchangeCouponsWindow(BaseActivity context, Handler handler) {
        this.mActivity = context;
        this.handler = handler;
        initView();
    }


    private void initView() {
        // Inflated with no parent, so the root's own layout size is not applied; the MATCH_PARENT
        // width and height set just below decide the window size instead.
        View popupWindow = LayoutInflater.from(mActivity).inflate(R.layout.pop_exchange_coupons, null);
        setContentView(popupWindow);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(0));
        // Focusable is what lets the EditText inside the popup take keyboard input.
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            setTouchable(true);
            setOutsideTouchable(true);
        }

        extrBackground = popupWindow.findViewById(R.id.extr_background);
        closeIv = popupWindow.findViewById(R.id.close_iv);

        shoppingPanel = popupWindow.findViewById(R.id.shopping_panel);

        couponEdit = popupWindow.findViewById(R.id.coupon_et);
        completeBtn = popupWindow.findViewById(R.id.complete_btn);
        expCard = popupWindow.findViewById(R.id.exp_card);
        cutCard = popupWindow.findViewById(R.id.cut_card);
        errorTv = popupWindow.findViewById(R.id.error_tv);
        clearPhone = popupWindow.findViewById(R.id.clear_phone);

        expCard.setOnClickListener(ExchangeCouponsWindow.this);
        cutCard.setOnClickListener(ExchangeCouponsWindow.this);
        completeBtn.setOnClickListener(ExchangeCouponsWindow.this);
        extrBackground.setOnClickListener(ExchangeCouponsWindow.this);
        closeIv.setOnClickListener(ExchangeCouponsWindow.this);
        clearPhone.setOnClickListener(ExchangeCouponsWindow.this);

        couponEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon only while the field holds at least one character and
                // removes it from the layout (GONE) when the field is empty.
                int textLength = couponEdit.getText().length();
                clearPhone.setVisibility(textLength > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Hides the keyboard, plays the slide-out animation on the panel, and calls dismiss only after
     * that animation has run, because dismissing at once would remove the window before the
     * animation could be seen.
     */
    public void dismissDia() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);

        Animation dismissAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_out);
        shoppingPanel.startAnimation(dismissAnimation);
        // The delay is read from the loaded animation, so changing push_bottom_out in resources
        // also changes when the window goes away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, dismissAnimation.getDuration());
    }


    /**
     * Precondition: both the Handler and the listener must be set; if either is missing the window
     * is dismissed and nothing is shown.
     */
    public void showAsUp(View parent) {
        if (handler == null || clickListener == null) {
            dismiss();
            return;
        }

        Animation showAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.push_bottom_in);
        shoppingPanel.startAnimation(showAnimation);

        // 显示窗口
        update();
        // The popup is anchored to the bottom of the parent's window with zero offsets, and
        // because both dimensions are MATCH_PARENT it covers the whole window while the panel
        // animates in.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    @Override
    public void onClick(View v) {
        // The dimmed background and the close icon both take the animated exit; the two card
        // toggles restyle both labels and flip isCutCard; the complete button validates the code
        // and sends the request.
        int id = v.getId();
        if (id == R.id.extr_background || id == R.id.close_iv) {
            dismissDia();
        } else if (id == R.id.complete_btn) {
            getCardInfo();
        } else if (id == R.id.cut_card) {
            cutCard.setTextColor(mActivity.getResources().getColor(R.color.white));
            cutCard.setBackgroundResource(R.drawable.exchange_checked_bg);
            expCard.setTextColor(mActivity.getResources().getColor(R.color.text_color_mid));
            expCard.setBackgroundResource(R.drawable.exchange_unchecked_bg);
            isCutCard = true;
        } else if (id == R.id.exp_card) {
            expCard.setTextColor(mActivity.getResources().getColor(R.color.white));
            expCard.setBackgroundResource(R.drawable.exchange_checked_bg);
            cutCard.setTextColor(mActivity.getResources().getColor(R.color.text_color_mid));
            cutCard.setBackgroundResource(R.drawable.exchange_unchecked_bg);
            isCutCard = false;
        } else if (id == R.id.clear_phone) {
            couponEdit.setText("");
        }
    }

    private void getCardInfo() {

        // Only an empty string counts as missing, so a code of spaces still goes to the server.
        if (TextUtils.isEmpty(couponEdit.getText().toString())) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText("请输入兑换码");
            return;
        } else {
            String url;
            Map<String, String> params = new HashMap<>();
            if (isCutCard) {
                // The endpoint path is appended to the shared Constants.GSNewHttpString base URL.
                url = Constants.GSNewHttpString + "api/Coupon/RedeemCodeInfo";
                params.put("redeemCode", couponEdit.getText().toString());
            } else {
                url = Constants.GSNewHttpString + "api/CourseExpCard/CardInfo";
                params.put("code", couponEdit.getText().toString());
            }
            sentIsCutCard = isCutCard;
            sentCode = couponEdit.getText().toString();
            GSOkHttpUtil.requestGET(url, params, new GSOkHttpUtil.GSCallback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read as one string here, on the callback thread, before any UI
                    // work.
                    String responseStrs = response.body().string();
                    dealData(responseStrs);
                }

                @Override
                public void onFailed() {

                }
            });

        }

    }

    /**
     * Parses the raw reply into GSResultData. A null parse result shows a network-error message
     * through InMainUtil, as does a parse exception. A non-null result is handled inside a Runnable
     * posted to the Handler, because the views may only be touched on that thread.
     */
    private void dealData(String responseStrs) {
        try {
            final GSResultData resultData = JSONObject.parseObject(responseStrs, GSResultData.class);
            if (resultData != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Result type "0" is success: the error line is hidden, appendData is
                        // parsed again into a GSCoupon, and, if a listener exists, the keyboard is
                        // hidden and the window is dismissed right away without the exit
                        // animation. Only then is the listener called, with the kind flag and code
                        // the request was made with (sentIsCutCard, sentCode).
                        if ("0".equals(resultData.getResultType())) {
                            errorTv.setVisibility(View.INVISIBLE);
                            resultData.setGSData(JSONObject.parseObject(resultData.getAppendData(), GSCoupon.class));
                            GSCoupon coupon = (GSCoupon) resultData.getGSData();
                            if (clickListener != null) {
                                //隐藏软键盘
                                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
                                dismiss();
                                clickListener.exchangeCoupons(coupon, sentIsCutCard, sentCode);
                            }
                            return;
                        } else {
                            // A failure message containing this fragment leaves the error line as
                            // it was; any other failure message is shown in errorTv.
                            if (resultData.getMessage().contains("找不到与请求")) {

                            } else {
                                errorTv.setVisibility(View.VISIBLE);
                                errorTv.setText(resultData.getMessage());
                            }
                        }
                    }
                });
            } else {
                InMainUtil.showInMain("网络异常");
            }

        } catch (Exception e) {
            // The try covers only parsing and posting; an exception thrown later inside the posted
            // Runnable happens on the handler's thread and is not caught here.
            e.printStackTrace();
            InMainUtil.showInMain("网络异常");
        }
    }

    /**
     * Receives successful redemptions; showAsUp also requires it, so it must be set before the
     * window is shown.
     */
    private ExchangeCouponsListener clickListener;

    public void setExchangeCouponsListener(ExchangeCouponsListener listener) {
        this.clickListener = listener;
    }

}
