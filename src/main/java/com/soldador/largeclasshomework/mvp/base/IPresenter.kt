/*
 * Declares the two lifecycle calls, onStart and onDestroy, that each presenter implements.
 */
package com.soldador.largeclasshomework.mvp.base

interface IPresenter {

    fun onStart()

    fun onDestroy()
}
