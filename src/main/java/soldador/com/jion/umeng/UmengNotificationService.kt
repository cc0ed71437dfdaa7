/*
 * The app's own Umeng push message service (PushAgent.pushIntentServiceClass): each message the
 * SDK hands over is read from its JSON and passed to the PushAgent's message handler, which builds
 * and shows the notification (UPushManager's custom layout for builder_id 1).
 */
package soldador.com.jion.umeng

import android.content.Context
import android.content.Intent
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageService
import com.umeng.message.entity.UMessage
import org.android.agoo.common.AgooConstants
import org.json.JSONObject

/**
 * 友盟自定义消息服务
 */
class UmengNotificationService : UmengMessageService() {
    override fun onMessage(context: Context, intent: Intent) {
        val body = intent.getStringExtra(AgooConstants.MESSAGE_BODY) ?: return
        PushAgent.getInstance(context).messageHandler?.handleMessage(context, UMessage(JSONObject(body)))
    }
}
