/*
 * Supplies rows for a list of class-transfer records. updateData and clearData replace the backing
 * list and notify the list view. getView fills a recycled or newly inflated row from the record at
 * that position. Each row shows the order id, a fixed success status, and details taken only from
 * the record's first course.
 */
package com.soldador.main.studentapp.service.transclass;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSOrderList;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.main.R;
import com.soldador.main.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TransClassRecordListAdapter extends BaseAdapter {

    protected Context context;
    /**
     * The adapter owns this backing list; updateData copies the callers' elements into it rather
     * than keeping their list.
     */
    protected ArrayList<GSOrderList> items = new ArrayList<GSOrderList>();

    public TransClassRecordListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更新数据
     */
    public void updateData(ArrayList<GSOrderList> data) {
        // Passing null throws, since addAll needs a collection.
        items.clear();
        items.addAll(data);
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

        // A position past the end returns Integer 0 instead of throwing, so callers must check the
        // type before casting to GSOrderList.
        return items.size() > position ? items.get(position) : Integer.valueOf(0);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView);
    }

    public View createView(int position, View convertView) {
        View view;
        ViewHolder h;
        // A new row inflates the layout and caches a ViewHolder in its tag. A recycled row reuses
        // the cached holder, so its tag must be a ViewHolder.
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_trans_class_record_list, null);
            h = new ViewHolder(view);
            view.setTag(h);
        } else {
            view = convertView;
            h = (ViewHolder) view.getTag();
        }
        // An out-of-range position returns the row without filling it.
        if (items == null || items.size() <= position) {
            return view;
        }
        GSOrderList tcOrderList = items.get(position);
        h.tcOrderCodeTv.setText("转班业务号：" + tcOrderList.getOrderId());
        h.tcStatusTv.setText("转班成功");
        List<?> courses = tcOrderList.getItems();
        if (courses != null && courses.size() > 0) {
            // Only the first course is shown, and it is cast to GSCourse, so the element at index
            // 0 must be of that type.
            GSCourse c = (GSCourse) courses.get(0);
            h.nameTv.setVisibility(View.VISIBLE);
            Utils.setClassTag(h.nameTv, c.getSemester(), c.getWayOfTeaching(), c.getName());
            // Visibility is set in both branches because a recycled row may still carry the state
            // of an earlier record.
            if (TextUtils.isEmpty(c.getClassTime())) {
                h.classTimeTv.setVisibility(View.GONE);
            } else {
                h.classTimeTv.setVisibility(View.VISIBLE);
                h.classTimeTv.setText(c.getClassTime());
            }
            if (isFaceCourse(c.getWayOfTeaching())) {
                h.classAddressTv.setVisibility(View.VISIBLE);
                h.classAddressTv.setText(ClassNatureUtil.changeAddress(c.getAreaName()));
            } else {
                h.classAddressTv.setVisibility(View.GONE);
            }
            // The amount string is parsed and rounded to a whole number: "199.5" becomes 200, and
            // "199.4" becomes 199. A null or non-numeric amount throws.
            h.priceTv.setText("￥" + Math.round(Float.parseFloat(tcOrderList.getAmount())));
        } else {
            h.nameTv.setVisibility(View.GONE);
            h.classTimeTv.setVisibility(View.GONE);
            h.classAddressTv.setVisibility(View.GONE);
            h.priceTv.setText("");
        }

        return view;
    }

    /**
     * 是否是面授课程
     */
    private boolean isFaceCourse(String type) {
        // Only the codes "0" and "1" count as face-to-face. Any other code hides the address, and
        // a null code throws.
        if (type.equals("0") || type.equals("1")) {
            return true;
        }
        return false;
    }


    /**
     * ButterKnife.bind in the constructor fills these fields by looking each one up in the
     * inflated row.
     */
    static class ViewHolder {
        @BindView(R.id.tc_order_code_tv)
        TextView tcOrderCodeTv;
        @BindView(R.id.tc_status_tv)
        TextView tcStatusTv;
        @BindView(R.id.name_tv)
        TagTextView nameTv;
        @BindView(R.id.class_time_tv)
        TextView classTimeTv;
        @BindView(R.id.class_address_tv)
        TextView classAddressTv;
        @BindView(R.id.price_tv)
        TextView priceTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
