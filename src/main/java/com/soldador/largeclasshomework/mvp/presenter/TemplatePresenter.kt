package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

/**
 * 无业务逻辑的页面（超时提示、拍照、预览方式选择）所用的空 presenter
 */
class TemplatePresenter(view: IView) : BasePresenter<IModel, IView>(view)
