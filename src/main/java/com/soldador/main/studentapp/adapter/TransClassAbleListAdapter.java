/*
 * Lists the courses a student can transfer into, one row per GSCourse, showing the tagged name,
 * class time, address for in-person courses, lessons left, teachers and transfers left, plus a
 * confirm button. updateData and clearData replace the contents and ask the list to redraw.
 * getView hands off to createView, which reuses rows through a ViewHolder kept in the view's tag.
 * A tap on confirm sends the course's card code and tips to the listener given to
 * setActionListener, and is ignored when none is set.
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

import com.soldador.base.entity.GSCourse;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.inter.TransClassAbleListClickListener;
import com.soldador.main.util.Utils;

import java.util.ArrayList;

/**
 * 可转班列表适配器
 */
public class TransClassAbleListAdapter extends BaseAdapter {

    protected ArrayList<GSCourse> items = new ArrayList<GSCourse>();
    protected Context context;
    /**
     * Null until setActionListener is called; it is read at tap time, so setting it after rows are
     * bound still takes effect.
     */
    protected TransClassAbleListClickListener mListener;

    public TransClassAbleListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(TransClassAbleListClickListener listener) {
        mListener = listener;
    }

    /**
     * An empty list clears the rows, unlike TeacherGVAdapter; courseList must not be null, because
     * addAll is called on it.
     */
    public void updateData(ArrayList<GSCourse> courseList) {
        items.clear();
        items.addAll(courseList);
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
        // The holder is made and stored only on inflate; the tag read below serves both new and
        // recycled rows.
        if (v == null) {
            v = View.inflate(context, R.layout.item_trans_class_able_list, null);
            v.setTag(new ViewHolder(v));
        }
        holder = (ViewHolder) v.getTag();
        if (items != null && items.size() > position) {
            final GSCourse course = items.get(position);
            //有无调整标签
            Utils.setClassTag(holder.tcNameTv, course.getSemester(), course.getWayOfTeaching(), course.getName());
            //上课时间
            if (TextUtils.isEmpty(course.getClassTime())) {
                // Both branches set visibility, because a row hidden for one course may be
                // recycled for a course that has a time.
                holder.tcClassTimeTv.setVisibility(View.GONE);
            } else {
                holder.tcClassTimeTv.setVisibility(View.VISIBLE);
                holder.tcClassTimeTv.setText(course.getClassTime());
            }

            // The address shows only when wayOfTeaching is "0" or "1";
            // ClassNatureUtil.changeAddress formats the area name.
            if (isFaceCourse(course.getWayOfTeaching())) {
                holder.tcClassAddressTv.setVisibility(View.VISIBLE);
                holder.tcClassAddressTv.setText(ClassNatureUtil.changeAddress(course.getAreaName()));
            } else {
                holder.tcClassAddressTv.setVisibility(View.GONE);
            }

            // Lessons left come from calculateRemainNum; for example, lessonNum "12" and
            // hasBeginLesson "5" give "剩余课节数：7讲".
            holder.tv_remainNum.setText("剩余课节数："+calculateRemainNum(course)+"讲");

            if (course.getTeachers() == null || course.getTeachers().size() == 0) {
                holder.tcClassTeacherTv.setVisibility(View.GONE);
            } else {
                holder.tcClassTeacherTv.setVisibility(View.VISIBLE);
                String teachersStr = "";
                // Each name is followed by three spaces, so two teachers A and B give "A   B   ",
                // with trailing spaces.
                for (int i = 0; i < course.getTeachers().size(); i++) {
                    teachersStr += course.getTeachers().get(i).getName() + "   ";
                }

                // ClassNatureUtil.isPrecision on the course name picks the class_teacher resource
                // as the label; other courses get the fixed label.
                if (ClassNatureUtil.isPrecision(course.getName())) {
                    holder.tcClassTeacherTv.setText(context.getString(R.string.class_teacher) + "：" + teachersStr);
                } else {
                    holder.tcClassTeacherTv.setText("授课老师：" + teachersStr);
                }

            }

            holder.tcNumTv.setText("剩余转班次数：" + course.getTransferTimesBalance());

            // Each bind sets a new listener that captures this row's course object, replacing the
            // one from any earlier bind of the recycled row.
            holder.confirmBtn.setOnClickListener(v1 -> {
                if (mListener != null) {
                    mListener.onTransClass(course.getCardCode(),course.getTips());
                }
            });
        }
        return v;
    }

    /**
     * Parses both counts and returns their difference as text; any parse failure, such as null or
     * non-numeric strings, yields "0". Nothing clamps the result, so begun 12 of 10 gives "-2".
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

    /**
     * wayOfTeaching is compared against the literal codes "0" and "1", and equals is called on it,
     * so it must not be null.
     */
    private boolean isFaceCourse(String wayOfTeaching) {
        return wayOfTeaching.equals("0") || wayOfTeaching.equals("1");
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, and the holder lives in the
     * row's tag for as long as the row is reused.
     */
    static class ViewHolder {

        @BindView(R2.id.tc_name_tv)
        TagTextView tcNameTv;
        @BindView(R2.id.tc_class_time_tv)
        TextView tcClassTimeTv;
        @BindView(R2.id.tc_class_address_tv)
        TextView tcClassAddressTv;
        @BindView(R2.id.tc_class_teacher_tv)
        TextView tcClassTeacherTv;
        @BindView(R2.id.tc_num_tv)
        TextView tcNumTv;
        @BindView(R2.id.confirm_btn)
        TextView confirmBtn;
        @BindView(R2.id.tv_remainNum)
        TextView tv_remainNum;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
