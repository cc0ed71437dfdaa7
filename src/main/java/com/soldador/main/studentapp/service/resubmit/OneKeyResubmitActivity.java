/*
 * Shows the courses whose original-class seats can still be reserved, lets the user tick them, and
 * sends the ticked ones in a single request. The first list arrives as JSON in the "data" intent
 * extra. initData parses it and dealData fills webList and the adapter. requestList fetches the
 * same structure from the server when the user taps retry on the empty view. The row checkbox
 * listener and the cb_all branch of onViewClicked keep chooseNum, each course's checked flag and
 * the select-all box in step. Network callbacks post their UI work through handler, and the
 * server's message decides which toast or dialog the user sees after submitting.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.content.Intent;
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
import com.alibaba.fastjson.JSON;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSMsgEvent;
import com.soldador.base.entity.GSMyFollowCourse;
import com.soldador.base.entity.GSOneKeyResubmitPar;
import com.soldador.base.entity.GSPageEvent;
import com.soldador.base.entity.GSPageTypeRem;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.GSShoppingDivClassItem;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.dialog.CustomDialogZX;
import com.soldador.base.ui.widget.TagTextView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.ClickUtils;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.ToastUtil;
import com.soldador.main.R;
import com.soldador.main.studentapp.mine.second.XuBaoActivity;
import com.soldador.main.util.Utils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一键预约页面
 */
@Route(path = "/main/appointmentRecord")
public class OneKeyResubmitActivity extends BaseActivity {

    @BindView(R.id.lv_concern)
    ListView lvConcern;
    @BindView(R.id.btn_one_key_bg)
    Button btnOneKeyBg;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;
    @BindView(R.id.main_layout)
    ConstraintLayout mainLayout;

    @BindView(R.id.tv_title_right)
    TextView tv_title_right;
    @BindView(R.id.tv_title_text)
    TextView tv_title_text;
    @BindView(R.id.iv_title_right)
    ImageView iv_title_right;
    @BindView(R.id.cb_all)
    CheckBox cbAll;
    @BindView(R.id.btn_one_key)
    Button btnOneKey;
    @BindView(R.id.iv_level_pic)
    ImageView ivLevelPic;
    @BindView(R.id.tv_level_tips)
    TextView tvLevelTips;

    /**
     * Holds the same courses as the adapter; sumbitOrder and the select-all branch read the
     * checked flags from here, so dealData refills both together.
     */
    List<GSMyFollowCourse> webList = new ArrayList<>();
    CommonAdapter<GSMyFollowCourse> adapter;
    //一键预留的参数对象
    GSOneKeyResubmitPar parObj;
    //选中的列表个数
    int chooseNum = 0;

