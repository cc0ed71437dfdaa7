/*
 * Shows a full-screen popup whose panel slides up from the bottom and lets the user pick one of
 * two purchase options, reporting the choice through an OnlinePopListener. Prices and counts come
 * in through the constructor. showAsUp fills the views and shows the popup only when a Handler, a
 * listener and all four strings are present; otherwise it dismisses instead. Tapping a row sets
 * type to "0" for the left row or "1" for the all row, and tapping the same row again clears it;
 * the confirm button passes the current type to the listener. Closing logs an analytics event,
 * plays a slide-out animation, and dismisses after the animation's duration via the supplied
 * Handler.
 */
package com.soldador.main.studentapp.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.utils.InMainUtil;
import com.soldador.main.R;
import com.soldador.main.inter.OnlinePopListener;
import com.soldador.main.util.Utils;

import java.util.HashMap;

public class PopOnlineClassWindow extends PopupWindow {
    /**
     * Used as the Context for inflating, for loading animations and for the input method service.
     */
    private BaseActivity mActivity;
    /**
     * The bound view fields are filled by ButterKnife.bind in initView and are null before it
     * runs.
     */
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.shopping_panel)
    RelativeLayout shoppingPanel;
    @BindView(R.id.complete_btn)
    Button completeBtn;
    @BindView(R.id.extr_background)
    View extrBackground;
    @BindView(R.id.price_left)
    TextView priceLeftTv;
    @BindView(R.id.price_all)
    TextView priceAllTv;
    @BindView(R.id.left_num)
    TextView leftNumTv;
    @BindView(R.id.all_num)
    TextView allNumTv;
    @BindView(R.id.left_iv)
    ImageView leftIv;
    @BindView(R.id.all_iv)
    ImageView allIv;
    @BindView(R.id.left_rl)
    RelativeLayout leftRl;
    @BindView(R.id.all_rl)
    RelativeLayout allRl;

    /**
     * The prices are parsed as floats in setData; the counts are shown exactly as given.
     */
    private String leftPrice;
    private String leftNum;
    private String allPrice;
    private String allNum;
    /**
     * Holds the selected option: "0" for the left row, "1" for the all row, and empty for none.
     * The seven-argument constructor presets it, and setData then marks the matching row.
     */
    private String type = "";

    private OnlinePopListener clickListener;

    /**
     * Supplied by the caller. dismissDia posts the delayed dismiss on it, and showAsUp refuses to
     * show without it.
     */
    private Handler handler;

    /**
     * Leaves type empty, so nothing is selected until the user taps a row.
     */
    public PopOnlineClassWindow(BaseActivity activity, Handler handler,
                                String leftPrice, String leftNum,
                                String allPrice, String allNum) {
        this.mActivity = activity;
        this.handler = handler;
        this.leftPrice = leftPrice;
        this.leftNum = leftNum;
        this.allPrice = allPrice;
        this.allNum = allNum;
        initView();
    }

    public PopOnlineClassWindow(BaseActivity activity, Handler handler,
                                String leftPrice, String leftNum,
                                String allPrice, String allNum, String type) {
        this.mActivity = activity;
        this.handler = handler;
        this.leftPrice = leftPrice;
        this.leftNum = leftNum;
        this.allPrice = allPrice;
        this.allNum = allNum;
        this.type = type;
        initView();
    }

    private void initView() {
        // Inflated with no parent because the PopupWindow supplies its own container. ButterKnife
        // then binds the fields against this view.
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_online_class, null);
        this.setContentView(popView);
        // Full-screen and transparent, so extrBackground covers the screen behind the panel and
        // catches taps outside it.
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, with a background drawable set, so the popup takes key input and back can
        // dismiss it; that path skips the slide-out animation.
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            this.setTouchable(true);
            this.setOutsideTouchable(true);
        }

        ButterKnife.bind(this, popView);
    }

    /**
     * 关闭
     */
    public void dismissDia() {
        // Sends a close event with a single label under the page name before animating out.
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.clear();
        eventParams.put("label", "class_type_window_close");
        Utils.sendBP("班级介绍页", eventParams);
        // Hides any soft keyboard tied to the popup's window token before the popup goes away.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);//强制隐藏键盘
        imm.hideSoftInputFromWindow(this.getContentView().getWindowToken(), 0);

        // Only the panel slides out. The window itself, and so the full-screen backdrop, stays
        // until the posted dismiss runs after the animation's duration.
        Animation bottomOutls = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(bottomOutls);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, bottomOutls.getDuration());
    }

    public void showAsUp(View parent) {
        // All four strings must be non-empty because setData parses the prices and shows the
        // counts. Without the Handler, closing could not post its dismiss; without the listener,
        // confirming would report nothing. If any check fails, the popup is dismissed rather than
        // shown.
        if (handler != null && clickListener != null
                && !TextUtils.isEmpty(allNum) && !TextUtils.isEmpty(leftNum) && !TextUtils.isEmpty(allPrice)
                && !TextUtils.isEmpty(leftPrice)) {
            // The data is filled before the slide-in starts, so the panel never appears empty.
            setData();
            Animation bottomInls = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
            shoppingPanel.startAnimation(bottomInls);
            update();
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }

    }

    /**
     * A single handler serves five ids. The debounced listeners route every tap here, and the
     * view's id selects the branch.
     */
    @OnClick({R.id.left_rl, R.id.all_rl, R.id.complete_btn, R.id.extr_background, R.id.close_iv})
    public void onViewClicked(View view) {
        HashMap<String, String> eventParams = new HashMap<String, String>();
        int id = view.getId();
        if (id == R.id.extr_background || id == R.id.close_iv) {
            dismissDia();
        } else if (id == R.id.complete_btn) {
            // Confirming with nothing selected only shows a prompt and keeps the popup open.
            if (TextUtils.isEmpty(type)) {
                InMainUtil.showInMain("请先选择购买类型");
            } else {
                eventParams.clear();
                eventParams.put("label", "class_type_window_confirm");
                Utils.sendBP("班级介绍页", eventParams);
                // Without a listener, the confirm tap sends the event but neither dismisses nor
                // reports a choice.
                if (clickListener != null) {
                    // The popup is dismissed without animation before the listener runs, so the
                    // listener sees a closed popup.
                    dismiss();
                    clickListener.chooseType(type);
                }
            }
        } else if (id == R.id.left_rl) {
            eventParams.clear();
            eventParams.put("label", "class_type_window_choose");
            Utils.sendBP("班级介绍页", eventParams);
            // Tapping the already selected left row clears it: type "0" becomes "" and both icons
            // show unchosen. From "" or "1", type becomes "0" and the all row is unmarked, so at
            // most one row is ever selected.
            if (type.equals("0")) {
                leftIv.setImageResource(R.drawable.online_choose_no);
                allIv.setImageResource(R.drawable.online_choose_no);
                type = "";
            } else {
                leftIv.setImageResource(R.drawable.online_choose_yes);
                allIv.setImageResource(R.drawable.online_choose_no);
                type = "0";
            }
        } else if (id == R.id.all_rl) {
            eventParams.clear();
            eventParams.put("label", "class_type_window_choose");
            Utils.sendBP("班级介绍页", eventParams);
            // Mirrors the left row, using "1": a second tap on the all row clears the selection.
            if (type.equals("1")) {
                leftIv.setImageResource(R.drawable.online_choose_no);
                allIv.setImageResource(R.drawable.online_choose_no);
                type = "";
            } else {
                leftIv.setImageResource(R.drawable.online_choose_no);
                allIv.setImageResource(R.drawable.online_choose_yes);
                type = "1";
            }
        }
    }

    private void setData() {
        // Prices are rounded to whole numbers, so "199.5" shows as 200 and "99.4" as 99. A
        // non-numeric string throws NumberFormatException here.
        priceLeftTv.setText("" + Math.round(Float.parseFloat(leftPrice)));
        priceAllTv.setText("" + Math.round(Float.parseFloat(allPrice)));
        leftNumTv.setText(leftNum);
        allNumTv.setText(allNum);
        // Marks a preset selection. When type is empty, both icons keep the images set by the
        // layout.
        if ("0".equals(type)) {
            leftIv.setImageResource(R.drawable.online_choose_yes);
            allIv.setImageResource(R.drawable.online_choose_no);
        } else if ("1".equals(type)) {
            leftIv.setImageResource(R.drawable.online_choose_no);
            allIv.setImageResource(R.drawable.online_choose_yes);
        }
    }

    /**
     * Must be set before showAsUp, which refuses to show the popup without a listener.
     */
    public void setPopListener(OnlinePopListener clickListener) {
        this.clickListener = clickListener;
    }
}
