/*
 * Course (class) list with filters. The caller's extras (Grade, XueKe, Semester, Type, Way,
 * ClassTypeCode, couponId, CoveredClassCodes ...) preset the query. Four tabs open the panels:
 * subject grid, grade list, school picker (district → areas, several areas) and the filter page
 * (term, time, date, way, level and type tags, teacher). A panel's choice reloads page 1. Every page
 * comes from one GET (api/V4/Class/Query); the options of the panels arrive with page 1 under
 * "filter". A row opens the course detail. With showTip the tip bar opens the service chat
 * (NewCourseListActivity$18).
 * Keep the anonymous classes of this file below 18: javac numbers them $1, $2 ..., and $18 is the
 * separate class NewCourseListActivity$18.
 */
package com.soldador.main.studentapp.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSStudentInfo;
import com.soldador.base.entity.TeacherEntity;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.GridViewForScrollView;
import com.soldador.base.ui.widget.MarqueeText;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.main.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.Call;
import okhttp3.Response;

@Route(path = "/main/chooseCourseList")
public class NewCourseListActivity extends BaseActivity {
    /**
     * Appended to Constants.GSNewHttpString in loadPage.
     */
    public static final String QUERY_PATH = "api/V4/Class/Query";
    /**
     * Panel ids compared with openPanel; PANEL_NONE means all panels are closed.
     */
    private static final int PANEL_NONE = -1;
    private static final int PANEL_SUBJECT = 0;
    private static final int PANEL_GRADE = 1;
    private static final int PANEL_SCHOOL = 2;
    private static final int PANEL_FILTER = 3;
    /**
     * Request code of the teacher picker, matched in onActivityResult.
     */
    private static final int REQUEST_TEACHER = 101;
    /** Query keys of the six tag groups of the filter page, in the order of tagLayouts() */
    private static final String[] TAG_KEYS = {"semester", "time", "date", "way", "level", "type"};

    // Bound by NewCourseListActivity_ViewBinding
    TextView titleTv;
    TextView tvSubjectTitle;
    ImageView ivSubjectArrow;
    TextView tvFilterTitle;
    ImageView ivFilterArrow;
    TextView tvGradeTitle;
    ImageView ivGradeArrow;
    TextView tvSchoolTitle;
    ImageView ivSchoolArrow;
    LinearLayout llSubject;
    RelativeLayout ll_title;
    LinearLayout llGrade;
    LinearLayout llSchool;
    View viewMaskBg;
    RelativeLayout viewMaskBgTop;
    ImageView moreClose;
    GridViewForScrollView lvRight;
    LinearLayout llContentListView;
    LinearLayout llContentSchoolListView;
    RecyclerView gvSchool;
    LinearLayout chooseSchoolLl;
    ListView lvLeftSchool;
    ListView lvRightSchool;
    LinearLayout confirmLinear;
    TextView clearBtn;
    TextView checkBtn;
    RelativeLayout llContentTopListView;
    ListView lvLeftTop;
    ImageView gradeCloseIv;
    LinearLayout llContentFilterView;
    TextView filterClearBtn;
    TextView filterCheckBtn;
    TagFlowLayout filterTermFl;
    TagFlowLayout filterTimeFl;
    TagFlowLayout filterDateFl;
    TagFlowLayout filterWayFl;
    TagFlowLayout filterLevelFl;
    TextView filterLevelTv;
    TagFlowLayout filterTypeFl;
    TextView filterTypeTv;
    TextView filterWayTv;
    TextView teacherTitleTv;
    LinearLayout teacherLl;
    PullToRefreshListView course_ptrslv;
    RelativeLayout more_title;
    MarqueeText tsText;
    LinearLayout topBar;

    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;
    /** Query values set by the caller or by the panels (key → value); empty values are not sent */
    private final Map<String, String> query = new HashMap<>();
    /** Tag choices on the filter page until filter_check_btn applies them */
    private final Map<String, String> pendingTags = new HashMap<>();
    /** Areas applied to the query, and the ones picked in the open school panel */
    private final List<Option> pickedAreas = new ArrayList<>();
    /**
     * Also the data list of pickedAdapter, so the chip row shows its current content after each
     * showPendingAreas.
     */
    private final List<Option> pendingAreas = new ArrayList<>();
    /**
     * Teacher picked on the filter page but not yet applied; null stands for any teacher.
     */
    private TeacherEntity pendingTeacher;
    /**
     * query keeps only the teacher's code, so the name is kept here to rebuild pendingTeacher when
     * the filter page opens again.
     */
    private String appliedTeacherName = "";
    /**
     * Options from the last page 1; starts empty with null lists, which tagOptions and
     * chooseTeacher treat as no options.
     */
    private CourseFilter filter = new CourseFilter();
    /**
     * Every page loaded since the last page 1, in order.
     */
    private final List<GSCourse> courses = new ArrayList<>();
    /**
     * Backs the subject grid; after a page 1 its first entry is 不限.
     */
    private final List<Option> subjects = new ArrayList<>();
    private final List<Option> grades = new ArrayList<>();
    /**
     * Districts of the school panel, each with its areas.
     */
    private final List<District> districts = new ArrayList<>();
    /**
     * Areas of the district at districtIndex, the data of areaAdapter.
     */
    private final List<Option> districtAreas = new ArrayList<>();
    /**
     * Shown district; kept across reloads and clamped in showFilter when the district list
     * shrinks.
     */
    private int districtIndex = 0;
    private int openPanel = PANEL_NONE;
    /**
     * Last page shown with data; a failed request leaves it, so the next pull-up asks for the same
     * page again.
     */
    private int pageIndex = 1;
    /**
     * Taken from each reply; pull-up loads a further page only while pageIndex is below it.
     */
    private int totalPageCount = 1;
    /**
     * When true the caller fixed the class type: the type tags are hidden and a clear on the
     * filter page keeps that type.
     */
    private boolean isType;

