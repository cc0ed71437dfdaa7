/*
 * Shows a bottom-anchored consent dialog that cannot be cancelled and reports the user's agree or
 * disagree choice to a registered listener. Its text holds three tappable titles, and each one
 * opens a web page. The view is inflated once in the constructor, but the AlertDialog is built
 * anew on every dialogShow, so dialogDismiss and setOnDismissListener only act after a show. With
 * no listener set, both buttons do nothing. Link taps go through ARouter to a web route, with a
 * configured base address put before each URL.
 */
package com.soldador.user.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.soldador.base.BXConfig;
import com.soldador.base.global.Constants;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.user.R;

public class PrivacyDialog {
    private Context context;
    Button cancelBtn;
    Button completeBtn;
    TextView contentTv;
    RelativeLayout shoppingPanel;
    View rootView;
    private AlertDialog alertDialog;

    private onClickListener clickListener;

    public PrivacyDialog(Context context){
        this.context=context;
        initView();
    }

    private void initView(){
        // Inflated with no parent; each dialog built in dialogShow takes this same root view
        // through setView.
        rootView= LayoutInflater.from(context).inflate(R.layout.pop_privacy,null);
        contentTv=rootView.findViewById(R.id.content_tv);
        cancelBtn=rootView.findViewById(R.id.cancel_btn);
        completeBtn=rootView.findViewById(R.id.complete_btn);
        shoppingPanel=rootView.findViewById(R.id.shopping_panel);
    }

    public void dialogShow(){
        // The dialog cannot be closed by back or by touching outside, so only the two buttons can
        // end it.
        alertDialog = new AlertDialog.Builder(context, R.style.WinDialog).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        setData();

        // Agree closes the dialog before calling agreeRule. Disagree leaves it open and lets the
        // listener decide what to do.
        completeBtn.setOnClickListener(v->{
            if(clickListener!=null){
                dialogDismiss();
                clickListener.agreeRule();
            }
        });
        cancelBtn.setOnClickListener(v->{
            if(clickListener!=null){
                clickListener.disagreeRule();
            }
        });
        if(rootView.getParent() instanceof ViewGroup){
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        alertDialog.setView(rootView);
        Window window=alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A transparent window background lets the layout's own background show at the bottom of
        // the screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        // The context must be a BaseActivity or this cast throws. The width is set after show() so
        // the dialog spans the full display width.
        Display mDisplay = ((BaseActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = mDisplay.getWidth();
        alertDialog.getWindow().setAttributes(lp);
    }

    private void setData(){
        SpannableString contentT = new SpannableString("《用户协议》");
        SpannableString contentP = new SpannableString("《隐私权政策》");
        SpannableString contentC = new SpannableString("《儿童用户隐私权政策》");

        ClickableSpan clickableSpanDate = createClickSpan(BXConfig.INSTANCE.getUSER_AGREEMENT());
        ClickableSpan clickableSpanRule = createClickSpan(BXConfig.INSTANCE.getPRIVACY_POLICY());
        ClickableSpan clickableSpanAgts = createClickSpan(BXConfig.INSTANCE.getCHILDREN_POLICY());

        // Each span end equals its string's length: 6 for 《用户协议》, 7 for 《隐私权政策》 and 11 for
        // 《儿童用户隐私权政策》, so every span covers its whole bracketed title.
        contentT.setSpan(clickableSpanDate, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentP.setSpan(clickableSpanRule, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentC.setSpan(clickableSpanAgts, 0, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The text replaces whatever contentTv already holds, with the three linked titles
        // placed between the plain text pieces.
        contentTv.setText("我们非常重视您的个人信息和隐私保护，为了更好地保护您的个人权益，在您使用我们的产品前，请务必审慎阅读");
        contentTv.append(contentT);
        contentTv.append("、");
        contentTv.append(contentP);
        contentTv.append("及");
        contentTv.append(contentC);
        contentTv.append("内的所有条款，尤其是：");
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    private ClickableSpan createClickSpan(final String url){
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jumpWeb(url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn without underline in the app's green colour instead of the
                // default link style.
                ds.setUnderlineText(false);
                ds.setColor(context.getResources().getColor(R.color.new_green_color));
            }
        };
    }
    public void dialogDismiss(){
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }

    public void setClickListener(onClickListener clickListener){
        this.clickListener=clickListener;
    }
    private void jumpWeb(String url){
        // The relative url is joined to Constants.H5FileHttpStringNew and handed to the
        // "/base/GSWeb" route as its "url" extra.
        ARouter.getInstance().build("/base/GSWeb")
                .withString("url", Constants.H5FileHttpStringNew + url).
                navigation();
    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        // The listener is attached only while a dialog is showing; a call before dialogShow or
        // after dismissal is ignored.
        if(alertDialog!=null&&alertDialog.isShowing()){
           alertDialog.setOnDismissListener(listener);
        }
    }
    /**
     * agreeRule runs after the dialog has closed; disagreeRule runs while it is still visible.
     */
    public interface onClickListener{
        void agreeRule();
        void disagreeRule();
    }
}
