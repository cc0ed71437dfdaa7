/*
 * Builds the rows of a coupon list from GSCoupon objects. Each row shows a title, a date line, a
 * minimum-spend label and one of three header styles. The header is chosen from level and
 * moneyOffType, and the body is styled from status. Each row also has an expandable description,
 * whose open or closed state lives on the coupon itself, and a use button that reports to
 * CouponListClickListener whether the coupon has not started yet. Opening the description of the
 * last row in a list of more than five posts an EventBus scroll event carrying the measured
 * description height. Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.soldador.user.ui.account.coupon;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.soldador.base.entity.GSCoupon;
import com.soldador.base.entity.MessageEvent;
import com.soldador.base.utils.AnimateUtils;
import com.soldador.base.utils.BaseUtils;
import com.soldador.base.utils.DateUtils;
import com.soldador.user.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyCouponListAdapter extends BaseAdapter {

    /**
     * The adapter's own list; updateData copies the given elements into it instead of keeping the
     * caller's list.
     */
    protected ArrayList<GSCoupon> items;
    protected Context context;
    protected CouponListClickListener mListener;
    private String type;

    public MyCouponListAdapter(Context context, String type) {
        items = new ArrayList<GSCoupon>();
        this.context = context;
        this.type = type;
    }

    /**
     * Optional; when it is null, taps on the use button do nothing.
     */
    public void setActionListener(CouponListClickListener mListener) {
        this.mListener = mListener;
    }


    /**
     * 批量添加
     *
     * @param datas
     */
    public void updateData(ArrayList<GSCoupon> datas) {
        // Unlike a guarded update, an empty list here does clear the rows; a null list makes
        // ArrayList.addAll throw NullPointerException.
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns a boxed Integer 0 rather than throwing.
        return items.size() > position ? items.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return creatView(position, convertView, parent);
    }

    /**
     * Every visibility, background and text colour that the status switch changes is reset first,
     * so a recycled row never keeps the style of the coupon it showed before.
     */
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_coupons, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (items != null) {
            if (items.size() > position) {
                GSCoupon bean = items.get(position);
                //name
                viewHolder.tvTitle.setText(bean.getName());
                //时间

                /**
                 * 4：核销时间
                 */
                if (bean.getStatus() != null && bean.getStatus().contains("4")) {
                    // Takes usedOn up to its first 'T' and turns dashes into dots, for example
                    // "AAAA-BB-CCThh:mm" becomes "AAAA.BB.CC". If usedOn has no 'T', the whole
                    // value is kept.
                    String toDateStr = (bean.getUsedOn().contains("T") ? bean.getUsedOn().substring(0, bean.getUsedOn().indexOf("T")) : bean.getUsedOn()).replace("-", ".");
                    if (toDateStr != null) {
                        viewHolder.tvDate.setText("使用时间：" + toDateStr);
                    }
                }
                else {
                    // Any status that does not contain "4" shows the validity range built by
                    // DateUtils from startOn and endOn.
                    viewHolder.tvDate.setText(DateUtils.INSTANCE.formateData(bean.getStartOn(), bean.getEndOn()));
                }
                //使用条件
                viewHolder.tvBodyDescribeContent.setText(bean.getCondition());
                // The minimum amount is parsed as a float and rounded, for example "99.5" becomes
                // 100 and gives "满100元可用". A value that rounds to 0 hides both labels. A null or
                // non-numeric string throws here.
                if (Math.round(Float.parseFloat(bean.getMinimumOrderAmount())) == 0) {
                    viewHolder.tvCouponDescribe.setVisibility(View.GONE);
                    viewHolder.tvCouponDescribe2.setVisibility(View.GONE);
                } else {
                    viewHolder.tvCouponDescribe.setVisibility(View.VISIBLE);
                    viewHolder.tvCouponDescribe2.setVisibility(View.VISIBLE);
                    viewHolder.tvCouponDescribe.setText("满" + Math.round(Float.parseFloat(bean.getMinimumOrderAmount())) + "元可用");
                    viewHolder.tvCouponDescribe2.setText("满" + Math.round(Float.parseFloat(bean.getMinimumOrderAmount())) + "元可用");
                }

                //头部分
                if (bean.getLevel().equals("3")) {
                    viewHolder.llHead1.setVisibility(View.GONE);
                    viewHolder.llHead2.setVisibility(View.GONE);
                    viewHolder.llHead3.setVisibility(View.VISIBLE);
                } else if ("1".equals(bean.getMoneyOffType())) {
                    viewHolder.llHead1.setVisibility(View.VISIBLE);
                    viewHolder.llHead2.setVisibility(View.GONE);
                    viewHolder.llHead3.setVisibility(View.GONE);
                    viewHolder.tvCouponDescribe2.setVisibility(View.GONE);
                    // The fixed amount is rounded to a whole number, for example "20.0" is shown
                    // as "20".
                    viewHolder.tvHeadPrice.setText(Math.round(Float.parseFloat(bean.getFixedAmount())) + "");
                } else {
                    viewHolder.llHead1.setVisibility(View.GONE);
                    viewHolder.llHead2.setVisibility(View.VISIBLE);
                    viewHolder.llHead3.setVisibility(View.GONE);
                    viewHolder.tvCouponDescribe.setVisibility(View.GONE);
                    // Converts the discount ratio to one decimal place on a scale of ten, for
                    // example "0.85" gives 85 after multiplying by 100 and rounding, then 8.5
                    // after dividing by 10.0.
                    viewHolder.tvHeadCut.setText((Math.round(Float.parseFloat(bean.getDiscount()) * 100) / 10.0) + "");
                }
                //初始化优惠券样式
                String status;
                // Switching on a null String throws NullPointerException, so a missing status is
                // switched as an empty string and takes the default style.
                status = bean.getStatus() != null ? bean.getStatus() : "";
                viewHolder.tvBodyTagMid.setBackgroundResource(0);
                viewHolder.tvBodyTag.setVisibility(View.GONE);
                viewHolder.tvBodyTagMid.setVisibility(View.GONE);
                viewHolder.use_btn.setVisibility(View.INVISIBLE);
                viewHolder.tvHeadPrice.setTextColor(Color.parseColor("#FF5A4F"));
                viewHolder.rmbTagTv.setTextColor(Color.parseColor("#FF5A4F"));
                viewHolder.tvCouponDescribe.setTextColor(Color.parseColor("#999999"));
                viewHolder.tvHeadCut.setTextColor(Color.parseColor("#FF5A4F"));
                viewHolder.zheTag.setTextColor(Color.parseColor("#FF5A4F"));
                viewHolder.tvCouponDescribe2.setTextColor(Color.parseColor("#999999"));
                viewHolder.tiyanTv.setTextColor(Color.parseColor("#FF7C26"));
                //领取状态
                switch (status) {
                    //已过期
                    case "5":
                        viewHolder.tvBodyTag.setVisibility(View.GONE);
                        viewHolder.tvBodyTagMid.setVisibility(View.VISIBLE);
                        viewHolder.tvBodyTagMid.setBackgroundResource(R.drawable.new_coupons_tag_pass);
                        viewHolder.tvHeadPrice.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.rmbTagTv.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvCouponDescribe.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvHeadCut.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.zheTag.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvCouponDescribe2.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tiyanTv.setTextColor(Color.parseColor("#C1C2C3"));
                        break;
                    //已使用
                    case "4":
                        viewHolder.tvBodyTag.setVisibility(View.GONE);
                        viewHolder.tvBodyTagMid.setVisibility(View.VISIBLE);
                        viewHolder.tvBodyTagMid.setBackgroundResource(R.drawable.new_coupons_tag_used);
                        viewHolder.tvHeadPrice.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.rmbTagTv.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvCouponDescribe.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvHeadCut.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.zheTag.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tvCouponDescribe2.setTextColor(Color.parseColor("#C1C2C3"));
                        viewHolder.tiyanTv.setTextColor(Color.parseColor("#C1C2C3"));
                        break;
                    case "2":
                        viewHolder.tvBodyTag.setVisibility(View.VISIBLE);
                        viewHolder.tvBodyTagMid.setVisibility(View.GONE);
                        viewHolder.use_btn.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.tvBodyTag.setVisibility(View.GONE);
                        viewHolder.tvBodyTagMid.setVisibility(View.GONE);
                        viewHolder.use_btn.setVisibility(View.VISIBLE);
                        break;
                }

                //箭头
                Glide.with(context).load(bean.isCanSee() ? R.drawable.icon_up : R.drawable.icon_down).into(viewHolder.ivDown);
                viewHolder.tvBodyDescribeContent.setVisibility(bean.isCanSee() ? View.VISIBLE : View.GONE);
                // The click sends an analytics event through BaseUtils.sendBP, flips canSee, and
                // rotates the arrow to match. The listener is set again on every bind, so the
                // captured bean, holder and position always belong to the row currently shown.
                viewHolder.llBodyDescribe.setOnClickListener(v -> {

                    Map<String, String> mapClick = new HashMap<>();
                    mapClick.put("event", "使用说明");
                    BaseUtils.sendBP("优惠券", mapClick);
                    bean.setCanSee(!bean.isCanSee());

                    if (bean.isCanSee()) {
                        AnimateUtils.PopRotateUp(context, viewHolder.ivDown);
                        //判断一下长度
                        if (items.size() > 5) {
                            if (items.size() - 1 == position) {
                                EventBus.getDefault().post(new MessageEvent("scrollY", getViewHeight(viewHolder.tvBodyDescribeContent)));
                            }
                        }

                    } else {
                        AnimateUtils.PopRotateDown(context, viewHolder.ivDown);
                    }
                    viewHolder.tvBodyDescribeContent.setVisibility(bean.isCanSee() ? View.VISIBLE : View.GONE);
                });


                // Compares now with local midnight of the date in the first 10 characters of
                // startOn, parsed as yyyy-MM-dd. A start date in the future marks the coupon as
                // not yet started. A startOn of 10 characters or fewer, or null, leaves the flag
                // false.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date nowDate = new Date();
                Date startDate = new Date();
                boolean isOut = false;
                if (bean.getStartOn() != null && bean.getStartOn().length() > 10) {
                    String startStr = bean.getStartOn().substring(0, 10);
                    try {
                        startDate = sdf.parse(startStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //还未开始
                    if (nowDate.getTime() < startDate.getTime()) {
                        if (nowDate.getTime() < startDate.getTime()) {
                            isOut = true;
                        }
                    }
                }
                // The flag is copied into a final local because the anonymous click listener can
                // only capture effectively final values.
                boolean finalIsOut = isOut;
                viewHolder.use_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onUsedBtn(bean, finalIsOut);
                        }
                    }
                });

            }
        }
        return convertView;
    }

    //根据View，获取其高度
    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Holds the row's child views, looked up once per inflated row; tiyanTv is bound to the tv_1
     * id and use_btn to use_btn.
     */
    static class ViewHolder {

        TextView tvHeadPrice;
        TextView tiyanTv;
        TextView rmbTagTv;
        TextView zheTag;
        TextView tvHeadCut;
        TextView tvCouponDescribe;
        TextView tvCouponDescribe2;
        LinearLayout tvName;
        ImageView tvBodyTag;
        ConstraintLayout tvPrice;
        ConstraintLayout llHead1;
        ConstraintLayout llHead2;
        ImageView tvBodyTagMid;
        TextView tvTitle;
        TextView tvDate;
        ImageView ivDown;
        RelativeLayout llBodyDescribe;
        TextView tvBodyDescribeContent;
        RelativeLayout llHead3;
        TextView use_btn;

        ViewHolder(View view) {
            tvHeadPrice = view.findViewById(R.id.tv_head_price);
            tiyanTv = view.findViewById(R.id.tv_1);
            rmbTagTv = view.findViewById(R.id.rmb_tag_tv);
            zheTag = view.findViewById(R.id.zhe_tag);
            llHead1 = view.findViewById(R.id.ll_head1);
            tvCouponDescribe = view.findViewById(R.id.tv_coupon_describe);
            tvHeadCut = view.findViewById(R.id.tv_head_cut);
            llHead2 = view.findViewById(R.id.ll_head2);
            llHead3 = view.findViewById(R.id.ll_head3);
            tvCouponDescribe2 = view.findViewById(R.id.tv_coupon_describe2);
            tvName = view.findViewById(R.id.tv_name);
            tvBodyTag = view.findViewById(R.id.tv_body_tag);
            tvBodyTagMid = view.findViewById(R.id.tv_body_tag_mid);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDate = view.findViewById(R.id.tv_date);
            ivDown = view.findViewById(R.id.iv_down);
            llBodyDescribe = view.findViewById(R.id.ll_body_describe);
            tvPrice = view.findViewById(R.id.tv_price);
            tvBodyDescribeContent = view.findViewById(R.id.tv_body_describe_content);
            use_btn = view.findViewById(R.id.use_btn);
        }
    }
}
