/*
 * Shows a full-screen popup with a bottom panel that lists sale rules from a SaleRulerEntity: the
 * tag as a title and up to two name and value rows. initView binds the views and decides which
 * rows to show from the entity's item list. showAsUp slides the panel in at the bottom of the
 * parent's window. Tapping the backdrop or the close icon slides the panel out and dismisses the
 * popup after the animation's duration.
 */
package com.soldador.main.studentapp.course;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldador.base.entity.SaleRulerEntity;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.main.R;

public class PopSaleRulerWindow extends PopupWindow {

    @BindView(R.id.extr_background)
    View extrBackground;
    /**
     * Used as the Context for inflating the layout and loading the animations.
     */
    private BaseActivity mActivity;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.shopping_panel)
    RelativeLayout shoppingPanel;
    @BindView(R.id.fir_title)
    TextView fir_title;
    @BindView(R.id.sec_title)
    TextView sec_title;
    @BindView(R.id.sale_ruler_tv)
    TextView saleRulerTv;
    @BindView(R.id.use_ruler_tv)
    TextView useRulerTv;
    @BindView(R.id.sale_ruler_rl)
    RelativeLayout saleRulerRl;
    @BindView(R.id.user_ruler_rl)
    RelativeLayout userRulerRl;
    @BindView(R.id.sale_title_tv)
    TextView saleTitleTv;

    /**
     * The constructor replaces this initial value with its argument, which must not be null
     * because initView reads it at once.
     */
    private SaleRulerEntity showData = new SaleRulerEntity();


    public PopSaleRulerWindow(BaseActivity activity, SaleRulerEntity showData) {
        this.showData = showData;
        this.mActivity = activity;
        initView();
    }

    private void initView() {
        // Inflated with no parent because the PopupWindow supplies its own container.
        View popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_sale_ruler, null);
        this.setContentView(popView);
        // Full-screen and transparent, so extrBackground spans the screen and catches taps outside
        // the panel.
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            this.setTouchable(true);
            this.setOutsideTouchable(true);
        }
        // Binding must come before the text and visibility calls below, which use the bound
        // fields.
        ButterKnife.bind(this, popView);
        saleTitleTv.setText(showData.getTag());
        // The item count picks the layout. One item fills the first row and hides the second. Two
        // or more items fill both rows from items 0 and 1 and ignore any further items. A null or
        // empty list hides the first row and shows the second with the text the layout already
        // holds.
        if (showData.getItems() != null && !showData.getItems().isEmpty()) {
            if (showData.getItems().size() < 2) {//只有一项
                saleRulerRl.setVisibility(View.VISIBLE);
                saleRulerTv.setVisibility(View.VISIBLE);
                userRulerRl.setVisibility(View.GONE);
                useRulerTv.setVisibility(View.GONE);
                fir_title.setText(showData.getItems().get(0).getName());
                saleRulerTv.setText(showData.getItems().get(0).getValue());
            } else {//两个都有
                saleRulerRl.setVisibility(View.VISIBLE);
                saleRulerTv.setVisibility(View.VISIBLE);
                userRulerRl.setVisibility(View.VISIBLE);
                useRulerTv.setVisibility(View.VISIBLE);

                fir_title.setText(showData.getItems().get(0).getName());
                saleRulerTv.setText(showData.getItems().get(0).getValue());
                sec_title.setText(showData.getItems().get(1).getName());
                useRulerTv.setText(showData.getItems().get(1).getValue());
            }

        } else {//什么都没有，只显示第二个了
            saleRulerRl.setVisibility(View.GONE);
            saleRulerTv.setVisibility(View.GONE);
            userRulerRl.setVisibility(View.VISIBLE);
            useRulerTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭
     */
    public void dismissDia() {
        Animation bottomOutls = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(bottomOutls);

        // A new Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. The dismiss runs there once the slide-out
        // animation's duration has passed.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, bottomOutls.getDuration());
    }

    /**
     * Performs no data checks, since the rows were already filled in the constructor.
     */
    public void showAsUp(View parent) {
        Animation bottomInls = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        shoppingPanel.startAnimation(bottomInls);
        update();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only the backdrop and the close icon respond, and both close through the animated path.
     */
    @OnClick({R.id.extr_background, R.id.close_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.extr_background || id == R.id.close_iv) {
            dismissDia();
        }
    }
}
