/*
 * Base of the MVP fragments: the subclass names its presenter in getPresenter(); the instance is
 * kept in the fragment's ViewModelStore (so its requests stop when the fragment is destroyed),
 * attached to the fragment as its view, and reachable through the presenter field. initView runs
 * once the view exists, followed by loadData.
 */
package com.soldador.base.mvp

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldador.base.BaseFragment

abstract class GSBaseFragment<P : GSBasePresenter<*>> : BaseFragment() {

    @JvmField
    var presenter: P? = null

    abstract fun getPresenter(): P

    abstract fun initView()

    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val created = getPresenter()
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = created as T
        }
        presenter = ViewModelProvider(this, factory).get(created.javaClass)
        presenter?.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attachView(this)
        initView()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }
}
