/*
 * Shows a full-screen popup that displays only a title taken from a PopTxtEntity, with no action
 * button. The constructor inflates the layout and binds the views, so the bound fields are usable
 * only after construction. showAsUp fills in the title, slides the panel in from the bottom and
 * shows the popup at the bottom of the parent. Tapping the background or the close icon slides the
 * panel out, and the popup is dismissed once that animation's duration has passed.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldador.base.entity.PopTxtEntity;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.main.R;

public class PopCommonTxtNoBtnWindow extends PopupWindow{

    @BindView(R.id.extr_background)
    View extrBackground;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.shopping_panel)
    ConstraintLayout shoppingPanel;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    private BaseActivity mActivity;

    /**
     * The constructor replaces this with the caller's entity, and setData reads its title on every
     * show, so a null entity fails only when showAsUp runs.
     */
    private PopTxtEntity showData = new PopTxtEntity();

    public PopCommonTxtNoBtnWindow(BaseActivity mActivity, PopTxtEntity showData) {
        this.showData = showData;
        this.mActivity = mActivity;
        initView();
    }

    private void initView() {
        View conentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_common_txt_no_btn, null);
        setContentView(conentView);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Colour 0 gives a fully transparent drawable, so only the layout's own backgrounds are
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setTouchable(true);
            setOutsideTouchable(true);
        }
        // Binding has to come after inflation because it searches conentView; before this line
        // every @BindView field is null.
        ButterKnife.bind(this, conentView);
    }

    public void dismissDia() {
        // Only shoppingPanel is animated, while the full-screen background stays in place until
        // the dismiss runs.
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(anim);
        // The dismiss is delayed by the animation's own duration so the slide-out can finish
        // first; the Handler posts on the looper of the thread that called this method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, anim.getDuration());
    }

    public void showAsUp(View parent) {
        // The title is refreshed before showing, so changes made to the entity between shows
        // appear on screen.
        setData();
        //底部显示
        Animation anim = AnimationUtils.loadAnimation(
                mActivity, R.anim.push_bottom_in);
        shoppingPanel.startAnimation(anim);
        update();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @OnClick({R.id.extr_background, R.id.close_iv})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Only these two ids are wired to this handler by the binding, so any other id does
        // nothing.
        if (id == R.id.extr_background || id == R.id.close_iv) {
            dismissDia();
        }
    }


    private void setData(){
        tvTitle.setText(showData.getTitle());
    }
}
