/*
 * Declares empty model and view contracts that add nothing to the base interfaces.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface PreviewContract {

    interface Model : IModel {

    }

    interface View : IView {

    }

}
