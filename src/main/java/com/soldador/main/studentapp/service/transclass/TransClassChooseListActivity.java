/*
 * 转班选择列表：为一张听课卡选择转入班级。科目、学期、校区三个筛选项来自 TransferFilter，
 * 班级分页来自 QueryForTransfer；点选一个班级打开它的详情（pageType "3"），在详情里确认转入。
 */
package com.soldador.main.studentapp.service.transclass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.soldador.base.entity.FilterEntity;
import com.soldador.base.entity.GSCourse;
import com.soldador.base.entity.GSCourseFilter;
import com.soldador.base.entity.GSCourseListPar;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshListView;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.InMainUtil;
import com.soldador.main.R;
import com.soldador.main.studentapp.adapter.FilterAdapter;
import com.soldador.main.studentapp.adapter.TransClassChooseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.Call;
import okhttp3.Response;

@Route(path = "/main/transClassChooseList")
public class TransClassChooseListActivity extends BaseActivity {
    TextView tv_title_text;
    TextView tvSubjectTitle;
    ImageView ivSubjectArrow;
    TextView tvTermTitle;
    ImageView ivTermArrow;
    TextView tvSchoolTitle;
    ImageView ivSchoolArrow;
    LinearLayout llSubject;
    LinearLayout llTerm;
    LinearLayout llSchool;
    View viewMaskBg;
    ListView lvRight;
    LinearLayout llContentListView;
    LinearLayout llContentSchoolListView;
    GridView gvSchool;
    ListView lvLeftSchool;
    ListView lvRightSchool;
    LinearLayout confirmLinear;
    TextView clearBtn;
    TextView checkBtn;
    PullToRefreshListView pullRefreshListview;
    ConstraintLayout conNoData;

