/*
 * Pull-to-refresh container: a vertical LinearLayout holding a header loading row, the refreshable
 * view T and a footer loading row. Negative top and bottom padding keep both rows just outside the
 * visible area; a drag that starts while T is scrolled to its top (or bottom) scrolls the container
 * to reveal the row. Released past the row's height it turns into a refresh: the row stays shown
 * and the OnRefreshListener2 is told (pull down / pull up); onRefreshComplete scrolls back.
 * Written in Java so that Kotlin callers can use both the accessors (setMode, setOnRefreshListener)
 * and the property forms (mode, onRefreshListener, refreshableView).
 */
package com.soldador.base.ui.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Subclasses supply the inner view and the two edge tests. The base owns the touch handling, the
 * padding offset and the states: RESET to PULL_TO_REFRESH to RELEASE_TO_REFRESH to REFRESHING.
 * Only onRefreshComplete leads out of REFRESHING.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 允许的拉动方向
     */
    public enum Mode {
        /**
         * No pulls: both touch methods return false at once, so every touch goes to the inner
         * view.
         */
        DISABLED,
        /**
         * Pull down only. This is the default and what setMode(null) falls back to.
         */
        PULL_FROM_START,
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == BOTH;
        }
    }

    /**
     * 下拉（onPullDownToRefresh）与上拉（onPullUpToRefresh）分开回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 拉动距离与手指移动距离之比的倒数 */
    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 200;
    /**
     * Height of the header and footer rows, and also the container scroll that switches to
     * release-to-refresh.
     */
    private static final int LOADING_HEIGHT_DP = 60;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingHeight;
    private final int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    /**
     * While this is STATE_REFRESHING, every touch passes through until onRefreshComplete.
     */
    private int mState = STATE_RESET;
    /** 当前这次拉动是否从顶部开始（下拉） */
    private boolean mPullingFromStart = true;
    private boolean mIsBeingDragged = false;
    /**
     * mInitialY is where the finger went down, and pullEvent measures the whole pull from it. The
     * slop distance travelled before the drag was recognised therefore counts toward the pull.
     */
    private float mInitialY, mLastY, mLastX;
    /**
     * Kept so that a new scroll or scrollBackNow can cancel one still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to px, rounded to nearest: at density 3, 60 * 3.0 + 0.5 = 180.5, which gives
        // 180 px.
        mLoadingHeight = (int) (LOADING_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

        mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
        // createRefreshableView runs inside this constructor, before the subclass's constructor
        // body and field initialisers. An implementation must not rely on subclass fields.
        mRefreshableView = createRefreshableView(context, attrs);

        // These addView calls also run before any subclass constructor body, so an overriding
        // addView sees its fields still at their default values.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 gives the refreshable view whatever height the two fixed rows
        // leave.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        // 头尾两行放在可见区域之外，拉动时滚动本容器露出
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
    }

    /**
     * 创建可刷新的内容视图
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容已在顶部，可以开始下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 内容已在底部，可以开始上拉
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
    }

    public final OnRefreshListener2<T> getOnRefreshListener() {
        return mOnRefreshListener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 刷新结束：头（尾）行收回
     */
    public final void onRefreshComplete() {
        // Acts only outside STATE_RESET, so a second call does nothing, and a call during a pull
        // ends that pull. It is the only way out of STATE_REFRESHING, so it must be called even
        // when no listener is set.
        if (mState != STATE_RESET) {
            mState = STATE_RESET;
            mIsBeingDragged = false;
            mHeaderLayout.reset();
            mFooterLayout.reset();
            // onReset is the subclass hook; the base version scrolls the container back to 0 over
            // SCROLL_DURATION ms.
            onReset();
        }
    }

    /**
     * 进入刷新状态时的显示，默认让拉出的那一行停在可见处
     */
    protected void onRefreshing(boolean fromStart) {
        // A negative scroll reveals the header above and a positive one the footer below. A full
        // row height keeps the whole row in view.
        smoothScrollTo(fromStart ? -mLoadingHeight : mLoadingHeight);
    }

    /**
     * 回到初始状态时的显示
     */
    protected void onReset() {
        smoothScrollTo(0);
    }

    /**
     * Jumps to 0 with no animation and leaves mState as it is.
     */
    protected final void scrollBackNow() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        scrollTo(0, 0);
    }

    /** 新建一行刷新提示（列表把它放进头部行） */
    protected final LoadingLayout createLoadingLayout(Context context) {
        // Uses mLoadingHeight, so call it only after this class's constructor has run, as a
        // subclass constructor body does.
        LoadingLayout layout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mLoadingHeight));
        return layout;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, nothing is intercepted and the inner view keeps every
        // touch.
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        int action = event.getActionMasked();
        // An up or cancel that reaches this method means no drag was intercepted, so only the flag
        // is cleared.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has been claimed, later events are taken from the child without checking
        // again.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                mLastX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float dy = y - mLastY;
                float dx = event.getX() - mLastX;
                // 竖直方向移动超过阈值且内容已到顶（底）才开始拉动
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPullingFromStart = true;
                        mIsBeingDragged = true;
                        mLastY = y;
                    } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPullingFromStart = false;
                        mIsBeingDragged = true;
                        mLastY = y;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes over the rest of the gesture: the child gets a cancel, and later
        // events arrive in onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 落点在内容之外（如空列表下方）时也能直接拉
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    mInitialY = mLastY = event.getY();
                    mLastX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Unlike the intercept path, this test has no horizontal check. The distance
                    // is measured from mInitialY.
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mPullingFromStart = true;
                        mIsBeingDragged = true;
                    } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mPullingFromStart = false;
                        mIsBeingDragged = true;
                    }
                }
                if (mIsBeingDragged) {
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Example with a 180 px row: a release after the container reached -180 starts
                    // refreshing, while a release at -120 scrolls back and resets.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mState = STATE_RESET;
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 跟随手指滚动，并按拉出的距离切换"下拉刷新/松开刷新"
     */
    private void pullEvent() {
        int scroll;
        if (mPullingFromStart) {
            // Pulling down gives a negative scroll of half the finger travel; for example, 300 px
            // down gives -150. min keeps the scroll at or below 0, so moving back above the start
            // point stops at 0 and does not reveal the footer.
            scroll = Math.round(Math.min(mInitialY - mLastY, 0) / FRICTION);
        } else {
            // Pulling up mirrors this: max keeps the scroll at or above 0.
            scroll = Math.round(Math.max(mInitialY - mLastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        LoadingLayout layout = mPullingFromStart ? mHeaderLayout : mFooterLayout;
        // Labels change only when the state changes, so moves on one side of the threshold leave
        // the text alone. Dropping back under the row height returns the row to the pull label.
        if (Math.abs(scroll) >= mLoadingHeight) {
            if (mState != STATE_RELEASE_TO_REFRESH) {
                mState = STATE_RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (scroll != 0 && mState != STATE_PULL_TO_REFRESH) {
            mState = STATE_PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void startRefreshing() {
        // Set before onRefreshing and the listener run. A listener that calls onRefreshComplete
        // straight away therefore finds the refreshing state and resets it.
        mState = STATE_REFRESHING;
        (mPullingFromStart ? mHeaderLayout : mFooterLayout).refreshing();
        onRefreshing(mPullingFromStart);
        if (mOnRefreshListener != null) {
            if (mPullingFromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int from = getScrollY();
        // When the container is already at the target, nothing is animated, but any earlier
        // animation has still been cancelled.
        if (from == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(from, y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(animation -> scrollTo(0, (Integer) animation.getAnimatedValue()));
        mScrollAnimator.start();
    }

    /**
     * 一行刷新提示：转圈 + 文字
     */
    protected static class LoadingLayout extends LinearLayout {
        private final ProgressBar mProgress;
        private final TextView mText;
        private final String mPullLabel, mReleaseLabel, mRefreshingLabel;

        LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
            super(context);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            mRefreshingLabel = refreshingLabel;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // A 20 dp spinner, with half its size as the gap before the text.
            int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
            mProgress = new ProgressBar(context);
            mProgress.setVisibility(GONE);
            LayoutParams progressParams = new LayoutParams(size, size);
            progressParams.rightMargin = size / 2;
            addView(mProgress, progressParams);
            mText = new TextView(context);
            mText.setTextColor(0xFF999999);
            mText.setTextSize(13);
            addView(mText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            reset();
        }

        void pullToRefresh() {
            mText.setText(mPullLabel);
        }

        void releaseToRefresh() {
            mText.setText(mReleaseLabel);
        }

        /**
         * The only state that shows the spinner; reset hides it again.
         */
        void refreshing() {
            mProgress.setVisibility(VISIBLE);
            mText.setText(mRefreshingLabel);
        }

        void reset() {
            mProgress.setVisibility(GONE);
            mText.setText(mPullLabel);
        }
    }
}
