/*
 * Class-type list: the long-term (Type "1") or short-term (Type "0") class types of the student's
 * grade, from the same GETs as the Recommend tab (api/30/Class/ZhuxianAggregations and
 * api/30/Class/ClassTypes), a page at a time. The filter page picks a term, a way of teaching and a
 * subject (options arrive with page 1); applying it reloads page 1. A type opens its classes in
 * NewCourseListActivity, with the extras the Recommend tab sends for one.
 */
package com.soldador.main.studentapp.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSCourseType;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.ui.widget.MarqueeText;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.main.R;
import com.soldador.main.studentapp.course.NewCourseListActivity.CourseFilter;
import com.soldador.main.studentapp.course.NewCourseListActivity.Option;
import com.soldador.main.util.Utils;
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

/**
 * Filter choices move in one direction: the tag adapters are given pendingTags, and only
 * filter_check_btn copies pendingTags into query, which every request then reads. Paging state
 * changes only when a page arrives, so a failed request leaves both the list and the page counters
 * as they were.
 */
@Route(path = "/main/classTypeList")
public class NewCourseTypeListActivity extends BaseActivity {
    /** Query keys of the filter page's tag groups, in the order of tagLayouts() */
    private static final String[] TAG_KEYS = {"semester", "way", "xueKe"};

    // Bound by NewCourseTypeListActivity_ViewBinding
    TextView title_tv;
    LinearLayout filterLl;
    TextView tvSubjectTitle;
    TextView tvFilterTitle;
    ImageView ivFilterArrow;
    RelativeLayout ll_title;
    RelativeLayout viewMaskBgTop;
    LinearLayout llContentFilterView;
    TagFlowLayout filterTermFl;
    TagFlowLayout filterWayFl;
    TagFlowLayout filterSubjectFl;
    PullToRefreshListView course_ptrslv;
    RelativeLayout more_title;
    MarqueeText tsText;
    LinearLayout topBar;

