/*
 * Draws a list of strings as a vertical wheel, with one float, scrollPos, as the source of truth.
 * onDraw places each entry relative to it, touches and the OverScroller move it, and updateIndex
 * derives currentIndex by rounding to the nearest item. A release either flings through the
 * scroller or snaps. computeScroll drives both animations and follows a fling with a snap, so a
 * fling ends on an item boundary.
 */
package com.soldador.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 滚轮选择器：一列文字竖直排列，拖动、快速滑动或点击某一项后停在一项上，停下的项居中并加深显示。
 * 居中的项变化时回调 OnWheelChangedListener(view, 旧下标, 新下标)，滑动过程中每经过一项回调一次。
 * 高度按 visibleItems 行计算（偶数时多算一行，让选中项在正中）。
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView view, int oldIndex, int newIndex);
    }

    /**
     * getEntries hands out this list itself; changes made through it get none of the clamping or
     * redrawing that setEntries does.
     */
    private final List<String> entries = new ArrayList<>();
    private int currentIndex = 0;
    private int visibleItems = 3;
    private OnWheelChangedListener onWheelChangedListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Row pitch in pixels; scroll positions of items, snap targets and the measured height are all
     * multiples of it.
     */
    private final int itemHeight;
    private final int selectedColor = Color.parseColor("#333333");
    private final int normalColor = Color.parseColor("#999999");

    /** 第 0 项居中时为 0，第 i 项居中时为 i * itemHeight */
    private float scrollPos = 0f;
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * downY stays at the press point to test the touch slop, while lastY moves with each event to
     * give the incremental drag distance.
     */
    private float downY;
    private float lastY;
    /**
     * Stays false until the finger passes touchSlop; a release while still false counts as a tap
     * on an item.
     */
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(1);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        scroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * Keeps the current index if it still fits, otherwise clamps it: index 7 with a new list of 5
     * becomes 4, and an empty list gives 0. Any fling is cancelled so it cannot move over the new
     * entries, and no change callback fires.
     */
    public void setEntries(String... items) {
        entries.clear();
        if (items != null) entries.addAll(Arrays.asList(items));
        scroller.forceFinished(true);
        currentIndex = clampIndex(currentIndex);
        scrollPos = currentIndex * itemHeight;
        requestLayout();
        invalidate();
    }

    public List<String> getEntries() {
        return entries;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 直接停到该项（不回调监听）
     */
    public void setCurrentIndex(int index) {
        // The animation is stopped first, so a running fling cannot overwrite the new position on
        // its next frame.
        scroller.forceFinished(true);
        currentIndex = clampIndex(index);
        scrollPos = currentIndex * itemHeight;
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // Counts below 1 become 1.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        onWheelChangedListener = listener;
    }

    /**
     * For example, 4 visible items measure as 5 rows, while 3 stay 3.
     */
    private int rows() {
        return visibleItems % 2 == 0 ? visibleItems + 1 : visibleItems;
    }

    /**
     * Returns 0 for an empty list even though that is not a valid index; it is only used to
     * compute positions, and entries.get is never reached when the list is empty.
     */
    private int clampIndex(int index) {
        if (entries.isEmpty()) return 0;
        return Math.max(0, Math.min(entries.size() - 1, index));
    }

    /**
     * Scroll position of the last entry; it is 0 for an empty or one-entry list. Ten entries at
     * 132px rows give 1188.
     */
    private float maxScroll() {
        return Math.max(0, entries.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for rows() full rows plus padding, and resolveSize lets an exact or smaller at-most
        // parent size win. Width asks only the suggested minimum.
        int height = resolveSize(rows() * itemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Entry i is drawn at centerY + i*itemHeight - scrollPos, so the entry whose offset equals
        // scrollPos lands exactly on this centre.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        // The two lines frame the centre row, one item height apart.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moves the baseline so each text is vertically centred on y instead of sitting on it.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < entries.size(); i++) {
            float y = centerY + i * itemHeight - scrollPos;
            // Entries more than one row outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            textPaint.setColor(i == currentIndex ? selectedColor : normalColor);
            canvas.drawText(entries.get(i), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no entries the wheel does not consume touches.
        if (entries.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    // 两端最多拉出半项
                    scrollPos = Math.max(-itemHeight / 2f, Math.min(maxScroll() + itemHeight / 2f, scrollPos - (event.getY() - lastY)));
                    // The index updates during the drag, so the listener fires for each item
                    // passed, not only at rest.
                    updateIndex();
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum. It is
                    // negated for the fling because scrollPos grows as the finger moves up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float vy = velocityTracker.getYVelocity();
                    if (Math.abs(vy) > minFlingVelocity) {
                        // The fling is limited to 0..maxScroll, and posting an animation frame
                        // starts the computeScroll loop.
                        scroller.fling(0, (int) scrollPos, 0, (int) -vy, 0, 0, 0, (int) maxScroll());
                        postInvalidateOnAnimation();
                    } else {
                        // A slow release snaps to the nearest item: scrollPos 200 with 132px rows
                        // gives 1.52, which rounds to item 2.
                        snapTo(Math.round(scrollPos / itemHeight));
                    }
                } else {
                    // 点击某一项：滚到该项
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Maps the tap back into scroll space: at scrollPos 0 with centerY 198, a tap
                    // at y 340 gives (340-198)/132 ≈ 1.08, which is item 1.
                    snapTo(Math.round((event.getY() - centerY + scrollPos) / itemHeight));
                    performClick();
                }
                recycleTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps, so the wheel is not left between items.
                snapTo(Math.round(scrollPos / itemHeight));
                recycleTracker();
                return true;
            default:
                // Events from other pointers fall through to View.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Called at each gesture end; the next touch obtains a new tracker.
     */
    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Animates in whole pixels over 200 ms from the truncated current position. The target is
     * clamped, so a tap beyond the first or last entry stops at that end.
     */
    private void snapTo(int index) {
        int target = clampIndex(index) * itemHeight;
        scroller.startScroll(0, (int) scrollPos, 0, target - (int) scrollPos, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Runs once per animation frame while the scroller is active; each frame updates the
        // index, so the listener hears every item a fling passes.
        if (scroller.computeScrollOffset()) {
            scrollPos = scroller.getCurrY();
            updateIndex();
            // Snaps always target multiples of itemHeight, so only a fling can end off a row
            // boundary; its end then starts a short snap.
            if (scroller.isFinished() && scrollPos % itemHeight != 0) {
                // 快速滑动停下后对齐到最近的一项
                snapTo(Math.round(scrollPos / itemHeight));
            }
            // Keeps requesting frames until computeScrollOffset reports that the animation is
            // over.
            postInvalidateOnAnimation();
        }
    }

    /**
     * 居中的项变了就回调
     */
    private void updateIndex() {
        // Rounding makes the index change halfway between rows; clamping keeps an overdrag at
        // either end on the first or last entry.
        int index = clampIndex(Math.round(scrollPos / itemHeight));
        if (index != currentIndex) {
            int old = currentIndex;
            currentIndex = index;
            if (onWheelChangedListener != null) onWheelChangedListener.onChanged(this, old, index);
        }
    }
}
