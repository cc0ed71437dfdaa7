/*
 * Shows one or more class QR codes in an AlertDialog built from a single inflated layout. initView
 * looks up all views once, when the dialog is constructed. dialogShow then creates the dialog,
 * fills it through setData and fixes its width. A one-entry list uses a static single view, and
 * two or more entries use a paged ViewPager with dot indicators and arrow buttons.
 * classQrCodeEntity always tracks the entry in view, and both the save-image callback and the copy
 * action read it. setOnDismissListener only takes effect after dialogShow has run.
 */
package com.soldador.study.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldador.base.BXConfig;
import com.soldador.main.studentapp.adapter.QRBannerAdapter;
import com.soldador.base.entity.ClassQrCodeEntity;
import com.soldador.base.global.Constants;
import com.soldador.base.ui.widget.Xcircleindicator;
import com.soldador.base.utils.AppUtils;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.ScreenUtils;
import com.soldador.base.utils.ToastUtil;
import com.soldador.study.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class QrCodeDialog {
    private Context context;
    View rootView;
    private ViewPager mRecyclerView;
    private Xcircleindicator layout_dots;
    private List<ClassQrCodeEntity> listData;
    private TextView tv_weChatTitle, tv_saveWeChatTips;
    private ImageView iv_teacherQrCode, page_left, page_right;
    private TextView tv_copyWeChatNum, mutil_qr_tip;
    private ConstraintLayout single_mode;
    private RelativeLayout multi_mode;
    /**
     * This is the entry currently in view. It is set from the list in setData and updated on page
     * changes or adapter actions; saveImage and copyWX read it.
     */
    private ClassQrCodeEntity classQrCodeEntity = null;
    /**
     * Mirrors the ViewPager's selected index so the arrow buttons can compute the next page. It is
     * written only in onPageSelected.
     */
    private int currentQrPage = 0;
    private onClickListener clickListener;
    private AlertDialog alertDialog;
    private TextView tv_questionTips;

    /**
     * Wraps the single entity in a one-element list, so setData takes its single-code path.
     */
    public QrCodeDialog(Context context, ClassQrCodeEntity classQrCodeEntity) {
        this.context = context;
        List<ClassQrCodeEntity> list = new ArrayList<>();
        list.add(classQrCodeEntity);
        this.listData = list;
        initView();
    }

    public QrCodeDialog(Context context, List<ClassQrCodeEntity> list) {
        this.context = context;
        this.listData = list;
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_wechat, null);
        mRecyclerView = (ViewPager) rootView.findViewById(R.id.mRecyclerView);
        layout_dots = (Xcircleindicator) rootView.findViewById(R.id.layout_dots);
        tv_weChatTitle = (TextView) rootView.findViewById(R.id.tv_weChatTitle);
        tv_saveWeChatTips = (TextView) rootView.findViewById(R.id.tv_saveWeChatTips);
        iv_teacherQrCode = (ImageView) rootView.findViewById(R.id.iv_teacherQrCode);
        tv_copyWeChatNum = (TextView) rootView.findViewById(R.id.tv_copyWeChatNum);
        page_left = (ImageView) rootView.findViewById(R.id.page_left);
        page_right = (ImageView) rootView.findViewById(R.id.page_right);
        mutil_qr_tip = (TextView) rootView.findViewById(R.id.mutil_qr_tip);
        single_mode = (ConstraintLayout) rootView.findViewById(R.id.single_mode);
        multi_mode = (RelativeLayout) rootView.findViewById(R.id.multi_mode);
        tv_questionTips = rootView.findViewById(R.id.tv_questionTips);
    }

    /**
     * setData must run before setView and show, so the views are already filled when the dialog
     * first appears.
     */
    public void dialogShow() {
        alertDialog = new AlertDialog.Builder(context, R.style.WinDialog).create();
        setData();
        alertDialog.setView(rootView);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(rootView);
        alertDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        alertDialog.show();
        // The width, 265dp converted to pixels, is written to the window attributes after show(),
        // so it replaces the size the window had when it was shown.
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = ScreenUtils.dip2px(context, 265F);
        alertDialog.getWindow().setAttributes(lp);
    }

    private void setData() {
        // With one entry the single view is shown and the pager is hidden. With an empty list
        // neither mode's visibility is changed, and classQrCodeEntity stays null.
        if (listData.size() < 2) {
            if (listData.size() > 0) {
                page_left.setVisibility(View.GONE);
                page_right.setVisibility(View.GONE);
                mutil_qr_tip.setVisibility(View.GONE);
                single_mode.setVisibility(View.VISIBLE);
                multi_mode.setVisibility(View.INVISIBLE);
                classQrCodeEntity = listData.get(0);
                // An empty URL shows a placeholder and hides the save hint. A URL that fails to
                // load falls back to the empty-QR drawable.
                if (TextUtils.isEmpty(classQrCodeEntity.getQRUrl())) {
                    Glide.with(context).load(R.drawable.ic_wechat_default_placeholder).into(iv_teacherQrCode);
                    tv_saveWeChatTips.setVisibility(View.INVISIBLE);
                } else {
                    RequestOptions options = new RequestOptions();
                    options.error(R.drawable.ic_class_qrcode_empty);
                    Glide.with(context).load(classQrCodeEntity.getQRUrl()).apply(options).into(iv_teacherQrCode);
                    tv_saveWeChatTips.setVisibility(View.VISIBLE);
                }
                // Type "0" gets a fixed group title. Any other non-empty type gets a teacher
                // title, which depends on whether ClassNatureUtil.isPrecision accepts the class
                // name. An empty type leaves the title as the layout sets it.
                if (!TextUtils.isEmpty(classQrCodeEntity.getQRType())) {
                    if (classQrCodeEntity.getQRType().equals("0")) {
                        tv_weChatTitle.setText("进入班级群");
                    } else {
                        if (ClassNatureUtil.isPrecision(classQrCodeEntity.getClassName())) {
                            tv_weChatTitle.setText("添加" + context.getString(R.string.class_teacher));
                        } else {
                            tv_weChatTitle.setText("添加授课老师");
                        }
                    }
                }
                // Returning false leaves the long press unconsumed, so other handlers still see
                // it.
                iv_teacherQrCode.setOnLongClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.saveImage(classQrCodeEntity);
                    }
                    return false;
                });
            }
        }
        if (listData.size() >= 2) {
            page_left.setVisibility(View.VISIBLE);
            page_right.setVisibility(View.VISIBLE);
            mutil_qr_tip.setVisibility(View.VISIBLE);
            single_mode.setVisibility(View.INVISIBLE);
            multi_mode.setVisibility(View.VISIBLE);

            QRBannerAdapter adapter = new QRBannerAdapter(context, listData);
            // The adapter's action also moves classQrCodeEntity to the entry it passes in, so
            // later actions such as copyWX use that entry.
            adapter.setActionListener(data -> {
                classQrCodeEntity = data;
                if (clickListener != null) {
                    clickListener.saveImage(classQrCodeEntity);
                }
            });
            mRecyclerView.setAdapter(adapter);
            // A limit equal to the list size keeps every page alive, so pages are not rebuilt
            // while paging back and forth.
            mRecyclerView.setOffscreenPageLimit(listData.size());
            mRecyclerView.setCurrentItem(0);
            classQrCodeEntity = listData.get(0);
            // Touches anywhere in the multi-mode container are forwarded to the ViewPager, so
            // swipes outside the pager's own bounds still turn pages.
            multi_mode.setOnTouchListener((view, event) -> mRecyclerView.dispatchTouchEvent(event));
            layout_dots.initData(listData.size(), 0);
            layout_dots.setCurrentPage(0);
            mRecyclerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int index) {
                    layout_dots.setCurrentPage(index);
                    // The bounds check keeps classQrCodeEntity unchanged if the pager reports an
                    // index past the list.
                    if (index < listData.size()) {
                        classQrCodeEntity = listData.get(index);
                    }
                    currentQrPage = index;
                    // The first page loads icon_page_left_n and the last page loads
                    // icon_page_right_n. Middle pages use the plain icons on both sides.
                    if (index == 0) {
                        Glide.with(context).load(R.drawable.icon_page_left_n).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right).into(page_right);
                    } else if (index == listData.size() - 1) {
                        Glide.with(context).load(R.drawable.icon_page_left).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right_n).into(page_right);
                    } else {
                        Glide.with(context).load(R.drawable.icon_page_left).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right).into(page_right);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        // Clamps to 0. For example, from page 1 the target is 0, and from page 0 it stays 0.
        page_left.setOnClickListener(v -> {
            mRecyclerView.setCurrentItem(currentQrPage - 1 <= 0 ? 0 : currentQrPage - 1);
        });

        page_right.setOnClickListener(v -> {
            // Clamps to the last index. With 3 entries, page 0 goes to 1 and page 1 goes to 2. The
            // arrows are hidden in single mode, but these listeners are still attached.
            mRecyclerView.setCurrentItem(currentQrPage + 1 >= listData.size() - 1 ? (listData.size() - 1) : (currentQrPage + 1));
        });

        tv_copyWeChatNum.setOnClickListener(v ->
        {
            copyWX();
        });
        tv_questionTips.setOnClickListener(v -> jumpQuestionTipsPage());
    }

    public void dialogDismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * This is only applied while the dialog is showing. A call before dialogShow, or after the
     * dialog has been dismissed, is dropped.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setOnDismissListener(onDismissListener);
        }
    }


    private void copyWX() {
        // Only proceeds when the WeChat app package is installed; otherwise it shows a toast. The
        // launch path carries the class name, class code and start lesson number of the entry
        // currently in view.
        if (AppUtils.INSTANCE.appIsAvilible(context, "com.tencent.mm")) {
            final String id = BXConfig.INSTANCE.getWX_AppID();
            IWXAPI api = WXAPIFactory.createWXAPI(context, id);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = BXConfig.INSTANCE.getAPPLET_ID();
            req.path = "pages/coures/goContact/goContact?" +
                    "classname=" + classQrCodeEntity.getClassName() +
                    "&classcode=" + classQrCodeEntity.getClassCode() +
                    "&startlessonno=" + classQrCodeEntity.getStartLessonNo();
            // Debug builds open the preview version of the mini program
            if (Constants.IsDebug) {
                req.miniprogramType = 2;
            } else {
                req.miniprogramType = 0;
            }
            api.sendReq(req);
        } else {
            ToastUtil.showLong(context, "未安装微信，请先下载并安装");
        }
    }

    /**
     * Opens the shared web page route through ARouter, passing the help page address as the "url"
     * extra.
     */
    private void jumpQuestionTipsPage() {
        ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", "https://res-static.example/html5/indexBase/addTeacherWx.html")
                .navigation();
    }

    /**
     * Called when the user asks to save a code: on a long press in single mode, or through the
     * banner adapter's action in multi mode. It receives the entry concerned.
     */
    public interface onClickListener {
        void saveImage(ClassQrCodeEntity classQrCodeEntity);
    }
}
