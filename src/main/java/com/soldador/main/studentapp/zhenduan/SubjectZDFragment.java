/*
 * Lists the diagnostic papers the student can take, filtered by subject and grade, fetched page by
 * page from the papers-list endpoint into a CommonRecyclerAdapter under a SmartRefreshLayout.
 * setArguments stores the filters and a tip text, and requestListData sends the filters.
 * dealPlateNote merges each page into plateNoteList through removeDuplicate on the handler, and
 * finishLoad closes the matching refresh or load-more state. plateIndex, plateTotalPage and
 * plateNoteList carry the paging state between these calls. When no rows load while online, a
 * no-data panel appears whose button opens a customer-service chat.
 */
package com.soldador.main.studentapp.zhenduan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.soldador.base.BXConfig;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSZhenduan;
import com.soldador.base.entity.GSZhenduanPra;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseFragment;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.NetworkTools;
import com.soldador.base.utils.qiyu.QiYvUtil;
import com.soldador.main.R;
import com.soldador.main.util.Utils;
import com.qiyukf.unicorn.api.ConsultSource;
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

public class SubjectZDFragment extends BaseFragment {
    private View mContainer = null;

    ViewPager main_vp;

    @BindView(R.id.rf_layout)
    SmartRefreshLayout rf_layout;
    @BindView(R.id.rv_list)
    RecyclerView rv_list;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.no_data_rl)
    RelativeLayout no_data_rl;

    public static SubjectZDFragment createInstance(ViewPager main_vp) {
        SubjectZDFragment fragment = new SubjectZDFragment();
        fragment.main_vp = main_vp;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the fragment_my_zd layout; the binding also requires tv3 and no_data_rl to exist in
        // it.
        mContainer = (ViewGroup) inflater.inflate(R.layout.fragment_my_zd, container, false);
        ButterKnife.bind(this, mContainer);
        initView();
        return mContainer;
    }

    private void initView() {
        rf_layout.setEnableRefresh(true);
        // A static field, so this sets the no-more-data label for every ClassicsFooter.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了~";
        // Pull-to-refresh restarts from page 1 with an empty list so the response replaces the
        // rows.
        rf_layout.setOnRefreshListener(refreshLayout -> {
            plateIndex = 1;
            plateNoteList.clear();
            requestListData();
        });
        // The page is advanced before requesting; after a failure it steps back, so the next
        // load-more asks for the same page.
        rf_layout.setOnLoadMoreListener(refreshLayout -> {
            plateIndex++;
            requestListData();
        });
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));

        plateAdapter = new CommonRecyclerAdapter<GSZhenduan>(mContext, R.layout.item_all_zhenduan_list, plateNoteList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSZhenduan item, int position) {
                // The tip shows only above the first row and only when desc is set; the else
                // branch hides it because recycled rows keep their previous visibility.
                if (position == 0 && !TextUtils.isEmpty(desc)) {
                    helper.setVisible(R.id.tip_ll, true);
                    helper.setText(R.id.tip_tv, desc);
                } else {
                    helper.setVisible(R.id.tip_ll, false);
                }

                TagTextView no_tv = helper.getView(R.id.name_tv);
                Utils.setClassTag(no_tv, null, item.getPaperWay(), item.getName());

                // Commas in the year-and-semester names are replaced by '、'; the line is hidden
                // when the name is empty.
                if (TextUtils.isEmpty(item.getApplyYearAndSemesterName())) {
                    helper.setVisible(R.id.zd_year_tv, false);
                } else {
                    helper.setVisible(R.id.zd_year_tv, true);
                    helper.setText(R.id.zd_year_tv, "适合范围：" + item.getApplyYearAndSemesterName().replace(",", "、") + "的课程");
                }
                // Class type names are joined with '、', so names X, Y, Z give X、Y、Z; a null or
                // empty list hides the line.
                if (item.getClassTypeList() == null || item.getClassTypeList().size() == 0) {
                    helper.setVisible(R.id.zd_type_tv, false);
                } else {
                    helper.setVisible(R.id.zd_type_tv, true);
                    String str = "";
                    for (int i = 0; i < item.getClassTypeList().size(); i++) {
                        if (i != 0) {
                            str += "、" + item.getClassTypeList().get(i).getName();
                        } else {
                            str += item.getClassTypeList().get(i).getName();
                        }
                    }
                    helper.setText(R.id.zd_type_tv, "达标可报：" + str);
                }
                // Opens the pre-exam page for this paper's id through the /base/GSWeb route.
                helper.setOnClickListener(R.id.zd_check_tv, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/base/GSWeb")
                                .withString("url", Constants.H5FileHttpStringNew + "examBefore.html?isMinApp=true&examId=" + item.getId())
                                .navigation();
                    }
                });
            }
        };
        rv_list.setAdapter(plateAdapter);

        requestListData();

    }

    /**
     * plateIndex is the 1-based page last requested, plateTotalPage the page count from the last
     * response.
     */
    int plateIndex = 1;
    int plateTotalPage = 1;
    CommonRecyclerAdapter<GSZhenduan> plateAdapter;
    List<GSZhenduan> plateNoteList = new ArrayList<>();
    /**
     * Filters and tip text start empty and are only replaced by non-empty argument values; empty
     * filters are left out of the request.
     */
    private String grade = "";
    private String xueke = "";
    private String desc = "";

    public void requestListData() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // getGsStudentInfo() must be non-null here, since its code is read directly.
        params.put("studentCode", Variables.getGsStudentInfo().getCode());
        // The purpose filter is fixed, so only papers of that purpose are requested.
        params.put("purposesname", "入学诊断");
        if (!TextUtils.isEmpty(xueke)) {
            params.put("xueke", xueke);
        }
        if (!TextUtils.isEmpty(grade)) {
            params.put("grade", grade);
        }
        // Page number and page size are sent as strings, e.g. plateIndex 2 becomes "2".
        params.put("pageIndex", plateIndex + "");
        params.put("pageSize", Constants.PAGE_MAX_COUNT + "");
        String url = Constants.GSHttpBase + "topicexam/api/V2/Papers/GetPapersList";
        GSOkHttpUtil.requestGET(url, params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed in the callback; view changes are posted to handler.
                String result = response.body().string();
                dealPlateNote(result);
                // Posted after dealPlateNote's post, so the dialog closes after the list update
                // runs.
                handler.post(() -> dismissProgressDialog());
            }

            @Override
            public void onFailed() {
                // Failure closes the dialog and spinner and gives the empty view a retry action
                // that reloads the last loaded page; the no-data panel is left as it was.
                handler.post(() -> {
                    dismissProgressDialog();
                    finishLoad();
                    if (plateIndex > 1) {
                        plateIndex--;
                    }
                    EmptyViewUtils.dealNoDataNet(mContext, conNoData, plateNoteList.size(), "网络链接失败!", " ", view -> {
                        requestListData();
                    });
                });
            }
        });
    }

    /**
     * Parses the response as GSZhenduanPra; a null result only closes the spinner, and exceptions
     * are printed and swallowed.
     */
    final void dealPlateNote(String result) {
        try {
            GSResultData resultdata = GSRemoteDataUtil.parse(result, GSZhenduanPra.class);
            if (resultdata != null) {
                handler.post(() -> {
                    GSZhenduanPra data = (GSZhenduanPra) resultdata.getGSData();
                    // The page count is stored before finishLoad so it can tell a finished page
                    // from the end of the data.
                    plateTotalPage = data.getTotalPageCount();
                    finishLoad();
                    // Page 1 starts from an empty list; later pages keep earlier rows.
                    if (plateIndex == 1) {
                        plateNoteList.clear();
                    }
                    // Later pages past the end are not merged; with 1 total page, a load-more to
                    // page 2 keeps the rows and finishLoad marks no more data.
                    if (plateIndex == 1 || plateIndex <= plateTotalPage) {
                        plateAdapter.clear();
                        // The adapter is emptied and refilled with the whole merged list.
                        plateNoteList = removeDuplicate(plateNoteList, data.getItems());
                        plateAdapter.addAll(plateNoteList);
                    }
                    plateAdapter.notifyDataSetChanged();
                    // The empty view gets the row count, messages and an action that opens the
                    // exam index page.
                    EmptyViewUtils.dealNoDataNet(mContext, conNoData, plateNoteList.size(), "网络链接失败!", " ", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/base/GSWeb")
                                    .withString("url", Constants.H5FileHttpStringNew + "examIndex.html")
                                    .navigation();
                        }
                    });
                    // The no-data panel shows only when online and no rows loaded.
                    if (NetworkTools.isConnected(mContext)) {
                        no_data_rl.setVisibility(plateNoteList.size() > 0 ? View.GONE : View.VISIBLE);
                    } else {
                        no_data_rl.setVisibility(View.GONE);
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
     * Example: plateIndex 1 (even with 0 pages) calls finishRefresh, plateIndex 2 of 2 pages calls
     * finishLoadMore, and plateIndex 3 calls finishLoadMoreWithNoMoreData.
     */
    final void finishLoad() {
        if (plateIndex == 1 || plateIndex <= plateTotalPage) {
            if (plateIndex == 1) {
                rf_layout.finishRefresh();
            } else {
                rf_layout.finishLoadMore();
            }
        } else {
            rf_layout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Joins both lists in order and drops repeats by GSZhenduan's equals and hashCode, keeping
     * first positions; [A, B] and [B, C] give [A, B, C].
     */
    public static List<GSZhenduan> removeDuplicate(List<GSZhenduan> list1, List<GSZhenduan> list2) {
        List<GSZhenduan> result = new ArrayList<>();
        Set<GSZhenduan> set = new LinkedHashSet<GSZhenduan>();
        set.addAll(list1);
        set.addAll(list2);
        result.addAll(set);
        return result;
    }

    /**
     * Resets paging to page 1, clears the rows and reloads.
     */
    public void refreshUI() {
        plateIndex = 1;
        plateNoteList.clear();
        requestListData();
    }

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (!TextUtils.isEmpty(bundle.getString("subject"))) {
            xueke = bundle.getString("subject");
        }
        if (!TextUtils.isEmpty(bundle.getString("grade"))) {
            grade = bundle.getString("grade");
        }
        if (!TextUtils.isEmpty(bundle.getString("desc"))) {
            desc = bundle.getString("desc");
        }
    }

    @OnClick(R.id.tv3)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv3: {
                // Opens a customer-service chat through QiYvUtil, using the service name from
                // BXConfig and a consult source with an empty quick-entry list.
                ConsultSource source = new ConsultSource("sourceUrl", "课程详情", "Customer");
                source.quickEntryList = new ArrayList<>();
                QiYvUtil.openChat(mContext, BXConfig.INSTANCE.getMSG_CUSTOMER_SERVICE_NAME(), source);
            }
            break;
        }
    }
}
