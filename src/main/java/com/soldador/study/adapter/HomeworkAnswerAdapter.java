/*
 * Binds a list of answer image URLs into homework rows, where the homework status decides whether
 * rows can be edited. A "camera" entry at position 0 shows a capture button while the homework is
 * editable; every other entry is loaded as an image with Glide. Delete and row clicks report the
 * row's layout position to two optional listeners that the host sets.
 */
package com.soldador.study.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.soldador.study.R;

import java.util.List;

public class HomeworkAnswerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private OnDelListener listener;
    private OnItemClickListener onItemClickListener;
    /**
     * Must be set before any row is bound, because convert calls equals on it for every row. "2"
     * and "5" make rows editable, while "3" and "4" pick the status label's text.
     */
    private String homeworkStatus;

    public void setHomeworkStatus(String homeworkStatus) {
        this.homeworkStatus = homeworkStatus;
    }

    public HomeworkAnswerAdapter(List<String> list) {
        super(R.layout.item_homework_answer, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, String s) {
        // Statuses "2" and "5" are editable: the first "camera" item shows the capture button
        if ((homeworkStatus.equals("2") || homeworkStatus.equals("5")) && holder.getLayoutPosition() == 0 && s.equals("camera")) {
            holder.getView(R.id.iv_camera).setVisibility(View.VISIBLE);
            holder.getView(R.id.rcl_answer).setVisibility(View.GONE);
            holder.getView(R.id.cl_delAction).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_camera).setVisibility(View.GONE);
            holder.getView(R.id.rcl_answer).setVisibility(View.VISIBLE);
            ImageView imageView = holder.getView(R.id.iv_answerImage);
            Glide.with(mContext).load(s).into(imageView);
        }
        // Every visibility is set in both branches because rows are recycled. A view hidden for
        // one row would otherwise stay hidden when it is reused for another row.
        if ((homeworkStatus.equals("2") || homeworkStatus.equals("5")) && (!s.equals("camera"))) {
            holder.getView(R.id.cl_delAction).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.cl_delAction).setVisibility(View.GONE);
        }
        if (homeworkStatus.equals("2") || homeworkStatus.equals("5")) {
            holder.getView(R.id.stv_answerStatus).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.stv_answerStatus).setVisibility(View.VISIBLE);
        }
        // Only "3" and "4" change the label's text. For other non-editable statuses the label is
        // shown with the text it already holds.
        if (homeworkStatus.equals("3")) {
            holder.setText(R.id.stv_answerStatus, R.string.correcting);
        }
        if (homeworkStatus.equals("4")) {
            holder.setText(R.id.stv_answerStatus, R.string.look_over);
        }
        // Both listeners are reattached on every bind. They read getLayoutPosition() at click
        // time, so they report the row's current place even after items are inserted or removed. A
        // listener that is still null makes the click do nothing.
        holder.getView(R.id.cl_delAction).setOnClickListener(v -> {
            if (listener != null) {
                listener.OnDel(holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getLayoutPosition());
            }
        });
    }

    public interface OnDelListener {
        void OnDel(int LayoutPosition);
    }

    public void setOnDelListener(OnDelListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
