/*
 * Lets a presenter ask the view for its permission state and report evaluation success or failure;
 * the model adds nothing to the base.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewQuestionContract {

    interface Model : IModel

    interface View : IView {

        fun needReqPermission()

        fun isPermissionGranted(): Boolean

        fun onEvaluateSuccess(data: String?) {}

        fun onEvaluateError() {}

    }

}
