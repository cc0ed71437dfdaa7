/*
 * Defers a fragment's one-time loading until the fragment is both shown to the user and has a
 * view, as happens with pages inside a ViewPager, and logs every lifecycle callback under a
 * class-specific tag. Three flags track creation, view existence and whether loading has already
 * run. Both onActivityCreated and setUserVisibleHint(true) go through lazyLoading, which calls the
 * overridable lazy() once per view. Destroying the view clears the load flag, so a recreated view
 * loads again.
 */
package com.soldador.largeclasshomework.ui.follow

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.gstudentlib.base.STBaseFragment

/**
 * @package com.soldador.largeclasshomework.ui.follow
 * @desc 跟读练习 BaseFragment
 *
 *
 * 懒加载说明：
 *
 * 两种情况会执行lazy()方法：
 *
 * 1）fragment可见，并且viewpager第一次 初始化；
 * 2）第一次创建，如果创建时fragment已可见；
 *
 */
open abstract class BaseFollowFragment : STBaseFragment() {

    private var isViewCreated: Boolean = false
    /**
     * Cleared in onDestroyView, so when the ViewPager drops and later rebuilds this page's view,
     * lazy() runs again for the new view.
     */
    private var isLazyLoaded: Boolean = false
    private var isInited: Boolean = false

    private val TAG = javaClass.simpleName + "_test"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.iTag(TAG, " onAttach()$this")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.iTag(TAG, " onCreate()$this")
        isInited = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.iTag(TAG, " onCreateView()$this")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        LogUtils.iTag(TAG, " onViewCreated()$this")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.iTag(TAG, " onActivityCreated()$this")

        // Covers a page that was already visible when it was created: its earlier
        // setUserVisibleHint(true) found no view yet, so loading happens here instead.
        lazyLoading()
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.iTag(TAG, " setUserVisibleHint()" + this + ",, isVisibleToUser = $isVisibleToUser")
        if (isVisibleToUser) {
            lazyLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.iTag(TAG, " onResume()$this")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.iTag(TAG, " onPause()$this")
    }

    override fun onDestroyView() {
        isViewCreated = false
        isLazyLoaded = false
        super.onDestroyView()
        LogUtils.iTag(TAG, " onDestroyView()$this")
    }

    override fun onDestroy() {
        super.onDestroy()
        isInited = false
        LogUtils.iTag(TAG, " onDestroy()$this")
    }

    private fun lazyLoading() {
        // Example: a visible page whose view exists but which has already loaded is skipped until
        // onDestroyView resets isLazyLoaded.
        if (userVisibleHint && isInited && isViewCreated && !isLazyLoaded) {
            lazy()
            isLazyLoaded = true
        }
    }

    /**
     * Subclasses override this to do their deferred loading; it runs at most once per created
     * view.
     */
    open fun lazy() {
        LogUtils.iTag(TAG, ",,lazy(), this = $this ")
    }
}
