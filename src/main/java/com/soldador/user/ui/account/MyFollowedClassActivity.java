/*
 * Lists the student's followed classes in two sections, still-valid follows and expired ones,
 * inside a pull-to-refresh scroll view. The user can unfollow selected classes or clear all
 * expired ones. getFollowedClassList fetches the grouped data, and dealFollowedClassListData
 * rebuilds both lists and both adapters on the main thread through handler. Edit mode, toggled
 * from the title bar, shows per-row check boxes. Those boxes, the select-all box and the delete
 * button all share chooseNum and each item's checked flag, and deleteSubjects reads them to build
 * its request.
 */
package com.soldador.user.ui.account;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.soldador.base.adapter.TeacherAdapterFactory;
import com.soldador.base.entity.GSMyFollowCourse;
import com.soldador.base.entity.GSMyFollowWebGroup;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.TeacherEntity;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshScrollView;
import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.BaseUtils;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.ToastUtil;
import com.soldador.routerservice.AxxRouterManager;
import com.soldador.user.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@Route(path = "/user/followedClass")
public class MyFollowedClassActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_title_text;
    TextView tv_title_right;
    ConstraintLayout mainLayout;
    PullToRefreshScrollView scroll;
    ListView lvUseData;
    CheckBox cbDeleteAll;
    LinearLayout llDelete;
    TextView btnDelete;
    ListViewForScrollView lvClean;
    ConstraintLayout conNoData;
    LinearLayout ll1;
    FrameLayout flBottom;

    /**
     * Backing lists for the two sections; the adapters are refilled from them with addAll, and
     * deleteSubjects replaces followList with a new list.
     */
    List<GSMyFollowCourse> followList = new ArrayList<>();
    List<GSMyFollowCourse> invalidList = new ArrayList<>();

    CommonAdapter<GSMyFollowCourse> followAdapter;
    CommonAdapter<GSMyFollowCourse> invalidAdapter;

    /**
     * Holds the latest parsed response; it is overwritten on every successful reload.
     */
    GSMyFollowWebGroup webData;
    /**
     * Edit mode flag; followAdapter reads it on each row bind to show or hide the check boxes.
     */
    boolean isDelete = false;
    /**
     * Number of checked items in followList. Row boxes and select-all keep it in step, and reloads
     * and deletions reset it to 0.
     */
    int chooseNum = 0;

    /**
     * onCreate already loads once, so the first onResume is skipped and later resumes reload the
     * list.
     */
    boolean haveLoad =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_followed_class);
        initView();
        initData();
        // Stops the nested invalid-course list from taking focus inside the scroll view.
        lvClean.setFocusable(false);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text = findViewById(R.id.tv_title_text);
        tv_title_right = findViewById(R.id.tv_title_right);
        mainLayout = findViewById(R.id.main_layout);
        scroll = findViewById(R.id.scroll);
        lvUseData = findViewById(R.id.expan_lv);
        cbDeleteAll = findViewById(R.id.cb_delete_all);
        llDelete = findViewById(R.id.ll_delete);
        flBottom = findViewById(R.id.fl_bottom);
        btnDelete = findViewById(R.id.btn_delete);
        lvClean = findViewById(R.id.lv_clean);
        ll1 = findViewById(R.id.ll1);
        conNoData = findViewById(R.id.con_no_data);


        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_clean).setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        cbDeleteAll.setOnClickListener(this);

        tv_title_text.setText("我的关注");
        tv_title_right.setText("编辑");

        // Binds one followed class: tag title, time, status, address, prices, teachers, follower
        // count, and the edit-mode check box.
        followAdapter = new CommonAdapter<GSMyFollowCourse>(context, R.layout.item_course_follow, followList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSMyFollowCourse item, int position) {
                TagTextView nameTv = helper.getView(R.id.name_tv);
                BaseUtils.setClassTag(nameTv, item.getSemester(), item.getWayOfTeaching(), item.getName());
                helper.setText(R.id.class_time_tv, item.getClassTime());
                TextView classStatusTv = helper.getView(R.id.class_status_iv);
                ClassNatureUtil.setClassStatus(classStatusTv, item.getClassStatus());

                // When the teaching way is "3" or "4" the address row is hidden; otherwise the
                // area name goes through changeAddress.
                if ("3".equals(item.getWayOfTeaching()) || "4".equals(item.getWayOfTeaching())) {
                    helper.getView(R.id.class_address_tv).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.class_address_tv).setVisibility(View.VISIBLE);
                    helper.setText(R.id.class_address_tv, ClassNatureUtil.changeAddress(item.getAreaName()));

                }
                // The price string is parsed as a float and rounded to a whole number, so "99.5"
                // shows as 100.
                helper.setText(R.id.real_price_tv, Math.round(Float.parseFloat(item.getPrice())) + "");
                TextView fakeTv = helper.getView(R.id.fake_price_tv);

                // The struck-through original price shows only when it rounds above the current
                // price. For example, price "88" with original "120" shows 120 crossed out, while
                // an original of "88.4" rounds to 88 and stays hidden.
                if (!TextUtils.isEmpty(item.getOriginalPrice()) && Math.round(Float.parseFloat(item.getOriginalPrice())) > Math.round(Float.parseFloat(item.getPrice()))) {
                    helper.setVisible(R.id.fake_or, true);
                    fakeTv.setVisibility(View.VISIBLE);
                    fakeTv.setText(Math.round(Float.parseFloat(item.getOriginalPrice())) + "");
                    fakeTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    fakeTv.setVisibility(View.GONE);
                    helper.setVisible(R.id.fake_or, false);
                }

                // The teacher strip gets a fresh adapter per bind. It is INVISIBLE rather than
                // GONE when there are no teachers, so it still takes up space.
                if (item.getTeachers() != null && item.getTeachers().size() != 0) {
                    CommonRecyclerAdapter<TeacherEntity> adapter = TeacherAdapterFactory.createAdapter(MyFollowedClassActivity.this, item.getName(), item.getTeachers());

                    RecyclerView recyclerView = helper.getView(R.id.teacher_gv);
                    recyclerView.setAdapter(adapter);
                    helper.getView(R.id.teacher_gv).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.teacher_gv).setVisibility(View.INVISIBLE);
                }

                // A row tap logs an event and opens the course detail route, passing the whole
                // item along with its code, a true trans flag and page type "1".
                helper.setOnClickListener(R.id.list_main, v -> {
                    HashMap<String, String> header = new HashMap<>();
                    header.put("way",  "我的关注");
                    BaseUtils.sendBP("进入未购买课程详情", header);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constants.EXTR_CARE_STATUS, item);
                    bundle.putString(Constants.EXTR_COURSE_ID, item.getCode());
                    bundle.putBoolean(Constants.EXTR_IS_TRANS, true);
                    bundle.putString(Constants.EXTR_PAGE_TYPE, "1");
                    AxxRouterManager.Companion.getInstance().build("/main/chooseCourseDetail").with(bundle).navigation();
                });


                // The check box and its spacer cb_ocupy appear only in edit mode;
                // notifyDataSetChanged in onClick rebinds rows when the mode changes.
                CheckBox cbClass = helper.getView(R.id.cb_class);
                cbClass.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                helper.setVisible(R.id.cb_ocupy, isDelete);
                // A tap copies the box state into the item and moves chooseNum by one. Select-all
                // turns on only when every follow is chosen and the list is not empty: with 3
                // items, checking all three gives chooseNum 3 and checks it.
                cbClass.setOnClickListener(v -> {
                    item.setChecked(cbClass.isChecked());

                    if (cbClass.isChecked()) {
                        BaseUtils.sendBP("关注选择班级", null);
                        chooseNum = chooseNum + 1;
                    } else {
                        chooseNum = chooseNum - 1;
                    }
                    btnDelete.setSelected(chooseNum > 0);
                    btnDelete.setText("取消关注(" + chooseNum + ")");

                    cbDeleteAll.setChecked(chooseNum == followList.size() && chooseNum != 0);
                });

                // setChecked does not fire the OnClickListener, so a recycled row shows this
                // item's saved state without changing chooseNum.
                cbClass.setChecked(item.isChecked());
                helper.setText(R.id.tv_hearts, item.getNumberOfFolowers() + "人已关注");
            }
        };
        lvUseData.setAdapter(followAdapter);

        // Expired classes show name, time, address and teachers only, with no price, no check box
        // and no click action.
        invalidAdapter = new CommonAdapter<GSMyFollowCourse>(context, R.layout.item_inval_course_follow, invalidList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSMyFollowCourse item, int position) {

                TagTextView nameTv = helper.getView(R.id.tv_name);
                BaseUtils.setClassTag(nameTv, item.getSemester(), item.getWayOfTeaching(), item.getName());


                helper.setText(R.id.tv_open_time, item.getClassTime());

                helper.setText(R.id.tv_location, ClassNatureUtil.changeAddress(item.getAreaName()));

                if (item.getTeachers() != null && item.getTeachers().size() != 0) {
                    // The adapter is built on an empty list, then cleared and filled with this
                    // item's teachers before it is attached.
                    List<TeacherEntity> dataList = new ArrayList<>();
                    RecyclerView recyclerView = helper.getView(R.id.gv_teachers);
                    CommonRecyclerAdapter<TeacherEntity> adapter = TeacherAdapterFactory.createAdapter(MyFollowedClassActivity.this, item.getName(), dataList);
                    dataList.addAll(item.getTeachers());
                    adapter.clear();
                    adapter.addAll(dataList);
                    recyclerView.setAdapter(adapter);
                    helper.getView(R.id.gv_teachers).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.gv_teachers).setVisibility(View.INVISIBLE);
                }

            }
        };
        lvClean.setAdapter(invalidAdapter);


        // Only pull-down refresh is enabled, so the pull-up callback is never used.
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getFollowedClassList();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    private void initData() {
        getFollowedClassList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(haveLoad){
            getFollowedClassList();
        }else {
            haveLoad = true;
        }
    }

    /**
     * 获取关注列表
     */
    public void getFollowedClassList() {
        // The progress dialog is dismissed and the refresh view completed on both success and
        // failure.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("studentCode", Variables.getGsStudentInfo().getCode());
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V5/WebOrder/GroupedFollowedClasses", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in the network callback. All view changes in
                // dealFollowedClassListData are posted to handler so they run on the main thread.
                String result = response.body().string();
                dealFollowedClassListData(result);
                handler.post(() -> {
                    dismissProgressDialog();
                    scroll.onRefreshComplete();
                });
            }

            @Override
            public void onFailed() {
                // A failure only ends the wait and the refresh animation; the lists keep their old
                // contents.
                handler.post(() -> {
                    dismissProgressDialog();
                    scroll.onRefreshComplete();
                });
            }
        });
    }

    /**
     * 处理关注列表数据
     */
    final void dealFollowedClassListData(String result) {
        try {
            // A null parse result leaves the screen unchanged, and any exception, including one
            // from an unexpected response, is only printed.
            GSResultData resultT = GSRemoteDataUtil.parse(result, GSMyFollowWebGroup.class);
            if (resultT != null) {
                handler.post(() -> {
                    webData = (GSMyFollowWebGroup) resultT.getGSData();
                    // Lists and adapters are cleared before refilling so a reload does not
                    // duplicate rows. chooseNum goes back to 0 because the new items carry their
                    // own checked state.
                    followList.clear();
                    invalidList.clear();
                    followAdapter.clear();
                    invalidAdapter.clear();

                    followList.addAll(webData.getItems());
                    invalidList.addAll(webData.getInvalidItems());

                    followAdapter.addAll(followList);
                    invalidAdapter.addAll(invalidList);
                    chooseNum = 0;

                    btnDelete.setSelected(false);
                    btnDelete.setSelected(chooseNum > 0);
                    btnDelete.setText("取消关注(" + chooseNum + ")");
                    // With chooseNum at 0 this always leaves select-all unchecked.
                    cbDeleteAll.setChecked(chooseNum == followList.size() && chooseNum != 0);

                    // The bottom bar is only hidden here when nothing is followed; it is shown
                    // again only by entering edit mode.
                    if(followList.size()<1){
                        flBottom.setVisibility(View.GONE);
                    }

                    // The edit button appears only when there is something to unfollow.
                    tv_title_right.setVisibility(followList.size() > 0 ? View.VISIBLE : View.INVISIBLE);

                    // The expired-section header and list are hidden together when there are no
                    // expired items.
                    ll1.setVisibility(invalidList.size() < 1 ? View.GONE : View.VISIBLE);
                    lvClean.setVisibility(invalidList.size() < 1 ? View.GONE : View.VISIBLE);

                    // The empty view and scroll view depend on the combined count of both
                    // adapters, so the empty message appears only when both sections are empty.
                    EmptyViewUtils.dealNoDataNetBtn(context, conNoData, followAdapter.getCount() + invalidAdapter.getCount(), null, "您还没有关注课程～", new EmptyViewUtils.FristTeacherClick() {
                        @Override
                        public void firstBtnClick() {

                        }

                        @Override
                        public void secondBtnClick() {

                        }
                    });
                    scroll.setVisibility(followAdapter.getCount() + invalidAdapter.getCount() < 1 ? View.GONE : View.VISIBLE);
                });
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除关注列表中的班级
     */
    private void deleteSubjects() {
        Map<String, Object> params = new HashMap<>();
        params.put("StudentCode", Variables.getGsStudentInfo().getCode());
        params.put("Channel", "6");

        // followList is split into the codes to remove and the items to keep. newList is built
        // before the request, so it reflects the selection at the time of the tap.
        List<String> deleteIds = new ArrayList<>();
        List<GSMyFollowCourse> newList = new ArrayList<>();
        for (int i = 0; i < followList.size(); i++) {
            GSMyFollowCourse item = followList.get(i);
            if (item.isChecked()) {
                deleteIds.add(item.getCode());
            } else {
                newList.add(item);
            }
        }
        params.put("ClassCodes", deleteIds);

        // Both removals post to the same wishlist endpoint with the student code, channel and a
        // list of class codes.
        GSOkHttpUtil.INSTANCE.requestPOST(true, Constants.GSNewHttpString + "api/V3/WebOrder/RemoveFromWishlist", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    GSResultData data = GSRemoteDataUtil.parse(result, Object.class);
                    if (data != null) {
                        // After a non-null parse the screen updates 500 ms later, without
                        // reloading from the server. A failed request does nothing.
                        handler.postDelayed(() -> {
                            chooseNum = 0;
                            btnDelete.setSelected(chooseNum > 0);
                            btnDelete.setText("取消关注(" + chooseNum + ")");
                            // The adapter shows the kept items and followList now points to the
                            // same newList, so later counts and select-all work on the remaining
                            // items.
                            followAdapter.replaceAll(newList);
                            followList = newList;
                            EmptyViewUtils.dealNoDataNetBtn(context, conNoData, followAdapter.getCount() + invalidAdapter.getCount(), null, "您还没有关注课程～", new EmptyViewUtils.FristTeacherClick() {
                                @Override
                                public void firstBtnClick() {

                                }

                                @Override
                                public void secondBtnClick() {

                                }
                            });
                            tv_title_right.setVisibility(followAdapter.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
                            if(followAdapter.getCount()<1){
                                flBottom.setVisibility(View.GONE);
                            }
                            ToastUtil.show(context, "已取消关注");
                        }, 500);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * 清理失效课程
     */
    private void deleteOutDateSubjects() {
        Map<String, Object> params = new HashMap<>();
        params.put("StudentCode", Variables.getGsStudentInfo().getCode());
        params.put("Channel", "6");
        // Every expired class is sent, because one-tap clear removes the whole expired section.
        List<String> temp = new ArrayList<>();
        for (int i = 0; i < invalidList.size(); i++) {
            GSMyFollowCourse item = invalidList.get(i);
            temp.add(item.getCode());
        }
        params.put("ClassCodes", temp);
        GSOkHttpUtil.INSTANCE.requestPOST(true, Constants.GSNewHttpString + "api/V3/WebOrder/RemoveFromWishlist", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    GSResultData data = GSRemoteDataUtil.parse(result, Object.class);
                    if (data != null) {
                        handler.postDelayed(() -> {
                            // The expired section is emptied locally instead of reloaded, and its
                            // header and list are hidden.
                            invalidList.clear();
                            invalidAdapter.clear();
                            EmptyViewUtils.dealNoDataNetBtn(context, conNoData, followAdapter.getCount() + invalidAdapter.getCount(), null, "您还没有关注课程～", new EmptyViewUtils.FristTeacherClick() {
                                @Override
                                public void firstBtnClick() {

                                }

                                @Override
                                public void secondBtnClick() {

                                }
                            });
                            ll1.setVisibility(View.GONE);
                            lvClean.setVisibility(View.GONE);
                            ToastUtil.show(context, "已取消关注");
                        }, 500);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_title_left) {
            // The back icon goes to the main route instead of finishing this activity.
            AxxRouterManager.Companion.getInstance().build("/main/main").navigation();
        } else if (id == R.id.tv_title_right) {
            //编辑
            tv_title_right.setText(isDelete ? "编辑" : "完成");
            flBottom.setVisibility(isDelete ? View.GONE : View.VISIBLE);
            isDelete = !isDelete;
            // Rebinding all rows shows or hides their check boxes for the new mode.
            followAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_delete) {
            //取消关注
            if (chooseNum < 1) {
                ToastUtil.show(context, "请先选择想要取消关注的课程");
            } else {
                deleteSubjects();
            }
        } else if (id == R.id.tv_clean) {
            //一键清除
            deleteOutDateSubjects();
        } else if (id == R.id.cb_delete_all) {
            //全选
            boolean isChecked = cbDeleteAll.isChecked();
            for (int i = 0; i < followList.size(); i++) {
                followList.get(i).setChecked(isChecked);
            }
            chooseNum = isChecked ? followList.size() : 0;
            btnDelete.setSelected(chooseNum > 0);
            btnDelete.setText("取消关注(" + chooseNum + ")");
            followAdapter.clear();
            followAdapter.addAll(followList);
        }
    }
}
