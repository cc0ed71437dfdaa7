/*
 * Decides whether a promotional pop-up ad should be shown, then builds the dialog that shows it.
 * requestAdGuide fetches the ad with the current student's code and phone, and passes the body to
 * dealShowData. dealShowData applies the frequency rules and saves per-device "already shown"
 * flags in SharedPreferences. It leaves the approved ad as JSON in the shared Constants.ADVJson,
 * which stays null when nothing should appear. showAd turns a GSGuideShow into an uncancelable
 * AlertDialog. Every way of closing that dialog ends with the caller's DialogListener.
 */
package com.soldador.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soldador.base.BXConfig;
import com.soldador.base.R;
import com.soldador.base.entity.GSGuideShow;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.impl.BIServiceImpl;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.web.core.NativeManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShowADVUtils {

  public static void requestAdGuide(final Context context) {
    Map<String, String> params = new HashMap<>();
    // Each parameter is added only when student info exists and that field is non-empty, so a
    // logged-out user sends an empty parameter map.
    if (Variables.getGsStudentInfo() != null && !TextUtils.isEmpty(Variables.getGsStudentInfo().getCode())) {
      params.put("studentCode", Variables.getGsStudentInfo().getCode());

    }
    if (Variables.getGsStudentInfo() != null && !TextUtils.isEmpty(Variables.getGsStudentInfo().getPhone())) {
      params.put("phone", Variables.getGsStudentInfo().getPhone());
    }
    GSOkHttpUtil
        .requestGET(Constants.GSNewHttpString + "api/V1/Activity/Activity", params, new GSOkHttpUtil.GSCallback() {
          @Override
          public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            dealShowData(responseData, context);
          }

          @Override
          public void onFailed() {
            // On a failed request, any ad left over from an earlier response is cleared so that no
            // stale ad is shown.
            Constants.ADVJson = null;
          }
        });
  }

  public static GSGuideShow dealShowData(String responseData, Context context) {
    // Reset first, so that a parse error, a filtered-out ad or an unknown frequency all leave
    // ADVJson null.
    Constants.ADVJson = null;
    try {
      SharedPreferences sp = context.getSharedPreferences(BXConfig.INSTANCE.getFLAVOR() + "userInfo", Context.MODE_PRIVATE);
      GSResultData<GSGuideShow> guideShowResultData = GSRemoteDataUtil.parse(responseData, GSGuideShow.class);
      if (guideShowResultData != null) {
        GSGuideShow guideShow = guideShowResultData.getGSData();
        // Ads the user has already attended are skipped. Ads that need a login are kept only when
        // a student code is present.
        if (guideShow != null && !guideShow.isHaveAttended()) {
          if (!guideShow.isNeedLogin() || (Variables.getGsStudentInfo() != null && !TextUtils.isEmpty(Variables.getGsStudentInfo().getCode()))) {
            // A frequency of "0" means at most once per calendar day. A frequency of "1" means at
            // most once per install, tracked by a single key. Any other value never shows.
            switch (guideShow.getFrequency()) {
              case "0":
                // The key is "adDayShow" plus today's yyyy-MM-dd string, so each new day gets a
                // fresh empty key. Old day keys are never removed.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                String isAdDayShow = sp.getString("adDayShow" + date, "");
                if (TextUtils.isEmpty(isAdDayShow)) {
                  // commit() writes the flag synchronously before the ad is published, so a second
                  // response on the same day finds the flag and publishes nothing.
                  sp.edit().putString("adDayShow" + date, "true").commit();
                  Constants.ADVJson = JSON.toJSONString(guideShow);
                }
                break;
              case "1":
                String isAdStartShow = sp.getString("adStartShow", "");
                if (TextUtils.isEmpty(isAdStartShow)) {
                  sp.edit().putString("adStartShow", "true").commit();
                  Constants.ADVJson = JSON.toJSONString(guideShow);
                }
                break;
              default:
                break;
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static AlertDialog showAd(GSGuideShow guideShow, Context context,DialogListener listener) {
    // Only builds and configures the dialog. The caller must call show() on the result.
    final AlertDialog dialog = new AlertDialog.Builder(context, R.style.WinDialog).create();
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_adv, null);
    ImageView imageView = view.findViewById(R.id.ad_iv);
    ImageView cancelImageView = view.findViewById(R.id.cancel_iv);
    // The close icon is one of three exits, along with a failed image load and a tap on the ad.
    // Each exit dismisses the dialog and notifies the listener, so the listener must be non-null.
    cancelImageView.setOnClickListener(v -> {
      dialog.dismiss();
      listener.dismissListener();
    });
    if(!TextUtils.isEmpty(guideShow.getImgUrl())){
      Glide.with(context).load(guideShow.getImgUrl()).listener(new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
            boolean isFirstResource) {
          // If the image cannot load, the dialog would otherwise stay open with no picture, so it
          // is closed at once. Returning false lets Glide carry on with its usual failure
          // handling.
          dialog.dismiss();
          listener.dismissListener();
          return false;
        }

        @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
            DataSource dataSource, boolean isFirstResource) {
          return false;
        }

      }).into(imageView);
    }
    // Without a link URL the image is not clickable, and only the close icon or a load failure can
    // end the dialog.
    if(!TextUtils.isEmpty(guideShow.getLinkUrl())){
      imageView.setOnClickListener((v) -> {
        // The click is recorded in the shared Constants and sent to the BI service before any
        // navigation.
        Constants.bp_ac_id = guideShow.getId();
        Constants.bp_ac_place = "开机弹窗";
        HashMap<String, String> data = new HashMap<>();
        data.put("pad", "adv_window");
        data.put("aad", "GSJYJZD_147");
        HashMap<String, String> pp1 = new HashMap<>();
        pp1.put("place", "开机弹窗");
        pp1.put("act_id", guideShow.getId());
        data.put("pp1", JSON.toJSONString(pp1));
        BIServiceImpl.Companion.getInstance().collectClick(data);
        // NativeManager.isJump2Web decides whether the link goes to the in-app web page. When it
        // returns false, no web navigation happens here, but the dialog still closes.
        if(NativeManager.isJump2Web(guideShow.getLinkUrl(), context, "弹窗广告落地页","windows")){
          Postcard postcard = ARouter.getInstance()
              .build("/base/GSWeb")
              .withString("url", guideShow.getLinkUrl());
          // Shareable ads also pass type "2" and the share configuration under key "3" to the web
          // page.
          if(guideShow.isSharable()){
            postcard.withString("type","2").withSerializable("3",guideShow.getShareCfg());
          }

          Constants.EVENT_NAME = "弹窗广告落地页";
          Constants.TYPE_NAME = "windows";
          Constants.SHARE_TYPE_VALUE = "windows_share";
          postcard.navigation();
        }
        dialog.dismiss();
        listener.dismissListener();
      });
    }
    // Back presses and outside taps are blocked, so the listener is reached only through the exits
    // above.
    dialog.setCancelable(false);
    dialog.setView(view);
    // A transparent window background lets the inflated layout's own shape show without the
    // default dialog frame.
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    return dialog;
  }

  /**
   * Callback fired once each time the ad dialog closes through any of its exits.
   */
  public interface DialogListener{
    void dismissListener();
  }
}
