/*
 * Base of the follow-read question pages: a lazily loaded page (BaseFollowFragment) with its view
 * from initView and its presenter from providePresenter, made when the page is created and
 * destroyed with it. mContext is the host the page is attached to.
 */
package com.soldador.largeclasshomework.ui.questions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.largeclasshomework.mvp.base.IPresenter
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.ui.follow.BaseFollowFragment

abstract class BaseQuestionsFragment<P : IPresenter> : BaseFollowFragment(), IView {

    var mPresenter: P? = null
        protected set

    lateinit var mContext: Context

    abstract fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    open fun providePresenter(): P? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = providePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return initView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        mPresenter?.onDestroy()
        mPresenter = null
        super.onDestroy()
    }
}
