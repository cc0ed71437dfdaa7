/*
 * WeChat's callback page for this app: the WeChat SDK answers GSWeChatUtil.wxLogin's
 * authorization request (scope snsapi_userinfo) by opening <applicationId>.wxapi.WXEntryActivity.
 * On success the one-time code is exchanged on WeChat's OAuth server for an access token and
 * openid, then for the user's profile (avatar, nickname, sex, unionid); the profile goes to
 * LoginBindActivity as the GSWXLogin JSON "data" extra, where the phone number is bound and the
 * login finished (api/30/Student/LoginByWeiXin). A cancelled or denied authorization only closes
 * this page. The page shows nothing itself.
 */
package soldador.com.jion.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.base.global.Variables
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSWXLogin
import com.soldador.base.global.OkHttpClientFactory
import com.soldador.base.utils.ToastUtil
import com.soldador.user.ui.login.LoginBindActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BXConfig.WX_AppID, false)
        handleWXIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleWXIntent(intent)
    }

    private fun handleWXIntent(intent: Intent) {
        // 不是微信发来的回调（或校验不通过）时直接关闭
        if (api?.handleIntent(intent, this) != true) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // 只处理登录授权的回调；取消、拒绝授权等直接关闭
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(resp.code)
        } else {
            finish()
        }
    }

    /**
     * 用授权 code 换 access_token 与 openid
     */
    private fun getAccessToken(code: String?) {
        val url = (WX_API_URL + "sns/oauth2/access_token").toHttpUrl().newBuilder()
                .addQueryParameter("appid", BXConfig.WX_AppID)
                .addQueryParameter("secret", APP_SECRET)
                .addQueryParameter("code", code ?: "")
                .addQueryParameter("grant_type", "authorization_code")
                .build()
        wxGet(url.toString()) { token ->
            getUserInfo(token.getString("access_token") ?: "", token.getString("openid") ?: "")
        }
    }

    /**
     * 取微信用户信息，交给绑定手机号页
     */
    private fun getUserInfo(accessToken: String, openId: String) {
        val url = (WX_API_URL + "sns/userinfo").toHttpUrl().newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openId)
                .build()
        wxGet(url.toString()) { info ->
            val wxLogin = GSWXLogin()
            wxLogin.headImgUrl = info.getString("headimgurl")
            wxLogin.nickName = info.getString("nickname")
            wxLogin.sex = info.getIntValue("sex")
            wxLogin.unionId = info.getString("unionid")
            val intent = Intent(this, LoginBindActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(wxLogin))
            startActivity(intent)
            finish()
        }
    }

    /**
     * GET 微信接口；出错（网络失败、返回 errcode）时提示并关闭，成功时在主线程回调
     */
    private fun wxGet(url: String, next: (JSONObject) -> Unit) {
        val request = Request.Builder().url(url).get().build()
        OkHttpClientFactory.getUnsafeOkHttpClient()!!.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                runOnUiThread { loginFailed() }
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.use {
                    try {
                        JSON.parseObject(it.body?.string())
                    } catch (e: Exception) {
                        null
                    }
                }
                runOnUiThread {
                    if (json == null || json.getIntValue("errcode") != 0) loginFailed() else next(json)
                }
            }
        })
    }

    private fun loginFailed() {
        ToastUtil.show(this, "微信登录失败，请重试")
        finish()
    }

    companion object {
        /**
         * 微信开放平台接口地址，随服务器地址设置（Variables.serverHost）
         */
        @JvmStatic
        val WX_API_URL: String
            get() = Variables.serverHost + "/wx/"

        /**
         * 微信开放平台 AppSecret（与 TolSDKConfig.APP_SECRET 同一占位值）
         */
        const val APP_SECRET = "WX_APP_SECRET_PLACEHOLDER"
    }
}
