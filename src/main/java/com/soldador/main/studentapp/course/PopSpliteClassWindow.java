/*
 * Shows a full-screen bottom popup that lists the split classes of a course. After the constructor
 * inflates and binds the layout, showAsUp builds the list from the course's items, slides the
 * panel in and shows the window at the bottom of the given view. When there are no items, nothing
 * is shown. Each row shows either a purchase status or a rounded price, chosen by the pageType
 * passed to the constructor. Background and close taps go through dismissDia, which holds back
 * dismissal until the slide-out animation ends.
 */
package com.soldador.main.studentapp.course;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSSplitedClass;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;

import java.util.List;

public class PopSpliteClassWindow extends PopupWindow {
    @BindView(R.id.splite_lv)
    ListViewForScrollView spliteLv;
    @BindView(R.id.extr_background)
    View extrBackground;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.shopping_panel)
    RelativeLayout shoppingPanel;
    private BaseActivity mActivity;
    private GSCourse bean = new GSCourse();
    /**
     * Selects the row style: only "a", "b" and "c" give status rows, and any other value gives
     * price rows. It must not be null, because the string switch in onUpdate would throw.
     */
    private String pageType = "";

    public PopSpliteClassWindow(BaseActivity mActivity, GSCourse bean, String pageType) {
        this.bean = bean;
        this.mActivity = mActivity;
        this.pageType = pageType;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_split_class, null);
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
        ButterKnife.bind(this, view);
    }

    public void dismissDia() {

        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(anim);
        // The delay matches the slide-out animation so the panel finishes moving before the window
        // closes. The handler uses the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PopSpliteClassWindow.this.dismiss();
            }

        }, anim.getDuration());
    }

    //显示位置
    public void showAsUp(final View contentView) {
        if (bean.getItems() == null || bean.getItems().size() == 0) {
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
//      获取所有拆分班级
        List<GSSplitedClass> list = bean.getItems();
        spliteLv.setAdapter(new CommonAdapter<GSSplitedClass>(mActivity, R.layout.item_splite_class_in_detail, list) {


            @Override
            public void onUpdate(BaseAdapterHelper helper, GSSplitedClass gssc, int position) {
                // Every row first gets the full title built from the course semester and the
                // section, and price rows may replace it below. Here bean is the course field,
                // while gssc is the row's split class.
                ClassNatureUtil.setSpTitle((TextView) helper.getView(R.id.name_tv), bean.getSemester(), gssc.getSection());
                // 将页面类型映射为状态序号，未知类型为 -1
                int state;
                // Example: pageType "b" gives state 1 and a status row, while "x" gives -1 and a
                // price row.
                switch (pageType) {
                    case "a":
                        state = 0;
                        break;
                    case "b":
                        state = 1;
                        break;
                    case "c":
                        state = 2;
                        break;
                    default:
                        state = -1;
                        break;
                }
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                        helper.getView(R.id.price_tv).setVisibility(View.GONE);
                        helper.getView(R.id.price_tv_tag).setVisibility(View.GONE);
                        helper.getView(R.id.status_tv).setVisibility(View.VISIBLE);
                        // Purchased rows read as bought, in black. Otherwise a course status of
                        // "6" shows an ended label whose wording depends on whether the semester
                        // is "1". Any other status shows not bought. Both unpurchased cases use
                        // the secondary colour.
                        if (gssc.isPurchased()) {
                            helper.setText(R.id.status_tv, "已购买");
                            helper.setTextColorRes(R.id.status_tv, R.color.text_color_black);
                        } else {
                            if (bean.getStatus().equals("6")) {
                                if (bean.getSemester().equals("1")) {
                                    helper.setText(R.id.status_tv, "秋上已结");

                                } else {
                                    helper.setText(R.id.status_tv, "春上已结");
                                }
                                helper.setTextColorRes(R.id.status_tv, R.color.text_color_sec);
                            } else {
                                helper.setText(R.id.status_tv, "未购买");
                                helper.setTextColorRes(R.id.status_tv, R.color.text_color_sec);
                            }
                        }
                        break;
                    default:
                        // Long-term courses keep the title that includes the semester, and other
                        // courses switch to the short form with only the section.
                        if (bean.isLongterm()) {
                            ClassNatureUtil.setSpTitle((TextView) helper.getView(R.id.name_tv), bean.getSemester(), gssc.getSection());
                        } else {
                            ClassNatureUtil.setSpTitleShort((TextView) helper.getView(R.id.name_tv), gssc.getSection());
                        }

                        helper.getView(R.id.price_tv).setVisibility(View.VISIBLE);
                        helper.getView(R.id.price_tv_tag).setVisibility(View.VISIBLE);
                        helper.getView(R.id.status_tv).setVisibility(View.GONE);
                        // The price string must parse as a float. It is rounded to the nearest
                        // whole number, so "128.6" shows 129 and "99.5" shows 100.
                        helper.setText(R.id.price_tv, "" + Math.round(Float.parseFloat(gssc.getPrice())));
                        break;
                }
                // The time label is hidden on every row, whichever branch ran.
                helper.getView(R.id.time_tv).setVisibility(View.GONE);
            }
        });
    }


}
