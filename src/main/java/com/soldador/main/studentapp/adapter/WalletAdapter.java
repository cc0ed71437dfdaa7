/*
 * Backs a list view with wallet records. Callers replace the rows with updateData or empty them
 * with clearData. Both change the adapter's own items list and then ask the list to redraw.
 * getView passes each row to creatView, which reuses recycled row views through a ViewHolder kept
 * in the view's tag. It fills in the description, a shortened timestamp and a signed whole-number
 * amount.
 */
package com.soldador.main.studentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldador.base.entity.WalletInfo;
import com.soldador.main.R;

import java.util.ArrayList;

public class WalletAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<WalletInfo> items = new ArrayList<>();

    public WalletAdapter(Context context) {
        this.context = context;
    }


    /**
     * Contents are replaced only when the list has elements, so a null or empty list leaves the
     * old rows on screen; clearData is the way to empty the adapter.
     */
    public void updateData(ArrayList<WalletInfo> list) {
        if (list != null && !list.isEmpty()) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }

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
        if (items.size() > position) {
            return items.get(position);
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return creatView(position, convertView, parent);
    }

    public View creatView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The new row is inflated with no parent, and its holder is stored in the tag so a
            // recycled row can fetch its bound text views without looking them up again.
            holder = new ViewHolder(convertView = View.inflate(context, R.layout.item_wallet_detail, null));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (items != null && items.size() > position) {
            WalletInfo walletInfo = items.get(position);
            holder.descTv.setText(walletInfo.getDesc());
            String createdTime = walletInfo.getCreatedOn();
            // show the date part and hour:minute of the timestamp
            if (null != createdTime && createdTime.length() >= 16) {
                // Characters 0 to 9 and 11 to 15 are kept, so a "YYYY-MM-DD HH:MM:SS.s" value
                // shows as "YYYY-MM-DD HH:MM". When the value is null or shorter than 16 characters,
                // timeTv is not set and keeps what it last showed.
                holder.timeTv.setText(createdTime.substring(0, 10) + " " + createdTime.substring(11, 16));

            }
            // The cast drops any fraction toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
            int price = (int) walletInfo.getAmount();
            // Zero and positive amounts get an explicit "+" (0 shows "+0"); negative values
            // already carry "-" from string conversion.
            if (price >= 0) {
                holder.plusTv.setText("+" + price);
            } else {
                holder.plusTv.setText(price + "");
            }
        }


        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.desc_tv)
        TextView descTv;
        @BindView(R.id.time_tv)
        TextView timeTv;
        @BindView(R.id.plus_tv)
        TextView plusTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
