/*
 * Base of the MVP presenters. A presenter is a ViewModel, so its requests run on viewModelScope and
 * end when its host's ViewModelStore is cleared; mView is the attached view and is null once the
 * host's view is gone, which is why presenters call it with ?.
 */
package com.soldador.base.mvp

import androidx.lifecycle.ViewModel

open class GSBasePresenter<V> : ViewModel() {

    val TAG: String = javaClass.simpleName

    var mView: V? = null

    /**
     * Called by the host with itself; the host implements V.
     */
    @Suppress("UNCHECKED_CAST")
    fun attachView(view: Any) {
        mView = view as V
    }

    fun detachView() {
        mView = null
    }

    override fun onCleared() {
        super.onCleared()
        mView = null
    }
}
