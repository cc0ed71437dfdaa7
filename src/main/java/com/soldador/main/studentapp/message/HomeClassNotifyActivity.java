/*
 * Shows a paged, pull-to-refresh list of system messages of one kind for the current student,
 * marks loaded unread messages as read on the server, and lets the user delete messages one at a
 * time by long press or in bulk through a manage mode. initData reads the kind and title from the
 * intent and calls requestSysMsg, whose response goes through dealPlateNote, which posts to
 * handler to merge the page into plateNoteList and refill plateAdapter. plateNoteList is the
 * source of truth, and the adapter is cleared and refilled from it after each load or bulk delete.
 * deleteList holds the selected messages and is read and written by both the row checkboxes and
 * the select-all box, while isDelete decides whether the row checkboxes are shown.
 */
package com.soldador.main.studentapp.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.soldador.base.entity.GSMessage;
import com.soldador.base.entity.GSMsgExtral;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.MessageListInfo;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.dialog.CustomDialogZX;
import com.soldador.base.ui.refresh.PullToRefreshBase;
import com.soldador.base.ui.refresh.PullToRefreshScrollView;
import com.soldador.base.ui.widget.ListViewForScrollView;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.DateUtils;
import com.soldador.base.utils.EmptyViewUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.ToastUtil;
import com.soldador.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class HomeClassNotifyActivity extends BaseActivity {

    @BindView(R.id.tv_title_right)
    TextView tv_title_right;

    @BindView(R.id.tv_title_text)
    TextView tv_title_text;

    @BindView(R.id.lv_msg)
    ListViewForScrollView lvMsg;

    @BindView(R.id.btn_delete_bg)
    Button btnDeleteBg;

    @BindView(R.id.ll_delete)
    LinearLayout llDelete;

    @BindView(R.id.con_no_data)
    ConstraintLayout conNoData;

    @BindView(R.id.cb_delete_all)
    CheckBox cbDeleteAll;

    @BindView(R.id.scroll)
    PullToRefreshScrollView scroll;


    //是否处于管理(删除)模式
    boolean isDelete = false;
    /**
     * One-based page to request next; reset to 1 on pull-down and recomputed from the number of
     * held items on pull-up and after deletes.
     */
    int plateIndex = 1;
    /**
     * Total page count from the last response; a page whose index is past it is not merged.
     */
    int plateTotalPage = 1;

    /**
     * All messages loaded so far, in arrival order without duplicates; dealPlateNote replaces this
     * reference with a new list each time it merges a page.
     */
    List<GSMessage> plateNoteList = new ArrayList<GSMessage>();

    CommonAdapter<GSMessage> plateAdapter;

    /**
     * Messages checked for bulk deletion; contains, remove and removeAll on it all rely on
     * GSMessage equality.
     */
    List<GSMessage> deleteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_msg_list);
        // Binding must run before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        initView();
        initData();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("管理");
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        scroll.setMode(PullToRefreshBase.Mode.BOTH);
        scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                plateIndex = 1;
                requestSysMsg();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is derived from the number of items held, at 20 per page: with 45
                // items, 45 / 20 + 1 = 3.
                plateIndex = plateNoteList.size() / 20 + 1;
                requestSysMsg();
            }

        });

        plateAdapter = new CommonAdapter<GSMessage>(context, R.layout.item_msg_notify_list_home, plateNoteList) {
            @Override
            public void onUpdate(final BaseAdapterHelper helper, final GSMessage item, final int position) {
                // Only the first extra-info entry is shown, so each message is expected to carry
                // at least one.
                GSMsgExtral extral = item.getExtendInfos().get(0);
                helper.setText(R.id.tv_title, item.getTitle());
                helper.setText(R.id.tv_date, formatDate(item.getDate()));
                helper.setText(R.id.tv_title_second, extral.getName());

                String lesson = "";
                String topic = extral.getTopic();
                // The lesson line joins the lesson number and the topic: lessonNo "3" and topic
                // "Fractions" give "第3讲 Fractions". It is hidden only when both are empty.
                if (TextUtils.isEmpty(topic) && TextUtils.isEmpty(extral.getLessonNo())) {
                    helper.setVisible(R.id.tv_lesson, false);
                } else {
                    if (!TextUtils.isEmpty(extral.getLessonNo())) {
                        lesson = "第" + extral.getLessonNo() + "讲 ";
                    }
                    if (!TextUtils.isEmpty(topic)) {
                        lesson = lesson + topic;
                    }
                    helper.setVisible(R.id.tv_lesson, true);
                    helper.setText(R.id.tv_lesson, lesson);
                }


                // The date is followed by the class time, which getClassTime trims for some class
                // kinds.
                helper.setText(R.id.tv_time, DateUtils.formateDate(extral.getDate()) + " " + getClassTime(extral.getName(), extral.getPrintTime()));

                helper.setText(R.id.tv_area, extral.getAreaName());
                // The action button and its divider are shown only when the message has button
                // text, and a tap passes the whole message to GSMsgUtil.handleMsgAction.
                String btnText = item.getParameterList().getBtnText();
                if (TextUtils.isEmpty(btnText)) {
                    helper.setVisible(R.id.line, false);
                    helper.setVisible(R.id.btn_go, false);
                } else {
                    helper.setVisible(R.id.line, true);
                    helper.setVisible(R.id.btn_go, true);
                    helper.setText(R.id.btn_go, btnText);
                }

                // The checkbox is visible only in manage mode and is checked from deleteList, so
                // calling notifyDataSetChanged after changing either keeps the rows in step.
                helper.setVisible(R.id.cb_class, isDelete);
                helper.setChecked(R.id.cb_class, deleteList.contains(item));
                helper.setOnClickListener(R.id.cb_class, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((CheckBox) v).isChecked()) {
                            deleteList.add(item);
                        } else {
                            deleteList.remove(item);
                        }
                        // Select-all mirrors whether every loaded message is selected, and the
                        // delete button is enabled while at least one is.
                        cbDeleteAll.setChecked(deleteList.size() == plateNoteList.size());
                        btnDeleteBg.setEnabled(deleteList.size() > 0);
                    }
                });

                helper.setOnClickListener(R.id.btn_go, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GSMsgUtil.handleMsgAction(context, item);

                    }
                });

                helper.setOnLongClickListener(R.id.item_con, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final CustomDialogZX dialog = new CustomDialogZX(context, "提示", "确认要删除当前消息吗？", "取消", "确定");
                        dialog.setOnBtnClickListener(new CustomDialogZX.OnBtnClickListener() {
                            @Override
                            public void onBtnOkClick() {
                                // The row is removed locally first, then requestMoveItem removes
                                // it on the server by id without waiting for the reply; position
                                // is the row index captured when this row was last bound.
                                plateNoteList.remove(item);
                                deleteList.remove(item);
                                cbDeleteAll.setChecked(deleteList.size() == plateNoteList.size() && plateNoteList.size() != 0);
                                btnDeleteBg.setEnabled(deleteList.size() > 0);
                                plateAdapter.remove(position);
                                plateAdapter.notifyDataSetChanged();
                                requestMoveItem(item.getId());
                                // A null listener means the empty view offers no retry action
                                // here.
                                EmptyViewUtils.dealNoDataNet(context, conNoData, plateAdapter.getCount(), null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onBtnCancelClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.dialogShow();

                        return true;
                    }
                });
            }

        };
        lvMsg.setAdapter(plateAdapter);
    }

    /**
     * Returns the class time for display. An empty input gives "". For kinds accepted by
     * ClassNatureUtil.isPrecision, only the part before the last hyphen is kept, so "18:00-19:30"
     * becomes "18:00". Other kinds, and strings with no hyphen after index 0, are returned
     * unchanged.
     */
    public static String getClassTime(String kindName, String classTime) {
        String time = classTime;
        if (TextUtils.isEmpty(classTime)) {
            return "";
        }

        //精品
        if (ClassNatureUtil.isPrecision(kindName)) {
            int index = classTime.lastIndexOf("-");
            if (index > 0) {
                time = classTime.substring(0, index);
            }
        }

        return time;
    }

    /**
     * Message kind from the intent extra "data", defaulting to 0 when absent; it is sent as the
     * kind query parameter.
     */
    int kind = 0;
    String name = "";

    /**
     * Called from onCreate and again from every onResume, so the list is re-requested each time
     * the screen comes back to the foreground; it does not reset plateIndex itself.
     */
    private void initData() {
        kind = getIntent().getIntExtra("data", 0);
        name = getIntent().getStringExtra("name");
        tv_title_text.setText(name);
        requestSysMsg();
    }


    /**
     * Fetches page plateIndex of this kind. The body is handed to dealPlateNote and UI work is
     * posted to handler. On failure, the empty view gets a retry that calls this method again, and
     * the delete bar and manage entry are hidden.
     */
    public void requestSysMsg() {
        showProgressDialog();
        Map params = new HashMap<>();
        params.put("pageIndex", String.valueOf(plateIndex));
        params.put("pageSize", Constants.PAGE_MAX_COUNT + "");
        params.put("kind", String.valueOf(kind));

        // Requires the student info in Variables to be set before this screen loads.
        params.put("studentCode", Variables.INSTANCE.getGsStudentInfo().getCode());

        GSOkHttpUtil.INSTANCE.requestGET(Constants.GSNewHttpString + "api/V4/SelfService/GetSystemMessageList", params,
                new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // dealPlateNote posts its UI update before the runnable below is posted,
                        // so on the same handler the list is refilled before the dialog closes and
                        // the refresh ends.
                        dealPlateNote(response.body().string());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                scroll.onRefreshComplete();
                            }
                        });

                    }

                    @Override
                    public void onFailed() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                scroll.onRefreshComplete();
                                EmptyViewUtils.dealNoDataNet(context, conNoData, plateAdapter.getCount(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestSysMsg();
                                    }
                                });
                                llDelete.setVisibility(View.GONE);
                                tv_title_right.setVisibility(View.INVISIBLE);
                                isDelete = false;
                                tv_title_right.setText("管理");
                                plateAdapter.notifyDataSetChanged();

                            }
                        });

                    }
                });
    }

    /**
     * Parses one page and, on handler, merges it into plateNoteList, marks the unread messages as
     * read, refills the adapter, and updates the empty view and the manage entry. Parse errors are
     * only printed, which leaves the list unchanged.
     */
    private void dealPlateNote(String data) {
        try {
            final GSResultData<MessageListInfo> resultData = GSRemoteDataUtil.parse(data, MessageListInfo.class);
            if (resultData != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        MessageListInfo listInfo = resultData.getGSData();

                        plateTotalPage = listInfo.getTotalPageCount();

                        // A first-page result drops everything held, so pull-down and re-entry
                        // rebuild the list from scratch.
                        if (plateIndex == 1) {
                            plateNoteList.clear();
                        }

                        // The adapter is refilled from the whole merged list rather than appended
                        // to, so after a page within range its rows match plateNoteList.
                        plateAdapter.clear();
                        if (plateIndex <= plateTotalPage) {
                            // removeDuplicate keeps the held items and their order and drops
                            // repeats, so loading a page that is already held adds no duplicate
                            // rows.
                            plateNoteList = removeDuplicate(plateNoteList, listInfo.getItems());
                            // Every unread message held is reported as read, not only the ones
                            // from this page.
                            readList(plateNoteList);
                        }
                        plateAdapter.addAll(plateNoteList);
                        plateAdapter.notifyDataSetChanged();
                        EmptyViewUtils.dealNoDataNet(context, conNoData, plateAdapter.getCount(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSysMsg();
                            }
                        });
                        // The manage entry is hidden while there is nothing to manage.
                        tv_title_right.setVisibility(plateAdapter.getCount() < 1 ? View.INVISIBLE : View.VISIBLE);

                    }
                });

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
   消息已读
  * */
    private void readList(List<GSMessage> messageList) {
        // Collects the ids of messages not yet read and sends them in one BatchRead call. It
        // returns without a request when all are read. The reply is only parsed and does not
        // change the local isRead flags.
        Map<String, Object> params = new HashMap<>();
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < messageList.size(); i++) {
            if (!messageList.get(i).isRead()) {
                idList.add(messageList.get(i).getId());
            }
        }

        if (idList.size() < 1) {
            return;
        }
        params.put("MsgIds", idList);

        GSOkHttpUtil.INSTANCE.requestPOST(true, context, Constants.GSNewHttpString + "api/V4/SelfService/BatchRead", params,
                new GSOkHttpUtil.GSCallback() {

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        dealReadList(data);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    private void dealReadList(String data) {
        try {
            GSRemoteDataUtil.parse(data, Object.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new list with list1's items followed by list2's, each kept at its first occurrence
     * by GSMessage equals and hashCode; [a, b] and [b, c] give [a, b, c]. Neither argument is
     * modified.
     */
    public static List<GSMessage> removeDuplicate(List<GSMessage> list1, List<GSMessage> list2) {
        Set<GSMessage> set = new LinkedHashSet<GSMessage>();
        set.addAll(list1);
        set.addAll(list2);
        list1 = new ArrayList<GSMessage>();
        list1.addAll(set);
        return list1;
    }

    /**
     * Removes one message on the server. After any response it waits 200 ms, and if exactly six
     * rows remain it recomputes plateIndex from the held count and reloads. Failures are ignored.
     */
    final void requestMoveItem(String msgId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("MsgId", msgId);
        GSOkHttpUtil.INSTANCE.requestPOST(false, context, Constants.GSNewHttpString + "api/V4/SelfService/Remove", params,
                new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            GSRemoteDataUtil.parse(response.body().string(), Object.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (plateAdapter.getCount() == 6) {
                                    plateIndex = plateNoteList.size() / 20 + 1;
                                    requestSysMsg();
                                }
                            }
                        }, 200);


                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }


    /**
     * Handles the back icon, the manage/done toggle, select-all and bulk delete; all four are
     * wired from the binding class.
     */
    @OnClick({R.id.iv_title_left, R.id.tv_title_right, R.id.cb_delete_all, R.id.btn_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The label and the delete bar are chosen from isDelete before it flips.
                // Select-all is checked only when the list is nonempty and fully selected.
                tv_title_right.setText(isDelete ? "管理" : "完成");
                llDelete.setVisibility(isDelete ? View.GONE : View.VISIBLE);
                cbDeleteAll.setChecked(deleteList.size() == plateNoteList.size() && plateNoteList.size() != 0);
                isDelete = !isDelete;
                plateAdapter.notifyDataSetChanged();
                break;
            case R.id.cb_delete_all:
                // Select-all either fills deleteList with every loaded message or empties it, then
                // rebinds the rows so each checkbox follows.
                boolean isAllChecked = ((CheckBox) view).isChecked();
                deleteList.clear();
                if (isAllChecked) {
                    deleteList.addAll(plateNoteList);
                }
                btnDeleteBg.setEnabled(deleteList.size() > 0);
                plateAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                if (deleteList.size() < 1) {
                    ToastUtil.show(context, "请先选择要删除的通知");
                } else {
                    deleteSubjects();
                }

                break;
        }
    }

    /**
     * Sends every selected id in one BatchRemove call; the local lists change only in
     * dealDeleteList, after a successful result.
     */
    private void deleteSubjects() {
        Map<String, Object> params = new HashMap<>();
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < deleteList.size(); i++) {
            idList.add(deleteList.get(i).getId());
        }
        params.put("MsgIds", idList);
        GSOkHttpUtil.INSTANCE.requestPOST(true, context, Constants.GSNewHttpString + "api/V4/SelfService/BatchRemove", params,
                new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        dealDeleteList(data);
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void dealDeleteList(String data) {
        try {
            GSResultData resultData = GSRemoteDataUtil.parse(data, Object.class);
            // Only resultType "0" updates the list; any other result leaves the selection and rows
            // as they were.
            if ("0".equals(resultData.getResultType())) {
                handler.post(() -> {
                    plateNoteList.removeAll(deleteList);
                    plateAdapter.clear();
                    plateAdapter.addAll(plateNoteList);

                    deleteList.clear();
                    //当全部删除的时候，加载下一页
                    if (plateAdapter.getCount() == 0) {
                        plateIndex = plateNoteList.size() / 20 + 1;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestSysMsg();
                            }
                        }, 1000);
                    }
                    EmptyViewUtils.dealNoDataNet(context, conNoData, plateAdapter.getCount(), null);
                    cbDeleteAll.setChecked(deleteList.size() == plateNoteList.size() && plateNoteList.size() != 0);
                    btnDeleteBg.setEnabled(deleteList.size() > 0);
                    tv_title_right.setVisibility(plateAdapter.getCount() < 1 ? View.INVISIBLE : View.VISIBLE);
                    plateAdapter.notifyDataSetChanged();
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts the server date with string2Data and shows only the part after the first space when
     * the year, month and day at characters 0–3, 5–6 and 8–9 equal today's; otherwise the full
     * converted string is shown. The converted string must contain a space, a four-digit year at
     * index 0, a two-digit month at index 5 and a two-digit day at index 8.
     */
    final String formatDate(String date) {
        String realDate = DateUtils.INSTANCE.string2Data(date);
        String[] dates = realDate.split(" ");
        Calendar mCalendar = Calendar.getInstance();
//获取现在几号
        int n = mCalendar.get(Calendar.DAY_OF_MONTH);
        int d = Integer.parseInt(realDate.substring(8, 10));
        int y = Integer.parseInt(realDate.substring(0, 4));
        int m = Integer.parseInt(realDate.substring(5, 7));
        if (n == d && y == mCalendar.get(Calendar.YEAR) && m == mCalendar.get(Calendar.MONTH) + 1) {
            return dates[1];
        }
        return realDate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made on screens opened from this list, such
        // as through the action button.
        initData();
    }
}
