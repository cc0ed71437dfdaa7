/*
 * Lists the classes a student may choose to transfer into, one row per GSCourse. Each row shows
 * the tagged name, status, time, teachers, address and lessons left, plus an optional breakdown of
 * the course in a nested MaxRecyclerView. updateData and clearData replace the contents; getView
 * hands off to createView, which reuses rows through a ViewHolder kept in the tag. Tapping the
 * address opens a map route built from the course location when BXConfig allows maps. Tapping the
 * transfer button sends the course code to the listener from setActionListener.
 */
package com.soldador.main.studentapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.soldador.base.BXConfig;
import com.soldador.base.entity.GSAreas2;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSSchoolLocation;
import com.soldador.base.ui.widget.MaxRecyclerView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.inter.TransClassChooseListClickListener;
import com.soldador.main.util.Utils;

import java.util.ArrayList;

/**
 * 转班选择列表适配器
 */
public class TransClassChooseListAdapter extends BaseAdapter {

    protected ArrayList<GSCourse> items = new ArrayList<GSCourse>();
    protected Context context;
    /**
     * Null until setActionListener is called, and read only at tap time, so a late setter still
     * reaches rows that are already bound.
     */
    protected TransClassChooseListClickListener mListener;

    public TransClassChooseListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(TransClassChooseListClickListener listener) {
        mListener = listener;
    }


    /**
     * Replaces the rows with the given courses; the argument must not be null, because addAll is
     * called on it, while an empty list simply clears the rows.
     */
    public void updateData(ArrayList<GSCourse> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.size() > position ? items.get(position) : 0;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View v, ViewGroup g) {
        return createView(position, v);
    }

