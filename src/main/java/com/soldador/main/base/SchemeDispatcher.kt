/*
 * Opens a page given as a link: an ARouter path ("/module/page"), a native link
 * ("gsnative://module/page?…", through NativeManager) or a web address (in /base/GSWeb).
 */
package com.soldador.main.base

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.web.core.NativeManager

object SchemeDispatcher {

    @JvmStatic
    fun jumpPage(path: String?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        if (path!!.startsWith("/")) {
            ARouter.getInstance().build(path).navigation()
            return
        }
        // NativeManager opens native links itself and answers true for web addresses.
        if (NativeManager.isJump2Web(path, null, null, null)) {
            ARouter.getInstance().build("/base/GSWeb").withString("url", path).navigation()
        }
    }
}
