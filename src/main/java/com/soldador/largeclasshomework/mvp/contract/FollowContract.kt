/*
 * Declares empty model and view contracts that only inherit the base caching and view behaviour.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView

interface FollowContract {

    interface Model : IModel {

    }

    interface View : IView {

    }

}
