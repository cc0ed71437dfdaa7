/*
 * Image carousel: a ViewPager whose pages come from an MZHolderCreator, a row of dots at the
 * bottom, endless looping and auto-play (every 3 s) when there are two or more pages and looping
 * is on. A touch holds auto-play until the finger is lifted. A tap on a page reports the page's
 * real position to the BannerPageClickListener.
 */
package com.soldador.base.ui.zbanner

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.soldador.base.ui.zbanner.holder.MZHolderCreator
import com.soldador.base.ui.zbanner.holder.MZViewHolder

class MZBannerView<T> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The position passed is the real data index, never the looped pager index.
     */
    fun interface BannerPageClickListener {
        fun onPageClick(view: View, position: Int)
    }

    val viewPager: ViewPager = ViewPager(context)
    private val indicatorContainer = LinearLayout(context)
    /**
     * On the main looper, so loopRunnable changes the pager on the UI thread.
     */
    private val loopHandler = Handler(Looper.getMainLooper())
    private var datas: List<Any?> = ArrayList()
    private var holderCreator: MZHolderCreator? = null
    private var bannerPageClickListener: BannerPageClickListener? = null
    private var canLoop = true
    private var indicatorVisible = true
    /**
     * True only between a start() that found looping possible and the next pause() or setPages().
     */
    private var isPlaying = false
    private val delayedTime = 3000L

    private val loopRunnable = object : Runnable {
        override fun run() {
            // Both checks run on every tick, so pausing or a setPages with fewer than two pages
            // ends the chain; otherwise it reposts itself once, giving one step every 3000 ms.
            if (isPlaying && looping()) {
                viewPager.currentItem = viewPager.currentItem + 1
                loopHandler.postDelayed(this, delayedTime)
            }
        }
    }

    init {
        // The pager is added first, so the dot row added next is drawn over it.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicatorContainer.orientation = LinearLayout.HORIZONTAL
        indicatorContainer.gravity = Gravity.CENTER
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        lp.bottomMargin = dp(8f)
        addView(indicatorContainer, lp)
        // Registered in init, so the dots follow swipes and auto-play alike.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateIndicator(realPosition(position))
            }
        })
    }

    fun setBannerPageClickListener(listener: BannerPageClickListener?) {
        bannerPageClickListener = listener
    }

    /** 是否循环播放（两页及以上才生效），需在 setPages 之前设置 */
    fun setCanLoop(canLoop: Boolean) {
        this.canLoop = canLoop
    }

    fun addPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        viewPager.addOnPageChangeListener(listener)
    }

    fun setIndicatorVisible(visible: Boolean) {
        indicatorVisible = visible
        // With zero or one page the row stays hidden even when visible is true, as in
        // buildIndicator.
        indicatorContainer.visibility = if (visible && datas.size > 1) View.VISIBLE else View.GONE
    }

    /**
     * 设置页面数据，每页由 holderCreator 新建一个 holder。重新设置时从第一页开始。
     * 数据不限于 T，页面取自 layout 的 MZBannerView<*> 也能设置。
     */
    fun setPages(datas: List<*>?, holderCreator: MZHolderCreator) {
        // Drops any pending tick before the adapter changes; playback does not resume here, so
        // start() must be called again.
        pause()
        this.datas = datas ?: ArrayList<Any?>()
        this.holderCreator = holderCreator
        // A new adapter makes every page get built again from the new list.
        viewPager.adapter = BannerAdapter()
        // 循环时从中间开始，左右都能滑；起点对齐到第一页
        viewPager.setCurrentItem(if (looping()) startPosition() else 0, false)
        // Built after the current item is set, so the first highlighted dot matches it.
        buildIndicator()
    }

    /** 开始自动播放（可循环且两页及以上时） */
    fun start() {
        // Removing first keeps at most one pending tick however often start() is called.
        loopHandler.removeCallbacks(loopRunnable)
        isPlaying = looping()
        if (isPlaying) {
            loopHandler.postDelayed(loopRunnable, delayedTime)
        }
    }

    fun pause() {
        isPlaying = false
        loopHandler.removeCallbacks(loopRunnable)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (looping()) {
            when (ev.action) {
                // The pending tick is dropped but isPlaying is kept, so lifting the finger re-arms
                // a full 3 s delay.
                MotionEvent.ACTION_DOWN -> loopHandler.removeCallbacks(loopRunnable)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isPlaying) {
                    loopHandler.removeCallbacks(loopRunnable)
                    loopHandler.postDelayed(loopRunnable, delayedTime)
                }
            }
        }
        // Events are passed on in every case, so the pager still gets swipes and clicks.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        loopHandler.removeCallbacks(loopRunnable)
        super.onDetachedFromWindow()
    }

    private fun looping(): Boolean = canLoop && datas.size > 1

    private fun startPosition(): Int {
        val middle = LOOP_COUNT * datas.size / 2
        // LOOP_COUNT is even, so middle is 250 × size and already a multiple of size; with 3 items
        // the start is 750.
        return middle - middle % datas.size
    }

    /**
     * The empty check avoids a division by zero; pager positions are non-negative, so the result
     * lies in 0 until size.
     */
    private fun realPosition(position: Int): Int = if (datas.isEmpty()) 0 else position % datas.size

    private fun buildIndicator() {
        indicatorContainer.removeAllViews()
        if (datas.size > 1) {
            for (i in datas.indices) {
                val dot = View(context)
                val lp = LinearLayout.LayoutParams(dp(6f), dp(6f))
                lp.leftMargin = dp(3f)
                lp.rightMargin = dp(3f)
                indicatorContainer.addView(dot, lp)
            }
            updateIndicator(realPosition(viewPager.currentItem))
        }
        indicatorContainer.visibility = if (indicatorVisible && datas.size > 1) View.VISIBLE else View.GONE
    }

    private fun updateIndicator(selected: Int) {
        for (i in 0 until indicatorContainer.childCount) {
            val dot = GradientDrawable()
            dot.shape = GradientDrawable.OVAL
            // Opaque white marks the selected dot, half-transparent white the others; a new
            // drawable is set on every call.
            dot.setColor(if (i == selected) Color.WHITE else 0x80FFFFFF.toInt())
            indicatorContainer.getChildAt(i).background = dot
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 8 dp at density 2.75 gives 23.
     */
    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    private inner class BannerAdapter : PagerAdapter() {
        // With looping the count is 500 × size, leaving 250 rounds of pages on each side of the
        // start.
        override fun getCount(): Int = if (looping()) datas.size * LOOP_COUNT else datas.size

        // instantiateItem returns the page view itself, so the key is the view.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        @Suppress("UNCHECKED_CAST")
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val realPosition = realPosition(position)
            // Each page gets a new holder; holderCreator is set by setPages before the adapter is
            // attached.
            val holder = holderCreator!!.createViewHolder() as MZViewHolder<Any?>
            val view = holder.createView(container.context)
            holder.onBind(container.context, realPosition, datas[realPosition])
            // Captures the real position so clicks report the data index.
            view.setOnClickListener { bannerPageClickListener?.onPageClick(it, realPosition) }
            container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        /** 循环时页数为数据的这么多倍 */
        private const val LOOP_COUNT = 500
    }
}
