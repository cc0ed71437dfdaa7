/*
 * Shows a full-screen popup form where the user enters a payee name, a bank card number and an
 * issuing bank, and passes them to a RefundPopListener after a confirmation dialog. The caller
 * builds it with a handler and two string lists, must call setPopListener, and then calls
 * showAsUp, which fills the explanation text from the deduplicated lists and slides the panel in.
 * Text watchers keep the card number grouped in fours and update the complete button's activated
 * state. onViewClicked validates the fields and either shows a prompt or opens showDialog, and
 * closing always goes through dismissDia.
 */
package com.soldador.main.studentapp.mine.refund;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.ui.widget.StrokeTextView;
import com.soldador.base.utils.InMainUtil;
import com.soldador.base.utils.StringUtils;
import com.soldador.main.R;

import java.util.HashSet;
import java.util.List;

public class PopRefundWindow extends PopupWindow {
    private BaseActivity mActivity;
    /**
     * Used only to delay dismiss until the slide-out animation ends; showAsUp refuses to show when
     * it is null.
     */
    private Handler handler;
    /**
     * Both lists are shared with the caller and rewritten in place by setData.
     */
    private List<String> nameList;
    private List<String> payWayList;
    /**
     * Receives the confirmed bank details; without it showAsUp dismisses instead of showing.
     */
    private RefundPopListener clickListener;
    @BindView(R.id.extr_background)
    View extrBackground;
    @BindView(R.id.close_iv)
    ImageView closeIv;
    @BindView(R.id.content_tv)
    StrokeTextView contentTv;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.id_et)
    EditText idEt;
    @BindView(R.id.bank_et)
    EditText bankEt;
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.complete_btn)
    Button completeBtn;
    @BindView(R.id.bottom_panel)
    LinearLayout bottomPanel;
    @BindView(R.id.shopping_panel)
    LinearLayout shoppingPanel;

    public PopRefundWindow(BaseActivity activity, Handler handler, List<String> nameList, List<String> payWayList) {
        this.mActivity = activity;
        this.handler = handler;
        this.nameList = nameList;
        this.payWayList = payWayList;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_refund, null);
        setContentView(view);
        // The full-screen size lets extrBackground cover the screen, so a tap outside the form
        // panel reaches onViewClicked and closes the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background drawable is set because PopupWindow relies on a background for
        // outside-touch handling on older platforms.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            setTouchable(true);
            setOutsideTouchable(true);
        }
        // Binding must come before the listener and filters below because it assigns idEt and
        // nameEt. It also registers the generated watchers, so they run ahead of the grouping
        // watcher.
        ButterKnife.bind(this, view);
        idEt.addTextChangedListener(watcher);
        // The first filter rejects the whole inserted chunk by returning the empty string if any
        // character fails StringUtils.INSTANCE.isChinese, and returns null to keep the chunk
        // otherwise. The length filter then caps the name at 5 characters, so pasting a
        // 6-character name keeps only the first 5.
        nameEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int i, int i1, Spanned spanned, int i2, int i3) {
                for (int j = i; j < i1; j++) {
                    if (!StringUtils.INSTANCE.isChinese(source.charAt(j))) {
                        return "";
                    }
                }
                return null;
            }
        }, new InputFilter.LengthFilter(5)});
    }

    /**
     * 银行卡号每4位插入一个空格
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable inputText) {
            // Existing spaces are stripped first so each regrouping starts from bare digits; input
            // shorter than 4 characters is left alone.
            String istr = inputText.toString().trim().replace(" ", "");
            if (istr.length() >= 4) {
                // The watcher detaches itself while calling setText, otherwise setText would fire
                // afterTextChanged again and recurse.
                idEt.removeTextChangedListener(this);
                String str1 = "";
                // A space is appended after every fourth character. For example, 123456789 yields
                // 1234 5678 9, and 12345678 yields 1234 5678 with a trailing space that the next
                // step drops.
                for (int i = 0; i < istr.length(); ) {

                    str1 += istr.charAt(i);
                    i++;

                    if (i % 4 == 0) {
                        str1 += " ";
                    }
                }
                if (str1.endsWith(" ")) {
                    str1 = str1.substring(0, str1.length() - 1);
                }
                idEt.setText(str1);
                idEt.addTextChangedListener(this);
                // setText resets the caret, so it is moved back to the end to let typing keep
                // appending.
                idEt.setSelection(idEt.getText().toString().length());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 关闭弹窗
     */
    public void dismissDia() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first because the popup is focusable and one of its fields may
        // still hold input focus.
        imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);
        Animation rvOut = AnimationUtils
                .loadAnimation(mActivity, R.anim.push_bottom_out);
        shoppingPanel.startAnimation(rvOut);
        // dismiss runs only after the slide-out animation's duration so the panel is seen leaving.
        // This needs a non-null handler, which showAsUp checks before showing.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, rvOut.getDuration());
    }

    /**
     * 显示弹窗
     */
    public void showAsUp(View bar) {
        // Both the handler and the listener must be set, otherwise the popup is dismissed without
        // being shown.
        if (handler != null && clickListener != null) {
            setData();
            Animation rvIn = AnimationUtils
                    .loadAnimation(mActivity, R.anim.push_bottom_in);
            shoppingPanel.startAnimation(rvIn);
            update();
            // The popup is anchored to the bottom of the given view's window; with its full-screen
            // size it covers the whole window.
            showAtLocation(bar, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    @OnClick({R.id.complete_btn, R.id.extr_background, R.id.close_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.complete_btn:
                // Checks run in a fixed order and stop at the first failure: all three fields
                // empty, then name, card and bank emptiness, then minimum lengths. Lengths are
                // measured with spaces removed, so card 1234 5678 9012 345 counts 15 digits and
                // gets the 16-digit prompt.
                if (TextUtils.isEmpty(noSpeace(nameEt.getText().toString())) && TextUtils.isEmpty(noSpeace(idEt.getText().toString())) && TextUtils.isEmpty(noSpeace(bankEt.getText().toString()))) {
                    InMainUtil.showInMain("请先输入银行卡信息");
                    break;
                }
                if (TextUtils.isEmpty(noSpeace(nameEt.getText().toString()))) {
                    InMainUtil.showInMain("请输入收款人姓名");
                    break;
                }
                if (TextUtils.isEmpty(noSpeace(idEt.getText().toString())) || noSpeace(idEt.getText().toString()).length() < 16) {
                    InMainUtil.showInMain("请输入至少16位银行卡号");
                    break;
                }
                if (TextUtils.isEmpty(noSpeace(bankEt.getText().toString()))) {
                    InMainUtil.showInMain("请输入开户银行");
                    break;
                }
                if (noSpeace(nameEt.getText().toString()).length() < 2) {
                    InMainUtil.showInMain("收款人至少2个字");
                    break;
                }

                if (noSpeace(bankEt.getText().toString()).length() < 2) {
                    InMainUtil.showInMain("开户银行至少2个字");
                    break;
                }

                // All fields passed, so the details are shown for confirmation before anything is
                // sent.
                showDialog();
                break;
            // Tapping the dimmed backdrop and tapping the close icon both animate the panel out.
            case R.id.extr_background:
            case R.id.close_iv:
                dismissDia();
                break;
        }
    }

    /**
     * Builds a confirmation dialog that echoes the entered values. The card number is shown with
     * its grouping spaces, while name and bank are shown with spaces removed.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.WinDialog).create();
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_confirm_bank, null);
        TextView dialog_left_btn = dialogView.findViewById(R.id.dialog_left_btn);
        TextView dialog_right_btn = dialogView.findViewById(R.id.dialog_right_btn);
        TextView right_1 = dialogView.findViewById(R.id.right_1);
        TextView right_2 = dialogView.findViewById(R.id.right_2);
        TextView right_3 = dialogView.findViewById(R.id.right_3);
        right_1.setText(noSpeace(nameEt.getText().toString()));
        right_2.setText(idEt.getText().toString());
        right_3.setText(noSpeace(bankEt.getText().toString()));
        dialog_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm closes the dialog and the popup, then passes bank, name and card number
                // in that order; the card number keeps its grouping spaces.
                alertDialog.dismiss();
                if (clickListener != null) {
                    dismissDia();
                    clickListener.sendBankInfo(noSpeace(bankEt.getText().toString()), noSpeace(nameEt.getText().toString()), idEt.getText().toString());
                }
            }
        });
        dialog_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        //设置背景透明
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown only if the activity is not finishing. Its width is then set to 80%
        // of the display, for example 864 px on a 1080 px screen.
        if (!mActivity.isFinishing()) {
            alertDialog.show();
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
            p.width = (int) (display.getWidth() * 0.8);
            alertDialog.getWindow().setAttributes(p);
        }
    }

    /**
     * Recomputes the button's activated state with the same thresholds as onViewClicked: card at
     * least 16 digits, name and bank at least 2 characters each. The three change handlers are
     * identical, so any change to the rule has to be made in all three and in onViewClicked.
     */
    @OnTextChanged(R.id.name_et)
    void onNameChange() {
        String name = noSpeace(nameEt.getText().toString());
        String id = noSpeace(idEt.getText().toString());
        String bank = noSpeace(bankEt.getText().toString());
        completeBtn.setActivated(!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id) && id.length() >= 16 && name.length() >= 2 && bank.length() >= 2);
    }

    @OnTextChanged(R.id.id_et)
    void onIdChange() {
        String name = noSpeace(nameEt.getText().toString());
        String id = noSpeace(idEt.getText().toString());
        String bank = noSpeace(bankEt.getText().toString());
        completeBtn.setActivated(!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id) && id.length() >= 16 && name.length() >= 2 && bank.length() >= 2);
    }

    @OnTextChanged(R.id.bank_et)
    void onBankChange() {
        String name = noSpeace(nameEt.getText().toString());
        String id = noSpeace(idEt.getText().toString());
        String bank = noSpeace(bankEt.getText().toString());
        completeBtn.setActivated(!TextUtils.isEmpty(bank) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(id) && id.length() >= 16 && name.length() >= 2 && bank.length() >= 2);
    }

    /**
     * Removes duplicates from both caller lists through a HashSet, which also drops their original
     * order. Each list is then joined with the ideographic enumeration comma, and the whole joined
     * text is bolded inside the explanation sentence.
     */
    private void setData() {
        HashSet<String> nameH = new HashSet<>(nameList);
        nameList.clear();
        nameList.addAll(nameH);
        HashSet<String> payWayH = new HashSet<>(payWayList);
        payWayList.clear();
        payWayList.addAll(payWayH);
        String name = TextUtils.join("、", nameList);
        String payway = TextUtils.join("、", payWayList);
        SpannableString spannableName = new SpannableString(name);
        SpannableString spannableWay = new SpannableString(payway);
        spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableWay.setSpan(new StyleSpan(Typeface.BOLD), 0, payway.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTv.setText("");
        contentTv.append("因 ");
        contentTv.append(spannableName);
        contentTv.append(" 报班时采用了 ");
        contentTv.append(spannableWay);
        contentTv.append(" 支付方式，且身处疫情期间为保障您的人身和财产安全，您可添加银行卡账户信息完成退款。");
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Must be called before showAsUp, which refuses to show without a listener.
     */
    public void setPopListener(RefundPopListener listener) {
        this.clickListener = listener;
    }

    /**
     * 去掉空格
     */
    private String noSpeace(String s) {
        if (s != null) {
            return s.replace(" ", "");
        }
        return "";
    }
}
