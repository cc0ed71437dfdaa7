/*
 * Process-wide entry point that starts up and configures the live-class stack: the live, player,
 * PolyV and GSL SDK managers all receive the same application, host and logging settings from one
 * call. The expected order is init, then initConfig and the signal URL, then start. Start checks
 * the device's Android version and then opens the router activity with the live parameters. Only
 * the signal URL is kept as state here; every other setting is passed straight on to the
 * singletons.
 */
package com.callerex.gsl.gslsaascore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.easefun.gspolyvsdk.GSPloyVsdkManager;
import com.easefun.gspolyvsdk.GSPolyVLog;
import com.callerex.gaosil.GslPlayerManager;
import com.callerex.gaosil.common.GslLiveManager;
import com.callerex.gaosil.player.library_player_exo.ExoMediaPlayerFactory;
import com.callerex.gaosil.recordplayer.GslHybridPlayerLog;
import com.callerex.gaosil.util.LogUtil;
import com.callerex.gsl.GslSDK;
import com.callerex.gsl.gsl_saas.utils.GslSaasLog;
import com.callerex.gsl.gsl_saas.utils.ToastUtil;
import com.callerex.gsl.gslsaascore.exception.UnsupportedDeviceException;
import com.callerex.gsl.gslsaascore.router.GslRouterActivity;
import com.callerex.gsl.gslsaascore.router.LiveParams;

public class GsLiveManager {
    public static final String LIVEPARAMS = "LiveParams";
    private String signalUrl;
    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the single
     * instance lazily and exactly once.
     */
    private static class InstanceHolder{
        public static GsLiveManager instance = new GsLiveManager();
    }

    public static GsLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Application application,String gslWeexRequestUrlprefix){
        GslLiveManager.getInstance().init(application);
        // Only the player manager receives the weex request prefix and an ExoPlayer-based factory.
        GslPlayerManager.getInstance().init(application,gslWeexRequestUrlprefix, ExoMediaPlayerFactory.create());
        GSPloyVsdkManager.getInstance().init(application, "YOUR_POLYV_USER_ID", "YOUR_POLYV_SECRET_KEY", false);
        GslSDK.INSTANCE.init(application);
    }
    public void initConfig(String host){
        // A null or empty host leaves Config.baseHost unchanged, but it is still passed on to the
        // three managers below.
        if(!TextUtils.isEmpty(host)){
            Config.baseHost = host;
        }
        GslLiveManager.getInstance().configHost(host);
        GslPlayerManager.getInstance().configHost(host);
        GslSDK.INSTANCE.setApiHost(host);
    }

    public void setSignalUrl(String signalUrl) {
        // The value is stored locally, so getSignalUrl and isSignalUrlSet can read it, and also
        // pushed into the live manager.
        this.signalUrl = signalUrl;
        GslLiveManager.getInstance().configSignalUrl(signalUrl);
    }
    public String getSignalUrl(){
        return signalUrl;
    }

    public boolean isSignalUrlSet(){
        // Null and "" both count as not set.
        return signalUrl!=null && signalUrl.length()>0;
    }

    /**
     * 设置是否需要打印log
     * @param isOpen 是否需要打印
     */
    public void setLogEnable(boolean isOpen){
        // The single flag is fanned out to every logger in the stack, including the static PolyV
        // switch.
        GslLiveManager.getInstance().setLogEnable(isOpen);
        GslPlayerManager.getInstance().setLogEnable(isOpen);
        LogUtil.setLogEnable(isOpen);
        GslSDK.INSTANCE.setDebugModel(isOpen);
        GslSaasLog.INSTANCE.setLogEnable(isOpen);
        GslHybridPlayerLog.setLogEnable(isOpen);
        GSPolyVLog.isOpen = isOpen;
    }

    public void start(Context context, LiveParams liveParams) {
        // The version check runs first, so on an unsupported device a centred toast is shown and
        // no activity is launched.
        if (!isDeviceSupport()) {
            ToastUtil.INSTANCE.toastCenter(context,"当前系统版本过低,需升级至" + MIN_SUPPORT_SDK_VERSION_NAME + "及以上");
            return;
        }
        if (liveParams != null) {
            Intent jumpWeex = new Intent(context, GslRouterActivity.class);
            // The router activity must read the parameters back under the LIVEPARAMS key.
            jumpWeex.putExtra(LIVEPARAMS, liveParams);
            context.startActivity(jumpWeex);

        } else {
            // A null parameter object shows a long toast instead of throwing.
            Toast.makeText(context, "LiveParams 参数为 null:" + 1, Toast.LENGTH_LONG).show();
        }
    }

    public String getSDKVersion() {
        return GslSDK.INSTANCE.getVersion();
    }

    public String getSaasVersion(){
        return BuildConfig.SAAS_VERSION;
    }

    /**
     * sdk最低版本支持 android 6.0
     */
    private static final int MIN_SUPPORT_SDK_VERSION_CODE = Build.VERSION_CODES.M;
    private static final String MIN_SUPPORT_SDK_VERSION_NAME = "6.0";


    /**
     * Any exception from the check becomes false; for example, SDK_INT 22 is below M (23), so this
     * returns false.
     */
    public boolean isDeviceSupport() {
        try {
            checkDeviceSupport();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void checkDeviceSupport() throws UnsupportedDeviceException {
        checkAndroidSDKVersionSupport();
    }

    private void checkAndroidSDKVersionSupport() throws UnsupportedDeviceException {

        if (Build.VERSION.SDK_INT < MIN_SUPPORT_SDK_VERSION_CODE) {
            throw new UnsupportedDeviceException(String.format("系统版本过低,需升级至%s及以上", MIN_SUPPORT_SDK_VERSION_NAME));
        }
    }
}
