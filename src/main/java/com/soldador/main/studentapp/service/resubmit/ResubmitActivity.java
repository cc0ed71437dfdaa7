/*
 * Shows the student's re-enrollment ("续报") list and lets the student move the selected courses
 * into the course sheet. Each onResume triggers a GET to ReservableClasses, and the parsed
 * GSFollowPar replaces webList and feeds the adapter. The adapter draws per-course rows and
 * per-class child rows, and it keeps the chooseNum/allNum counters in step with the select-all box
 * and the one-key button. The one-key button POSTs the checked course codes and then either
 * reloads the list or routes to the course sheet. When the response type is 2, rows instead offer
 * gotoKuaBao, which re-fetches the same endpoint before opening the search page.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSFollowPar;
import com.soldador.base.entity.GSMyFollowCourse;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSShoppingDivClassItem;
import com.soldador.base.entity.SearchHistoryItems;
import com.soldador.base.entity.TeacherEntity;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.ClickUtils;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.ToastUtil;
import com.soldador.main.R;
import com.soldador.main.studentapp.course.CourseDetailActivity;
import com.soldador.main.studentapp.main.MainActivity;
import com.soldador.main.studentapp.search.NewSearchCourseActivity;
import com.soldador.main.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 续报
 */
@Route(path = "/main/renewal")
public class ResubmitActivity extends BaseActivity {
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    @BindView(R.id.tv_class_tips)
    StrokeTextView tvClassTips;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.lv_concern)
    ListView lvConcern;
    @BindView(R.id.btn_one_key)
    Button btnOneKey;
    @BindView(R.id.iv_level_pic)
    ImageView ivLevelPic;
    @BindView(R.id.tv_level_tips)
    TextView tvLevelTips;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;
    /**
     * Holds the course list from the last successful response. It starts empty and is reassigned
     * in dealResubmitListData, and add2ShoppingCar and onCheckClick read its checked flags.
     */
    List<GSMyFollowCourse> webList = new ArrayList<>();
    /**
     * Rows are only added after gsFollowPar is assigned, so onUpdate can read
     * gsFollowPar.getType() without a null check.
     */
    CommonAdapter<GSMyFollowCourse> adapter;
    /**
     * Stays null until the first response is parsed, and gotoKuaBao overwrites it again. Its type
     * decides which row layout and bottom bar are shown.
     */
    GSFollowPar gsFollowPar;
    @BindView(R.id.main_layout)
    ConstraintLayout mainLayout;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.tv_choose_class)
    TextView tvChooseClass;
    /**
     * chooseNum counts checked selectable courses and allNum counts courses with at least one
     * enabled class. The select-all box is checked only when the two are equal and nonzero.
     */
    int chooseNum = 0;
    int allNum = 0;
    /**
     * Read from the "pre" intent extra. When true, the back arrow finishes this activity instead
     * of starting MainActivity.
     */
    boolean isListJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resubmit);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * The list is reloaded on every resume, so returning from other pages refreshes it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("续报");
        // Builds each course row from a GSMyFollowCourse, switching between the type-2 layout
        // (ll_kuabao) and the per-class layout (ll_classes).
        adapter = new CommonAdapter<GSMyFollowCourse>(context, R.layout.item_course_resubmit, webList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSMyFollowCourse bean, int i) {
                Utils.setClassTag((TagTextView) helper.getView(R.id.tv_name), bean.getSemester(), bean.getWayOfTeaching(), bean.getName());
                helper.setText(R.id.tv_class_time, bean.getClassTime());
                String endTime = DateUtils.INSTANCE.formateDateHm(bean.getExpiredOn());
                // Outside type 2 the deadline line is shown, except when the formatted date comes
                // back as "待定".
                if (gsFollowPar.getType() != 2) {
                    helper.setText(R.id.tv_tips, "报名截止时间：" + endTime);
                    helper.setVisible(R.id.tv_tips, !"待定".equals(endTime));
                } else {
                    helper.setVisible(R.id.tv_tips, false);
                }
                if (bean.getTeachers() == null || bean.getTeachers().size() == 0) {
                    helper.getView(R.id.tv_teachers).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_teachers).setVisibility(View.VISIBLE);
                    // Teacher names are joined with three spaces each, trailing spaces included;
                    // for example names A and B give "A   B   ".
                    String teachersStr = "";
                    for (int p = 0; p < bean.getTeachers().size(); p++) {
                        teachersStr += bean.getTeachers().get(p).getName() + "   ";
                    }
                    // The teacher label depends on ClassNatureUtil.isPrecision of the course name:
                    // a string resource in one case, the literal "授课教师" in the other.
                    if (ClassNatureUtil.isPrecision(bean.getName())) {
                        helper.setText(R.id.tv_teachers, getString(R.string.class_teacher) + "：" + teachersStr);
                    } else {
                        helper.setText(R.id.tv_teachers, "授课教师：" + teachersStr);
                    }
                }
                String areaName = bean.getAreaName();
                if (!TextUtils.isEmpty(areaName)) {
                    helper.setText(R.id.tv_location, ClassNatureUtil.changeAddress(areaName));
                    helper.setVisible(R.id.tv_location, true);
                } else {
                    helper.setVisible(R.id.tv_location, false);
                }
                if (gsFollowPar.getType() == 2) {
                    helper.setVisible(R.id.ll_kuabao, true);
                    helper.setVisible(R.id.ll_classes, false);
                    // In type 2 the row's only action is this button, which passes the course so
                    // the search page can be pre-filtered.
                    helper.setOnClickListener(R.id.btn_2_kuabao, view1 -> {
                        gotoKuaBao(bean);
                    });
                } else {
                    helper.setVisible(R.id.ll_kuabao, false);
                    helper.setVisible(R.id.ll_classes, true);
                    LinearLayout llClasses = helper.getView(R.id.ll_classes);
                    // Rows are recycled, so earlier child views are cleared before class items are
                    // inflated again.
                    llClasses.removeAllViews();
                    for (int j = 0; j < bean.getItems().size(); j++) {
                        GSShoppingDivClassItem item = bean.getItems().get(j);
                        // Already purchased classes get no child view at all.
                        if (item.isPurchased()) {
                            continue;
                        }
                        View classItem = getLayoutInflater().inflate(R.layout.item_shopping_list_child2_class_red, null);
                        CheckBox cbClass = classItem.findViewById(R.id.cb_class);
                        ConstraintLayout conLl = classItem.findViewById(R.id.con_ll);
                        TextView tvClassName = classItem.findViewById(R.id.tv_class_name);
                        TextView tvClassTime = classItem.findViewById(R.id.tv_class_time);
                        TextView tvPrice = classItem.findViewById(R.id.tv_price);
                        TextView tvDisableTips = classItem.findViewById(R.id.tv_disable_tips);
                        ClassNatureUtil.setSpTitle(tvClassName, bean.getSemester(), item.getSection());
                        tvClassTime.setText(ClassNatureUtil.formatClassTime(item.getStartLessonNo(), item.getEndLessonNo()));
                        // The price string is parsed as a float and rounded to a whole number; for
                        // example "199.5" becomes 200.
                        tvPrice.setText(Math.round(Float.parseFloat(item.getPrice())) + "");
                        if (TextUtils.isEmpty(item.getDisabledTips())) {
                            tvDisableTips.setVisibility(View.GONE);
                        } else {
                            tvDisableTips.setVisibility(View.VISIBLE);
                            tvDisableTips.setText(item.getDisabledTips());
                        }
                        // Every class box in a course mirrors the course's single checked flag, so
                        // the boxes of one course always show the same state.
                        cbClass.setChecked(bean.isChecked());
                        // The top drawable marks enabled classes with cb_green and the others with
                        // icon_checkbox_white.
                        cbClass.setCompoundDrawablesWithIntrinsicBounds(null, item.isEnable()? context.getResources().getDrawable(R.drawable.cb_green):context.getResources().getDrawable(R.drawable.icon_checkbox_white), null, null);
                        cbClass.setOnClickListener(v -> {
                            // Clicks on classes that are not enabled leave chooseNum and the
                            // course flag untouched.
                            if (!item.isEnable()) {
                                return;
                            }
                            if (cbClass.isChecked()) {
                                chooseNum++;
                                Utils.sendBP("续报选班", null);
                            } else {
                                chooseNum--;
                            }
                            // This recomputes the select-all state after each toggle; for example,
                            // with allNum 2, unchecking one course gives chooseNum 1 and clears
                            // the box.
                            cbAll.setChecked(chooseNum == allNum && chooseNum != 0);
                            btnOneKey.setEnabled(chooseNum == 0 ? false : true);
                            bean.setChecked(cbClass.isChecked());
                            // Redraws the list so the sibling class boxes of the same course pick
                            // up the new flag.
                            notifyDataSetChanged();
                        });
                        llClasses.addView(classItem);
                    }
                }
                // Tapping a row opens the course detail page with the course code and page type
                // "4", except in type 2, where the tap does nothing.
                helper.setOnClickListener(R.id.constrain_con, v -> {
                    if (gsFollowPar.getType() == 2) {
                        return;
                    }
                    HashMap<String, String> param = new HashMap<>();
                    param.put("way", "续报");
                    Utils.sendBP("进入未购买课程详情", param);
                    Intent intent = new Intent();
                    intent.setClass(context, CourseDetailActivity.class);
                    intent.putExtra(Constants.EXTR_COURSE_ID, bean.getCode());
                    intent.putExtra(Constants.EXTR_PAGE_TYPE, "4");
                    startActivity(intent);
                });
            }
        };
        lvConcern.setAdapter(adapter);
        tvClassTips.setSelected(true);
    }

    private void initData() {
        // This is re-read on each resume from the launching intent.
        isListJump = getIntent().getBooleanExtra("pre", false);
        getResubmitList();
    }

    public void getResubmitList() {
        // The progress dialog shown here is dismissed in both the success and the failure paths.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("studentCode", Variables.getGsStudentInfo().getCode());
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/WebOrder/ReservableClasses", map, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and all view work is posted to handler
                // in dealResubmitListData.
                String responseData = response.body().string();
                dealResubmitListData(responseData);
            }

            @Override
            public void onFailed() {
                handler.post(() -> {
                    dismissProgressDialog();
                    // On network failure the list and bottom bar are hidden and the no-data view's
                    // retry calls this method again.
                    EmptyViewUtils.dealNoDataNet(context, conNoData, adapter.getCount(), (v) -> {
                        getResubmitList();
                    });
                    lvConcern.setVisibility(View.GONE);
                    flBottom.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Parses the response and, on the handler, resets the counters, replaces webList, preselects
     * every selectable course and refreshes all dependent views. A null parse result only
     * dismisses the progress dialog.
     */
    private void dealResubmitListData(String responseData) {
        try {
            GSResultData<GSFollowPar> data = GSRemoteDataUtil.parse(responseData, GSFollowPar.class);
            if (data != null) {
                handler.post(() -> {
                    dismissProgressDialog();
                    // allNum is rebuilt from scratch because add2ShoppingCar decremented it before
                    // this reload.
                    allNum = 0;
                    gsFollowPar = data.getGSData();
                    webList = gsFollowPar.getItems();
                    if (TextUtils.isEmpty(gsFollowPar.getNotice())) {
                        tvClassTips.setVisibility(View.GONE);
                    } else {
                        tvClassTips.setVisibility(View.VISIBLE);
                        tvClassTips.setText(gsFollowPar.getNotice());
                    }
                    // a course is selectable when at least one of its classes is enabled
                    for (int i = 0; i < webList.size(); i++) {
                        GSMyFollowCourse bean = webList.get(i);
                        boolean canChoose = false;
                        for (int j = 0; j < bean.getItems().size(); j++) {
                            // Once one enabled class is found, canChoose stays true for the rest
                            // of the loop.
                            if (canChoose || bean.getItems().get(j).isEnable()) {
                                canChoose = true;
                            }
                        }
                        if (canChoose) {
                            allNum++;
                            // Selectable courses start checked. For example, three courses of
                            // which two have an enabled class give allNum 2, chooseNum 2 and a
                            // checked select-all box.
                            bean.setChecked(true);
                        }
                    }
                    chooseNum = allNum;
                    cbAll.setEnabled(chooseNum > 0);
                    Drawable btnDrawable= allNum > 0 ? context.getResources().getDrawable(R.drawable.cb_green):context.getResources().getDrawable(R.drawable.icon_checkbox_white);
                    cbAll.setButtonDrawable(btnDrawable);
                    cbAll.setChecked(chooseNum == allNum && chooseNum != 0);
                    btnOneKey.setEnabled(allNum > 0);
                    // The bottom bar is hidden for an empty list and for type 2, where rows carry
                    // their own button.
                    flBottom.setVisibility(webList.size() < 1 || gsFollowPar.getType() == 2 ? View.GONE : View.VISIBLE);
                    lvConcern.setVisibility(webList.size() < 1 ? View.GONE : View.VISIBLE);
                    adapter.clear();
                    adapter.addAll(webList);
                    String tips = gsFollowPar.getTips();
                    if (!TextUtils.isEmpty(tips)) {
                        // Full-width commas in the tips become line breaks; for example "a，b" is
                        // shown as "a" and "b" on two lines.
                        tips = tips.replace("，", "\n");
                    }
                    // In the empty view the retry action is routed to gotoKuaBao(null) instead of
                    // reloading the list.
                    EmptyViewUtils.dealNoDataNet(context, conNoData, adapter.getCount(), "", tips, (checkHadClassViewRetry) -> {
                        gotoKuaBao(null);
                    });
                    // The choose-class link appears only for an empty list with tips. Its label
                    // reads "去跨报" for type 2 and "去选课" otherwise.
                    if (!TextUtils.isEmpty(tips) && webList.size() < 1) {
                        tvChooseClass.setVisibility(View.VISIBLE);
                        if (gsFollowPar.getType() == 2) {
                            tvChooseClass.setText("去跨报");
                        } else {
                            tvChooseClass.setText("去选课");
                        }
                    } else {
                        tvChooseClass.setVisibility(View.GONE);
                    }
                });
            } else {
                handler.post(() -> dismissProgressDialog());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-queries the reservable classes before navigating, so the decision uses the current type
     * and not the cached one. A null bean opens the search page with only type "kb"; a failed
     * request does nothing.
     */
    private void gotoKuaBao(GSMyFollowCourse bean) {
        requestKuaBaoStatus(new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    GSResultData<GSFollowPar> data = GSRemoteDataUtil.parse(response.body().string(), GSFollowPar.class);
                    if (data != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fresh response replaces gsFollowPar, which later reads in
                                // the adapter and click handlers use.
                                gsFollowPar = data.getGSData();
                                if (gsFollowPar.getType() == 2) {
                                    Intent intent = new Intent(context, NewSearchCourseActivity.class);
                                    if (bean != null) {
                                        Bundle bundle = new Bundle();
                                        SearchHistoryItems item = new SearchHistoryItems();
                                        // The course's subject, area and grades are passed along
                                        // with a SearchHistoryItems of type -2 under "data".
                                        item.setType(-2);
                                        bundle.putSerializable("data", item);
                                        intent.putExtras(bundle);
                                        intent.putExtra("type", "kb");
                                        intent.putExtra(Constants.EXTR_SUBJECT_ID, bean.getSubject());
                                        intent.putExtra("dataArea", bean.getAreaCode());
                                        intent.putExtra("dataAreaName", bean.getAreaName());
                                        intent.putExtra(Constants.EXTR_GRADE_ID, bean.getGrades());
                                    } else {
                                        intent.putExtra("type", "kb");
                                    }
                                    startActivity(intent);
                                } else {
                                    ToastUtil.show(context, "跨报已结束，请前往选课页面选择班级报班");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Hits the same endpoint and parameters as getResubmitList, but without the progress dialog
     * and with the caller's callback.
     */
    private void requestKuaBaoStatus(GSOkHttpUtil.GSCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("studentCode", Variables.getGsStudentInfo().getCode());
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/WebOrder/ReservableClasses", map, callback);
    }

    /**
     * Collects the codes of checked courses and POSTs them to ReserveOriginal with channel "6".
     * With nothing checked it only shows a toast.
     */
    private void add2ShoppingCar() {
        // A raw Map is used because the values mix Strings and the list of class codes.
        Map map = new HashMap<>();
        map.put("StudentCode", Variables.getGsStudentInfo().getCode());
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < webList.size(); i++) {
            GSMyFollowCourse bean = webList.get(i);
            if (bean.isChecked()) {
                codes.add(bean.getCode());
            }
        }
        int selectNum = codes.size();
        if (selectNum < 1) {
            ToastUtil.show(context, "请先选择课程");
            return;
        }
        // allNum is reduced before the request completes so that dealShoppingCar can tell whether
        // anything is left; for example, 3 selectable courses with 3 selected leave 0.
        allNum = allNum - selectNum;
        map.put("ClassCodes", codes);
        map.put("Channel", "6");
        GSOkHttpUtil.INSTANCE.requestPOST(true, context, Constants.GSNewHttpString + "api/WebOrder/ReserveOriginal", map,
                new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        dealShoppingCar(responseStr);
                    }

                    @Override
                    public void onFailed() {
                        handler.post(() -> allNum = allNum + selectNum);
                    }
                });
    }

    /**
     * A parsed result shows the success toast. With no selectable courses left it routes to the
     * course sheet after 2 seconds, otherwise it reloads the list after 1 second. A null parse
     * result also reloads the list after 1 second.
     */
    private void dealShoppingCar(String data) {
        try {
            GSResultData<Object> resultData = GSRemoteDataUtil.parse(data, Object.class);
            if (resultData != null) {
                handler.post(() -> {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("way", "续报加入购物车");
                    Utils.sendBP("选课单", param);
                    ToastUtil.show(context, "报名成功，请前往选课单页面进行缴费");
                    if (allNum == 0) {
                        handler.postDelayed(() -> {
                            ARouter.getInstance()
                                    .build("/main/chooseCourseSheet")
                                    .navigation();
                        }, 2000);
                    } else {
                        handler.postDelayed(() -> {
                            getResubmitList();
                        }, 1000);
                    }
                });
            } else {
                handler.postDelayed(() -> {
                    getResubmitList();
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_title_left, R.id.btn_one_key, R.id.tv_choose_class})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            if (isListJump) {
                ActivityCollector.getAppManager().finishActivity();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.btn_one_key) {
            // ClickUtils debounces this button so that rapid taps do not post the same codes
            // twice.
            if (ClickUtils.isNotRepeatClick(R.id.btn_one_key)) {
                add2ShoppingCar();
            }
        } else if (id == R.id.tv_choose_class) {
            // Before the first response gsFollowPar is null, and the link does nothing.
            if (gsFollowPar != null) {
                if (gsFollowPar.getType() == 2) {
                    gotoKuaBao(null);
                } else {
                    ARouter.getInstance()
                            .build("/main/chooseCourseList")
                            .navigation();
                }
            }
        }
    }

    /**
     * Applies the select-all state to selectable courses only and sets chooseNum to allNum or 0 to
     * match.
     */
    @OnClick(R.id.cb_all)
    public void onCheckClick(CheckBox cb) {
        // With no selectable course the click is ignored, matching cbAll being disabled in that
        // case.
        if (allNum < 1) {
            return;
        }
        boolean checked = cb.isChecked();
        for (int i = 0; i < webList.size(); i++) {
            GSMyFollowCourse bean = webList.get(i);
            boolean canChoose = false;
            for (int j = 0; j < bean.getItems().size(); j++) {
                if (canChoose || bean.getItems().get(j).isEnable()) {
                    canChoose = true;
                }
            }
            if (canChoose) {
                bean.setChecked(checked);
            }
        }
        chooseNum = checked ? allNum : 0;
        // Clearing and re-adding the list makes the adapter redraw every row, so all class boxes
        // show the new flags.
        adapter.clear();
        adapter.addAll(webList);
        btnOneKey.setEnabled(chooseNum > 0 ? true : false);
    }
}
