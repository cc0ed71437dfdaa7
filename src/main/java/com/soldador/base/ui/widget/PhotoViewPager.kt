/*
 * The pager of full-screen photos (a homework's answers in AnswerPreviewActivity).
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class PhotoViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
