/*
 * The pages of a homework's answer photos in AnswerPreviewActivity: one full-screen photo a page.
 */
package com.soldador.study.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bumptech.glide.Glide

class PhotoPagerAdapter(fm: FragmentManager, private val photos: ArrayList<String>?) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = PhotoFragment().apply {
        // The url travels in arguments because the state adapter destroys off-screen pages, and
        // the system may recreate PhotoFragment through its empty constructor, keeping only its
        // arguments.
        arguments = Bundle().apply { putString("url", photos!![position]) }
    }

    /**
     * A null list counts as empty, so getItem and its !! are never reached in that case.
     */
    override fun getCount(): Int = photos?.size ?: 0

    class PhotoFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val image = ImageView(inflater.context)
            // Glide.with(this) ties the load to this fragment's lifecycle, so the request stops
            // when the page is destroyed.
            Glide.with(this).load(arguments?.getString("url")).into(image)
            return image
        }
    }
}