    private Unbinder unbinder;
    private TransClassChooseListAdapter adapter;
    /**
     * Read from EXTR_CARD_ID; if it is null or empty, onCreate closes the page before any request
     * is sent.
     */
    private String cardCode = "";
    /** 三个筛选项的选项与当前取值（空为不限），下标 0 科目、1 学期、2 校区 */
    private final ArrayList<ArrayList<FilterEntity>> options = new ArrayList<>();
    /**
     * An empty value means no limit, and it is still sent as an empty parameter by getClassList.
     */
    private final String[] values = {"", "", ""};
    /**
     * Used both as the titles when nothing is chosen and as the names of the entry added at the
     * top of each option list.
     */
    private final String[] noLimits = {"不限科目", "不限学期", "不限校区"};
    /** 展开的筛选项，-1 为没有展开 */
    private int showing = -1;
    /**
     * The last page asked for; pull-up raises it before the request, and it is lowered again when
     * that page brings nothing.
     */
    private int pageIndex = 1;
    /** refreshUI 时加一；之前发出的请求，其回复不再改动列表和页码 */
    private int listSerial = 0;
    private final ArrayList<GSCourse> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_trans_class_list);
        unbinder = ButterKnife.bind(this);
        cardCode = getIntent().getStringExtra(Constants.EXTR_CARD_ID);
        if (TextUtils.isEmpty(cardCode)) {
            InMainUtil.showInMain("数据缺失请重试");
            finish();
            // The return keeps the rest of onCreate from running on a page that is already
            // finishing.
            return;
        }
        tv_title_text.setText("选择转入班级");
        // The three lists exist before the filter reply arrives, so show and resetTitles can index
        // them at once; until the reply comes, a filter opens empty and titles read "不限…".
        for (int i = 0; i < 3; i++) options.add(new ArrayList<>());
        resetTitles();
        adapter = new TransClassChooseListAdapter(this);
        // A tapped class opens its detail with this card and pageType "3".
        adapter.setActionListener(code -> ARouter.getInstance().build("/main/chooseCourseDetail")
                .withString(Constants.EXTR_COURSE_ID, code)
                .withString(Constants.EXTR_CARD_ID, cardCode)
                .withString(Constants.EXTR_PAGE_TYPE, "3")
                .navigation());
        pullRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListview.getRefreshableView().setAdapter(adapter);
        pullRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshUI();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // getClassList reads pageIndex, so it must be raised first. With 2 pages and
                // pageIndex 2, a pull-up asks for 3; the reply reports 2 pages, nothing is added
                // and pageIndex goes back to 2.
                pageIndex++;
                getClassList();
            }
        });
        lvRight.setOnItemClickListener((parent, view, position, id) -> {
            // showing is read before hide() sets it to -1; list positions match options because
            // the adapter is built from the same list in show.
            values[showing] = options.get(showing).get(position).getValue();
            hide();
            resetTitles();
            // Titles are updated before the reload, and the reload starts again at page 1 with the
            // new value.
            refreshUI();
        });
        getFilterData();
        refreshUI();
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_subject) {
            show(0);
        } else if (id == R.id.ll_term) {
            show(1);
        } else if (id == R.id.ll_school) {
            show(2);
        } else if (id == R.id.view_mask_bg) {
            hide();
        } else if (id == R.id.iv_title_left) {
            finish();
        }
    }

    /** 展开一个筛选项；再点一次同一项则收起 */
    private void show(int position) {
        // Tapping the open filter closes it; tapping another filter replaces the list in place,
        // without hiding it first.
        if (showing == position) {
            hide();
            return;
        }
        showing = position;
        FilterAdapter filterAdapter = new FilterAdapter(this, options.get(position));
        for (FilterEntity entity : options.get(position)) {
            // Marks the entry whose value equals the current choice.
            if (entity.getValue().equals(values[position])) filterAdapter.setSelectedEntity(entity);
        }
        lvRight.setAdapter(filterAdapter);
        viewMaskBg.setVisibility(View.VISIBLE);
        llContentListView.setVisibility(View.VISIBLE);
    }

    private void hide() {
        showing = -1;
        viewMaskBg.setVisibility(View.GONE);
        llContentListView.setVisibility(View.GONE);
    }

    /** 各筛选项的标题：选中项的名字，不限时为“不限…” */
    private void resetTitles() {
        TextView[] titles = {tvSubjectTitle, tvTermTitle, tvSchoolTitle};
        for (int i = 0; i < 3; i++) {
            String title = noLimits[i];
            for (FilterEntity entity : options.get(i)) {
                // The title stays "不限…" while the value is empty or no loaded entry matches; if
                // several entries match, the last one wins.
                if (!TextUtils.isEmpty(values[i]) && entity.getValue().equals(values[i])) title = entity.getName();
            }
            titles[i].setText(title);
        }
    }

    private void getFilterData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardCode", cardCode);
        // On a failed or unparsable reply the filters stay as they were: empty before the first
        // reply arrives.
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V4/Class/TransferFilter", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                GSResultData<GSCourseFilter> data = GSRemoteDataUtil.parse(response.body().string(), GSCourseFilter.class);
                if (data == null) return;
                GSCourseFilter filter = data.getGSData();
                // options is also read by list clicks and titles, so it is rebuilt on the main
                // thread.
                getHandler().post(() -> {
                    ArrayList<ArrayList<FilterEntity>> lists = new ArrayList<>();
                    lists.add(filter.getSubjects());
                    lists.add(filter.getTerms());
                    lists.add(filter.getSchools());
                    for (int i = 0; i < 3; i++) {
                        // The entry with no value set is put at position 0 of each list, ahead of
                        // the server's entries.
                        FilterEntity none = new FilterEntity();
                        none.setName(noLimits[i]);
                        // Cleared first, so a repeated reply does not append twice.
                        options.get(i).clear();
                        options.get(i).add(none);
                        options.get(i).addAll(lists.get(i));
                    }
                    // Re-applied now that names can be matched to the chosen values.
                    resetTitles();
                });
            }

            @Override
            public void onFailed() {
            }
        });
    }

    private void refreshUI() {
        pageIndex = 1;
        // Replies to requests sent before this change leave mData and pageIndex untouched.
        listSerial++;
        getClassList();
    }

    private void getClassList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("cardCode", cardCode);
        params.put("subject", values[0]);
        params.put("semester", values[1]);
        params.put("areaCode", values[2]);
        // Captured at send time, so the reply knows which page and which refresh generation it
        // belongs to.
        final int requestPage = pageIndex;
        final int serial = listSerial;
        params.put("pageIndex", "" + requestPage);
        params.put("pageSize", "" + Constants.PAGE_MAX_COUNT);
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V4/Class/QueryForTransfer", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                GSResultData<GSCourseListPar> data = GSRemoteDataUtil.parse(response.body().string(), GSCourseListPar.class);
                getHandler().post(() -> {
                    // A stale reply skips data changes but still updates the adapter and ends the
                    // refresh spinner.
                    if (serial == listSerial) {
                        if (data != null) {
                            GSCourseListPar page = data.getGSData();
                            // Page 1 replaces the list; later pages append to it.
                            if (requestPage == 1) mData.clear();
                            // A page past the total adds nothing; pageIndex is lowered only if it
                            // still points at this page, so a newer pull-up is not undone.
                            if (requestPage <= page.getTotalPageCount()) mData.addAll(page.getItems());
                            else if (requestPage > 1 && requestPage == pageIndex) pageIndex--;
                        } else if (requestPage > 1 && requestPage == pageIndex) {
                            // An unparsable reply undoes the page step under the same condition.
                            pageIndex--;
                        }
                    }
                    // Runs for current and stale replies alike, so the spinner always stops.
                    adapter.updateData(mData);
                    EmptyViewUtils.dealNoDataNet(TransClassChooseListActivity.this, conNoData, mData.size(), null);
                    pullRefreshListview.onRefreshComplete();
                });
            }

            @Override
            public void onFailed() {
                getHandler().post(() -> {
                    // A network failure undoes the page step just as an empty reply does; the
                    // empty view counts what the adapter already holds.
                    if (serial == listSerial && requestPage > 1 && requestPage == pageIndex) pageIndex--;
                    EmptyViewUtils.dealNoDataNet(TransClassChooseListActivity.this, conNoData, adapter.getCount(), null);
                    pullRefreshListview.onRefreshComplete();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreate.
        if (unbinder != null) unbinder.unbind();
    }
}
