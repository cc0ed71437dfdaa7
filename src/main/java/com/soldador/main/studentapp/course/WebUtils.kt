/*
 * Shares a web link from the class detail through the share panel (ShareModule).
 */
package com.soldador.main.studentapp.course

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.web.gobal.ShareModule
import com.umeng.socialize.media.UMWeb

object WebUtils {
    /**
     * Does nothing unless context is a BaseActivity. The link and share parameters are set only
     * when non-null, and the panel opens only when showPanel is true.
     */
    fun shareWeb(context: Context, web: UMWeb?, showPanel: Boolean, shareBP: HashMap<String, String>?) {
        val activity = context as? BaseActivity ?: return
        // Each call builds a new ShareModule, bound to a handler on the main looper.
        val shareModule = ShareModule(activity, Handler(Looper.getMainLooper()))
        web?.let { shareModule.setWeb(it) }
        shareBP?.let { shareModule.setShareBP("班级介绍页", it) }
        if (showPanel) shareModule.showShareDialog()
    }
}
