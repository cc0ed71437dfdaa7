/*
 * Shows a full-screen popup with a title and body text taken from a PopTxtEntity, with a bottom
 * panel that slides in and out. The constructor inflates the layout and wires the click handlers.
 * showAsUp copies the entity's text into the views, starts the slide-in animation and attaches the
 * window at the bottom of the anchor's window. A tap on the backdrop or the close icon runs
 * dismissDia, which plays the slide-out animation and removes the window once it ends.
 */
package com.soldador.user.ui.account;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldador.base.entity.PopTxtEntity;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.user.R;

public class PopCommonTxtWindow extends PopupWindow implements View.OnClickListener{
    ImageView closeIv;
    /**底部弹出窗口布局*/
    RelativeLayout shoppingPanel;
    /**点击背景后框隐藏*/
    View extrBackground;

    /**
     * 标题
     */
    TextView tvTitle;

    /**
     * 数据源由外部传入
     */
    private PopTxtEntity showData = new PopTxtEntity();

    /**
     * 内容
     */
    TextView tvTxt;

    private BaseActivity mActivity;

    /**
     * The entity passed in replaces the default one, and its text is read only when showAsUp runs,
     * so changes made to it before then still show.
     */
    public PopCommonTxtWindow(final BaseActivity activity, PopTxtEntity showData) {
        super();
        this.showData = showData;
        this.mActivity = activity;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView(){
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_txt, null);
        this.setContentView(view);
        // Filling the screen both ways lets the backdrop view cover everything outside the panel
        // and catch taps there.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A zero ARGB colour gives a fully transparent window background, so only the layout's own
        // backdrop is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x0000));
        this.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 3) {
            this.setTouchable(true);
            this.setOutsideTouchable(true);
        }
        extrBackground = view.findViewById(R.id.extr_background);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        closeIv = (ImageView) view.findViewById(R.id.close_iv);
        tvTxt = (TextView)view.findViewById(R.id.tv_txt);
        shoppingPanel = (RelativeLayout) view.findViewById(R.id.shopping_panel);
        //关闭按钮
        extrBackground.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    public void dismissDia(){
        Animation shoppingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(shoppingAnim);
        // A Handler built without a Looper binds to the calling thread's looper, so dismissDia
        // must run on a looper thread such as the main thread. The delay equals the animation's
        // duration, so the panel finishes sliding out before the window is removed.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                dismiss();
            }
        }, shoppingAnim.getDuration());
    }

    public void showAsUp(View view){
        // The text is filled before the window is shown, so the first frame already holds the
        // entity's title and content.
        setData();
        Animation shoppingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
        shoppingPanel.startAnimation(shoppingAnim);
        update();
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void setData(){
        tvTitle.setText(showData.getTitle());
        tvTxt.setText(showData.getContent());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other view id are ignored.
        if (id == R.id.extr_background || id == R.id.close_iv) {
            dismissDia();
        }

    }
}