    private CommonAdapter<GSCourse> courseAdapter;
    private CommonAdapter<Option> subjectAdapter;
    private CommonAdapter<Option> gradeAdapter;
    private CommonAdapter<District> districtAdapter;
    private CommonAdapter<Option> areaAdapter;
    private CommonRecyclerAdapter<Option> pickedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_list);
        unbinder = ButterKnife.bind(this);
        // Views are bound first because initView uses them, and the extras are read before refresh
        // so the first request carries the caller's preset.
        readExtras();
        initView();
        refresh();
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    /** Extras may be strings (ARouter withString) or other types: each is read as text. */
    private String extra(String key) {
        Bundle extras = getIntent().getExtras();
        // Absent keys and a missing bundle both give "", and putQuery leaves "" values out of the
        // request; a non-string extra such as an Int 3 becomes "3".
        Object value = extras == null ? null : extras.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * Extra names differ from query keys ("Grade" becomes "grade"), and every key is stored even
     * when empty.
     */
    private void readExtras() {
        query.put("grade", extra("Grade"));
        query.put("xueKe", extra("XueKe"));
        query.put("xueBu", extra("xueBu"));
        query.put("semester", extra("Semester"));
        query.put("type", extra("Type"));
        query.put("way", extra("Way"));
        query.put("classTypeCode", extra("ClassTypeCode"));
        query.put("couponId", extra("couponId"));
        query.put("coveredClassCodes", extra("CoveredClassCodes"));
        isType = getIntent().getBooleanExtra("isType", false);
    }

    @Override
    protected void initView() {
        String typeName = extra("ClassTypeName");
        // The class type name, when given, replaces the default title.
        titleTv.setText(TextUtils.isEmpty(typeName) ? getString(R.string.main_course_list_title) : typeName);
        // The grade tab shows unless the caller passes isShowGrade false.
        llGrade.setVisibility(getIntent().getBooleanExtra("isShowGrade", true) ? View.VISIBLE : View.GONE);
        if (getIntent().getBooleanExtra("showTip", false)) {
            tsText.setText(R.string.main_course_tip);
            tsText.setVisibility(View.VISIBLE);
            tsText.setOnClickListener(new NewCourseListActivity$18(this));
        }

        courseAdapter = createCourseAdapter(this, courses);
        course_ptrslv.setAdapter(courseAdapter);
        // Pull down reloads page 1, pull up asks for the next page.
        course_ptrslv.setMode(PullToRefreshBase.Mode.BOTH);
        course_ptrslv.setOnItemClickListener((parent, view, position, id) -> {
            // The position passed to the click listener may count rows of the list that are not
            // courses; reading the item through the parent and checking its type skips any such
            // row.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof GSCourse) {
                openCourse((GSCourse) item);
            }
        });
        course_ptrslv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pageIndex < totalPageCount) {
                    loadPage(pageIndex + 1);
                } else {
                    // Even with no page left the pull-up indicator has to stop; the call is posted
                    // so it runs after this callback has returned.
                    handler.post(() -> course_ptrslv.onRefreshComplete());
                }
            }
        });

        subjectAdapter = new CommonAdapter<Option>(this, R.layout.item_new_course_option, subjects) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Option item, int position) {
                // After readExtras the query holds "" for no subject, which equals the value of
                // 不限, so that entry shows selected until a subject is chosen.
                bindOption(helper, item, TextUtils.equals(item.value, query.get("xueKe")));
            }
        };
        lvRight.setAdapter(subjectAdapter);
        lvRight.setOnItemClickListener((parent, view, position, id) -> {
            Option item = subjects.get(position);
            // Picking 不限 stores "", which putQuery leaves out, so the request no longer filters by
            // subject.
            query.put("xueKe", item.value);
            tvSubjectTitle.setText(TextUtils.isEmpty(item.value) ? getString(R.string.main_course_subject) : item.name);
            closePanels();
            refresh();
        });

        gradeAdapter = new CommonAdapter<Option>(this, R.layout.item_new_course_option, grades) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Option item, int position) {
                bindOption(helper, item, TextUtils.equals(item.value, query.get("grade")));
            }
        };
        lvLeftTop.setAdapter(gradeAdapter);
        lvLeftTop.setOnItemClickListener((parent, view, position, id) -> {
            Option item = grades.get(position);
            query.put("grade", item.value);
            tvGradeTitle.setText(TextUtils.isEmpty(item.value) ? getString(R.string.main_course_grade) : item.name);
            closePanels();
            refresh();
        });

        initSchoolPanel();
    }

    private void initSchoolPanel() {
        districtAdapter = new CommonAdapter<District>(this, R.layout.item_new_course_option, districts) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, District item, int position) {
                helper.setText(R.id.tv_option_name, item.name);
                // The district row is selected by index, not by value.
                helper.getView(R.id.tv_option_name).setSelected(position == districtIndex);
            }
        };
        lvLeftSchool.setAdapter(districtAdapter);
        lvLeftSchool.setOnItemClickListener((parent, view, position, id) -> showDistrict(position));

        areaAdapter = new CommonAdapter<Option>(this, R.layout.item_new_course_option, districtAreas) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Option item, int position) {
                // Matched by value, so an area picked while another district was shown is still
                // ticked when its district is shown again.
                bindOption(helper, item, indexOf(pendingAreas, item.value) >= 0);
            }
        };
        lvRightSchool.setAdapter(areaAdapter);
        // A tap toggles the area in pendingAreas; the query changes only when check_btn applies
        // the picks.
        lvRightSchool.setOnItemClickListener((parent, view, position, id) -> {
            Option item = districtAreas.get(position);
            int index = indexOf(pendingAreas, item.value);
            if (index >= 0) {
                pendingAreas.remove(index);
            } else {
                pendingAreas.add(item);
            }
            showPendingAreas();
        });

        gvSchool.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pickedAdapter = new CommonRecyclerAdapter<Option>(this, R.layout.item_new_course_option, pendingAreas) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, Option item, int position) {
                bindOption(helper, item, true);
            }
        };
        // A tap on a picked area takes it out again
        pickedAdapter.setOnItemClickListener((holder, view, position) -> {
            // position is an int, so this removes by index from pendingAreas, the adapter's own
            // list.
            pendingAreas.remove(position);
            showPendingAreas();
        });
        gvSchool.setAdapter(pickedAdapter);
    }

    private static void bindOption(BaseAdapterHelper helper, Option item, boolean selected) {
        helper.setText(R.id.tv_option_name, item.name);
        helper.getView(R.id.tv_option_name).setSelected(selected);
    }

    /**
     * Returns the first option whose value equals value, or -1; TextUtils.equals makes two nulls
     * equal.
     */
    private static int indexOf(List<Option> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).value, value)) {
                return i;
            }
        }
        return -1;
    }

    private void showDistrict(int position) {
        districtIndex = position;
        districtAreas.clear();
        // The bound check covers an empty district list, where showFilter passes 0; the area list
        // then stays empty.
        if (position < districts.size() && districts.get(position).areas != null) {
            districtAreas.addAll(districts.get(position).areas);
        }
        districtAdapter.replaceAll(districts);
        areaAdapter.replaceAll(districtAreas);
    }

    private void showPendingAreas() {
        // The chip row shows only while at least one area is picked, and the area list is redrawn
        // so its ticks match.
        chooseSchoolLl.setVisibility(pendingAreas.isEmpty() ? View.GONE : View.VISIBLE);
        pickedAdapter.notifyDataSetChanged();
        areaAdapter.replaceAll(districtAreas);
    }

    /** Row of the course list, shared with the search results (NewSearchCourseActivity) */
    public static CommonAdapter<GSCourse> createCourseAdapter(Activity activity, List<GSCourse> list) {
        return new CommonAdapter<GSCourse>(activity, R.layout.item_new_course_list, list) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSCourse item, int position) {
                helper.setText(R.id.tv_course_name, item.name);
                helper.setText(R.id.tv_course_time, item.classTime);
                helper.setText(R.id.tv_course_area, item.areaName);
                helper.setText(R.id.tv_course_teacher, item.teacherNames);
                helper.setText(R.id.tv_course_price, TextUtils.isEmpty(item.price) ? "" : "¥" + item.price);
            }
        };
    }

    /**
     * Opens the course detail by route with the class code and page type "0".
     */
    public static void openCourse(GSCourse course) {
        ARouter.getInstance().build("/main/chooseCourseDetail")
                .withString(Constants.EXTR_COURSE_ID, course.code)
                .withString(Constants.EXTR_PAGE_TYPE, "0")
                .navigation();
    }

    /** Adds studentCode, the paging and every non-empty value of values to params. */
    public static void putQuery(Map<String, String> params, Map<String, String> values, int pageIndex) {
        GSStudentInfo student = Variables.getGsStudentInfo();
        if (student != null && student.getCode() != null) {
            params.put("studentCode", student.getCode());
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(Constants.PAGE_SIZE));
    }

    private void refresh() {
        loadPage(1);
    }

    /**
     * Every request is built from the applied state only (query and pickedAreas); pending panel
     * choices are not sent.
     */
    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        putQuery(params, query, page);
        if (!pickedAreas.isEmpty()) {
            // Area codes are joined with commas, e.g. picks with values A1 and B2 give
            // areaCodes=A1,B2.
            StringBuilder codes = new StringBuilder();
            for (Option area : pickedAreas) {
                if (codes.length() > 0) {
                    codes.append(',');
                }
                codes.append(area.value);
            }
            params.put("areaCodes", codes.toString());
        }
        // Only page 1 asks for the panel options, so they are refreshed once per reload rather
        // than on every page.
        if (page == 1) {
            params.put("withFilter", "true");
        }
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + QUERY_PATH, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply without a body goes on as null json.
                String json = response.body() == null ? null : response.body().string();
                GSResultData<CoursePage> data = GSRemoteDataUtil.parse(json, CoursePage.class);
                // showPage touches views, so it is posted to handler rather than run in the
                // network callback.
                handler.post(() -> showPage(page, data == null ? null : data.getGSData()));
            }

            @Override
            public void onFailed() {
                // A failure shows null data: the list and paging stay as they were, and the
                // refresh indicator still stops.
                handler.post(() -> showPage(page, null));
            }
        });
    }

    private void showPage(int page, CoursePage data) {
        // The reply can arrive after the screen is finishing or its views are unbound; it is then
        // dropped.
        if (isFinishing() || course_ptrslv == null) {
            return;
        }
        if (data != null) {
            pageIndex = page;
            totalPageCount = data.totalPageCount;
            // Page 1 replaces the list, later pages append to it.
            if (page == 1) {
                courses.clear();
            }
            if (data.items != null) {
                courses.addAll(data.items);
            }
            // filter is present only when withFilter was sent, that is for page 1.
            if (data.filter != null) {
                showFilter(data.filter);
            }
        }
        courseAdapter.replaceAll(courses);
        // The no-data view is chosen from the number of courses now listed, so a failed first load
        // with no courses shows it too.
        EmptyViewUtils.dealNoDataNet(this, findViewById(R.id.con_no_data), courses.size(), null);
        course_ptrslv.onRefreshComplete();
    }

    /** Fills the panels from the options sent with page 1; each single-choice list starts with 不限. */
    private void showFilter(CourseFilter newFilter) {
        filter = newFilter;
        // Each reload rebuilds the subject and grade lists from the new options, with 不限 in front.
        fillWithNoLimit(subjects, filter.subjects);
        subjectAdapter.replaceAll(subjects);
        fillWithNoLimit(grades, filter.grades);
        gradeAdapter.replaceAll(grades);
        // Tabs show the chosen subject and grade, also when the caller preset them
        tvSubjectTitle.setText(nameOf(subjects, query.get("xueKe"), getString(R.string.main_course_subject)));
        tvGradeTitle.setText(nameOf(grades, query.get("grade"), getString(R.string.main_course_grade)));
        districts.clear();
        if (filter.areas != null) {
            districts.addAll(filter.areas);
        }
        // Keeps the shown district when it still exists, else the last one: districtIndex 4 with
        // three districts gives 2, and no districts give 0.
        showDistrict(Math.min(districtIndex, Math.max(districts.size() - 1, 0)));

        TagFlowLayout[] layouts = tagLayouts();
        for (int i = 0; i < layouts.length; i++) {
            List<Option> options = tagOptions(i);
            // Each group gets a new adapter over its options, all sharing pendingTags, so the
            // filter page reflects the latest options.
            layouts[i].setAdapter(new OptionTagAdapter(TAG_KEYS[i], options, pendingTags));
        }
        filterWayTv.setVisibility(isEmpty(filter.ways) ? View.GONE : View.VISIBLE);
        filterWayFl.setVisibility(isEmpty(filter.ways) ? View.GONE : View.VISIBLE);
        filterLevelTv.setVisibility(isEmpty(filter.levels) ? View.GONE : View.VISIBLE);
        filterLevelFl.setVisibility(isEmpty(filter.levels) ? View.GONE : View.VISIBLE);
        // A page opened for one class type keeps the caller's type
        boolean showType = !isType && !isEmpty(filter.types);
        filterTypeTv.setVisibility(showType ? View.VISIBLE : View.GONE);
        filterTypeFl.setVisibility(showType ? View.VISIBLE : View.GONE);
        // The teacher row shows only when the reply lists teachers.
        teacherLl.setVisibility(isEmpty(filter.teachers) ? View.GONE : View.VISIBLE);
    }

    /**
     * 不限 carries value "", so choosing it clears that key in the query.
     */
    private void fillWithNoLimit(List<Option> target, List<Option> options) {
        target.clear();
        Option noLimit = new Option();
        noLimit.name = getString(R.string.main_course_no_limit);
        noLimit.value = "";
        target.add(noLimit);
        if (options != null) {
            target.addAll(options);
        }
    }

    /**
     * Falls back when the value is empty or not among the options; e.g. xueKe "" gives the plain
     * subject title.
     */
    private static String nameOf(List<Option> options, String value, String fallback) {
        int index = TextUtils.isEmpty(value) ? -1 : indexOf(options, value);
        return index < 0 ? fallback : options.get(index).name;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    private TagFlowLayout[] tagLayouts() {
        return new TagFlowLayout[]{filterTermFl, filterTimeFl, filterDateFl, filterWayFl, filterLevelFl, filterTypeFl};
    }

    /**
     * Groups follow TAG_KEYS order: 0 semester from terms, 1 time, 2 date, 3 way, 4 level, and any
     * other index type; a missing list gives a new empty one.
     */
    private List<Option> tagOptions(int group) {
        List<Option> options;
        switch (group) {
            case 0: options = filter.terms; break;
            case 1: options = filter.times; break;
            case 2: options = filter.dates; break;
            case 3: options = filter.ways; break;
            case 4: options = filter.levels; break;
            default: options = filter.types; break;
        }
        return options == null ? new ArrayList<Option>() : options;
    }

    /**
     * Tags of one filter group, the choice kept in pendingTags under key; a tap picks the tag, a
     * second tap on it drops the choice (also the class-type list's filter).
     */
    static class OptionTagAdapter extends TagAdapter<Option> {
        private final String key;
        private final Map<String, String> pendingTags;

        OptionTagAdapter(String key, List<Option> options, Map<String, String> pendingTags) {
            super(options);
            this.key = key;
            this.pendingTags = pendingTags;
        }

        @Override
        public View getView(FlowLayout parent, int position, Option option) {
            TextView tag = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_course_option, parent, false);
            tag.setText(option.name);
            // A tag is selected when its value is the pending choice of its group, so at most one
            // tag per group is selected unless values repeat.
            tag.setSelected(TextUtils.equals(option.value, pendingTags.get(key)));
            tag.setOnClickListener(v -> {
                // Example: pending "a", a tap on a clears the choice to "", a tap on b sets "b";
                // redrawing the whole group deselects the tag chosen before.
                pendingTags.put(key, TextUtils.equals(option.value, pendingTags.get(key)) ? "" : option.value);
                notifyDataChanged();
            });
            return tag;
        }
    }

    /**
     * Dispatches the screen's clicks by view id; panel tabs toggle, the masks and close icons
     * close, and the check buttons apply the pending choices and reload page 1.
     */
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.ll_subject) {
            togglePanel(PANEL_SUBJECT);
        } else if (id == R.id.ll_grade) {
            togglePanel(PANEL_GRADE);
        } else if (id == R.id.ll_school) {
            togglePanel(PANEL_SCHOOL);
        } else if (id == R.id.ll_filter) {
            togglePanel(PANEL_FILTER);
        } else if (id == R.id.view_mask_bg || id == R.id.view_mask_bg_top
                || id == R.id.grade_close_iv || id == R.id.more_iv_title_left) {
            closePanels();
        } else if (id == R.id.clear_btn) {
            // Only the pending picks are cleared; the applied areas change when check_btn is
            // tapped.
            pendingAreas.clear();
            showPendingAreas();
        } else if (id == R.id.check_btn) {
            pickedAreas.clear();
            pickedAreas.addAll(pendingAreas);
            // No area gives the plain title, one area its name, more the first name with the
            // count, e.g. two picks give the first name followed by 等2个.
            tvSchoolTitle.setText(pickedAreas.isEmpty() ? getString(R.string.main_course_school)
                    : pickedAreas.size() == 1 ? pickedAreas.get(0).name
                    : pickedAreas.get(0).name + "等" + pickedAreas.size() + "个");
            closePanels();
            refresh();
        } else if (id == R.id.filter_clear_btn) {
            // The cleared choices stay pending until filter_check_btn; with isType the caller's
            // type is put back so a clear cannot drop it.
            pendingTags.clear();
            if (isType) {
                pendingTags.put("type", query.get("type"));
            }
            pendingTeacher = null;
            showPendingFilter();
        } else if (id == R.id.filter_check_btn) {
            applyFilter();
            closePanels();
            refresh();
        } else if (id == R.id.teacher_ll) {
            chooseTeacher();
        }
    }

    /**
     * Tapping the open tab closes it; tapping another closes all and opens that one, e.g. with
     * subjects open, a grade tap ends with only grades open.
     */
    private void togglePanel(int panel) {
        boolean open = openPanel != panel;
        closePanels();
        if (!open) {
            return;
        }
        openPanel = panel;
        switch (panel) {
            case PANEL_SUBJECT:
                llContentListView.setVisibility(View.VISIBLE);
                ivSubjectArrow.setRotation(180);
                break;
            case PANEL_GRADE:
                llContentTopListView.setVisibility(View.VISIBLE);
                ivGradeArrow.setRotation(180);
                break;
            case PANEL_SCHOOL:
                // The school panel starts from the applied areas, so picks left unconfirmed last
                // time are discarded.
                pendingAreas.clear();
                pendingAreas.addAll(pickedAreas);
                showPendingAreas();
                llContentSchoolListView.setVisibility(View.VISIBLE);
                ivSchoolArrow.setRotation(180);
                break;
            default:
                // The filter page starts from the applied choices
                pendingTags.clear();
                for (String key : TAG_KEYS) {
                    pendingTags.put(key, query.get(key));
                }
                // The applied teacher is rebuilt from its code and saved name, because only the
                // code is in the query.
                pendingTeacher = null;
                if (!TextUtils.isEmpty(query.get("teacherCode"))) {
                    pendingTeacher = new TeacherEntity();
                    pendingTeacher.setCode(query.get("teacherCode"));
                    pendingTeacher.setName(appliedTeacherName);
                }
                showPendingFilter();
                viewMaskBgTop.setVisibility(View.VISIBLE);
                ivFilterArrow.setRotation(180);
                // The filter page uses the top mask and returns before the shared mask used by the
                // other panels is shown.
                return;
        }
        viewMaskBg.setVisibility(View.VISIBLE);
    }

    /**
     * Pending choices are kept here; they are reset from the applied ones the next time a panel
     * opens.
     */
    private void closePanels() {
        openPanel = PANEL_NONE;
        viewMaskBg.setVisibility(View.GONE);
        viewMaskBgTop.setVisibility(View.GONE);
        llContentListView.setVisibility(View.GONE);
        llContentTopListView.setVisibility(View.GONE);
        llContentSchoolListView.setVisibility(View.GONE);
        ivSubjectArrow.setRotation(0);
        ivGradeArrow.setRotation(0);
        ivSchoolArrow.setRotation(0);
        ivFilterArrow.setRotation(0);
    }

    private void showPendingFilter() {
        for (TagFlowLayout layout : tagLayouts()) {
            // The tag adapters exist only after a page 1 with options has arrived.
            if (layout.getAdapter() != null) {
                layout.getAdapter().notifyDataChanged();
            }
        }
        teacherTitleTv.setText(pendingTeacher == null ? "" : pendingTeacher.getName());
    }

    /**
     * Counts the non-empty tag choices plus the teacher for the tab title, e.g. a term, a time and
     * a teacher give the title with (3); with isType the fixed type counts as well.
     */
    private void applyFilter() {
        int count = 0;
        for (String key : TAG_KEYS) {
            String value = pendingTags.get(key);
            query.put(key, value);
            if (!TextUtils.isEmpty(value)) {
                count++;
            }
        }
        // No teacher stores "", which putQuery leaves out of the request.
        query.put("teacherCode", pendingTeacher == null ? "" : pendingTeacher.getCode());
        appliedTeacherName = pendingTeacher == null ? "" : pendingTeacher.getName();
        if (pendingTeacher != null) {
            count++;
        }
        String title = getString(R.string.main_course_filter);
        tvFilterTitle.setText(count == 0 ? title : title + "(" + count + ")");
    }

    /** Teacher list of the filter in ChooseTeacherActivity, which returns the tapped one. */
    private void chooseTeacher() {
        Intent intent = new Intent();
        // Started by class name, with every teacher of the current options and the pending choice
        // so the picker can mark it.
        intent.setClassName(this, "com.soldador.main.studentapp.search.ChooseTeacherActivity");
        ArrayList<TeacherEntity> teachers = new ArrayList<>();
        if (filter.teachers != null) {
            teachers.addAll(filter.teachers);
        }
        intent.putExtra(Constants.EXTR_ALL_TEACHER, teachers);
        intent.putExtra(Constants.EXTR_CHOOSE_TEACHER, pendingTeacher == null ? "" : pendingTeacher.getCode());
        startActivityForResult(intent, REQUEST_TEACHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned teacher only becomes pending; it reaches the query when filter_check_btn
        // applies the filter.
        if (requestCode == REQUEST_TEACHER && resultCode == RESULT_OK && data != null) {
            Object teacher = data.getSerializableExtra(Constants.EXTR_CHOOSE_TEACHER);
            if (teacher instanceof TeacherEntity) {
                pendingTeacher = (TeacherEntity) teacher;
                // An entry without a code stands for any teacher
                if (TextUtils.isEmpty(pendingTeacher.getCode())) {
                    pendingTeacher = null;
                }
                showPendingFilter();
            }
        }
    }

    /** AppendData of api/V4/Class/Query: one page of classes, plus the panel options when asked for */
    public static class CoursePage {
        public List<GSCourse> items;
        /**
         * A reply without it leaves 0, and then pull-up never loads a further page.
         */
        public int totalPageCount;
        /**
         * Null unless the request sent withFilter.
         */
        public CourseFilter filter;
    }

    /**
     * Any of these lists may be null; the screen treats null as no options and hides the matching
     * group.
     */
    public static class CourseFilter {
        public List<Option> subjects;
        public List<Option> grades;
        /**
         * Districts, each carrying its school areas.
         */
        public List<District> areas;
        public List<Option> terms;
        public List<Option> times;
        public List<Option> dates;
        public List<Option> ways;
        public List<Option> levels;
        public List<Option> types;
        public List<TeacherEntity> teachers;
    }

    /** One choice: the text shown and the value sent */
    public static class Option {
        public String name;
        /**
         * "" for the 不限 entry, which putQuery then leaves out.
         */
        public String value;
    }

    /** A district with its school areas (values go to areaCodes) */
    public static class District {
        public String name;
        /**
         * May be null; showDistrict then shows no areas.
         */
        public List<Option> areas;
    }
}
