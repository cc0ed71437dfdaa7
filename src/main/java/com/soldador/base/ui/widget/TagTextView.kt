/*
 * Builds the view's text as a run of tags followed by the body. Each tag that has a non-null icon
 * at the same index is replaced on screen by that icon, scaled to the line height. Other tags stay
 * plain text, and every tag is followed by a space.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

/**
 * 标题前带标签图标的 TextView：每个标签画成与文字同高的图片，后面跟正文。
 * 标签和图标按下标一一对应，没有图标的标签按文字显示。
 */
class TagTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /** 标签图标为 drawable 资源 id */
    fun setContentAndTag(content: String?, tags: List<String>, tagResIds: List<Int>) {
        // Resolves each id in order, so the drawables keep the same indices as the ids and line up
        // with the tags.
        setContentAndTagNew(content, tags, tagResIds.map { ContextCompat.getDrawable(context, it) })
    }

    fun setContentAndTagNew(content: String?, tags: List<String>, icons: List<Drawable?>) {
        val builder = SpannableStringBuilder()
        // At least 1, so the icon bounds are never empty.
        val height = lineHeight.coerceAtLeast(1)
        tags.forEachIndexed { index, tag ->
            val start = builder.length
            builder.append(tag)
            // 复制一份再设尺寸，不影响别处共用的 drawable
            val icon = icons.getOrNull(index)?.let { it.constantState?.newDrawable(resources)?.mutate() ?: it }
            if (icon != null && tag.isNotEmpty()) {
                // The width keeps the icon's aspect ratio: a 60×20 icon at line height 30 becomes
                // 90×30. An icon with no intrinsic height is drawn square.
                val ratio = if (icon.intrinsicHeight > 0) icon.intrinsicWidth.toFloat() / icon.intrinsicHeight else 1f
                val width = if (ratio > 0) (height * ratio).toInt() else height
                icon.setBounds(0, 0, width.coerceAtLeast(1), height)
                // The span covers the tag's own characters so the icon replaces them; an empty tag
                // has no characters to cover, which is why it is skipped.
                builder.setSpan(ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(" ")
        }
        builder.append(content ?: "")
        text = builder
    }
}