    /**
     * The views must be bound before initView touches them, and the adapter must exist before
     * initData runs, because dealData calls adapter.clear().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_resubmit);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text.setText("预约原班名额");
        tv_title_right.setText("预约记录");
        tv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setVisibility(View.GONE);
        // The whole row is rebuilt on every bind because ListView reuses row views; that is why
        // ll_classes is cleared below before its children are added again.
        adapter = new CommonAdapter<GSMyFollowCourse>(context, R.layout.item_course_resubmit, webList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GSMyFollowCourse item, int position) {
                Utils.setClassTag((TagTextView) helper.getView(R.id.tv_name), item.getSemester(),
                        item.getWayOfTeaching(), item.getName());
                ((TextView) helper.getView(R.id.tv_tag)).setVisibility(View.GONE);
                //上课时间
                helper.setText(R.id.tv_class_time, item.getClassTime());
//                将它转化为字符串
                String strTime = DateUtils.INSTANCE.formateDateHm(item.getExpiredOn());
                helper.setText(R.id.tv_tips, "名额预留截止时间：" + strTime);
                helper.setVisible(R.id.tv_tips, !"待定".equals(strTime));
                //教师列表
                if (item.getTeachers() != null && item.getTeachers().size() != 0) {
                    helper.getView(R.id.tv_teachers).setVisibility(View.VISIBLE);
                    // Each teacher name is followed by three spaces, the last one included; for
                    // example, teachers A and B give "A   B   ".
                    String strTea = "";
                    for (int j = 0; j < item.getTeachers().size(); j++) {
                        strTea += item.getTeachers().get(j).getName() + "   ";
                    }
                    // The label prefix depends on whether ClassNatureUtil.isPrecision accepts the
                    // course name; the names are the same either way.
                    if (ClassNatureUtil.isPrecision(item.getName())) {
                        helper.setText(R.id.tv_teachers, context.getString(R.string.class_teacher)+"：" + strTea);
                    } else {
                        helper.setText(R.id.tv_teachers, "授课教师：" + strTea);
                    }
                } else {
                    helper.getView(R.id.tv_teachers).setVisibility(View.GONE);
                }
                helper.setText(R.id.tv_location, ClassNatureUtil.changeAddress(item.getAreaName()));
                //内部小课条目
                LinearLayout inLayout = helper.getView(R.id.ll_classes);
                inLayout.removeAllViews();
                // Only sub-items that are not yet purchased get a child view. Every child checkbox
                // takes its state from the parent course's checked flag, so all children of one
                // course always show the same tick.
                for (int i = 0; i < item.getItems().size(); i++) {
                    GSShoppingDivClassItem sItem = item.getItems().get(i);
                    if (!sItem.isPurchased()) {
                        View iView = getLayoutInflater().inflate(R.layout.item_shopping_list_child2_class_red, null);
                        CheckBox cb = iView.findViewById(R.id.cb_class);
                        ConstraintLayout con = iView.findViewById(R.id.con_ll);
                        TextView className = iView.findViewById(R.id.tv_class_name);
                        TextView classTime = iView.findViewById(R.id.tv_class_time);
                        TextView price = iView.findViewById(R.id.tv_price);
                        TextView disTips = iView.findViewById(R.id.tv_disable_tips);
                        ClassNatureUtil.setSpTitle(className, item.getSemester(), sItem.getSection());
                        classTime.setText(ClassNatureUtil.formatClassTime(sItem.getStartLessonNo(), sItem.getEndLessonNo()));
                        // The price string is parsed as a float and rounded to a whole number, so
                        // "199.5" shows as ¥200; a price that is not numeric throws
                        // NumberFormatException while the row is being bound.
                        price.setText("¥" + Math.round(Float.parseFloat(sItem.getPrice())));
                        cb.setChecked(item.isChecked());
                        disTips.setVisibility(View.GONE);
                        // A disabled sub-item hides its checkbox, so the user cannot toggle it
                        // from this row.
                        if (sItem.isEnable()) {//可点击
                            cb.setVisibility(View.VISIBLE);
                        } else {
                            cb.setVisibility(View.GONE);
                        }
                        // Each click changes chooseNum by one. cbAll is then ticked only when the
                        // count equals the number of courses, for example 3 of 3. The submit
                        // background is enabled whenever the count is not zero, and the new state
                        // is stored on the parent course.
                        cb.setOnClickListener(v -> {
                            if (cb.isChecked()) {
                                chooseNum++;
                            } else {
                                chooseNum--;
                            }
                            cbAll.setChecked(chooseNum == webList.size() && chooseNum != 0);
                            btnOneKeyBg.setEnabled(chooseNum != 0);
                            item.setChecked(cb.isChecked());
                            // The adapter rebinds every row, which rebuilds the child views from
                            // item.isChecked(), so the sibling checkboxes of the same course
                            // follow the one that was clicked.
                            notifyDataSetChanged();
                        });
                        inLayout.addView(iView);
                    }
                }
            }
        };
        lvConcern.setAdapter(adapter);
    }

    private void initData() {
        GSOneKeyResubmitPar obj = JSON.parseObject(getIntent().getStringExtra("data"), GSOneKeyResubmitPar.class);
        dealData(obj);
    }

    /**
     * Replaces the screen's state with obj and keeps it in parObj; both the intent data and a
     * refreshed server result pass through here.
     */
    private void dealData(GSOneKeyResubmitPar obj) {
        parObj = obj;
        // With no courses, the no-data view shows obj's tips and its retry calls requestList. The
        // list and the bottom bar are hidden, and select-all is unticked and disabled so nothing
        // can be submitted.
        if (obj.getItems().size() < 1) {
            EmptyViewUtils.dealNoDataNet(context, conNoData, 0, "网络链接失败!", obj.getTips(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestList();
                }
            });
            lvConcern.setVisibility(View.GONE);
            flBottom.setVisibility(View.GONE);
            btnOneKeyBg.setEnabled(false);
            cbAll.setChecked(false);
            cbAll.setEnabled(false);
        } else {
            conNoData.setVisibility(View.GONE);
            lvConcern.setVisibility(View.VISIBLE);
            flBottom.setVisibility(View.VISIBLE);
            btnOneKeyBg.setEnabled(true);
            cbAll.setChecked(true);
            cbAll.setEnabled(true);
            // With courses present, every course starts checked and chooseNum is raised once for
            // each of them, which matches the ticked cbAll set just above.
            for (GSMyFollowCourse item : obj.getItems()) {
                item.setChecked(true);
                chooseNum++;
            }
            // The adapter and webList are both refilled with the same items, because rows are
            // drawn from the adapter while selections are read from webList.
            adapter.clear();
            adapter.addAll(obj.getItems());
            webList.clear();
            webList.addAll(obj.getItems());
        }
    }

    /**
     * 一键预留
     */
    private void sumbitOrder() {
        // The body carries the fixed channel "6", the current student's code, and the codes of the
        // checked courses in list order. For example, courses A, B and C with B unchecked send
        // ["A","C"].
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("Channel", "6");
        bodyMap.put("StudentCode", Variables.getGsStudentInfo().getCode());
        List<String> clCodes = new ArrayList<>();
        for (int i = 0; i < webList.size(); i++) {
            GSMyFollowCourse gmItem = webList.get(i);
            if (gmItem.isChecked()) {
                clCodes.add(gmItem.getCode());
            }
        }
        bodyMap.put("ClassCodes", clCodes);

        // onResponse runs on OkHttp's worker thread, so dealShoppingCar posts its UI work to
        // handler; onFailed is empty, so a failed request leaves the screen unchanged.
        GSOkHttpUtil.INSTANCE.requestPOST(true, context, Constants.GSNewHttpString +
                        "api/WebOrder/ReserveOriginal",
                bodyMap, new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String res = response.body().string();
                        dealShoppingCar(res);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    /**
     * 预留原班处理的回调
     */
    private void dealShoppingCar(String res) {
        // Malformed JSON is caught and only printed, so the user sees nothing. A non-null result
        // is handled on handler after 500 ms.
        try {
            final com.alibaba.fastjson.JSONObject obj = JSON.parseObject(res);
            if (obj != null) {
                handler.postDelayed(() -> {
                            String msg = obj.getString("Message");
                            // An empty message shows nothing. Otherwise the first matching
                            // substring, tested in the order below, picks the reaction, and a
                            // message that matches none of them becomes a plain toast.
                            if (!TextUtils.isEmpty(msg)) {
                                if (msg.contains("敬请期待")) {
                                    ToastUtil.show(context, msg);
                                } else if (msg.contains("您已不是")) {
                                    // The dialog only explains the message; both buttons just
                                    // dismiss it.
                                    CustomDialogZX dialogZX = new CustomDialogZX(context, "", msg, "", "知道了");
                                    dialogZX.setOnBtnClickListener(new CustomDialogZX.OnClickListenerTwo() {
                                        @Override
                                        public void onBtnLeftClick() {
                                            dialogZX.dismiss();
                                        }

                                        @Override
                                        public void onBtnRightClick() {
                                            dialogZX.dismiss();
                                        }
                                    });
                                    dialogZX.dialogShow();
                                }else if (msg.contains("恭喜您")) {
                                    // Both buttons untick cbAll and post sticky refresh events for
                                    // the class list and the reservation score. The left button
                                    // then opens the reserved classes (XuBaoActivity), while the right button
                                    // closes this screen.
                                    CustomDialogZX dialogZX = new CustomDialogZX(context, "", msg, "查看已预约", "确定");
                                    dialogZX.setBtnLeftTxtColor(getResources().getColor(R.color.new_green_color));
                                    dialogZX.setBtnRightTxtColor(getResources().getColor(R.color.mine_content_color));
                                    dialogZX.setOnBtnClickListener(new CustomDialogZX.OnClickListenerTwo() {
                                        @Override
                                        public void onBtnLeftClick() {
                                            cbAll.setChecked(false);
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSUpdateMyClassTag));
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSUpdateResubScoreTag));//更新热度
                                            startActivity(new Intent(context, XuBaoActivity.class));
                                            dialogZX.dismiss();
                                        }

                                        @Override
                                        public void onBtnRightClick() {
                                            cbAll.setChecked(false);
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSUpdateMyClassTag));
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSUpdateResubScoreTag));//更新热度
                                            dialogZX.dismiss();
                                            finish();
                                        }
                                    });
                                    dialogZX.dialogShow();
                                } else if (msg.contains("非常抱歉")) {
                                    // Both buttons close this screen after posting sticky events,
                                    // so subscribers that register later still receive them.
                                    CustomDialogZX dialogZX = new CustomDialogZX(context, "", msg, "暂不预约", "预约其他班");
                                    dialogZX.setOnBtnClickListener(new CustomDialogZX.OnClickListenerTwo() {
                                        @Override
                                        public void onBtnLeftClick() {
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSPageToAllCourseTag));
                                            finish();
                                            dialogZX.dismiss();
                                        }

                                        @Override
                                        public void onBtnRightClick() {
                                            // The right button asks for a refresh and for a switch
                                            // to the all-courses page. It also sends a page event,
                                            // with page id "C04" and page type 8, serialized to
                                            // JSON inside a GSPageToOtherTag message.
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSUpdateResubMsgTag));
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSPageToAllTag));
                                            GSPageTypeRem rem = new GSPageTypeRem();
                                            rem.setPageType(8);
                                            GSPageEvent pageEvent = new GSPageEvent();
                                            pageEvent.setPageId("C04");
                                            pageEvent.setPageType(rem);
                                            EventBus.getDefault().postSticky(new GSMsgEvent(Constants.GSPageToOtherTag, JSON.toJSONString(pageEvent)));
                                            finish();
                                            dialogZX.dismiss();
                                        }
                                    });
                                    dialogZX.dialogShow();
                                } else {
                                    ToastUtil.show(context, msg);
                                }
                            }
                        }
                        , 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 再次刷新列表
     */
    final void requestList() {
        // Fetches the reservable classes for the current student; on failure it only dismisses the
        // progress dialog, on the main thread.
        Map<String, String> param = new HashMap<>();
        param.put("studentCode", Variables.getGsStudentInfo().getCode());
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/WebOrder/ReservableClasses", param
                , new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json = response.body().string();
                        dealResubmitListData(json);
                    }

                    @Override
                    public void onFailed() {
                        handler.post(() -> {
                            dismissProgressDialog();
                        });
                    }
                });
    }

    /**
     * 处理再次刷新列表的数据
     */
    private void dealResubmitListData(String json) {
        try {
            // A parsed result on the main thread goes to dealData. If the result is null, the raw
            // JSON is read for its Message, that text is shown on the no-data view, the list and
            // the bottom bar are hidden, and retry calls requestList again. Any exception is only
            // printed.
            GSResultData resultData = GSRemoteDataUtil.parse(json, GSOneKeyResubmitPar.class);
            if (resultData != null) {
                handler.post(() -> {
                    dismissProgressDialog();
                    dealData((GSOneKeyResubmitPar) resultData.getGSData());
                });
            } else {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(json);
                handler.post(() -> {
                    dismissProgressDialog();
                    EmptyViewUtils.dealNoDataNet(context, conNoData, 0, "网络链接失败!", obj.getString("Message"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestList();
                            dismissProgressDialog();
                        }
                    });
                    lvConcern.setVisibility(View.GONE);
                    flBottom.setVisibility(View.GONE);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The binding class routes clicks on these four views here.
     */
    @OnClick({R.id.iv_title_left, R.id.tv_title_right, R.id.cb_all, R.id.btn_one_key})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                //跳转预约记录页面
                startActivity(new Intent(context, ResubmitActivity.class));
                break;
            // The CheckBox has already toggled when the click arrives, so isChecked() is the new
            // state. It is copied to every course, chooseNum becomes the list size or 0, and the
            // adapter is reloaded from webList so that the rows redraw.
            case R.id.cb_all://全选
                CheckBox cb = (CheckBox) view;
                boolean isChoose = cb.isChecked();
                for (int i = 0; i < webList.size(); i++) {
                    webList.get(i).setChecked(isChoose);
                }
                chooseNum = isChoose ? webList.size() : 0;
                adapter.clear();
                adapter.addAll(webList);
                // The box is ticked again only if something is selected; ticking it on an empty
                // list gives chooseNum 0, so it ends up unticked.
                if (chooseNum != 0) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                btnOneKeyBg.setEnabled(chooseNum != 0);
                break;

            case R.id.btn_one_key:
                // ClickUtils.isNotRepeatClick keyed by the button id lets quick repeated taps
                // through only once, so a double tap sends a single reservation request.
                if (ClickUtils.isNotRepeatClick(R.id.btn_one_key)) {
                    //一键预约
                    if (chooseNum <= 0) {
                        ToastUtil.show(context, "请先选择预约的班级");
                    } else {
                        sumbitOrder();
                    }
                }
                break;
        }
    }

}
