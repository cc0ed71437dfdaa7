/*
 * Base for presenters that hold a view and an optional model, hook into the view's lifecycle and
 * the event bus during construction, and own a coroutine scope. Construction checks the view,
 * observes its lifecycle when the view is a LifecycleOwner, registers with the event bus if
 * useEventBus returns true, and then calls onStart. The no-argument onDestroy reverses this by
 * unregistering, destroying the model, cancelling the scope and dropping both references.
 */
package com.soldador.largeclasshomework.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.soldador.largeclasshomework.util.EventBusManager
import com.soldador.largeclasshomework.util.Preconditions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BasePresenter<M : IModel, V : IView> constructor(view: V) : IPresenter, LifecycleObserver {

    val tag: String = javaClass.name

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and
     * Dispatchers.Main runs the work on the main thread.
     */
    val presenterScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    protected open fun useEventBus(): Boolean = false

    var mModel: M? = null
        protected set

    var mRootView: V? = view
        protected set

    init {
        Preconditions.checkNotNull(view, "%s cannot be null", IView::class.java.name)
        doStart()
    }

    private fun doStart() {
        when (mRootView) {
            is LifecycleOwner -> {
                (mRootView as? LifecycleOwner)?.lifecycle?.addObserver(this)
                (mModel as? LifecycleObserver)?.let {
                    (mRootView as? LifecycleOwner)?.lifecycle?.addObserver(it)
                }
            }
        }
        if (useEventBus()) EventBusManager.getInstance().register(this)
        onStart()
    }

    override fun onStart() {}

    /**
     * Both references are null afterwards, so code running after destruction must null-check
     * mModel and mRootView.
     */
    override fun onDestroy() {
        if (useEventBus()) EventBusManager.getInstance().unregister(this)
        mModel?.onDestroy()
        presenterScope.cancel()
        mModel = null
        mRootView = null
    }

    /**
     * Reacting to the owner's destroy event, this only removes the observer; releasing the model,
     * the scope and the event bus is left to onDestroy().
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy(owner: LifecycleOwner) {
        owner.lifecycle.removeObserver(this)
    }

}
