/*
 * Shows one or more class QR codes in a fixed-width dialog and lets the user save the code in
 * view, open a WeChat mini program for the class, or open a help page. The constructors turn their
 * input into `listData` and inflate and bind the layout once. Then `dialogShow` builds a new
 * `AlertDialog` and calls `setData`, which picks single or multi mode from the list size. In both
 * modes `setData` keeps `classQrCodeEntity` pointing at the entity in view, and the save and copy
 * actions read that field.
 */
package com.soldador.main.studentapp.course;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldador.base.BXConfig;
import com.soldador.base.entity.ClassQrCodeEntity;
import com.soldador.base.global.Constants;
import com.soldador.base.impl.BIServiceImpl;
import com.soldador.base.ui.widget.Xcircleindicator;
import com.soldador.base.utils.AppUtils;
import com.soldador.base.utils.ClassNatureUtil;
import com.soldador.base.utils.ScreenUtils;
import com.soldador.base.utils.ToastUtil;
import com.soldador.main.R;
import com.soldador.main.R2;
import com.soldador.main.inter.QRcodeClickListener;
import com.soldador.main.studentapp.adapter.QRBannerAdapter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @packageName com.soldador.main.studentapp.course.
 * @describe 班级详情二维码显示
 */
public class QrCodeDialog {
    /**
     * Bound by ButterKnife in `initView`; this is the QR image used only in single mode.
     */
    @BindView(R2.id.iv_teacherQrCode)
    ImageView iv_qrCode;
    @BindView(R2.id.page_left)
    ImageView page_left;
    @BindView(R2.id.page_right)
    ImageView page_right;
    @BindView(R2.id.tv_saveWeChatTips)
    TextView save_tips;
    @BindView(R2.id.tv_weChatTitle)
    TextView title;
    @BindView(R2.id.tv_copyWeChatNum)
    TextView copy_wechat;
    @BindView(R2.id.mutil_qr_tip)
    TextView mutil_qr_tip;
    @BindView(R2.id.single_mode)
    ConstraintLayout single_mode;
    @BindView(R2.id.multi_mode)
    RelativeLayout multi_mode;
    @BindView(R2.id.mRecyclerView)
    ViewPager mViewPager;
    @BindView(R2.id.layout_dots)
    Xcircleindicator mXcircleindicator;
    @BindView(R2.id.tv_questionTips)
    TextView tv_questionTips;


    /**
     * Inflated once in the constructor and reused as the content view each time `dialogShow`
     * builds a dialog.
     */
    View rootView;

    private onClickListener clickListener;
    private Context context;
    private AlertDialog alertDialog;

    /**
     * Entity in view: set from the list in `setData`, from the selected page, or from the
     * adapter's save callback. Both `saveImage` and `copyWX` read it at event time.
     */
    private ClassQrCodeEntity classQrCodeEntity = null;
    /**
     * Index last reported by `onPageSelected`; the arrow buttons step from this value, not from
     * the pager's own current item.
     */
    private int currentQrPage = 0;
    private List<ClassQrCodeEntity> listData;

    public interface onClickListener {
        void saveImage(ClassQrCodeEntity classQrCodeEntity);
    }


    /**
     * Wraps the single entity in a one-element list, so `setData` always takes the single-page
     * branch for this constructor.
     */
    public QrCodeDialog(Context context, ClassQrCodeEntity url) {
        this.context = context;
        List<ClassQrCodeEntity> listData = new ArrayList<>();
        listData.add(url);
        this.listData = listData;
        initView();
    }

    /**
     * Keeps the caller's list reference, so the list's size when `setData` runs decides the mode.
     */
    public QrCodeDialog(Context context, List<ClassQrCodeEntity> url) {
        this.context = context;
        this.listData = url;
        initView();
    }

