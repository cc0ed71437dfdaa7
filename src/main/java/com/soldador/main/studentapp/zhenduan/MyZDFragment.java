/*
 * Shows the student's finished diagnostic tests as a paged list. Pages are fetched by GET from the
 * results-list endpoint and shown through a CommonRecyclerAdapter inside a SmartRefreshLayout.
 * Pull-to-refresh and refreshUI reset plateIndex to 1 and clear plateNoteList, load-more
 * increments plateIndex, and then both call requestListData. dealPlateNote applies the parsed
 * response on the handler, merges pages through removeDuplicate and lets finishLoad close the
 * matching spinner. plateIndex, plateTotalPage and plateNoteList are the paging state shared by
 * these calls, and when no rows load while online, a button switches the host ViewPager to its
 * first page.
 */
package com.soldador.main.studentapp.zhenduan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSZhenduan;
import com.soldador.base.entity.GSZhenduanPra;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseFragment;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.NetworkTools;
import com.soldador.main.R;
import com.soldador.main.util.Utils;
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

public class MyZDFragment extends BaseFragment {
    private View mContainer = null;

    /**
     * Host pager, assigned by createInstance; an instance the system re-created has none, and
     * the choose-class button then takes it from the host activity.
     */
    ViewPager main_vp;

    @BindView(R.id.rf_layout)
    SmartRefreshLayout rf_layout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;
    @BindView(R.id.tv_choose_class)
    TextView tv_choose_class;

