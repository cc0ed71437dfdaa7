/*
 * Backs a list of courses a student can move into. updateData or clearData replaces the shared
 * items list and notifies the list view, which then calls getView for each visible row. getView
 * delegates to createView, which inflates a row once, keeps a ViewHolder in the row's tag, and
 * fills the name tag, class time, address and remaining count from the GSCourse at that position.
 * Tapping a row's confirm button passes that course to the listener set through setActionListener.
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

import com.soldador.base.entity.GSCourse;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.util.Utils;

import java.util.ArrayList;

public class AdjustClassAbleListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: updateData copies the caller's element references into it, so later
     * changes to the caller's list do not appear until the next update.
     */
    protected ArrayList<GSCourse> items = new ArrayList<>();
    protected Context context;
    /**
     * May stay null, in which case confirm taps do nothing.
     */
    protected AdjustClassAbleListClickListener mListener;


    public AdjustClassAbleListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(AdjustClassAbleListClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears before adding, so the rows show exactly newItems; notifyDataSetChanged makes the list
     * view call getView again.
     */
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
        // The row id is the position, so ids move when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return createView(position, convertView);
    }

    public View createView(final int position, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_adjust_class_able_list, null);
            // The holder looks up the child views once per inflated row; later calls for a
            // recycled row read it back from the tag.
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (null != items && items.size() > position ) {
            final GSCourse item = items.get(position);
            Utils.setClassTag(holder.tcNameTv,item.getSemester(),item.getWayOfTeaching(),item.getName());

            // Each optional field sets both VISIBLE and GONE because a recycled row may still show
            // the previous course's state.
            if (TextUtils.isEmpty(item.getClassTime())) {
                holder.tcClassTimeTv.setVisibility(View.GONE);
            } else {
                holder.tcClassTimeTv.setVisibility(View.VISIBLE);
                holder.tcClassTimeTv.setText(item.getClassTime());
            }
            if (TextUtils.isEmpty(item.getAreaName())) {
                holder.tcClassAddressTv.setVisibility(View.GONE);
            } else {
                // The address shows only when the area name is non-empty and the teaching way is
                // "0" or "1"; a course with way "2" hides it even if it has an area name.
                if (isFaceCourse(item.getWayOfTeaching())) {
                    holder.tcClassAddressTv.setVisibility(View.VISIBLE);
                    holder.tcClassAddressTv.setText(ClassNatureUtil.changeAddress(item.getAreaName()));
                } else {
                    holder.tcClassAddressTv.setVisibility(View.GONE);
                }
            }
            //剩余调课次数
            holder.tcNumTv.setText("剩余调课次数："+item.getAdjustTimesBalance());

            // The lambda captures this position's item, and rebinding replaces the listener, so a
            // recycled button reports the course it now shows.
            holder.confirmBtn.setOnClickListener(v -> {
                if (mListener!=null){
                    mListener.onAdjustClass(item);
                }
            });
        }
        return convertView;
    }

    // "0" and "1" are the teaching ways that have a physical address
    private boolean isFaceCourse(String wayOfTeaching) {
        return wayOfTeaching.equals("0") || wayOfTeaching.equals("1");
    }


    /**
     * Holds one row's child views; ButterKnife.bind fills the annotated fields from the inflated
     * row, so every id must exist in item_adjust_class_able_list.
     */
    static class ViewHolder {
        @BindView(R2.id.tc_remainLectures)
        TextView tcRemainLectures;
        @BindView(R2.id.tc_num_tv)
        TextView tcNumTv;
        @BindView(R2.id.tc_name_tv)
        TagTextView tcNameTv;
        @BindView(R2.id.tc_class_address_tv)
        TextView tcClassAddressTv;
        @BindView(R2.id.tc_class_time_tv)
        TextView tcClassTimeTv;
        @BindView(R2.id.confirm_btn)
        TextView confirmBtn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
