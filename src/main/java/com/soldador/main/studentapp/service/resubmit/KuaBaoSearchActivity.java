/*
 * Runs a course search screen: a keyword box, a wrap-around grid of up to ten saved past searches,
 * and a live suggestion list fetched from the server as the user types. Layout setup, listeners
 * and saved history are wired in onCreate, in that order, because initData fills the adapter that
 * initView creates. Every search path (typed, history chip or suggestion) ends in beginSearch,
 * which merges the item into historyList, saves it to the "history" preference as JSON and opens
 * NewSearchCourseActivity. requestTips and the tips adapter share searchSize, the length of the
 * keyword whose response is being shown.
 */
package com.soldador.main.studentapp.service.resubmit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.soldador.base.entity.GSResultDataList;
import com.soldador.base.entity.SearchHistoryItems;
import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.dialog.CustomDialogZX;
import com.soldador.base.utils.AppUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.main.R;
import com.soldador.main.studentapp.search.NewSearchCourseActivity;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class KuaBaoSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rl_title)
    ConstraintLayout rlTitle;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.rv_search_tips)
    RecyclerView rvSearchTips;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.clear_edit)
    ImageView clearEdit;
    /**
     * Suggestions for the current keyword; the tips adapter is built over this list and refilled
     * by dealTipsHttpData.
     */
    List<SearchHistoryItems> tipsList = new ArrayList<>();
    /**
     * In-memory search history, replaced by initData with the parsed preference and updated in
     * place by beginSearch; it can hold more than ten entries even though only ten are saved.
     */
    List<SearchHistoryItems> historyList = new ArrayList<>();
    CommonRecyclerAdapter<SearchHistoryItems> historyAdapter;
    CommonRecyclerAdapter<SearchHistoryItems> tipsAdapter;
    /**
     * Number of leading characters of each suggestion to highlight; set to the requested keyword's
     * length when its response arrives.
     */
    int searchSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kua_bao_search);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
        // Text passed in under "data" pre-fills the box; setting it after initListener fires the
        // TextWatcher, so suggestions are requested for it at once, and the cursor is moved to its
        // end.
        String data = getIntent().getStringExtra("data");
        if (data != null && etSearch != null) {
            etSearch.setText(data);
            etSearch.setSelection(data.length());
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every regain of focus, not just the first; the 500 ms delay gives the window
        // time to settle before the keyboard is requested.
        if (hasFocus) {
            handler.postDelayed(() -> {
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 0);
            }, 500L);
        }
    }

    @Override
    protected void initView() {
        FlexboxLayoutManager flexboxLayoutManager =new FlexboxLayoutManager(this);
        // Wrapping rows, left-aligned, so history chips flow like tags across several lines.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvSearch.setLayoutManager(flexboxLayoutManager);
        historyAdapter = new CommonRecyclerAdapter<SearchHistoryItems>(context, R.layout.item_seraching, historyList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SearchHistoryItems item, int position) {
                String keywordName = item.getDisplay();
                // Long history entries are cut to 11 characters plus "...", e.g. a 13-character
                // "abcdefghijklm" shows as "abcdefghijk...".
                if(keywordName.length() > 11)
                    keywordName = keywordName.substring(0,11) + "...";
                helper.setText(R.id.tv_item_name, keywordName);
                helper.setOnClickListener(R.id.ll_con, view -> {
                    // Refreshing the time before beginSearch marks this entry as the most recently
                    // used when its time is copied onto the stored entry.
                    item.setTime(System.currentTimeMillis());
                    beginSearch(item);
                });
            }
        };
        rvSearch.setAdapter(historyAdapter);
        rvSearchTips.setLayoutManager(new LinearLayoutManager(context));
        tipsAdapter = new CommonRecyclerAdapter<SearchHistoryItems>(context, R.layout.item_seraching_tips, tipsList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SearchHistoryItems item, int position) {
                TextView tvItemName = (TextView) helper.getView(R.id.tv_item_name);
                ConstraintLayout llCon = (ConstraintLayout) helper.getView(R.id.ll_con);
                SpannableString span1 = new SpannableString(item.getDisplay());
                // Colours characters 0 to searchSize (at most the text length), i.e. the part
                // matching the typed keyword; with a keyword "ab" and suggestion "abc", only "ab" is green.
                span1.setSpan(new ForegroundColorSpan(getResources().getColor( R.color.new_green_color)), 0, Math.min(searchSize, span1.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemName.setText(span1);
                llCon.setOnClickListener(view -> {
                    item.setTime(System.currentTimeMillis());
                    beginSearch(item);
                });
            }
        };
        rvSearchTips.setAdapter(tipsAdapter);

    }

    private void initListener() {
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Both the Search and Next keyboard actions submit the trimmed text; returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT) {
                String keyword = etSearch.getText().toString().trim();
                beginSearch(new SearchHistoryItems(keyword,System.currentTimeMillis()));
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = String.valueOf(s);
                // The clear button follows the raw text, but the suggestions use the trimmed text,
                // so input of only spaces shows the button while hiding the suggestion list.
                clearEdit.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                keyword = keyword.trim();
                if (!TextUtils.isEmpty(keyword)) {
                    requestTips(keyword);
                } else {
                    rvSearchTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void initData() {
        // An empty or missing "history" preference hides the header, delete icon and grid; this
        // branch does not touch historyList or the adapter, which is why the clear action empties
        // historyList itself first.
        String history = userInfo.getString("history", "");
        if (TextUtils.isEmpty(history)) {
            tv1.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            rvSearch.setVisibility(View.GONE);
        } else {
            // A stored "[]" parses to an empty list and takes the hidden branch below, the same as
            // no preference.
            historyList = JSON.parseArray(history, SearchHistoryItems.class);
            if (historyList.size() > 0) {
                tv1.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);
                rvSearch.setVisibility(View.VISIBLE);
            } else {
                tv1.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                rvSearch.setVisibility(View.GONE);
            }
            historyAdapter.clear();
            historyAdapter.addAll(historyList);
        }

    }

    /**
     * Entries are matched by display text: a match has its time, keyword and type overwritten, and
     * the loop exits early; with no match, i ends equal to the list size.
     */
    private void beginSearch(SearchHistoryItems item) {
        AppUtils.hideKeyBoard(this);
        int i;
        for (i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getDisplay().equals(item.getDisplay())) {
                historyList.get(i).setTime(item.getTime());
                historyList.get(i).setKeyword(item.getKeyword());
                historyList.get(i).setType(item.getType());
                break;
            }
        }
        // New items with blank display text are opened but never added to history.
        if (i >= historyList.size() && !TextUtils.isEmpty(item.getDisplay().trim()))
            historyList.add(item);
        // Ordering comes from SearchHistoryItems' own comparison; only the first ten entries after
        // sorting are saved, so with 12 entries the last two are dropped from storage but stay in
        // memory.
        Collections.sort(historyList);
        int length = historyList.size() <= 10 ? historyList.size() : 10;
        // commit writes synchronously, so the history is saved before the next screen starts; the
        // on-screen grid is not refreshed here.
        userInfo.edit().putString("history", JSON.toJSONString(historyList.subList(0, length))).commit();

        Intent intent = new Intent(context, NewSearchCourseActivity.class);
        Bundle b = new Bundle();
        // The whole item is passed as a Serializable under "data", with "type" set to "kb" to mark
        // the caller.
        b.putSerializable("data", item);
        intent.putExtras(b);
        intent.putExtra("type", "kb");
        startActivity(intent);
    }

    /**
     * Called on every non-blank text change, so each keystroke issues its own GET with the trimmed
     * keyword.
     */
    private void requestTips(String keyword) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("keyword", keyword);
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V4/Class/KeywordEntries",
                paramsMap, new GSOkHttpUtil.GSCallback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String data = response.body().string();
                        // searchSize is taken from the keyword captured by this request, not from
                        // the box's current text, so highlighting matches the response being
                        // shown. Responses for a keyword that is no longer in the box are dropped.
                        handler.post(() -> {
                            if (!keyword.equals(etSearch.getText().toString().trim())) {
                                return;
                            }
                            searchSize = keyword.length();
                            dealTipsHttpData(data);
                        });
                    }
                    @Override
                    public void onFailed() {
                        // On failure the list is hidden rather than left showing suggestions for
                        // older text.
                        handler.post(() -> rvSearchTips.setVisibility(View.GONE));
                    }
                });
    }

    private void dealTipsHttpData(String data) {
        try {
            // A parse that returns null hides the suggestion list; an exception is only printed.
            GSResultDataList gsResultDataList = GSRemoteDataUtil.parseList(data, SearchHistoryItems.class);
            if (gsResultDataList != null) {
                // All adapter and visibility changes are posted through handler; the list is
                // cleared first, then shown only if the response has at least one item.
                handler.post(() -> {
                    ArrayList<SearchHistoryItems> tempList = (ArrayList<SearchHistoryItems>) gsResultDataList.getListData();
                    tipsAdapter.clear();
                    if (tempList != null) {
                        tipsAdapter.addAll(tempList);
                        rvSearchTips.setVisibility(tempList.size() > 0 ? View.VISIBLE : View.GONE);
                    } else {
                        rvSearchTips.setVisibility(View.GONE);
                    }
                });
            } else {
                handler.post(() -> rvSearchTips.setVisibility(View.GONE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.iv_delete, R.id.tv_cancle, R.id.clear_edit})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            // Only the right button (the second label) clears history; the left one just closes
            // the dialog.
            CustomDialogZX dialog = new CustomDialogZX(context, "", "是否要清空搜索记录？", "取消", "确认");
            TextView tvContent = dialog.getContentTv();
            tvContent.setTextColor(Color.parseColor("#323A43"));
            tvContent.getPaint().setStrokeWidth(2);
            dialog.dialogShow();
            dialog.setOnBtnClickListener(new CustomDialogZX.OnBtnClickListener() {
                @Override
                public void onRightClick() {
                    // The preference is blanked and historyList emptied before initData, so its
                    // empty branch hides the history section.
                    userInfo.edit().putString("history", "").commit();
                    historyList.clear();
                    initData();
                    dialog.dialogDismiss();
                }

                @Override
                public void onLeftClick() {
                    dialog.dialogDismiss();
                }
            });
        } else if (id == R.id.tv_cancle) {
            finish();
            AppUtils.hideKeyBoard(this);
        } else if (id == R.id.clear_edit) {
            // Emptying the box fires the TextWatcher, which hides both the clear button and the
            // suggestion list.
            etSearch.setText("");
        }
    }


}