    public static MyZDFragment createInstance(ViewPager main_vp) {
        MyZDFragment fragment = new MyZDFragment();
        fragment.main_vp = main_vp;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the annotated views are bound before initView, which needs
        // rf_layout, rv_list and the empty-state views already set.
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_my_zd, container, false);
        ButterKnife.bind(this, mContainer);
        initView();
        return mContainer;
    }

    private void initView() {
        rf_layout.setEnableRefresh(true);
        // REFRESH_FOOTER_NOTHING is a static field, so this text becomes the no-more-data label
        // for every ClassicsFooter in the app, not just this one.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了~";
        // Pull-to-refresh restarts from page 1 with an empty list, so the next response replaces
        // the rows instead of appending to them.
        rf_layout.setOnRefreshListener(refreshLayout -> {
            plateIndex = 1;
            plateNoteList.clear();
            requestListData();
        });
        // Load-more advances the page before requesting; a failed request steps plateIndex
        // back, so the next load-more asks for that same page again.
        rf_layout.setOnLoadMoreListener(refreshLayout -> {
            plateIndex++;
            requestListData();
        });
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));

        plateAdapter = new CommonRecyclerAdapter<GSZhenduan>(mContext, R.layout.item_my_zhenduan_list, plateNoteList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSZhenduan item, int position) {
                // Each row shows the tagged paper name, the formatted answer date, the diagnosed
                // class type and the accuracy rate with a percent sign.
                TagTextView no_tv = helper.getView(R.id.name_tv);
                Utils.setClassTag(no_tv, null, item.getPaperWay(), item.getPapers_Name());

                helper.setText(R.id.test_time, DateUtils.INSTANCE.formateTestTime(item.getAnswerDate()));
                helper.setText(R.id.zd_result_tv, "诊断结果：" + item.getClassTypeName());
                helper.setText(R.id.zd_fen_tv, "正确率：" + item.getAccuracyRate() + "%");
                // Opens the exam report page for this row's id through the /base/GSWeb route,
                // passed as the url extra.
                helper.setOnClickListener(R.id.zd_check_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/base/GSWeb")
                                .withString("url", Constants.H5FileHttpStringNew + "examReport.html?isMinApp=true&examId=" + item.getId())
                                .navigation();
                    }
                });
            }
        };
        rv_list.setAdapter(plateAdapter);

        // The first page is requested as soon as the views are ready.
        requestListData();
    }

    /**
     * plateIndex is the 1-based page last requested and plateTotalPage the page count from the
     * last response; finishLoad and dealPlateNote compare the two.
     */
    int plateIndex = 1;
    int plateTotalPage = 1;
    CommonRecyclerAdapter<GSZhenduan> plateAdapter;
    /**
     * Rows gathered across pages; dealPlateNote replaces this reference with the merged list on
     * each successful page.
     */
    List<GSZhenduan> plateNoteList = new ArrayList<>();

    /**
     * Shows the progress dialog and requests page plateIndex with PAGE_MAX_COUNT rows; studentCode
     * is only sent when student info exists, otherwise the request goes without it.
     */
    public void requestListData() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        if (Variables.getGsStudentInfo() != null) {
            params.put("studentCode", Variables.getGsStudentInfo().getCode());
        }
        params.put("pageIndex", plateIndex + "");
        params.put("pageSize", Constants.PAGE_MAX_COUNT + "");
        String url = Constants.GSHttpBase + "topicexam/api/V2/Papers/GetStudentsResultsList";
        GSOkHttpUtil.requestGET(url, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed here in the callback; every view change is posted to
                // handler.
                String result = response.body().string();
                dealPlateNote(result);
                // Posted after dealPlateNote's own post, so on the same handler the dialog closes
                // after the list update has run.
                handler.post(() -> dismissProgressDialog());
            }

            @Override
            public void onFailed() {
                // On failure the spinner is closed through finishLoad, the empty view gets a retry
                // action that reloads plateIndex (the last loaded page), and the choose-class
                // button is hidden.
                handler.post(() -> {
                    dismissProgressDialog();
                    finishLoad();
                    if (plateIndex > 1) {
                        plateIndex--;
                    }
                    EmptyViewUtils.dealNoDataNet(mContext, conNoData, plateNoteList.size(), "网络链接失败!", "您还未参加过诊断，快去诊断吧~\n系统将根据诊断结果为您推荐合适班型", view -> {
                        requestListData();
                    });
                    tv_choose_class.setVisibility(View.GONE);
                });
            }
        });
    }

    /**
     * Parses the response as GSZhenduanPra; a null parse result only closes the spinner and leaves
     * the rows as they were. Exceptions are printed and swallowed.
     */
    private void dealPlateNote(String result) {
        try {
            GSResultData resultdata = GSRemoteDataUtil.parse(result, GSZhenduanPra.class);
            if (resultdata != null) {
                handler.post(() -> {
                    GSZhenduanPra data = (GSZhenduanPra) resultdata.getGSData();
                    // The total page count is stored first so finishLoad can choose between ending
                    // a refresh, ending a load-more or marking no more data.
                    plateTotalPage = data.getTotalPageCount();
                    finishLoad();
                    // Page 1 starts a fresh list; later pages keep the rows already loaded.
                    if (plateIndex == 1) {
                        plateNoteList.clear();
                    }
                    // Later pages past the end are not merged. Example: with 2 total pages, a
                    // load-more to plateIndex 3 skips the merge; finishLoad reports no more data.
                    if (plateIndex == 1 || plateIndex <= plateTotalPage) {
                        plateAdapter.clear();
                        // The adapter is emptied and refilled with the whole merged list rather
                        // than just the new page.
                        plateNoteList = removeDuplicate(plateNoteList, data.getItems());
                        plateAdapter.addAll(plateNoteList);
                    }
                    plateAdapter.notifyDataSetChanged();
                    // The empty view receives the current row count, a network-error message, an
                    // empty-list message and an action that opens the exam index page.
                    EmptyViewUtils.dealNoDataNet(mContext, conNoData, plateNoteList.size(), "网络链接失败!", "您还未参加过诊断，快去诊断吧~\n系统将根据诊断结果为您推荐合适班型", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/base/GSWeb")
                                    .withString("url", Constants.H5FileHttpStringNew + "examIndex.html")
                                    .navigation();
                        }
                    });
                    // The choose-class button appears only when online and no rows were loaded;
                    // offline it stays hidden.
                    if (NetworkTools.isConnected(mContext)) {
                        tv_choose_class.setVisibility(plateNoteList.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        tv_choose_class.setVisibility(View.GONE);
                    }
                });
            } else {
                handler.post(() -> finishLoad());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the load in progress. Example: plateIndex 1 of 3 pages calls finishRefresh, plateIndex
     * 2 calls finishLoadMore, and any index past the total calls finishLoadMoreWithNoMoreData,
     * with plateIndex 1 and 0 pages also calling finishRefresh.
     */
    private void finishLoad() {
        if (plateIndex <= plateTotalPage) {
            if (plateIndex == 1) {
                rf_layout.finishRefresh();
            } else {
                rf_layout.finishLoadMore();
            }
        } else {
            if (plateIndex == 1) {
                rf_layout.finishRefresh();
            }
            rf_layout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Joins both lists in order and drops repeats by GSZhenduan's equals and hashCode, keeping
     * each item at its first position; [A, B] and [B, C] give [A, B, C]. Neither input list is
     * changed.
     */
    public static List<GSZhenduan> removeDuplicate(List<GSZhenduan> list1, List<GSZhenduan> list2) {
        List<GSZhenduan> result = new ArrayList<>();
        Set<GSZhenduan> set = new LinkedHashSet<GSZhenduan>();
        set.addAll(list1);
        set.addAll(list2);
        result.addAll(set);
        return result;
    }

    @OnClick(R.id.tv_choose_class)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_class:
                // Switches the host pager to page 0.
                if (main_vp == null) main_vp = getActivity().findViewById(R.id.main_vp);
                main_vp.setCurrentItem(0);
                break;
        }
    }

    /**
     * Resets to page 1 with an empty list and reloads; called each time the fragment becomes
     * visible.
     */
    public void refreshUI() {
        plateIndex = 1;
        plateNoteList.clear();
        requestListData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isAdded keeps the reload from running when the hint is set before the fragment is
            // attached.
            if (isAdded()) {
                refreshUI();
            }
        }
    }
}
