/*
 * ARouter provider for push, backed by UPushManager. ARouter calls init once, at the first
 * look-up (SDKInitImpl.initSdk after consent): it starts Umeng analytics and push. bindUserCode
 * binds the current student's code as the push alias.
 */
package soldador.com.jion.umeng

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.inter.IPushService

/**
 * 推送服务
 */
@Route(path = "/app/pushService")
class PushServiceImpl : IPushService {
    override fun init(context: Context?) {
        // 未同意隐私政策时 UPushManager 不会初始化
        context?.let { UPushManager.initConfig(it) }
    }

    override fun bindUserCode() {
        UPushManager.bindUserCode()
    }
}
