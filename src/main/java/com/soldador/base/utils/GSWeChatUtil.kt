/*
 * Starts WeChat actions through the Tencent SDK: an authorization request for login, and the
 * launch of a mini program at a given page path. Both methods check that WeChat is installed,
 * showing a toast and returning if it is not. Both also catch and print any exception instead of
 * throwing it.
 */
package com.soldador.base.utils

import android.content.Context

import com.soldador.base.BXConfig
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

object GSWeChatUtil {
    private const val TAG = "GSWeChatUtil"
    /**
     * 发起wx授权，获取code
     */
    @JvmStatic
    fun wxLogin(context: Context) {
        try {
            // The login flow uses the older com.tencent.mm.sdk API, created with signature
            // checking and registered with the app id before any request is sent.
            val wxApi: IWXAPI =
                    WXAPIFactory.createWXAPI(context, BXConfig.WX_AppID, true)
            wxApi.registerApp(BXConfig.WX_AppID)
            if (!wxApi.isWXAppInstalled) {
                ToastUtil.show(context,"您未安装微信")
                return
            }
            if (!wxApi.isWXAppSupportAPI) {
                ToastUtil.show(context,"当前版本不支持登录功能!")
                return
            }
            val sendAuth = SendAuth.Req()
            sendAuth.scope = "snsapi_userinfo"
            wxApi.sendReq(sendAuth)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     fun openApplets(context: Context, path: String) {
        try {
            // The mini-program launch uses the opensdk factory and does not register the app
            // first; the boolean from sendReq is only logged.
            val api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, BXConfig.WX_AppID)
            if (!api.isWXAppInstalled) {
                ToastUtil.show(context,"您未安装微信")
                return
            }
            val req = WXLaunchMiniProgram.Req()
            req.userName = BXConfig.APPLET_ID // 填小程序原始id
            req.path = path //拉起小程序页面的可带参路径
            //可选打开 开发版，体验版和正式版
            if (Constants.IsDebug) {
                //体验版
                req.miniprogramType = 2
            } else {
                //正式版
                req.miniprogramType = 0
            }

            val result = api.sendReq(req)
            GSLog.d(TAG, "openApplets()--->$result")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



}