    private Unbinder unbinder;
    /**
     * True only when the Type extra is exactly "1". Any other value, including a missing extra,
     * gives the short-term title and the ClassTypes path.
     */
    private boolean longTerm;
    /** Applied filter values (key → value); empty values are not sent */
    private final Map<String, String> query = new HashMap<>();
    /** Tag choices on the filter page until filter_check_btn applies them */
    private final Map<String, String> pendingTags = new HashMap<>();
    /**
     * Starts empty so that tagOptions and nameOf can read its lists before page 1 arrives. It is
     * replaced whenever a response carries filter options.
     */
    private CourseFilter filter = new CourseFilter();
    private final List<GSCourseType> types = new ArrayList<>();
    private CommonAdapter<GSCourseType> typeAdapter;
    /**
     * The last page shown successfully. A pull-up asks for the page after it.
     */
    private int pageIndex = 1;
    /**
     * Taken from the last response. It starts at 1, so a pull-up before any page arrives requests
     * nothing and just ends the refresh.
     */
    private int totalPageCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_course_type_list);
        unbinder = ButterKnife.bind(this);
        longTerm = "1".equals(getIntent().getStringExtra("Type"));
        initView();
        // Page 1 also asks for the filter options (withFilter), which fill the three tag groups.
        loadPage(1);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        title_tv.setText(longTerm ? R.string.main_class_type_long : R.string.main_class_type_short);
        if (getIntent().getBooleanExtra("showTip", false)) {
            tsText.setText(R.string.main_course_tip);
            tsText.setVisibility(View.VISIBLE);
        }
        typeAdapter = new CommonAdapter<GSCourseType>(this, R.layout.item_course_type_list_new, types) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSCourseType item, int position) {
                Utils.setClassTag((TagTextView) helper.getView(R.id.name_tv), item.semester, item.wayOfTeaching, item.name);
                helper.setText(R.id.fit_stu_tv, item.teachingFeatures);
                // Hides the features line when it is empty, so the row keeps no blank line.
                helper.getView(R.id.fit_stu_tv).setVisibility(TextUtils.isEmpty(item.teachingFeatures) ? View.GONE : View.VISIBLE);
                helper.setText(R.id.real_price_tv, item.minimumFee);
                // The listener is set on every bind, so a reused row opens the item it now shows.
                helper.getView(R.id.list_main).setOnClickListener(v -> openType(item));
            }
        };
        course_ptrslv.setAdapter(typeAdapter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        course_ptrslv.setMode(PullToRefreshBase.Mode.BOTH);
        course_ptrslv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, at pageIndex 2 of totalPageCount 3 this loads page 3. At 3 of 3
                // nothing is requested.
                if (pageIndex < totalPageCount) {
                    loadPage(pageIndex + 1);
                } else {
                    // Ended through the handler rather than inside this callback, as showPage does
                    // after a request.
                    handler.post(() -> course_ptrslv.onRefreshComplete());
                }
            }
        });
    }

    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<>();
        NewCourseListActivity.putQuery(params, query, page);
        params.put("grade", Utils.getUserGrade(getUserInfo()).getValue());
        // Only the first page asks for options, since showPage rebuilds the tag groups whenever a
        // response contains them.
        if (page == 1) {
            params.put("withFilter", "true");
        }
        String path = longTerm ? "api/30/Class/ZhuxianAggregations" : "api/30/Class/ClassTypes";
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + path, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body gives null JSON. A null parse result is passed on as null, which
                // showPage treats as a failure.
                String json = response.body() == null ? null : response.body().string();
                GSResultData<TypePage> data = GSRemoteDataUtil.parse(json, TypePage.class);
                // Both outcomes reach showPage only through handler, so list and view updates come
                // through one queue.
                handler.post(() -> showPage(page, data == null ? null : data.getGSData()));
            }

            @Override
            public void onFailed() {
                // A failure passes null, which keeps the current list and paging but still ends
                // the refresh.
                handler.post(() -> showPage(page, null));
            }
        });
    }

    private void showPage(int page, TypePage data) {
        // The activity may have finished while the request ran. Its views are then left alone.
        if (isFinishing() || course_ptrslv == null) {
            return;
        }
        if (data != null) {
            // Paging advances only on success. For example, a failed page-3 load keeps pageIndex
            // at 2, so the next pull-up asks for page 3 again.
            pageIndex = page;
            totalPageCount = data.totalPageCount;
            if (page == 1) {
                // Page 1, from a pull-down or a newly applied filter, replaces the list. Later
                // pages append to it.
                types.clear();
            }
            if (data.items != null) {
                types.addAll(data.items);
            }
            if (data.filter != null) {
                filter = data.filter;
                TagFlowLayout[] layouts = tagLayouts();
                for (int i = 0; i < layouts.length; i++) {
                    // Each group gets a new adapter over its new options. Index i pairs
                    // TAG_KEYS[i] with tagOptions(i): term, then way, then subject.
                    layouts[i].setAdapter(new NewCourseListActivity.OptionTagAdapter(TAG_KEYS[i], tagOptions(i), pendingTags));
                }
            }
        }
        // This also runs on failure, so the empty view always reflects the list as it stands.
        typeAdapter.replaceAll(types);
        EmptyViewUtils.dealNoDataNet(this, findViewById(R.id.con_no_data), types.size(), null);
        course_ptrslv.onRefreshComplete();
    }

    /** The classes of one type, as the Recommend tab opens them */
    private void openType(GSCourseType item) {
        Intent intent = new Intent(this, NewCourseListActivity.class);
        intent.putExtra("showTip", true);
        intent.putExtra("isType", true);
        intent.putExtra("isShowGrade", false);
        intent.putExtra("ClassTypeCode", item.code);
        intent.putExtra("ClassTypeName", item.name);
        // The long-term list always passes "1". The short-term list passes the item's own
        // longTermType through.
        intent.putExtra("Type", longTerm ? "1" : item.longTermType);
        intent.putExtra("Way", item.wayOfTeaching);
        intent.putExtra("XueKe", item.subject);
        intent.putExtra("Semester", item.semester);
        intent.putExtra("ClassYear", item.year);
        startActivity(intent);
    }

    private TagFlowLayout[] tagLayouts() {
        // The order must match TAG_KEYS and the groups in tagOptions: 0 is term, 1 is way, 2 is
        // subject.
        return new TagFlowLayout[]{filterTermFl, filterWayFl, filterSubjectFl};
    }

    private List<Option> tagOptions(int group) {
        List<Option> options = group == 0 ? filter.terms : group == 1 ? filter.ways : filter.subjects;
        // A missing group yields an empty list, so an adapter never receives null.
        return options == null ? new ArrayList<Option>() : options;
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_title_left) {
            finish();
        } else if (id == R.id.ll_filter) {
            // Opening the filter page starts from the applied values, so choices left unapplied
            // last time are discarded.
            pendingTags.clear();
            pendingTags.putAll(query);
            showPendingFilter();
            // Showing this view and turning the arrow is what opens the filter page. closeFilter
            // reverses both.
            viewMaskBgTop.setVisibility(View.VISIBLE);
            ivFilterArrow.setRotation(180);
        } else if (id == R.id.view_mask_bg_top || id == R.id.more_iv_title_left) {
            closeFilter();
        } else if (id == R.id.filter_clear_btn) {
            // Clearing empties only the pending choices. query keeps its values until
            // filter_check_btn is pressed.
            pendingTags.clear();
            showPendingFilter();
        } else if (id == R.id.filter_check_btn) {
            // The filter is applied before loadPage(1), so the request already carries the new
            // query.
            applyFilter();
            closeFilter();
            loadPage(1);
        }
    }

    private void showPendingFilter() {
        // Redraws each group from pendingTags. A group whose adapter is not yet set, because no
        // options have loaded, is skipped.
        for (TagFlowLayout layout : tagLayouts()) {
            if (layout.getAdapter() != null) {
                layout.getAdapter().notifyDataChanged();
            }
        }
    }

    private void closeFilter() {
        viewMaskBgTop.setVisibility(View.GONE);
        ivFilterArrow.setRotation(0);
    }

    private void applyFilter() {
        // Counts the non-empty choices. For example, a term and a subject give the label
        // "Filter(2)", and no choices give the plain label.
        int count = 0;
        for (String key : TAG_KEYS) {
            String value = pendingTags.get(key);
            // Every key is written, even with a null value, so a cleared choice overwrites an
            // older one.
            query.put(key, value);
            if (!TextUtils.isEmpty(value)) {
                count++;
            }
        }
        // Shows the chosen subject's name. The default label is shown when no subject is chosen or
        // its value is not among the loaded subjects.
        String subject = nameOf(filter.subjects, query.get("xueKe"));
        tvSubjectTitle.setText(subject == null ? getString(R.string.main_course_subject) : subject);
        String title = getString(R.string.main_course_filter);
        tvFilterTitle.setText(count == 0 ? title : title + "(" + count + ")");
    }

    /**
     * Linear search in which the first matching value wins. It returns null for an empty value, a
     * null list or no match.
     */
    private static String nameOf(List<Option> options, String value) {
        if (options != null && !TextUtils.isEmpty(value)) {
            for (Option option : options) {
                if (TextUtils.equals(option.value, value)) {
                    return option.name;
                }
            }
        }
        return null;
    }

    /** AppendData of the class-type GETs: a page of types, plus the filter options when asked for */
    public static class TypePage {
        public List<GSCourseType> items;
        public int totalPageCount;
        /**
         * When present, showPage takes it as the activity's filter and rebuilds the tag groups
         * from it.
         */
        public CourseFilter filter;
    }
}
