/*
 * Starts two WeChat flows, an OAuth login request and the launch of a mini program page, both
 * keyed by BXConfig.WX_AppID. Each call builds its own API object and checks that WeChat is
 * installed before sending, showing a toast and returning early when it is not.
 */
package com.soldador.main.util

import android.content.Context

import com.soldador.base.BXConfig
import com.soldador.base.global.GSLog
import com.soldador.base.utils.ToastUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.WXAPIFactory

object GSWeChatUtil {

	private val TAG = "GSWeChatUtil"

	/**
	 * 微信登录
	 *
	 * @param context
	 */
	@JvmStatic
	fun wxLogin(context: Context) {
		try {
			val api = WXAPIFactory.createWXAPI(context, BXConfig.WX_AppID, true)
			api.registerApp(BXConfig.WX_AppID)
			if (!api.isWXAppInstalled) {
				ToastUtil.show(context, "您未安装微信")
				return
			}
			if (!api.isWXAppSupportAPI) {
				ToastUtil.show(context, "当前版本不支持登录功能!")
				return
			}
			val req = SendAuth.Req()
			req.scope = "snsapi_userinfo" // snsapi_userinfo 应用授权作用域
			api.sendReq(req)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun openApplets(context: Context, path: String) {
		try {
			// This uses the opensdk factory, fully qualified because the imported WXAPIFactory
			// comes from the older sdk package, matching the opensdk WXLaunchMiniProgram request.
			val api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, BXConfig.WX_AppID)
			val req = WXLaunchMiniProgram.Req()
			req.userName = BXConfig.APPLET_ID// 填小程序原始id
			req.path = path//拉起小程序页面的可带参路径
			req.miniprogramType = 0// 正式版
			if (!api.isWXAppInstalled) {
				ToastUtil.show(context, "您未安装微信")
				return
			}
			val sendReq = api.sendReq(req)
			GSLog.d(TAG, "openApplets()--->$sendReq")
		} catch (e: java.lang.Exception) {
			// Any exception while building or sending the request is reported as a missing WeChat
			// client.
			ToastUtil.show(context, "您未安装微信")
		}

	}
}
