/*
 * Backs a list of WalletInfo redemption records, one row per record, showing its description, its
 * redeem code after a fixed label, and a shortened creation time. Rows reuse recycled views
 * through a ViewHolder stored in the view's tag. updateData replaces the whole list and clearData
 * empties it, and both refresh the list.
 */
package com.soldador.user.ui.account.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldador.base.entity.WalletInfo;
import com.soldador.user.R;

import java.util.ArrayList;

public class ExchangeDetailAdapter extends BaseAdapter {
    protected ArrayList<WalletInfo> items;
    protected Context context;


    public ExchangeDetailAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * 批量添加
     * @param datas
     */
    public void updateData(ArrayList<WalletInfo> datas){
        // A null or empty list is ignored, so this never clears existing rows; use clearData for
        // that.
        if (datas == null || datas.isEmpty()) {
            return;
        }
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
     * Inflates the row and builds a ViewHolder only when there is no recycled view; otherwise the
     * holder cached in the tag is reused.
     */
    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_exchange_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (items != null) {
            if (items.size() > position) {
                WalletInfo info = items.get(position);
                viewHolder.descTv.setText(info.getDesc());
                //兑换码
                viewHolder.codeTv.setText("兑换码：" + info.getRedeemCode());

                String startTime = info.getCreatedOn();
                // Values of at least 16 characters are reformatted: characters 0 to 9 and 11
                // to 15 are joined by a space, so the character at index 10 and the seconds are
                // dropped. Shorter values are shown as they are, and null shows an empty time.
                if (startTime != null && startTime.length() >= 16) {
                    String dateStr = startTime.substring(0, 10) + " " + startTime.substring(11, 16);
                    viewHolder.timeTv.setText(dateStr);
                } else {
                    viewHolder.timeTv.setText(startTime);
                }

            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView codeTv;
        TextView descTv;
        TextView timeTv;

        ViewHolder(View view) {
            codeTv = view.findViewById(R.id.code_tv);
            descTv = view.findViewById(R.id.desc_tv);
            timeTv = view.findViewById(R.id.time_tv);
        }
    }



}
