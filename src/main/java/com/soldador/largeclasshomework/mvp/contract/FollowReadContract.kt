/*
 * The model loads follow-read data through a server callback. The view receives the fragments to
 * show, the index to show next and the loaded bean, and sets up a progress bar sized by the
 * question count.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.gsbaselib.base.GSBaseFragment

interface FollowReadContract {

    interface Model : IModel {

        fun getFollowReadData(callback: OnServerCallback)
    }

    interface View : IView {

        fun showData(mFragments: ArrayList<GSBaseFragment>?, nextIndex: Int, followReadBean: FollowReadBean)

        fun initReadProgresBar(mQuestionCount: Int)

    }

}
