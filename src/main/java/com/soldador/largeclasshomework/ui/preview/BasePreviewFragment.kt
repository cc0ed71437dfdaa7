/*
 * Base fragment that logs each lifecycle callback and runs the subclass hook lazy() at most once
 * per view lifetime, only while the fragment is visible to the user. Both onActivityCreated and
 * setUserVisibleHint(true) call lazyLoading, so whichever arrives last with every condition met
 * does the load. onDestroyView resets the view and loaded flags so that a recreated view loads
 * again.
 */
package com.soldador.largeclasshomework.ui.preview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.gstudentlib.base.STBaseFragment

abstract class BasePreviewFragment : STBaseFragment() {
    /**
     * The tag uses the runtime subclass name, so each concrete fragment logs under its own tag.
     */
    private val TAG = this.javaClass.simpleName + "_test"

    private var isInited: Boolean = false//fragment是否已经被初始化标志
    private var isLazyLoaded: Boolean = false//数据是否已经加载标志
    private var isViewCreated: Boolean = false//页面是否已经被创建，onDestroyView()时重置


    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.iTag(TAG, " onAttach()" + "" + this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.iTag(TAG, " onCreate()" + "" + this)
        isInited = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        LogUtils.iTag(TAG, " onCreateView()" + "" + this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        LogUtils.iTag(TAG, " onViewCreated()" + "" + this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.iTag(TAG, " onActivityCreated()" + "" + this)
        lazyLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.iTag(TAG, " setUserVisibleHint()" + "" + this + ",, isVisibleToUser = " + isVisibleToUser)
        // A false hint does nothing, and a load that already ran is not undone when the page is
        // hidden.
        if (isVisibleToUser) {
            lazyLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.iTag(TAG, " onResume()" + "" + this)

    }

    override fun onPause() {
        super.onPause()
        LogUtils.iTag(TAG, " onPause()" + "" + this)

    }

    override fun onDestroyView() {
        isViewCreated = false
        // Clearing isLazyLoaded here lets lazy() run again once a new view is created.
        isLazyLoaded = false
        super.onDestroyView()
        LogUtils.iTag(TAG, " onDestroyView()" + "" + this)
    }

    override fun onDestroy() {
        super.onDestroy()
        isInited = false
        LogUtils.iTag(TAG, " onDestroy()" + "" + this)

    }


    // Loads once when the fragment is visible, created and its view exists
    private fun lazyLoading() {
        // If the hint turns true before the view exists, this check fails and the later
        // onActivityCreated call performs the load.
        if (userVisibleHint && isInited && isViewCreated && !isLazyLoaded) {
            lazy()
            isLazyLoaded = true
        }
    }

    /**
     * The default body only logs; overriding it supplies the work done on the first visible pass.
     */
    open fun lazy() {
        LogUtils.iTag(TAG, ",,lazy(), this = $this ")
    }

    /**
     * Returns null unless a subclass overrides it; nothing in this class calls it.
     */
    protected open fun obtainProvider(): GSWebViewProvider? {
        return null
    }
}
