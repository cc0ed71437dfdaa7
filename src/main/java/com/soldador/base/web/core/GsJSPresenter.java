/*
 * Bridges JavaScript running in a GSWebView to native features: page routing, closing pages,
 * sharing, payment results, user info and speech recording with scoring. The page calls each
 * @JavascriptInterface method on a WebView background thread, not the UI thread. For that reason,
 * work that touches activities or the web view is posted to the main-looper handler. Results go
 * back to the page by evaluating global JS functions such as $Hybrid.navDataCallBack,
 * recordSuccess and recordError. Recording runs in order: startRecord, then startRecordSDK once
 * the engine exists. replayStart does something only after that path has stored both service and
 * replayFile.
 */
package com.soldador.base.web.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PascalNameFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.chivox.AIConfig;
import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.chivox.media.OnReplayListener;
import com.soldador.base.BXConfig;
import com.soldador.base.BaseActivity;
import com.soldador.base.R;
import com.soldador.base.crash_recorder.GSCrashRecorder;
import com.soldador.base.entity.GSLessonSchedule;
import com.soldador.base.entity.GSOneKeyResubmitPar;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.entity.SearchHistoryItems;
import com.soldador.base.global.GSLog;
import com.soldador.base.global.Variables;
import com.soldador.base.helper.UserInfoManager;
import com.soldador.base.loading.DialogHelper;
import com.soldador.base.loading.WaitDialog;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.AppUtils;
import com.soldador.base.utils.BitmapUtils;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.LogUtil;
import com.soldador.base.utils.ScreenUtils;
import com.soldador.base.utils.ToastUtil;
import com.soldador.base.utils.qiyu.QiYvUtil;
import com.soldador.base.web.activity.SecondWebActivity;
import com.soldador.base.web.entity.ShareEntity;
import com.soldador.base.web.event.XwpxPaySuccessEvent;
import com.soldador.base.web.gobal.ShareModule;
import com.soldador.base.web.view.GSWebView;
import com.gstudentlib.base.STBaseConstants;
import com.qiyukf.unicorn.api.ConsultSource;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class GsJSPresenter {

    /**
     * The hosting activity. Several methods cast it to BaseActivity, and the plain-web branch of
     * openPage casts it to SecondWebActivity, so those paths need that kind of activity.
     */
    private Context context;
    GSWebView gsWebView;
    /**
     * Main-looper handler, created in the constructor, that carries UI work out of the bridge's
     * background thread.
     */
    Handler handler;
    /**
     * Recording from the last onAfterLaunch whose request id was not 1; replayStart plays this
     * file.
     */
    RecordFile replayFile;
    /**
     * Scoring service obtained in startRecord; it stays null until the first recording request,
     * and until then replayStart does nothing.
     */
    CoreService service;
    /**
     * Created on the main thread by requestResubmitList and dismissed in dealResubmitListData.
     */
    WaitDialog waitDialog;

    public GsJSPresenter(Context context, GSWebView gsWebView) {
        GSLog.d("cxw", "初始化GsJSPresenter");
        this.context = context;
        this.gsWebView = gsWebView;
        handler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public void getNavData(String data) {
        // The data argument is ignored; the page always receives the same fixed success string
        // through $Hybrid.navDataCallBack.
        gsWebView.evaluateJavascript("javascript:$Hybrid.navDataCallBack('本地数据获取成功')", value -> {

        });
    }


    @JavascriptInterface
    public void openRefundPage() {
        // Finishes the current page and then routes to the refund account page, both on the main
        // thread.
        handler.post(() -> {
            ((BaseActivity) context).finish();
            ARouter.getInstance().build("/main/refundAccountInfo").navigation();
        });

    }

    @JavascriptInterface
    public void back() {
        handler.post(() -> ((BaseActivity) context).finish());
    }

    @JavascriptInterface
    public void back(String data) {
        GSLog.d("cxw", "data:" + data);
        // For example, "{\"backTabNumStr\":\"1\",\"backModel\":\"1\"}" does three things: it
        // finishes the page, opens the diagnosis list on tab 1, then opens the order list with
        // item count 1. A bare "0" finishes the page and opens the diagnosis list on tab 0.
        handler.post(() -> {
            ((BaseActivity) context).finish();
            if(data != null && !data.isEmpty()){
                // Only text that starts with { and ends with } is parsed as JSON; any other
                // non-empty string is used directly as the tab value.
                if(data.startsWith("{") && data.endsWith("}")){
                    JSONObject backObject = JSON.parseObject(data);
                    String tag = backObject.getString("backTabNumStr");
                    dealBackTabNumStr(tag);
                    // A backModel of "1" also opens the order list with extr_order_item_count 1;
                    // any other backModel adds nothing.
                    if(backObject.containsKey("backModel")){
                        String backModel = backObject.getString("backModel");
                        GSLog.i("cxw", "backModel:" + backModel);
                        if("1".equals(backModel)){
                            ARouter.getInstance().build("/main/orderList")
                                    .withInt("extr_order_item_count",1) .navigation();
                        }
                    }
                }else {
                    dealBackTabNumStr(data);
                }
            }
        });
    }


    private void dealBackTabNumStr(String backTabNumStr){
        // Null, empty and unknown values are ignored; only "0" and "1" lead to a page.
        if(TextUtils.isEmpty(backTabNumStr)){
            return;
        }
        switch (backTabNumStr){
            case "0":
                jumpDiagnosisPage(0);
                break;
            case "1":
                jumpDiagnosisPage(1);
                break;

        }
    }

    private void jumpDiagnosisPage(int tab){
        // Passes the tab index together with goto_main true.
        ARouter.getInstance().build("/main/diagnosisList")
                .withInt("extr_order_item_count",tab)
                .withBoolean("goto_main",true).navigation();
    }

    /**
     * 关闭页面接口，目前app只提供关闭到菜单页面接口
     * @param count 关闭几级页面，0：不关闭；n：向上关n级页面，最多关到只剩一级，遇到MainActivity时停止
     */
    @JavascriptInterface
    public void close(int count){
        // Runs on the main thread because activities are finished here.
        handler.post(() -> {
            int closeCount = count;
            // Does nothing when count is 0 or when the collector tracks at most one activity.
            if(closeCount == 0|| ActivityCollector.activityStack.size()<=1){
                return;
            }else {
                // Clamps the count so at least one activity remains: with 3 tracked and count 5,
                // closeCount becomes 2.
                if(ActivityCollector.activityStack.size()<= closeCount){
                    closeCount = ActivityCollector.activityStack.size() - 1;
                }
                for (int i = 0; i < closeCount; i++) {
                    // Stops as soon as the top activity's simple class name is MainActivity, so
                    // closing never goes past it. Example: stack Main, A, B with count 5 is
                    // clamped to 2, finishing B and then A.
                    if("MainActivity".equals(ActivityCollector.activityStack.get(ActivityCollector.activityStack.size()-1).getClass().getSimpleName())){
                        return;
                    }else {
                        // The activity is removed from the stack before finish(), so the next pass
                        // reads the new top from size()-1.
                        ActivityCollector.activityStack.remove(ActivityCollector.activityStack.size()-1).finish();
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void getBPInfo(String data) {
    }

    @JavascriptInterface
    public void sendBP(String bpType, String data, String callBack) {
    }

    @JavascriptInterface
    public void openPage(String url, String params, String type, String callBack) {
        LogUtil.e("tttttt:url:" + url + ",para:" + params + ",call:" + callBack);
        // Dispatches on a marker inside url: "navUrl:" selects a named native route, "wxurl:"
        // launches a WeChat mini-program, and anything else opens a new SecondWebActivity.
        if (url.contains("navUrl:")) {
            url = url.replace("navUrl:", "");
            // The named routes run only when NativeManager.isJump2Web returns true for the
            // stripped name; names with no matching case fall out of the switch with no action.
            if (NativeManager.isJump2Web(url, context, "", "")) {
                switch (url) {
                    case "navClassDital":
                        // params must be JSON that maps onto GSLessonSchedule; its card code is
                        // sent as extr_card_id.
                        GSLessonSchedule lessonSchedule = JSON.parseObject(params, GSLessonSchedule.class);
                        ARouter.getInstance().build("/main/chooseCourseDetail").withString("extr_card_id", lessonSchedule.getCardCode())
                                .withString("extr_page_type", "a").navigation();
                        break;
                    case "navClassSynopsis":
                        JSONObject jsonObject = JSON.parseObject(params);
                        String classCode = jsonObject.getString("classCode");
                        ARouter.getInstance().build("/main/chooseCourseDetail").withString("extr_course_id", classCode)
                                .withString("extr_page_type", "0").navigation();
                        break;
                    case "navClassTypeList":
                        ARouter.getInstance().build("/main/chooseCourseList").withString("call", callBack).navigation();
                        break;
                    case "navReserveSearchPage":
                        JSONObject searchClassJson = JSON.parseObject(params);
                        Postcard reserveSearchPostcard = ARouter.getInstance().build("/main/searchCourseList");
                        // Only the exact string "true" in EnableKuabao adds type "kb" to the
                        // search route.
                        if ("true".equals(searchClassJson.getString("EnableKuabao"))) {
                            reserveSearchPostcard.withString("type", "kb");
                        }
                        reserveSearchPostcard.navigation();
                        break;
                    case "navSearchClassList":
                        JSONObject searchClassJson2 = JSON.parseObject(params);
                        // The class-type name is wrapped as a search-history item and sent as
                        // "data", alongside the raw filter fields.
                        SearchHistoryItems searchHistoryItems = new SearchHistoryItems();
                        searchHistoryItems.setDisplay(searchClassJson2.getString("ClassTypeName"));
                        ARouter.getInstance().build("/main/searchCourseList")
                                .withString("ClassTypeCode", searchClassJson2.getString("ClassTypeCode"))
                                .withString("ClassYear", searchClassJson2.getString("ClassYear"))
                                .withString("Semester", searchClassJson2.getString("Semester"))
                                .withString("Grade", searchClassJson2.getString("Grade"))
                                .withString("XueKe", searchClassJson2.getString("XueKe"))
                                .withString("Type", searchClassJson2.getString("Type"))
                                .withString("Way", searchClassJson2.getString("Way"))
                                .withString("type", "com/soldador/base/web")
                                .withSerializable("data", searchHistoryItems).navigation();
                        break;
                    case "nativeMap":
                        // The map route is skipped when BXConfig turns map use off.
                        if(BXConfig.INSTANCE.getUSE_MAP()) {
                            ARouter.getInstance().build("/study/navigation").withString("data", params).navigation();
                        }
                        break;
                        case "appointmentClassList":
                        // isLogin already logs out when there is no student code, so the
                        // reservable-class request only runs for a logged-in student.
                        if (isLogin()) {
                            requestResubmitList();
                        }
                        break;
                    case "discountCoupon":
                        ARouter.getInstance().build("/user/myCoupon").navigation();
                        break;

                    case "certifiedStudentCard":
                        ARouter.getInstance().build("/main/changeInfo").navigation();
                        break;

                    case "goldBank":
                        // Unlike the other routes, this one also finishes the current page after
                        // navigating.
                        ARouter.getInstance().build("/user/gaosinCoins").navigation();
                        ((BaseActivity) context).finish();
                        break;
                    case "userlogin":
                        ARouter.getInstance().build("/user/loginIc").navigation();
                        break;
                    case "nativeRefund":
                        ARouter.getInstance().build("/main/confirmPrice").navigation();
                        break;

                    case "userlogout":
                        // Clearing the user cache and logging out are posted to the main thread.
                        handler.post(() -> reLogin2());
                        break;
                    case "openAPPStore":
                        AppUtils.openApp(context,"com.soldador.student","http://apps.edu-app.example/studentApp/prod/app-download/app-download.html");
                        break;
                    case "openOnlineService":
                        ConsultSource source = new ConsultSource("sourceUrl", "课程详情", "Customer");
                        // Opens the customer-service chat with an empty quick-entry list.
                        source.quickEntryList = new ArrayList<>();
                        QiYvUtil.openChat(context,BXConfig.INSTANCE.getMSG_CUSTOMER_SERVICE_NAME(),source);
                        break;
                }
            }
        } else if (url.contains("wxurl:")) {
            url = url.replace("wxurl:", "");
            // params must be JSON with activityId and tipmessage. The stripped url becomes the
            // mini-program path with activityId added as a query; for example "pages/a" with id 7
            // gives "pages/a?activityId=7".
            JSONObject jo = JSON.parseObject(params);
            String activityId = jo.getString("activityId");
            String tipMessage = jo.getString("tipmessage");
            // If the WeChat package is not installed, the page-supplied tipmessage is shown as a
            // toast instead.
            if(AppUtils.INSTANCE.appIsAvilible(context,"com.tencent.mm")) {
                String wxId = BXConfig.INSTANCE.getWX_AppID();
                IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = url + "?activityId="+activityId; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }else {
                ToastUtil.show(context,tipMessage);
            }
        } else {
            Intent intent = new Intent(context, SecondWebActivity.class);
            if (!url.contains("http://") && !url.contains("https://")) {
                intent.putExtra("url", Variables.INSTANCE.getH5ServerUrl() + url);
            } else {
                intent.putExtra("url", url);
            }
            intent.putExtra("type", type);
            Bundle bundle = new Bundle();
            ShareEntity shareEntity = new ShareEntity();
            // params must be a JSON object; its title, icon and content fill the share entity put
            // into the extras under key "3".
            JSONObject jsonObject = JSON.parseObject(params);
            shareEntity.setTitle(jsonObject.getString("title"));
            shareEntity.setIcon(jsonObject.getString("icon"));
            shareEntity.setDesc(jsonObject.getString("content"));
            bundle.putSerializable("3", shareEntity);
            intent.putExtras(bundle);
            intent.putExtra("call", callBack);
            ((SecondWebActivity) context).callBack = callBack;
            context.startActivity(intent);
        }
    }

    private void requestResubmitList() {
        // The dialog creation is queued on the main handler before the request starts.
        // dealResubmitListData later queues the dismissal on the same FIFO queue, so creation
        // always runs first.
        handler.post(()->waitDialog  = DialogHelper.getWaitDialog(context));
        Map<String, String> params = new HashMap<>();
        // Needs a logged-in student with a code; openPage checks isLogin before calling here.
        params.put("studentCode", Variables.getGsStudentInfo().getCode());

        GSOkHttpUtil.requestGET(Variables.INSTANCE.getServerUrl() + "api/WebOrder/ReservableClasses", params, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the HTTP callback thread and handed straight to the parser;
                // onFailed does nothing.
                String result = response.body().string();
                dealResubmitListData(result);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void dealResubmitListData(String data){
        try {
            // Parses the body into a result whose data is a GSOneKeyResubmitPar; the UI reacts
            // only if the result is non-null.
            GSResultData gsResultData = GSRemoteDataUtil.parse(data, GSOneKeyResubmitPar.class);
            if (gsResultData != null) {
                handler.post(() -> {
                    waitDialog.dismiss();
                    // Result type "5" shows the server's tips as a toast. Any other type opens the
                    // appointment record page with the append data passed as a string.
                    if ("5".equals(gsResultData.getResultType())) {
                        ToastUtil.show(context, ((GSOneKeyResubmitPar) gsResultData.getGSData()).getTips());
                    } else {
                        ARouter.getInstance().build("/main/appointmentRecord").withString("data", gsResultData.getAppendData()).navigation();
                    }
                });
            }
        }catch (Exception e){
            // Parse and UI errors are printed and swallowed.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserInfo(String data) {
        GSLog.d("GsJSPresenter()--->", "--->" + Variables.getGsStudentInfo());
        // A fresh main-looper handler runs the reply after 100 ms, on the main thread where
        // isAppPage can read the web view url. The callback gets six single-quoted arguments in
        // order: student info JSON with capitalised property names (PascalNameFilter), version
        // name, status bar height, access token, refresh token and app name.
        Handler mhandler = new Handler(Looper.getMainLooper());
        // 学员信息与令牌只交给本应用服务器上的页面
        mhandler.postDelayed(() -> { if (isAppPage()) gsWebView.evaluateJavascript("javascript:$Hybrid.navDataCallBack('" + JSON.toJSONString(Variables.getGsStudentInfo(), new PascalNameFilter(), new SerializerFeature[0]) + "','" + AppUtils.getVersionName(context) + "','" + ScreenUtils.getStatusHeight(context) + "','"+ Variables.getPTOKEN()+"','"+Variables.getPREFRESHTOKEN() +"','"+getAppName(context)+"')",
                value -> {

                }); }, 100);
    }

    /** 当前页面是否来自本应用的服务器（与 Variables.serverHost 同源）；需在主线程调用 */
    private boolean isAppPage() {
        String page = gsWebView.getUrl();
        return page != null && page.startsWith(Variables.getServerHost() + "/");
    }

    private String getAppName(Context context){
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
            // Appends "App" to the launcher label; for example, label "Study" gives "StudyApp".
            return applicationLabel + "App";
        } catch (Exception e) {
            // If the label lookup throws, the configured app name plus "App" is used instead.
            return BXConfig.INSTANCE.getAPP_NAME() + "App";
        }
    }

    @JavascriptInterface
    public void nativeShare(String type, String shareEntityStr) {
        // Logs the raw arguments to the crash recorder before any parsing happens.
        GSCrashRecorder.INSTANCE.recordEvent("H5Share", "type:" + type + ",shareEntityStr:" + shareEntityStr);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The share payloads and dialog are built on the main thread.
        mainHandler.post(() -> openShareDialog(type, shareEntityStr));
    }


    private void openShareDialog(String type, String shareEntityStr) {
        // Builds up to three payloads (web, mini-program and image) from the JSON; the type
        // argument then picks the channel.
        ShareEntity shareEntity = JSON.parseObject(shareEntityStr, ShareEntity.class);
        UMWeb web = null;
        UMMin min = null;
        UMImage image = null;
        if (shareEntity != null) {
            if (shareEntity.getShareType() != null) {
                switch (shareEntity.getShareType()) {
                    case "2":
                        //分享图片
                        image = new UMImage(context, shareEntity.getUrl());
                        image.setThumb(new UMImage(context, shareEntity.getIcon()));
                        break;
                    case "13":
                        //微信小程序分享，同时继续设置网页分享
                        min = new UMMin(shareEntity.getUrl());
                        loadImageMin(min, shareEntity.getImage());
                        min.setTitle(shareEntity.getTitle());
                        min.setDescription(shareEntity.getDesc());
                        min.setPath(shareEntity.getMinPath());
                        min.setUserName(BXConfig.INSTANCE.getAPPLET_ID());
                    case "4":
                    default:
                        //网页分享
                        web = new UMWeb(shareEntity.getUrl());
                        web.setTitle(shareEntity.getTitle());
                        loadImage(web, shareEntity.getIcon());
                        if(TextUtils.isEmpty(shareEntity.getDesc())){
                            web.setDescription("来自"+BXConfig.INSTANCE.getAPP_NAME());
                        }else {
                            web.setDescription(shareEntity.getDesc());
                        }
                        break;
                }
            } else {
                // Without a share type, a web share is built only when both icon and url are
                // present. A mini-program payload is added when minPath is non-empty, using a
                // screen bitmap as its thumbnail.
                if (shareEntity != null && shareEntity.getIcon() != null && shareEntity.getUrl() != null) {
                    //网页分享
                    web = new UMWeb(shareEntity.getUrl());
                    web.setTitle(shareEntity.getTitle());
                    loadImage(web, shareEntity.getIcon());
                    if(TextUtils.isEmpty(shareEntity.getDesc())){
                        web.setDescription("来自"+BXConfig.INSTANCE.getAPP_NAME());
                    }else {
                        web.setDescription(shareEntity.getDesc());
                    }
                    if (!TextUtils.isEmpty(shareEntity.getMinPath())) {
                        min = new UMMin(shareEntity.getUrl());
                        try {
                            min.setThumb(new UMImage(context, BitmapUtils.INSTANCE.getBitmap(ActivityCollector.getAppManager().currentActivity().getWindow().getDecorView(), gsWebView)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        min.setTitle(shareEntity.getTitle());
                        min.setDescription(shareEntity.getDesc());
                        min.setPath(shareEntity.getMinPath());
                        min.setUserName(BXConfig.INSTANCE.getAPPLET_ID());
                    }

                } else {
                    // The fallback shares a fixed home url titled with the app name. Its thumbnail
                    // is the shareImage array when non-empty, otherwise the app icon.
                    web = new UMWeb("http://www.edu-app.example/");
                    web.setTitle(BXConfig.INSTANCE.getAPP_NAME());
                    if (shareEntity.getShareImage() != null && shareEntity.getShareImage().length > 0) {
                        web.setThumb(new UMImage(context, shareEntity.getShareImage()));
                    } else {
                        web.setThumb(new UMImage(context, R.mipmap.app_icon));
                    }

                    if(TextUtils.isEmpty(shareEntity.getDesc())){
                        web.setDescription("来自"+BXConfig.INSTANCE.getAPP_NAME());
                    }else {
                        web.setDescription(shareEntity.getDesc());
                    }
                }
            }
        }
        // Payloads that stayed null are not handed to the module; the context must be a
        // BaseActivity.
        ShareModule share = new ShareModule(((BaseActivity) context), new Handler(Looper.getMainLooper()));
        if (web != null) {
            share.setWeb(web);
        }
        if (min != null) {
            share.setWXMin(min);
        }
        if (image != null) {
            share.setImage(image);
        }
        // Type "0" opens the share picker; "1" to "5" share directly to one channel; any other
        // value builds the module but shows nothing.
        if ("0".equals(type)) {
            share.showShareDialog();
        } else if ("1".equals(type)) {
            share.gotoShareWx();
        } else if ("2".equals(type)) {
            share.gotoShareFr();
        } else if ("3".equals(type)) {
            share.gotoShareQQ();
        } else if ("4".equals(type)) {
            share.gotoShareQQZone();
        } else if ("5".equals(type)) {
            share.gotoShareSINA();
        }
    }


    private void loadImage(UMWeb web, String url) {
        // A null or empty url gives the app icon as the thumbnail.
        if (TextUtils.isEmpty(url)) {
            web.setThumb(new UMImage(context, R.mipmap.app_icon));
        } else {
            web.setThumb(new UMImage(context, url));
        }
    }


    private void loadImageMin(UMMin min, String url) {
        if (TextUtils.isEmpty(url)) {
            // Without an image url, the thumbnail is a bitmap that BitmapUtils builds from the
            // current activity's decor view and the web view; if that throws, the thumbnail stays
            // unset.
            try {
                min.setThumb(new UMImage(context, BitmapUtils.INSTANCE.getBitmap(ActivityCollector.getAppManager().currentActivity().getWindow().getDecorView(), gsWebView)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            min.setThumb(new UMImage(context, url));
        }
    }


    private void reLogin2() {
        // Same two steps as reLogin: clear the cached user info first, then log out.
        UserInfoManager.cleanUserInfoCache(context);
        UserInfoManager.logout();
    }

    protected boolean isLogin() {
        // A missing student or an empty student code triggers logout and returns false.
        if (Variables.getGsStudentInfo() == null || TextUtils.isEmpty(Variables.getGsStudentInfo().getCode())) {
            reLogin();
            return false;
        } else {
            return true;
        }
    }

    protected boolean isComplete() {
        // When infoCompleted is missing or "false", shows a toast, routes to the
        // profile-completion page and returns false.
        if (Variables.getGsStudentInfo() == null || TextUtils.isEmpty(Variables.getGsStudentInfo().getInfoCompleted()) || Variables.getGsStudentInfo().getInfoCompleted().equals("false")) {
            ToastUtil.show(context, "请先完善个人信息");
            ARouter.getInstance().build("/user/perfectInfo").navigation();
            return false;
        } else {
            String grade = Variables.getGsStudentInfo().getGrade();
            // A student with an empty grade gets a toast and false; otherwise the method returns
            // true.
            if (TextUtils.isEmpty(grade)) {
                ToastUtil.show(context, "啊哦~您是新学员呀！5月14日开始，新学员可直接选择班级预约暑秋班级名额哦~");
                return false;
            }
            if ("".equals(grade)) {
                ToastUtil.show(context, "此为春季主线班在读老学员原班名额预约入口，新学员请在5月14日后可在班级列表中直接选课预约名额");
                return false;
            }
            return true;
        }
    }

    protected void reLogin() {
        UserInfoManager.cleanUserInfoCache(context);
        UserInfoManager.logout();
    }

    @JavascriptInterface
    public void startRecord(String data) {
        // Fills the shared engine config with credentials from STBaseConstants, a provision file
        // and a Resource directory under the app files directory; debug output is enabled.
        AIConfig aiConfig = AIConfig.getInstance();
        aiConfig.setAppKey(STBaseConstants.appKey);
        aiConfig.setSecretKey(STBaseConstants.secertKey);
        aiConfig.setUserId(STBaseConstants.userId);
        aiConfig.setDebugEnable(true);
        AIConfig.getInstance().setProvisionFile(FileHelper.getFilesDir(context).getAbsolutePath()
                + "/" + STBaseConstants.provisionFilename);
        aiConfig.setResdirectory(FileHelper.getFilesDir(context).getAbsolutePath() + "/Resource");

        String cloudServer = STBaseConstants.cloudServer;

        // Cloud-mode create params: connect timeout 20 and server timeout 60, which the setters
        // below set again. The VAD low seek is 500, and profiling is written to CSLog.txt in the
        // files directory.
        CoreCreateParam mCreateParam = new CoreCreateParam(cloudServer, 20, 60, false);
        mCreateParam.setCloudConnectTimeout(20);
        mCreateParam.setCloudServerTimeout(60);
        mCreateParam.setVadSpeechLowSeek(500);
        mCreateParam.setProfEnable(true);

        mCreateParam.setProfOutput(FileHelper.getFilesDir(context).getAbsolutePath() + "/CSLog.txt");
        service = CoreService.getInstance();
        // Engine creation is asynchronous. Recording starts only from onCompletion with the
        // created engine; creation errors reach the page through recordError.
        service.initCore(context, mCreateParam, new OnCreateProcessListener() {

            @Override
            public void onError(int requestId, ErrorCode.ErrorMsg errorMsg) {
                showError(errorMsg.getDescription());
            }

            @Override
            public void onCompletion(int requestId, Engine engine) {
                startRecordSDK(service, engine, data);
            }
        });
    }

    @JavascriptInterface
    public void replayStart() {
        // Does nothing until a recording has completed with a replay file and the service exists.
        if (replayFile != null && service != null) {
            service.replayStart(context, replayFile.getRecordFile(), new OnReplayListener() {
                @Override
                public void onBeforeReplay(long totalTime) {

                }

                @Override
                public void onAfterReplay(int requestId) {

                }

                @Override
                public void onError(int requestId, ErrorCode.ErrorMsg err) {
                    // Playback errors are reported to the page through recordError.
                    showError(err.getDescription());
                }
            });
        }
    }

    @JavascriptInterface
    public void openPayPage(String orderId){
        GSLog.d("cxw", "打开支付页面,订单id:" + orderId);
        // Opens the payment page for this order and asks it to load the order data from the
        // network.
        ARouter.getInstance().build("/main/shoppingPay").withString("orderCode", orderId)
                .withString("flag","order")
                .withBoolean("is_load_data_from_net",true)
                .navigation();
    }

    @JavascriptInterface
    public void xwpxPaySuccessEvent(){
        GSLog.i("cxw", "监听到js调用原生方法:xwpxPaySuccessEvent");
        // Posts a payment-success event on the default EventBus for any registered subscribers.
        EventBus.getDefault().post(new XwpxPaySuccessEvent());
    }

    @JavascriptInterface
    public void xwpxFinishPay(String payResult){
        GSLog.i("cxw", "监听到js调用原生方法:xwpxFinishPay,payResult值为:" + payResult);
        // Finishes the page, then opens the order list: exactly "success" selects item count 2,
        // and any other value, null included, selects 1.
        handler.post(()->{
            ((BaseActivity) context).finish();
            //打开订单列表页面
            if("success".equals(payResult)){
                ARouter.getInstance().build("/main/orderList")
                        .withInt("extr_order_item_count",2) .navigation();
            }else {
                ARouter.getInstance().build("/main/orderList")
                        .withInt("extr_order_item_count",1) .navigation();
            }
        });
    }

    private void startRecordSDK(CoreService service2, Engine engine, String data) {
        // data must be a JSON object; refText, coreType, rank and duration are read as strings and
        // may each be absent.
        JSONObject jo = JSON.parseObject(data);
        String refText2 = jo.getString("refText");
        String coreType2 = jo.getString("coreType");
        String rank2 = jo.getString("rank");
        String duration2 = jo.getString("duration");

        // Defaults to sentence scoring. A coreType containing "en.word.score" switches to word
        // scoring, and unrecognised or missing values keep the default.
        CoreType coreType = CoreType.en_sent_score;
        if (coreType2 != null) {
            if (coreType2.contains("en.word.score")) {
                coreType = CoreType.en_word_score;
            } else if (coreType2.contains("en.sent.score")) {
                coreType = CoreType.en_sent_score;
            }
        }
        // Any rank containing "100" selects the 100-point scale; anything else, or a missing rank,
        // selects rank4.
        Rank rank = Rank.rank4;
        if (rank2 != null) {
            if (rank2.contains("100")) {
                rank = Rank.rank100;
            } else {
                rank = Rank.rank4;
            }
        }
        // Duration stays 0 when missing, empty or "0". Otherwise it must be numeric: "5000" gives
        // 5000, while a non-numeric string throws NumberFormatException.
        long duration = 0;
        if (!"0".equals(duration2) && !TextUtils.isEmpty(duration2)) {
            duration = Long.parseLong(duration2);
        }

        // Launches with the chosen core type and reference text, sets the rank on the request and
        // uses precision 1.
        CoreLaunchParam launchParam = new CoreLaunchParam(true, coreType, refText2, false);
        launchParam.getRequest().setRank(rank);
        launchParam.setPrecision(1);
        service2.recordStart(context, engine, duration, launchParam, new OnLaunchProcessListener() {

            @Override
            public void onRealTimeVolume(double volume) {

            }

            @Override
            public void onError(int requestId, ErrorCode.ErrorMsg errorMsg) {
                showError(errorMsg.getDescription());
            }


            @Override
            public void onBeforeLaunch(long totalTime) {
            }

            @Override
            public void onAfterLaunch(int requestId, JsonResult result, RecordFile replayFile) {
                // Request id 1 is reported as an error carrying the full JSON text. Any other id
                // keeps the replay file for replayStart and sends the result to the page.
                if (requestId != 1) {
                    GsJSPresenter.this.replayFile = replayFile;
                    handler.post(() -> {
                        JSONObject jsonObject = JSON.parseObject(result.getJsonText());
                        // Takes the "result" field and backslash-escapes single quotes so it fits
                        // inside the single-quoted JS literal; for example, it's becomes it\'s.
                        String replayJson = jsonObject.getString("result").replaceAll("'", "\\\\'");
                        gsWebView.evaluateJavascript("javascript:recordSuccess('" + replayJson + "')", value -> {
                        });
                    });
                } else {
                    showError(result.getJsonText());
                }
            }
        });
    }

    final void showError(String msg) {
        // 转义单引号，避免消息内容破坏JS字符串
        String escapedMsg = msg == null ? null : msg.replaceAll("'", "\\\\'");
        // Posted so the web view is only touched on the main thread, since engine callbacks and
        // bridge calls may arrive on other threads.
        handler.post(() -> {
            gsWebView.evaluateJavascript("javascript:recordError('" + escapedMsg + "')", value -> {
            });
        });
    }
}
