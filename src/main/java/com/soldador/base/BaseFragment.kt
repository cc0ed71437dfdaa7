/*
 * Base class for the app's fragments, the counterpart of BaseActivity: a TAG named after the
 * runtime class, one lazily created wait dialog shared by the show, dismiss and toast helpers, and
 * small resource and network helpers.
 */
package com.soldador.base

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.soldador.base.loading.DialogHelper
import com.soldador.base.loading.WaitDialog
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ToastUtil

abstract class BaseFragment : Fragment() {
    val TAG: String = javaClass.simpleName

    private var waitDialog: WaitDialog? = null

    fun showProgressDialog() {
        val activity = activity ?: return
        if (waitDialog == null) {
            waitDialog = DialogHelper.getWaitDialog(activity)
        }
        if (!activity.isFinishing && !activity.isDestroyed) {
            waitDialog?.let {
                if (!it.isShowing) it.show()
            }
        }
    }

    fun dismissProgressDialog() {
        val activity = activity ?: return
        // 页面关闭中不再操作弹框
        if (!activity.isFinishing && !activity.isDestroyed) {
            waitDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        waitDialog?.dismiss()
        super.onDestroy()
    }

    fun showToast(msg: String?) {
        dismissProgressDialog()
        ToastUtil.show(activity, msg)
    }

    fun isNetwork(): Boolean {
        return NetworkTools.isConnected(requireContext())
    }

    fun getCompatDrawable(@DrawableRes drawableId: Int): Drawable? {
        return ContextCompat.getDrawable(requireContext(), drawableId)
    }

    fun getCompatColor(@ColorRes colorId: Int): Int {
        return ContextCompat.getColor(requireContext(), colorId)
    }
}
