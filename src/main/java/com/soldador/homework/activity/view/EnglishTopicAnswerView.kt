/*
 * Hosts an EnglishTopicAnswerFragment inside this frame and forwards answer changes from it to the
 * activity given through addEnglishListener. Only the first child question is shown.
 */
package com.soldador.homework.activity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.correct.CorrectBean

/**
 * 组合题订正的作答区：展示第一道小题的作答页，作答改变时交给订正页面
 */
class EnglishTopicAnswerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), IEnglishTopicEventListener {

    private var listener: BaseHomeWorkActivity? = null
    private var fragment: EnglishTopicAnswerFragment? = null

    init {
        // A fragment transaction needs a container id, so a view built without one gets a
        // generated id.
        if (id == NO_ID) id = generateViewId()
    }

    fun addEnglishListener(activity: BaseHomeWorkActivity) {
        listener = activity
    }

    fun showEnglishTopicAnswer(childQuestions: ArrayList<CorrectBean>?, fm: FragmentManager) {
        visibility = VISIBLE
        // The fragment is added once; later calls only pass new data, and a null or empty list
        // passes null.
        if (fragment == null) {
            fragment = EnglishTopicAnswerFragment.instance()
            fm.beginTransaction().replace(id, fragment!!).commitNowAllowingStateLoss()
        }
        fragment?.setData(childQuestions?.firstOrNull(), this)
    }

    override fun onChangeAnswerData(agrs: Any?) {
        // Answers that are not an ArrayList are ignored.
        @Suppress("UNCHECKED_CAST")
        (agrs as? ArrayList<CallBackBean>)?.let { listener?.changeMyAnswerData(it) }
    }
}
