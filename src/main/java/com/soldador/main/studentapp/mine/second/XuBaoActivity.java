/*
 * Shows the student's classes that are up for re-enrollment, loaded from the reservedinfo
 * endpoint. Each row shows the class dates, teacher, area and status, plus a record list that can
 * be expanded. onCreate binds the views and initView builds the adapter and starts
 * requestListData. That request's callback passes the JSON to dealPlateNote, which posts every
 * view change to the main handler. plateNoteList is the shared state: it feeds the adapter, and
 * the click handlers read rows from it by position. Returning from any activity started for a
 * result reloads the whole list through onActivityResult. requestRecord and dealRecord fetch one
 * row's records on demand and fill a given ListView with them.
 */
package com.soldador.main.studentapp.mine.second;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSResultDataList;
import com.soldador.base.entity.GSXuBaoListPar;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.inter.BIService;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.NetworkTools;
import com.soldador.main.R;
import com.soldador.main.studentapp.course.CourseDetailActivity;
import com.soldador.main.studentapp.course.NewCourseListActivity;
import com.soldador.main.studentapp.mine.order.NewNormalOrderDetailActivity;
import com.soldador.main.util.Utils;
import com.soldador.routerservice.AxxRouterManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class XuBaoActivity extends BaseActivity {
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.rf_layout)
    SmartRefreshLayout rf_layout;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;
    @BindView(R.id.tip_tv)
    TextView tip_tv;
    @BindView(R.id.tv_choose_class)
    TextView tv_choose_class;

    /**
     * Row data for the recycler. dealPlateNote replaces this reference and refills the adapter in
     * the same posted runnable, so handlers that call plateNoteList.get(position) see the same
     * order as the adapter.
     */
    List<GSCourse> plateNoteList = new ArrayList<>();
    CommonRecyclerAdapter<GSCourse> plateAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xubao_list);
        ButterKnife.bind(this);
        initView();
        // Page-view event sent once the layout is bound. Every event on this screen uses the same
        // pad key and a different aad key.
        HashMap<String, String> params=new HashMap<>();
        params.put("pad","mine_renew");
        params.put("aad","GSJYJZD_135");
        AxxRouterManager.Companion.getInstance().getService(BIService.class).collectPage(params);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("续报");
        // Pull-down refresh is off. The footer is only used to show the "no more" state through
        // finishLoad, since the list is not paged.
        rf_layout.setEnableRefresh(false);
        // This assignment is to a static field on ClassicsFooter, so it changes the "nothing more"
        // text for every ClassicsFooter in the process, not just this screen.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了~";
        rv_list.setLayoutManager(new LinearLayoutManager(context));
        plateAdapter = new CommonRecyclerAdapter<GSCourse>(context, R.layout.item_xubao_list, plateNoteList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSCourse item, int position) {
                // Builds the time line from the begin and end dates, then the class time prefixed
                // with "·" when present, then "·共N讲" when lessonNum is set. For example, with no
                // class time and lessonNum "12" it gives "<begin>-<end>·共12讲".
                helper.setText(R.id.time_tv, DateUtils.formateDate(item.getBeginOn()) + "-" + DateUtils.formateDate(item.getEndOn()) +
                        (TextUtils.isEmpty(item.getClassTime()) ? "" : "·" + ClassNatureUtil.getClassTime(item.getName(), item.getClassTime())) +
                        (!TextUtils.isEmpty(item.getLessonNum()) ? "·共" + item.getLessonNum() + "讲" : ""));
                // The area line is made visible only when areaName is non-empty and wayOfTeaching
                // is "0" or "2". In every other case it is hidden.
                helper.setVisible(R.id.area_tv, false);
                if (!TextUtils.isEmpty(item.getAreaName())) {
                    if (item.getWayOfTeaching() != null) {
                        if (item.getWayOfTeaching().equals("0") || item.getWayOfTeaching().equals("2")) {
                            helper.setVisible(R.id.area_tv, true);
                            helper.setText(R.id.area_tv, item.getAreaName());
                        }
                    }
                }
                helper.setVisible(R.id.teacher_tv, false);
                if (!TextUtils.isEmpty(item.getTeacherNames())) {
                    helper.setVisible(R.id.teacher_tv, true);
                    // Precision classes prefix the teacher names with the class_teacher string
                    // resource. All other classes use the fixed "授课：" prefix.
                    if (ClassNatureUtil.isPrecision(item.getName())) {
                        helper.setText(R.id.teacher_tv, getString(R.string.class_teacher) + "：" + item.getTeacherNames());
                    } else {
                        helper.setText(R.id.teacher_tv, "授课：" + item.getTeacherNames());
                    }
                }
                // The class tag on name_tv is derived from semester, teaching way and class name
                // by Utils.setClassTag.
                Utils.setClassTag((TagTextView) helper.getView(R.id.name_tv), item.getSemester(), item.getWayOfTeaching(), item.getName());
                helper.setVisible(R.id.end_time_tv, false);
                if (!TextUtils.isEmpty(item.getTimeTips())) {
                    helper.setVisible(R.id.end_time_tv, true);
                    helper.setText(R.id.end_time_tv, item.getTimeTips());
                }
                // Drops any listener a recycled holder kept from an earlier binding. Statuses "0",
                // unknown and empty then leave bottom_ll with no listener.
                helper.setOnClickListener(R.id.bottom_ll, null);
                // The record area follows the item's canSee flag. The toggle handlers for statuses
                // "1" and "3" flip that flag in place.
                helper.getView(R.id.record_ll).setVisibility(item.isCanSee() ? View.VISIBLE : View.GONE);
                // A new record adapter is built on every bind from item.getRecords(). It is
                // attached to the ListView only when the guard below passes.
                CommonAdapter recordAdapter = new CommonAdapter<GSCourse>(context, R.layout.item_xubao_record_list, item.getRecords()) {
                    @Override
                    public void onUpdate(BaseAdapterHelper helper, GSCourse item, int position) {
                        // Record status "1" gets the icon_tag_kuabao icon and "2" gets
                        // icon_tag_zhuan. Any other value, or an empty one, sets the left drawable
                        // to null, which clears an icon left from a recycled view.
                        if (!TextUtils.isEmpty(item.getStatus())) {
                            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_tag_kuabao);
                            Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_tag_zhuan);
                            if (item.getStatus().equals("1")) {
                                ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            } else if (item.getStatus().equals("2")) {
                                ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                            } else {
                                ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }
                        } else {
                            ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                        // The content text and time are set only when present, so empty fields
                        // leave whatever the view already shows.
                        if (!TextUtils.isEmpty(item.getInfoText())) {
                            helper.setText(R.id.content_tv, item.getInfoText());
                        }
                        if (item.getRecordTime() != null) {
                            // Record times are formatted as hour and minute without the year.
                            helper.setText(R.id.time_tv, DateUtils.INSTANCE.formateDateHmNoYear(item.getRecordTime()));
                        }
                    }
                };
                // The adapter is attached only when records is non-null, non-empty and its first
                // element is non-null.
                if (item.getRecords() != null && item.getRecords().size() > 0 && item.getRecords().get(0) != null) {
                    ((ListView) helper.getView(R.id.record_list)).setAdapter(recordAdapter);
                }
                if (!TextUtils.isEmpty(item.getStatus())) {
                    helper.setVisible(R.id.status_tv, true);
                    // Status codes pick the row's label, color and bottom action. "0" shows the
                    // renew button, "1" and "3" toggle the record list, and "2" opens the order
                    // detail. Any other code leaves status_tv with the visibility set just above
                    // and the previous text.
                    switch (item.getStatus()) {
                        case "0":
                            helper.setText(R.id.status_tv, "未报");
                            helper.setTextColorRes(R.id.status_tv, R.color.new_orange);
                            // INVISIBLE rather than GONE, so the bottom bar keeps its space in the
                            // row while hidden.
                            helper.getView(R.id.bottom_ll).setVisibility(View.INVISIBLE);
                            helper.setVisible(R.id.go_xubao_btn, true);
                            break;
                        case "1":
                            helper.setText(R.id.status_tv, "已放弃");
                            helper.setTextColorRes(R.id.status_tv, R.color.text_color_sec);
                            helper.setText(R.id.bottom_tv, "查看记录");
                            helper.setVisible(R.id.bottom_ll, true);
                            helper.setVisible(R.id.go_xubao_btn, false);
                            // The handler captures position and helper from this binding. It uses
                            // them to look up the row's entry in plateNoteList and its views.
                            helper.setOnClickListener(R.id.bottom_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Click event tagged with the class code, serialized as JSON
                                    // into the pp1 field.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("pad", "mine_renew");
                                    params.put("aad", "GSJYJZD_139");
                                    HashMap<String, String> params1 = new HashMap<>();
                                    params1.put("class_id", item.getCode());
                                    params.put("pp1", JSON.toJSONString(params1));
                                    AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
                                    // Both branches flip canSee and apply it to record_ll; they
                                    // differ only in the arrow image. For example, if canSee was
                                    // true it becomes false, record_ll goes GONE and the right
                                    // arrow loads. If it was false, the list shows and the down
                                    // arrow loads.
                                    if (plateNoteList.get(position).isCanSee()) {
                                        plateNoteList.get(position).setCanSee(!plateNoteList.get(position).isCanSee());
                                        helper.getView(R.id.record_ll).setVisibility(plateNoteList.get(position).isCanSee() ? View.VISIBLE : View.GONE);
                                        Glide.with((Context) context)
                                                .load(R.drawable.ic_study_arrow_right)
                                                .into((ImageView) helper.getView(R.id.arrow_iv));
                                    } else {
                                        plateNoteList.get(position).setCanSee(!plateNoteList.get(position).isCanSee());
                                        helper.getView(R.id.record_ll).setVisibility(plateNoteList.get(position).isCanSee() ? View.VISIBLE : View.GONE);
                                        Glide.with((Context) context)
                                                .load(R.drawable.ic_study_filter_arrow_down)
                                                .into((ImageView) helper.getView(R.id.arrow_iv));
                                    }
                                }
                            });
                            break;
                        case "2":
                            helper.setText(R.id.status_tv, "已续报");
                            helper.setTextColorRes(R.id.status_tv, R.color.main_color);
                            helper.setText(R.id.bottom_tv, "查看报名记录");
                            helper.setVisible(R.id.bottom_ll, true);
                            helper.setVisible(R.id.go_xubao_btn, false);
                            helper.setOnClickListener(R.id.bottom_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same event key as status "3", told apart by refer "1" here
                                    // and "2" there.
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("pad", "mine_renew");
                                    params.put("aad", "GSJYJZD_138");
                                    HashMap<String, String> params1 = new HashMap<>();
                                    params1.put("class_id", item.getCode());
                                    params1.put("refer", "1");
                                    params.put("pp1", JSON.toJSONString(params1));
                                    AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
                                    // Opens the order detail for this row's orderId. Coming back
                                    // through onActivityResult triggers a full list reload.
                                    Intent intent = new Intent();
                                    intent.setClass(XuBaoActivity.this, NewNormalOrderDetailActivity.class);
                                    intent.putExtra(Constants.EXTR_ORDER_ID, item.getOrderId());
                                    startActivityForResult(intent, 1);
                                }
                            });
                            break;
                        case "3":
                            helper.setText(R.id.status_tv, "已报其他班");
                            helper.setTextColorRes(R.id.status_tv, R.color.main_color);
                            helper.setText(R.id.bottom_tv, "查看报名记录");
                            helper.setVisible(R.id.bottom_ll, true);
                            helper.setVisible(R.id.go_xubao_btn, false);
                            helper.setOnClickListener(R.id.bottom_ll, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("pad", "mine_renew");
                                    params.put("aad", "GSJYJZD_138");
                                    HashMap<String, String> params1 = new HashMap<>();
                                    params1.put("class_id", item.getCode());
                                    // refer "2" marks the "enrolled in another class" row. The
                                    // click then toggles the record list in the same way as status
                                    // "1".
                                    params1.put("refer", "2");
                                    params.put("pp1", JSON.toJSONString(params1));
                                    AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
                                    if (plateNoteList.get(position).isCanSee()) {
                                        plateNoteList.get(position).setCanSee(!plateNoteList.get(position).isCanSee());
                                        helper.getView(R.id.record_ll).setVisibility(plateNoteList.get(position).isCanSee() ? View.VISIBLE : View.GONE);
                                        Glide.with((Context) context)
                                                .load(R.drawable.ic_study_arrow_right)
                                                .into((ImageView) helper.getView(R.id.arrow_iv));
                                    } else {
                                        plateNoteList.get(position).setCanSee(!plateNoteList.get(position).isCanSee());
                                        helper.getView(R.id.record_ll).setVisibility(plateNoteList.get(position).isCanSee() ? View.VISIBLE : View.GONE);
                                        Glide.with((Context) context)
                                                .load(R.drawable.ic_study_filter_arrow_down)
                                                .into((ImageView) helper.getView(R.id.arrow_iv));
                                    }
                                }
                            });
                            break;
                    }
                }
                // Bound for every row whatever its status. The button itself is made visible only
                // in case "0" and hidden in cases "1" to "3".
                helper.setOnClickListener(R.id.go_xubao_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("pad", "mine_renew");
                        params.put("aad", "GSJYJZD_137");
                        HashMap<String, String> params1 = new HashMap<>();
                        params1.put("class_id", item.getCode());
                        params.put("pp1", JSON.toJSONString(params1));
                        AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
                        // Opens the /main/chooseCourseSheet route with request code 1. When it
                        // returns, onActivityResult reloads the list.
                        ARouter.getInstance().build("/main/chooseCourseSheet").navigation(XuBaoActivity.this, 1);
                    }
                });
            }
        };
        rv_list.setAdapter(plateAdapter);
        // Clicking a whole row logs an event and opens the course detail for that row's code. It
        // is started for a result, so returning also reloads the list.
        plateAdapter.setOnItemClickListener((holder, view, position) -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("pad", "mine_renew");
            params.put("aad", "GSJYJZD_136");
            AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
            Intent intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra(Constants.EXTR_COURSE_ID, plateNoteList.get(position).getCode());
            startActivityForResult(intent, 1);
        });
        // Starts the first load only after the adapter is attached, so dealPlateNote always has an
        // adapter to fill.
        requestListData();
    }

    /**
     * Shows the progress dialog, then sends a GET for the current student's reserved classes keyed
     * by studentCode. Both callbacks post the dialog dismissal to the main handler. The retry
     * listeners and onActivityResult call this again; each call replaces the list rather than
     * appending to it.
     */
    public void requestListData() {
        showProgressDialog();

        Map<String, String> params = new HashMap<>();
        params.put("studentCode", Variables.getGsStudentInfo().getCode());

        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/weborder/reservedinfo", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the callback thread. dealPlateNote posts its own
                // UI work, so only the dialog dismissal is posted here.
                String responseStr = response.body().string();
                dealPlateNote(responseStr);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailed() {
                // On failure the dialog is dismissed and the footer is finished. The empty or
                // network view is set up with a retry that calls requestListData again, and the
                // choose-class link is hidden.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        finishLoad();
                        // Passes the current row count, both message strings and the retry
                        // listener to EmptyViewUtils.
                        EmptyViewUtils.dealNoDataNet(context, conNoData, plateNoteList.size(), "网络链接失败!", "暂无可续报的班级，请尝试选课报名", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestListData();
                            }
                        });
                        tv_choose_class.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Parses the response as a GSXuBaoListPar payload off the main thread. All view and list
     * changes then run in one runnable posted to the handler.
     */
    private void dealPlateNote(String responseStr) {
        try {
            GSResultData resultData = GSRemoteDataUtil.parse(responseStr, GSXuBaoListPar.class);
            if (resultData != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is cast to GSXuBaoListPar because that is the class passed
                        // to parse above.
                        GSXuBaoListPar data = (GSXuBaoListPar) resultData.getGSData();
                        // The tip banner is shown only when the server sends a non-empty tip, and
                        // is otherwise hidden.
                        if (TextUtils.isEmpty(data.getTips())) {
                            tip_tv.setVisibility(View.GONE);
                        } else {
                            tip_tv.setVisibility(View.VISIBLE);
                            tip_tv.setText(data.getTips());
                        }
                        finishLoad();
                        // The list is cleared before removeDuplicate, so the result is just the
                        // server items with duplicates removed in order. For example, [A, B, A]
                        // becomes [A, B].
                        plateNoteList.clear();
                        plateAdapter.clear();
                        plateNoteList = removeDuplicate(plateNoteList, data.getItems());
                        plateAdapter.addAll(plateNoteList);
                        plateAdapter.notifyDataSetChanged();
                        // Runs after the list is refilled, so the row count reflects the new data.
                        EmptyViewUtils.dealNoDataNet(context, conNoData, plateNoteList.size(), "网络链接失败!", "暂无可续报的班级，请尝试选课报名", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestListData();
                            }
                        });
                        // The choose-class link appears only when the device is online and no
                        // classes came back. Offline it stays hidden.
                        if (NetworkTools.isConnected(context)) {
                            tv_choose_class.setVisibility(plateNoteList.size() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            tv_choose_class.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // With no parse result only the footer is finished. The existing rows and the
                // empty view stay as they were, and the caller still dismisses the dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishLoad();
                    }
                });
            }
        } catch (Exception e) {
            // Parse exceptions are only printed and the screen stays as it was. Exceptions thrown
            // inside the posted runnable are outside this try.
            e.printStackTrace();
        }
    }

    /**
     * Puts the footer in its final "no more data" state. There is no paging, so every load ends
     * this way.
     */
    private void finishLoad() {
        rf_layout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Merges two lists with a LinkedHashSet, which keeps the first occurrence of each element in
     * insertion order. Entries of coursesList come before new ones from courses. For example, [A,
     * B] and [B, C] give [A, B, C]. Equality is GSCourse's equals and hashCode. Both arguments
     * must be non-null, because addAll throws on a null collection.
     */
    public static List<GSCourse> removeDuplicate(List<GSCourse> coursesList, List<GSCourse> courses) {
        List<GSCourse> result = new ArrayList<>();
        Set<GSCourse> set = new LinkedHashSet<>();
        set.addAll(coursesList);
        set.addAll(courses);
        result.addAll(set);
        return result;
    }

    @OnClick({R.id.iv_title_left, R.id.tv_choose_class})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            // The back icon closes the screen through ActivityCollector rather than calling finish
            // directly.
            ActivityCollector.getAppManager().finishActivity();
        } else if (id == R.id.tv_choose_class) {
            HashMap<String, String> params=new HashMap<>();
            params.put("pad","mine_renew");
            params.put("aad","GSJYJZD_140");
            AxxRouterManager.Companion.getInstance().getService(BIService.class).collectClick(params);
            // Started without a result, so coming back from the course list does not trigger a
            // reload.
            startActivity(new Intent(context, NewCourseListActivity.class));
        }
    }

    /**
     * Fetches the records for one row, keyed by that row's id sent as preRegId. The ListView and
     * arrow are passed through to dealRecord, which fills and toggles them. position must still
     * index the same row in plateNoteList when the response arrives.
     */
    public void requestRecord(int position, ListView listView, ImageView arrow) {
        showProgressDialog();
        Map params = new HashMap<>();
        params.put("preRegId", plateNoteList.get(position).getId());
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/weborder/reserveditemrecords", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                dealRecord(responseStr, position, listView, arrow);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Parses a list of GSCourse records on the callback thread. Everything else runs on the main
     * handler: the records are bound to the given ListView, and the row's canSee flag is flipped
     * when there is at least one record.
     */
    private void dealRecord(String responseStr, int position, ListView listView, ImageView arrow) {
        try {
            GSResultDataList resultData = GSRemoteDataUtil.parseList(responseStr, GSCourse.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only resultType "0" counts as success. Any other result, or a null parse,
                    // leaves the ListView untouched.
                    if (resultData != null && "0".equals(resultData.getResultType())) {
                        List list = resultData.getListData();
                        CommonAdapter recordAdapter = new CommonAdapter<GSCourse>(context, R.layout.item_xubao_record_list, list) {
                            @Override
                            public void onUpdate(BaseAdapterHelper helper, GSCourse item, int position) {
                                if (!TextUtils.isEmpty(item.getStatus())) {
                                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_tag_kuabao);
                                    Drawable drawable2 = context.getResources().getDrawable(R.drawable.icon_tag_zhuan);
                                    if (item.getStatus().equals("1")) {
                                        ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                    } else if (item.getStatus().equals("2")) {
                                        ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                                    } else {
                                        ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                    }
                                } else {
                                    ((TextView) helper.getView(R.id.content_tv)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                }
                                if (!TextUtils.isEmpty(item.getInfoText())) {
                                    helper.setText(R.id.content_tv, item.getInfoText());
                                }
                                if (item.getRecordTime() != null) {
                                    helper.setText(R.id.time_tv, DateUtils.INSTANCE.formateDateHmNoYear(item.getRecordTime()));
                                }
                            }
                        };
                        listView.setAdapter(recordAdapter);
                        // The flag is flipped and the arrow changed only when the first record
                        // exists. An empty list still gets its adapter set, but the row does not
                        // expand.
                        if (list != null && list.size() > 0 && list.get(0) != null) {
                            plateNoteList.get(position).setCanSee(!plateNoteList.get(position).isCanSee());
                            listView.setVisibility(plateNoteList.get(position).isCanSee() ? View.VISIBLE : View.GONE);
                            Glide.with((Context) context)
                                    .load(R.drawable.ic_study_filter_arrow_down)
                                    .into(arrow);
                            // Rebinds every row. onUpdate then sets record_ll from canSee again,
                            // so the flag set here is what stays on screen.
                            plateAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list for any request code and result code, including a cancelled return, so
        // the status of every row is fetched again.
        requestListData();
    }
}
