/*
 * Binds a FollowContract view to a new FollowModel and adds nothing beyond what BasePresenter
 * provides.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowContract
import com.soldador.largeclasshomework.mvp.model.impl.FollowModel

class FollowPresenter(view: FollowContract.View): BasePresenter<FollowContract.Model,FollowContract.View>(view) {

    init {
        mModel = FollowModel()
    }

}
