/*
 * Backs a list of class sessions the student can choose when changing class. updateData or
 * clearData replaces the shared items list, and the list view then calls getView, which delegates
 * to creatView to inflate or reuse a row and fill it from the GSCourse at that position. Each row
 * shows the class name tag, address, teachers and lesson details. Tapping the choose button sends
 * the course code to the listener. Tapping the address serializes the location to JSON and opens a
 * navigation route when the map setting is enabled.
 */
package com.soldador.main.studentapp.service.adjustclass;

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
import com.soldador.base.entity.LessonEntity;
import com.soldador.base.entity.TeacherEntity;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.util.Utils;

import java.util.ArrayList;

public class AdjustClassChooseListAdapter extends BaseAdapter {
    /**
     * Replaced as a whole by updateData and clearData; creatView only reads it.
     */
    protected ArrayList<GSCourse> items = new ArrayList<>();
    protected Context context;
    /**
     * May stay null, in which case choose taps do nothing.
     */
    protected AdjustClassChooseListClickListener mListener;


    public AdjustClassChooseListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(AdjustClassChooseListClickListener listener) {
        this.mListener = listener;
    }

    public void updateData(ArrayList<GSCourse> newItems) {
        items.clear();
        items.addAll(newItems);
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
        // Returns the course when position is in range, otherwise an Integer 0 rather than a
        // GSCourse.
        return items.size() > position ? items.get(position) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return creatView(position, convertView, parent);
    }

    /**
     * Works on a recycled convertView when one is given; the parent argument is not used in
     * building the row.
     */
    public View creatView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_adjust_class_choose_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null != items && items.size() > position ) {
            final GSCourse item = items.get(position);
            Utils.setClassTag(holder.nameTv,item.getSemester(),item.getWayOfTeaching(),item.getName());
            // Unlike AdjustClassAbleListAdapter, there is no check for an empty area name: ways
            // "0" and "1" always show the address text.
            if (isFaceCourse(item.getWayOfTeaching())) {
                holder.classAddressTv.setVisibility(View.VISIBLE);
                holder.classAddressTv.setText(ClassNatureUtil.changeAddress(item.getAreaName()));
            } else {
                holder.classAddressTv.setVisibility(View.GONE);
            }

            // A missing location, coordinates that both parse to exactly 0, or a coordinate that is
            // missing or not a number counts as no location; lat "0" with lng "0" disables the
            // click, while lat "0" with lng "12.5" leaves it.
            try {
                if (item.getLocation() == null ||
                        (Float.parseFloat(item.getLocation().getLat()) == 0f && Float.parseFloat(item.getLocation().getLng()) == 0f)) {
                    holder.classAddressTv.setClickable(false);
                }
            } catch (NumberFormatException | NullPointerException e) {
                holder.classAddressTv.setClickable(false);
            }

            if(item.getTeachers() == null || item.getTeachers().size() == 0){
                holder.teacherGv.setVisibility(View.GONE);
            }else {
                // Teacher names are appended in list order with nothing between them, and each
                // element is cast to TeacherEntity.
                StringBuilder teacherStr = new StringBuilder();
                for (int i=0;i<item.getTeachers().size();i++){
                    teacherStr.append(((TeacherEntity) item.getTeachers().get(i)).getName());
                }
                // The label depends on ClassNatureUtil.isPrecision for the class name: a string
                // resource for those classes, a fixed label for the rest.
                if (ClassNatureUtil.isPrecision(item.getName())){
                    holder.teacherGv.setText(context.getString(R.string.class_teacher) +"：" + teacherStr);
                } else {
                    holder.teacherGv.setText("授课老师："+teacherStr);
                }
                holder.teacherGv.setVisibility(View.VISIBLE);
            }
            LessonEntity lessonEntity = item.getLesson();
            if (lessonEntity != null) {
                if (TextUtils.isEmpty(lessonEntity.getTopic())) {
                    holder.topicTv.setVisibility(View.GONE);
                } else {
                    holder.topicTv.setVisibility(View.VISIBLE);
                    holder.topicTv.setText(lessonEntity.getTopic());
                }
                // lessonNo is placed between two fixed characters, so lesson 3 gives 第3讲.
                holder.titleIv.setText("第" + lessonEntity.getLessonNo() + "讲");

                // Visibility is decided by the lesson date, but the text shown comes from getTime.
                if (lessonEntity.getDate() == null) {
                    holder.classTimeIv.setVisibility(View.GONE);
                } else {
                    holder.classTimeIv.setVisibility(View.VISIBLE);
                    holder.classTimeIv.setText(lessonEntity.getTime());
                }
            } else {
                holder.topicTv.setVisibility(View.GONE);
                holder.titleIv.setText("");
                holder.classTimeIv.setVisibility(View.GONE);
            }
            holder.chooseBtn.setOnClickListener(v -> {
                if (mListener!=null){
                    // Only the course code is passed on, not the whole GSCourse as in
                    // AdjustClassAbleListAdapter.
                    mListener.onChooseClass(item.getCode());
                }
            });
            holder.classAddressTv.setOnClickListener(v -> {
                // setting a listener makes the view clickable again, so a missing or zero location is checked here
                try {
                    if (item.getLocation() == null ||
                            (Float.parseFloat(item.getLocation().getLat()) == 0f && Float.parseFloat(item.getLocation().getLng()) == 0f)) {
                        return;
                    }
                } catch (NumberFormatException | NullPointerException e) {
                    return;
                }
                // Copies the code, address, name and coordinates into a new GSAreas2, so only
                // these fields end up in the JSON handed to the navigation route.
                GSAreas2 areas = new GSAreas2();
                areas.setCode(item.getLocation().getCode());
                areas.setAddress(item.getLocation().getAddress());
                areas.setName(item.getLocation().getName());

                GSSchoolLocation location = new GSSchoolLocation();
                location.setLat(item.getLocation().getLat());
                location.setLng(item.getLocation().getLng());
                areas.setLocation(location);
                String data = JSON.toJSONString(areas);

                // Navigation happens only when the USE_MAP flag is on; otherwise the tap has no
                // effect.
                if (BXConfig.INSTANCE.getUSE_MAP()) {
                    ARouter.getInstance().build("/study/navigation")
                            .withString("data", data)
                            .navigation();
                }

            });
        }
        return convertView;
    }


    // "0" and "1" are the teaching ways that have a physical address
    private Boolean isFaceCourse(String wayOfTeaching) {
        return wayOfTeaching.equals("0") || wayOfTeaching.equals("1");
    }


    /**
     * Holds one row's child views; ButterKnife.bind fills the annotated fields, so every id must
     * exist in item_adjust_class_choose_list.
     */
    static class ViewHolder {
        @BindView(R2.id.name_tv)
        TagTextView nameTv;
        @BindView(R2.id.class_address_tv)
        TextView classAddressTv;
        @BindView(R2.id.class_time_tv)
        TextView classTimeIv;
        @BindView(R2.id.title_tv)
        TextView titleIv;
        @BindView(R2.id.class_topic_tv)
        TextView topicTv;
        @BindView(R2.id.tv_instructor)
        TextView teacherGv;
        @BindView(R2.id.choose_btn)
        TextView chooseBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
