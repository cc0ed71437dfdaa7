/*
 * Shows a full-screen popup that lists rule entries. The constructor inflates the layout, binds
 * its views with ButterKnife and fills a ListView with one row per PopRulerEntity from the given
 * PopEntity. showAsUp sets the title from the same PopEntity, plays push_bottom_in on the panel
 * and shows the window at the bottom of the screen. Tapping the close icon, the OK button or the
 * background view plays push_bottom_out and dismisses the window once that animation ends.
 */
package com.soldador.main.studentapp.mine.second;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.PopEntity;
import com.soldador.base.entity.PopRulerEntity;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.main.R;

/**
 * 公共规则弹窗
 */

public class PopCommonRulerWindow extends PopupWindow {
    /**
     * Filled by ButterKnife.bind in initView and null until then, so nothing may use these views
     * before the constructor finishes.
     */
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_adv)
    ListView lvAdv;
    @BindView(R.id.btn_ok)
    Button btnOk;
    private BaseActivity mActivity;

    /**
     * The initializer runs before the constructor body, which then replaces it with data; a null
     * data makes initView throw NullPointerException at showData.getList().
     */
    private PopEntity showData=new PopEntity();
    public PopCommonRulerWindow(BaseActivity mActivity, PopEntity data) {

        this.showData = data;
        this.mActivity = mActivity;

        initView();
    }

    @BindView(R.id.bottom_panel)
    LinearLayout bottomPanel;
    @BindView(R.id.shopping_panel)
    ConstraintLayout shoppingPanel;
    @BindView(R.id.extr_background)
    View extrBackground;


    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_ruler, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen with a transparent background, and a tap on extr_background
        // dismisses it just like the close and OK buttons.
        setBackgroundDrawable(new ColorDrawable(0X0));
        setFocusable(true);//设置点击menu以外其他地方以及返回键退出
        if (Build.VERSION.SDK_INT >= 3) {
            setTouchable(true);
            setOutsideTouchable(true);//设置点击外面消失
        }

        // Must run before lvAdv is used below: it fills the @BindView fields from the inflated
        // view and routes the three @OnClick ids to onViewClicked.
        ButterKnife.bind(this, view);

        // Each row's tv_title and tv_ruler get the entry's title and usage rules, looked up inside
        // that row's own view.
        CommonAdapter<PopRulerEntity> mAdapter = new CommonAdapter<PopRulerEntity>(mActivity, R.layout.pop_common_ruler_item, showData.getList()) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PopRulerEntity item, int position) {

                helper.setText(R.id.tv_title,item.getTitle());
                helper.setText(R.id.tv_ruler,item.getUsageRules());

            }
        };

        lvAdv.setAdapter(mAdapter);
    }


    @OnClick({R.id.extr_background, R.id.btn_ok, R.id.close_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
            case R.id.btn_ok:
            case R.id.extr_background:

                dismissDia();
                break;

        }
    }

    public void dismissDia() {
        // The window is dismissed only after the out animation's duration, posted on a Handler for
        // the calling thread's Looper, so the panel finishes animating first. Each call posts
        // another dismiss.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(animation);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, animation.getDuration());
    }
    public void showAsUp(View v) {
        setData();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        // The animation is started before showAtLocation; it waits for the panel's first draw,
        // which happens once the window is shown.
        shoppingPanel.startAnimation(animation);
        update();
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }




    /**
     * Re-reads the title on every show, unlike the list rows, which come from the adapter built in
     * the constructor.
     */
    private void setData() {
        tvTitle.setText(showData.getTitle());
}
}
