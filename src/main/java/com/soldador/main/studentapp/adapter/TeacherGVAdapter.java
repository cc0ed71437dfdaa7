/*
 * Shows one cell per TeacherEntity with the teacher's name and avatar, and when clicks are enabled
 * opens a web page about the tapped teacher through the ARouter route "/base/GSWeb". Callers feed
 * it through updateData, which replaces the whole list and asks the view to redraw. getView hands
 * off to creatView, which reuses recycled cells through a ViewHolder kept in each view's tag.
 * isCanClick is read every time a cell is bound, so changing it only affects cells bound
 * afterwards.
 */
package com.soldador.main.studentapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldador.base.entity.TeacherEntity;
import com.soldador.base.global.Constants;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.base.ModuleExtendsKt;
import com.soldador.main.studentapp.service.adjustclass.AdjustClassChooseListActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TeacherGVAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Owned by the adapter: updateData copies the elements in, so later edits to the caller's list
     * do not show until updateData is called again.
     */
    protected List<TeacherEntity> items = new ArrayList<>();
    protected boolean isCanClick = true;

    public TeacherGVAdapter(Context context) {
        this.context = context;
    }



    /**
     * Null or empty input returns early and leaves the old teachers on screen, so this method can
     * never clear the grid; for example, after two teachers were shown, passing an empty list
     * still shows those two.
     */
    public void updateData(List<TeacherEntity> items) {
        if (items == null || items.isEmpty()) return;
        this.items.clear();
        this.items.addAll(items);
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
        return creatView(position, v, g);
    }

    public View creatView(final int position, View v, ViewGroup g) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled; otherwise the holder stored in its tag is
        // reused, so every field set below must be set on each bind.
        if (v == null) {
            v = View.inflate(context, R.layout.item_course_list_teacher_gv,
                    null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        if (items != null && items.size() > position) {
            TeacherEntity teacher = items.get(position);
            holder.teacehrTv.setText(teacher.getName());
            ModuleExtendsKt.setProfilePic(holder.teacherIv,context,teacher.getAvatar());
        }


        // The listener captures only the position and reads items when tapped, so it acts on
        // whatever teacher sits at that index at click time.
        if (isCanClick){

            holder.llCon.setOnClickListener(v1 -> {
                // Inside AdjustClassChooseListActivity taps do nothing, even though isCanClick is
                // true.
                if (context instanceof AdjustClassChooseListActivity) {
                    return;
                }
                // 弹出老师信息

                if (!items.get(position).getName().contains("特派")){
                    // Only teachers whose name lacks the fixed marker string open the page; the
                    // URL is Constants.H5FileHttpString, then the app_web_url_teacher resource,
                    // then a teacherCode query parameter.
                    ARouter.getInstance()
                            .build("/base/GSWeb")
                            .withString("type", "0")
                            .withString("url", Constants.H5FileHttpString + context.getResources().getString(R.string.app_web_url_teacher) + "?teacherCode=" + items.get(position).getCode()).navigation();
                }
            });


        }else {
            // Clearing stops a recycled cell from keeping the listener of an earlier bind.
            holder.llCon.setOnClickListener(null);
        }

        return v;
    }

    static class ViewHolder {

        @BindView(R2.id.tv_teacher)
        TextView teacehrTv;
        @BindView(R2.id.iv_teacher)
        CircleImageView teacherIv;
        @BindView(R2.id.ll_con)
        LinearLayout llCon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
