/*
 * Base fragment that inflates the subclass's layout and then hands control to onCreateData once
 * the view exists. Subclasses supply only a layout id and their setup.
 */
package com.soldador.specialcourse.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * 轻量 Fragment：子类给出布局，视图建好后在 onCreateData 里初始化
 */
abstract class LiteFragment : Fragment() {

    abstract fun getLayoutId(): Int

    abstract fun onCreateData(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the view is created, so views can be looked up here. It runs again each
        // time the view is recreated, for example on return from the back stack.
        onCreateData(savedInstanceState)
    }
}
