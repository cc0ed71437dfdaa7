/*
 * The lesson preview page: PreviewWebPresenter asks the page's address (LC09) and, once the page has
 * loaded (its pageInited), marks the preview done (LC10), unless it was opened with a key (a paper
 * looked at from a scan) or is done already. Lazily loaded by BasePreviewFragment.
 */
package com.soldador.largeclasshomework.ui.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.soldador.largeclasshomework.mvp.presenter.PreviewWebPresenter
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

class PreviewWebFragment : BasePreviewFragment(), PreviewWebContract.View {

    /**
     * The presenter is made in onCreateView but destroyed in onDestroy, not onDestroyView.
     */
    private var mPresenter: PreviewWebPresenter? = null
    private var mWebViewProvider: X5WebViewProvider? = null
    private var mStatusView: OnlineLcExceptionView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super is called for BasePreviewFragment's own setup. Its returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState)
        val root = FrameLayout(inflater.context)
        val provider = X5WebViewProvider(inflater.context).apply {
            setUIMethodsProvider(object : X5WebViewProvider.WebUIMethodsProvider {
                override fun pageInited() {
                    // Finishing the page load is what lets the presenter go on with its next step.
                    mPresenter?.loadWebFinished()
                }
            })
            attachTo(root)
        }
        mWebViewProvider = provider
        mStatusView = OnlineLcExceptionView(inflater.context).apply {
            setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
                override fun onErrorClick() {
                    // Retry asks for the page address again.
                    mPresenter?.prepareData()
                }
            })
        }
        // The status view is added after the web view, so it is drawn over it and fills the frame.
        root.addView(mStatusView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mPresenter = PreviewWebPresenter(this).apply {
            val args = arguments
            setCourseId(args?.getString("courseId"))
            setDiyLessonId(args?.getString("diyLessonId"))
            // classId and mKey default to an empty string. setKey gets the raw key, which may be
            // null.
            setMClassId(args?.getString("classId") ?: "")
            setKey(args?.getString("key"))
            setMKey(args?.getString("key") ?: "")
        }
        return root
    }

    override fun lazy() {
        super.lazy()
        // Data is requested only when the lazy load fires, not when the view is created.
        mPresenter?.prepareData()
    }

    override fun obtainProvider(): GSWebViewProvider? = mWebViewProvider

    override fun startReq() {
        mStatusView?.setLoading()
    }

    override fun reqSuccess(url: String) {
        mStatusView?.setCorrect()
        // The status view is set to correct before the address from the presenter loads.
        mWebViewProvider?.loadUrl(url)
    }

    override fun reqFailed() {
        mStatusView?.setError()
    }

    override fun onDestroyView() {
        // The web view goes with the fragment's view. The reference is cleared so later calls find
        // nothing.
        mWebViewProvider?.onDestroy()
        mWebViewProvider = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        mPresenter = null
        super.onDestroy()
    }
}
