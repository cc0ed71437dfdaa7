/*
 * Sets up and opens the Unicorn customer-service chat SDK. initAp must run first. It keeps the
 * Context in a static field, because options() reads resources from that field while building the
 * SDK configuration. The same YSFOptions object is also stored in Variables for other code to
 * reach. openCustomer and openChat pick either the SDK's native chat screen or a web page, based
 * on the build's CHAT_TYPE. Unread-count listeners are passed straight through to the SDK.
 */
package com.soldador.base.utils.qiyu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.soldador.base.BXConfig;
import com.soldador.base.R;
import com.soldador.base.global.Variables;
import com.soldador.routerservice.AxxRouterManager;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.customization.action.AlbumAction;
import com.qiyukf.unicorn.api.customization.action.BaseAction;
import com.qiyukf.unicorn.api.customization.action.CameraAction;
import com.qiyukf.unicorn.api.customization.input.ActionPanelOptions;
import com.qiyukf.unicorn.api.customization.input.InputPanelOptions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QiYvUtil {

  /**
   * Set by initAp. It must be non-null before options() runs, or the resource lookup fails.
   */
  static Context context;

  public static void initAp(Context ct, String appKey) {
    // Assigned before Unicorn.init, because options() is evaluated as an argument and reads this
    // field.
    context = ct;
    Unicorn.init(context, appKey, options(), new QiYvPImageLoader(context));
  }

  private static YSFOptions options() {
    YSFOptions options = new YSFOptions();
    // The same instance is stored, not a copy, so later changes through Variables affect the
    // options given to the SDK.
    Variables.INSTANCE.setOptions(options);
    //消息通知栏
    options.statusBarNotificationConfig = new StatusBarNotificationConfig();
    InputPanelOptions inputPanelOptions = new InputPanelOptions();
    // options.inputPanelOptions and inputPanelOptions refer to one object, so the settings below
    // apply through either name.
    options.inputPanelOptions = inputPanelOptions;
    inputPanelOptions.showActionPanel = true;
    inputPanelOptions.moreIconResId = R.drawable.qy_more;
    inputPanelOptions.voiceIconResId = R.drawable.qy_sound;
    inputPanelOptions.emojiIconResId = R.drawable.qy_emoji;
    inputPanelOptions.photoIconResId = R.drawable.qy_camera;

    options.inputPanelOptions.actionPanelOptions = new ActionPanelOptions();

    // The provider builds a new list on every call. It holds camera and album first, sharing one
    // grey label colour, followed by the three custom lesson and shopping actions.
    inputPanelOptions.actionPanelOptions.actionListProvider = () -> {
      List<BaseAction> actions = new ArrayList<>();
      CameraAction cameraAction = new CameraAction(R.drawable.qy_camera, R.string.qy_camera);
      cameraAction.setActionFontColor(Color.parseColor("#5F5F5F"));
      actions.add(cameraAction);
      AlbumAction albumAction = new AlbumAction(R.drawable.qy_album, R.string.qy_album);
      albumAction.setActionFontColor(Color.parseColor("#5F5F5F"));
      actions.add(albumAction);
      actions.add(new QYBuyLessons(R.drawable.qy_buy_lessons, R.string.qy_buy_lessons));
      actions.add(new QYFollowLessons(R.drawable.qy_follow_lessons, R.string.qy_follow_lessons));
      actions.add(new QYShopping(R.drawable.qy_shopping, R.string.qy_shopping));
      return actions;
    };
    options.inputPanelOptions = inputPanelOptions;
    options.inputPanelOptions.actionPanelOptions.backgroundColor = Color.parseColor("#ffffff");
    options.uiCustomization = new com.qiyukf.unicorn.api.UICustomization();
    options.uiCustomization.titleCenter = true;
    options.uiCustomization.textMsgColorLeft = Color.parseColor("#333333");
    options.uiCustomization.textMsgColorRight = Color.parseColor("#ffffff");
    options.uiCustomization.msgItemBackgroundLeft = R.drawable.qy_bg_l;
    options.uiCustomization.msgItemBackgroundRight = R.drawable.qy_bg_r;
    options.uiCustomization.textMsgSize = 17;
    options.uiCustomization.hideKeyboardOnEnterConsult = true;
    Resources resources = context.getResources();
    String uriString = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + resources.getResourcePackageName(
        R.drawable.qy_servicer) + '/' + resources.getResourceTypeName(R.drawable.qy_servicer) + '/'
        + resources.getResourceEntryName(R.drawable.qy_servicer);
    options.uiCustomization.leftAvatar = Uri.parse(uriString).toString();
    return options;
  }

  public static void openChat(Context con, String chatName, ConsultSource source) {
    // Only CHAT_TYPE "1" opens the SDK's native chat. Any other value, including empty, routes to
    // the in-app web page at CHAT_URL, and chatName and source are then unused.
    if (TextUtils.equals(BXConfig.INSTANCE.getCHAT_TYPE(), "1")) {
      Unicorn.openServiceActivity(con, chatName, source);
    } else {
      AxxRouterManager.Companion.getInstance().build("/base/GSWeb")
          .withString("url", BXConfig.INSTANCE.getCHAT_URL()).navigation(con);
    }
  }

  public static void openCustomer(Context con) {
    // The quick entry list is set to empty, so this consult source supplies no quick-entry
    // shortcuts.
    ConsultSource source = new ConsultSource("sourceUrl", "选择服务", "Customer");
    source.quickEntryList = new ArrayList<>();
    openChat(con, BXConfig.INSTANCE.getMSG_CUSTOMER_SERVICE_NAME(), source);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void messageEventBus(GSMessageEvent messageEvent) {
  }

  public static void addUnreadCountChangeListener(boolean add, UnreadCountChangeListener listener) {
    // The SDK takes the listener first and the flag second, so the arguments are reordered here
    // without being changed.
    Unicorn.addUnreadCountChangeListener(listener, add);
  }
}