    public View createView(final int position, View v) {
        ViewHolder holder = null;
        // A holder is made and stored only when inflating; the tag read that follows serves both
        // new and recycled rows.
        if (v == null) {
            v = View.inflate(context, R.layout.item_trans_class_choose_list,
                    null);
            v.setTag(new ViewHolder(v));
        }
        holder = (ViewHolder) v.getTag();
        if (items != null && items.size() > position) {
            final GSCourse course1 = items.get(position);
            //有无调整标签
            Utils.setClassTag(holder.nameTv, course1.getSemester(), course1.getWayOfTeaching(), course1.getName());
            // 课节顺延表示状态
            ClassNatureUtil.setClassStatus(holder.classStatusIv, course1.getClassStatus());
            //上课时间
            if (TextUtils.isEmpty(course1.getClassTime())) {
                // Visibility is set in both branches because a recycled row may go from a course
                // with a time to one without.
                holder.classTimeTv.setVisibility(View.GONE);
            } else {
                holder.classTimeTv.setVisibility(View.VISIBLE);
                holder.classTimeTv.setText(course1.getClassTime());
            }
            //授课老师
            if (course1.getTeachers() == null || course1.getTeachers().size() == 0) {
                // With no teachers the teacher line is hidden; otherwise each name is followed by
                // three spaces, for example "A   B   ".
                holder.tcClassTeacherTv.setVisibility(View.GONE);
            } else {
                String teachersStr = "";
                for (int i = 0; i < course1.getTeachers().size(); i++) {
                    teachersStr += course1.getTeachers().get(i).getName() + "   ";
                }
                holder.tcClassTeacherTv.setVisibility(View.VISIBLE);
                // The label comes from the class_teacher resource when isPrecision matches the
                // course name, and is a fixed label otherwise.
                if (ClassNatureUtil.isPrecision(course1.getName())) {//精品课
                    holder.tcClassTeacherTv.setText(context.getString(R.string.class_teacher) + "：" + teachersStr);
                } else {
                    holder.tcClassTeacherTv.setText("授课老师：" + teachersStr);
                }

            }


            // 上课地址
            if (isFaceCourse(course1.getWayOfTeaching())) {
                // The address shows only when wayOfTeaching is "0" or "1"; equals is called on
                // that value, so it must not be null.
                holder.classAddress.setVisibility(View.VISIBLE);
                holder.classAddress.setText(ClassNatureUtil.changeAddress(course1.getAreaName()));
            } else {
                holder.classAddress.setVisibility(View.GONE);
            }
            // The address is marked not clickable when the location is null, when both lat and
            // lng parse to 0, or when either is missing or not a number.
            boolean addressClickable = true;
            if (course1.getLocation() == null) {
                addressClickable = false;
            } else {
                try {
                    if (Float.parseFloat(course1.getLocation().getLat()) == 0 && Float.parseFloat(course1.getLocation().getLng()) == 0) {
                        addressClickable = false;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    addressClickable = false;
                }
            }

            // Lessons left are total minus begun; for example, "12" and "5" give "剩余课节数：7讲", and
            // any parse failure gives "0".
            holder.tv_remainNum.setText("剩余课节数："+calculateRemainNum(course1)+"讲");
            //课程分解
            if (course1.getItems() != null && course1.getItems().size() > 0) {
                // The two separators and the breakdown list are shown or hidden together. A new
                // DismantleAdapter is built on every bind from the course items and semester.
                holder.lineSeparate.setVisibility(View.VISIBLE);
                holder.mrvDismantle.setVisibility(View.VISIBLE);
                holder.lineBottomSeparate.setVisibility(View.VISIBLE);
                holder.mrvDismantle.setAdapter(new DismantleAdapter(course1.getItems(), course1.getSemester()));
            } else {
                holder.lineSeparate.setVisibility(View.GONE);
                holder.mrvDismantle.setVisibility(View.GONE);
                holder.lineBottomSeparate.setVisibility(View.GONE);
            }

            // Copies the location's code, address, name, lat and lng into a new GSAreas2 with a
            // GSSchoolLocation. It then serialises it with fastjson and passes it as "data" to
            // "/study/navigation", only when BXConfig USE_MAP is true. A null location does
            // nothing.
            holder.classAddress.setOnClickListener(v1 -> {
                if (course1.getLocation() != null) {
                    GSAreas2 area = new GSAreas2();
                    area.setCode(course1.getLocation().getCode());
                    area.setAddress(course1.getLocation().getAddress());
                    area.setName(course1.getLocation().getName());
                    GSSchoolLocation location = new GSSchoolLocation();
                    location.setLat(course1.getLocation().getLat());
                    location.setLng(course1.getLocation().getLng());
                    area.setLocation(location);
                    String areaStr = JSON.toJSONString(area);
                    if (BXConfig.INSTANCE.getUSE_MAP()) {
                        ARouter.getInstance().build("/study/navigation").withString("data", areaStr).navigation();
                    }
                }
            });
            holder.classAddress.setClickable(addressClickable);

            // Sends the course code, where TransClassAbleListAdapter sends the card code and tips.
            holder.transBtn.setOnClickListener(v1 -> {
                if (mListener != null) {
                    mListener.onChooseClass(course1.getCode());
                }
            });
        }
        return v;
    }

    private Boolean isFaceCourse(String wayOfTeaching) {
        return wayOfTeaching.equals("0") || wayOfTeaching.equals("1");
    }
    /**
     * Any parse failure yields "0", and nothing clamps the result, so 12 begun of 10 lessons gives
     * "-2".
     */
    private String  calculateRemainNum(GSCourse course){
        try {
            int hasBeginLesson=Integer.parseInt(course.getHasBeginLesson());
            int lessonNum=Integer.parseInt(course.getLessonNum());
             return (lessonNum-hasBeginLesson)+"";
        }catch (Exception e){
            return "0";
        }
    }

    static class ViewHolder {
        @BindView(R2.id.name_tv)
        TagTextView nameTv;
        @BindView(R2.id.class_time_tv)
        TextView classTimeTv;
        @BindView(R2.id.tv_remainNum)
        TextView tv_remainNum;
        @BindView(R2.id.tc_class_teacher_tv)
        TextView tcClassTeacherTv;
        @BindView(R2.id.trans_btn)
        TextView transBtn;
        @BindView(R2.id.class_status_iv)
        TextView classStatusIv;
        @BindView(R2.id.tv_class_address)
        TextView classAddress;
        @BindView(R2.id.lineSeparate)
        View lineSeparate;
        @BindView(R2.id.mrv_dismantle)
        MaxRecyclerView mrvDismantle;
        //课程分解线下加一根分割线
        @BindView(R2.id.line_bottom_Separate)
        View lineBottomSeparate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
