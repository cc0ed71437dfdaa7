/*
 * Base of the MVP activities: the subclass names its presenter in setPresenter(); the instance is
 * kept in the activity's ViewModelStore (so its requests stop when the activity is destroyed) and
 * attached to the activity as its view. The layout is set, then the status bar, initView and loadData.
 */
package com.soldador.base.mvp

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldador.base.BaseActivity

abstract class GSBaseActivity<P : GSBasePresenter<*>> : BaseActivity() {

    lateinit var presenter: P

    @get:JvmName("activityOf")
    val activity: Activity
        get() = this

    /** 同 activity，供以 getActivity() 调用的页面用 */
    fun getActivity(): Activity = this

    abstract fun setPresenter(): P?

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun setStatusBarColor() {}

    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val created = setPresenter()!!
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = created as T
        }
        presenter = ViewModelProvider(this, factory).get(created.javaClass)
        presenter.attachView(this)
        setContentView(getLayoutId())
        setStatusBarColor()
        initView()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