    /**
     * Binding must follow inflation and happens here in the constructor, so every bound view is
     * set before `dialogShow` uses it.
     */
    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_wechat, null);
        ButterKnife.bind(this, rootView);
    }

    /**
     * Each call creates a fresh dialog and reruns `setData`, so a dismiss listener from an earlier
     * dialog is not carried over. The window attributes are changed after `show()` to fix the
     * width at 265 dp, converted by `ScreenUtils.dip2px`.
     */
    public void dialogShow() {
        alertDialog = new AlertDialog.Builder(context, R.style.WinDialog).create();
        setData();
        alertDialog.setView(rootView);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(rootView);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        alertDialog.show();
        WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ScreenUtils.dip2px(context, 265.0F);
        alertDialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Mode comes from the list size. Size 1 gives single mode, 2 or more gives multi mode, and 0
     * configures neither and only attaches the click listeners below.
     */
    private void setData() {
        if (listData.size() < 2 && listData.size() > 0) {
            //单页模式
            page_left.setVisibility(View.GONE);
            page_right.setVisibility(View.GONE);
            mutil_qr_tip.setVisibility(View.GONE);
            single_mode.setVisibility(View.VISIBLE);
            multi_mode.setVisibility(View.INVISIBLE);
            classQrCodeEntity = listData.get(0);


            // An empty QR URL shows a placeholder and hides the save hint. A URL that fails to
            // load shows the error drawable instead.
            if(TextUtils.isEmpty(classQrCodeEntity.getQRUrl())){
                Glide.with(context).load(R.drawable.ic_wechat_default_placeholder).into(iv_qrCode);
                save_tips.setVisibility(View.INVISIBLE);
            }else{
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.error(R.drawable.ic_class_qrcode_empty);
                Glide.with(context).load(classQrCodeEntity.getQRUrl()).apply(requestOptions).into(iv_qrCode);
                save_tips.setVisibility(View.VISIBLE);
            }
            // QR type "0" gives the class-group title. Any other non-empty type gives a teacher
            // title, whose wording depends on `ClassNatureUtil.isPrecision` of the class name. An
            // empty type leaves the layout's own text.
            if (!TextUtils.isEmpty(classQrCodeEntity.getQRType())) {
                if (classQrCodeEntity.getQRType().equals("0")) {
                    title.setText("进入班级群");
                } else {
                    if (ClassNatureUtil.isPrecision(classQrCodeEntity.getClassName())) {
                        title.setText("添加" + context.getString(R.string.class_teacher));
                    } else {
                        title.setText("添加授课老师");
                    }
                }
            }


            // Returning false reports the long press as not consumed; the save callback still
            // fires whenever a listener is set.
            iv_qrCode.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (clickListener != null) {
                        clickListener.saveImage(classQrCodeEntity);
                    }
                    return false;
                }
            });
        }

        if (listData.size() >= 2){
            //多页模式

            page_left.setVisibility(View.VISIBLE);
            page_right.setVisibility(View.VISIBLE);
            mutil_qr_tip.setVisibility(View.VISIBLE);
            single_mode.setVisibility(View.INVISIBLE);
            multi_mode.setVisibility(View.VISIBLE);


            // The adapter's save action records the tapped page's entity before passing it on, so
            // `saveImage` receives that page's entity.
            QRBannerAdapter adapter = new QRBannerAdapter(context, listData);
            adapter.setActionListener(new QRcodeClickListener() {
                @Override
                public void onSave(ClassQrCodeEntity entity) {
                    classQrCodeEntity = entity;
                    if (clickListener != null) {
                        clickListener.saveImage(classQrCodeEntity);
                    }
                }


            });


            mViewPager.setAdapter(adapter);
            // The off-screen limit equals the page count, so every QR page stays created while the
            // user swipes.
            mViewPager.setOffscreenPageLimit(listData.size());
            mViewPager.setCurrentItem(0);
            // Set here so the copy action has an entity before the first page-change event.
            classQrCodeEntity = listData.get(0);

            // Touches anywhere on the multi-mode container are forwarded to the pager, so swipes
            // outside the pager's own bounds still turn pages.
            multi_mode.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mViewPager.dispatchTouchEvent(motionEvent);
                }
            });

            // The indicator is created with one dot per entity, with dot 0 active, matching the
            // pager's start page.
            mXcircleindicator.initData(listData.size(), 0);
            mXcircleindicator.setCurrentPage(0);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    mXcircleindicator.setCurrentPage(i);
                    // The bound check keeps `listData.get` inside the list if the pager reports an
                    // index beyond it.
                    if(i<listData.size()){
                        classQrCodeEntity = listData.get(i);
                    }
                    currentQrPage = i;
                    // Page 0 loads the `_n` left icon and the last page the `_n` right icon;
                    // middle pages get both plain icons. With two pages, page 1 takes the
                    // last-page branch.
                    if (i == 0) {
                        Glide.with(context).load(R.drawable.icon_page_left_n).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right).into(page_right);
                    } else if (i == listData.size() - 1) {
                        Glide.with(context).load(R.drawable.icon_page_left).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right_n).into(page_right);
                    } else{
                        Glide.with(context).load(R.drawable.icon_page_left).into(page_left);
                        Glide.with(context).load(R.drawable.icon_page_right).into(page_right);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }
        // Attached in every mode; in single mode the arrows are hidden, so these clicks cannot
        // happen.
        page_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamps at 0: from page 3 it goes to 2, and from pages 0 or 1 it goes to 0.
                int index = (currentQrPage-1<=0)?0:currentQrPage-1;
                mViewPager.setCurrentItem(index);
            }
        });
        page_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clamps at the last index: with 4 pages, page 1 goes to 2, page 2 goes to 3, and
                // page 3 stays at 3.
                int index = (currentQrPage+1>=listData.size()-1)?listData.size()-1:currentQrPage+1;
                mViewPager.setCurrentItem(index);
            }
        });

        copy_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyWX();
            }
        });

        tv_questionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpQuestionTipsPage();
            }
        });

    }


    /**
     * Does nothing before the first `dialogShow`, since no dialog exists yet.
     */
    public void dialogDismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * Read at event time, so it may be set before or after `dialogShow`.
     */
    public void setClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * dialog消失监听
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Only attached while the dialog is showing, so call this after `dialogShow`; an earlier
        // call is silently ignored.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Runs only if the WeChat package is installed, otherwise shows a toast. It opens the mini
     * program page with the class name, class code and start lesson number as query parameters.
     * The mini program type is 2 when `Constants.IsDebug` is set and 0 otherwise.
     */
    private void copyWX(){
        if (AppUtils.INSTANCE.appIsAvilible(context, "com.tencent.mm")) {
            String appid = BXConfig.INSTANCE.getWX_AppID();
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = BXConfig.INSTANCE.getAPPLET_ID(); // 填小程序原始id
            req.path = "pages/coures/goContact/goContact?classname="+classQrCodeEntity.getClassName()+"&classcode="+classQrCodeEntity.getClassCode()+"&startlessonno="+classQrCodeEntity.getStartLessonNo();             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            if (Constants.IsDebug) {
                // 体验版
                req.miniprogramType = 2;
            } else {
                // 正式版
                req.miniprogramType = 0;
            }
            api.sendReq(req);
        } else {
            ToastUtil.showLong(context, "未安装微信，请先下载并安装");
        }
    }

    /**
     * Sends a click analytics event with two fixed keys, then routes to the base web page through
     * ARouter with a fixed URL.
     */
    private void jumpQuestionTipsPage(){
        HashMap<String, String> map = new HashMap<>();
        map.put("pad", "order_success");
        map.put("aad", "GSJYJZD_156");
        BIServiceImpl.Companion.getInstance().collectClick(map);
        ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", "https://res-static.example/html5/indexBase/addTeacherWx.html")
                .navigation();
    }

}
