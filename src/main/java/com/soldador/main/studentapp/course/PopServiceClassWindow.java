/*
 * Shows a full-screen bottom popup that lists a course's services, each row with a name, a
 * description and an icon. The constructor inflates the layout and binds the views, so showAsUp
 * can then fill the list from the course's services, slide the panel in and show the window at the
 * bottom of the given view. Tapping the background or the close icon goes through dismissDia.
 * dismissDia slides the panel out and dismisses the window only after that animation's duration
 * has passed.
 */
package com.soldador.main.studentapp.course;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.web.entity.ShareEntity;
import com.soldador.main.R;

import java.util.List;

public class PopServiceClassWindow extends PopupWindow {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.class_lv)
    ListView classLv;
    @BindView(R.id.extr_background)
    View extrBackground;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.shopping_panel)
    RelativeLayout shoppingPanel;
    private BaseActivity mActivity;
    /**
     * Replaced by the constructor argument; all list data comes from its services.
     */
    private GSCourse bean = new GSCourse();

    public PopServiceClassWindow(BaseActivity mActivity, GSCourse bean) {
        this.bean = bean;
        this.mActivity = mActivity;
        // Must finish before showAsUp or onViewClicked run, since the bound view fields stay null
        // until ButterKnife.bind at its end.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_class_outline, null);
        this.setContentView(view);
        // 设置弹出窗体的宽和高
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        if (Build.VERSION.SDK_INT >= 3) {
            // 点击其他地方消失
            this.setTouchable(true);
            this.setOutsideTouchable(true);
        }
        // Fills the @BindView fields and connects the @OnClick method to the background and close
        // views.
        ButterKnife.bind(this, view);
    }

    public void dismissDia() {

        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(anim);
        // new Handler() posts to the calling thread's looper, so this must be called on a thread
        // that has one, such as the UI thread. The delay equals the slide-out duration, so the
        // panel finishes animating before the window disappears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PopServiceClassWindow.this.dismiss();
            }

        }, anim.getDuration());
    }

    //显示位置
    public void showAsUp(final View contentView) {
        titleTv.setText("课程服务");
        // With a null or empty service list the window is never shown.
        if (bean.getServices() == null || bean.getServices().size() == 0) {
            dismiss();
        } else {
            setData();
            Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_in);
            shoppingPanel.startAnimation(anim);
            update();
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick({R.id.extr_background, R.id.close_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.extr_background:
                dismissDia();
                break;
            case R.id.close_iv:
                dismissDia();
                break;
        }
    }

    private void setData() {
        List<ShareEntity> list = bean.getServices();
        BaseAdapter adapter = new CommonAdapter<ShareEntity>(mActivity, R.layout.item_course_service_pop, list) {


            @Override
            public void onUpdate(BaseAdapterHelper helper, ShareEntity bean, int position) {
                helper.setText(R.id.tv_title, bean.getName());
                helper.setText(R.id.tv_des, bean.getDesc());
                ImageView ivs = helper.getView(R.id.ser_iv);
                // An empty or null icon URL loads the bundled default image. A real URL still
                // shows that image while loading and on error, through createGlideOption.
                if (TextUtils.isEmpty(bean.getIcon())) {
                    Glide.with(mActivity).load(R.drawable.default_service).apply(createGlideOption()).into(ivs);
                } else {
                    Glide.with(mActivity).load(bean.getIcon()).apply(createGlideOption()).into(ivs);
                }
            }
        };
        classLv.setAdapter(adapter);
    }

    private RequestOptions createGlideOption() {
        return new RequestOptions().placeholder(R.drawable.default_service).error(R.drawable.default_service);
    }
}
