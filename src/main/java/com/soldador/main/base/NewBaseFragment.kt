/*
 * Base of the main tabs' fragments: inflates getLayoutId(), calls initView() once the view
 * exists and loadPageData() each time the page comes to the front (resumed while shown, or shown
 * again after being hidden). Offers the login / profile checks, the per-flavor user-info
 * preferences and a drawable helper.
 */
package com.soldador.main.base

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.soldador.base.BXConfig
import com.soldador.base.helper.UserInfoManager

abstract class NewBaseFragment : Fragment() {

    private val tag: String = javaClass.simpleName

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun loadPageData()

    fun getTAG(): String = tag

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            loadPageData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) {
            loadPageData()
        }
    }

    fun getUserInfo(): SharedPreferences {
        return requireContext().getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE)
    }

    fun getCompatDrawable(@DrawableRes drawableId: Int): Drawable? {
        return ContextCompat.getDrawable(requireContext(), drawableId)
    }

    /**
     * False (and the login page opened) when no student is signed in; refer tells the login page
     * where it came from.
     */
    protected fun isLogin(refer: String): Boolean {
        return UserInfoManager.checkLoginStatus(activity, refer)
    }

    /**
     * False (and the profile completion asked for) when the student's profile is incomplete.
     */
    protected fun isComplete(): Boolean {
        return UserInfoManager.checkPerfectUserInfo(activity)
    }
}
