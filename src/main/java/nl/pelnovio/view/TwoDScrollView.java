package nl.pelnovio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Holds one child and scrolls it both horizontally and vertically with one gesture, with flings.
 * Its horizontal offset is copied onto the x axis view (the time bar) and its vertical offset onto
 * the y axis view (the stage column). Those views copy their own scrolls back through scrollTo;
 * the calls that arrive while this view is moving them are dropped, so nothing echoes back.
 */
public class TwoDScrollView extends FrameLayout {

    public interface OnScrollViewListener {
        /**
         * True when a drag starts, false when the drag or its fling has ended.
         */
        void isScrolling(boolean scroll);

        /**
         * scrollToLeft is true when x grew, so the content moved to the left.
         */
        void onScrollChanged(int x, boolean scrollToLeft);
    }

    private TTHorizontalScrollView mXAxis;
    private TTScrollView mYAxis;
    private OnScrollViewListener mListener;

    private OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;

    private boolean mIsBeingDragged;
    private boolean mFlinging;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set while the axes are moved, so their calls back into scrollTo are ignored.
     */
    private boolean mSyncingAxes;

    public TwoDScrollView(Context context) {
        super(context);
        init(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setXAxis(TTHorizontalScrollView xAxis) {
        mXAxis = xAxis;
    }

    public void setYAxis(TTScrollView yAxis) {
        mYAxis = yAxis;
    }

    public void setOnScrollListener(OnScrollViewListener listener) {
        mListener = listener;
    }

    /**
     * The child is measured without limits in both directions, except for a fixed size in its
     * layout params.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int childWidthMeasureSpec = getChildSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int childHeightMeasureSpec = getChildSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    private static int getChildSpec(int parentSpec, int used, int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - used), MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the offsets inside the (possibly new) content size.
        scrollTo(getScrollX(), getScrollY());
    }

    private int getScrollRangeX() {
        if (getChildCount() == 0) return 0;
        int viewport = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, getChildAt(0).getWidth() - viewport);
    }

    private int getScrollRangeY() {
        if (getChildCount() == 0) return 0;
        int viewport = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, getChildAt(0).getHeight() - viewport);
    }

    /**
     * Clamps the offsets to the content. Ignored while this view is moving its axes.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (mSyncingAxes) {
            return;
        }
        x = Math.max(0, Math.min(x, getScrollRangeX()));
        y = Math.max(0, Math.min(y, getScrollRangeY()));
        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    /**
     * The target is not clamped here: the content may not be laid out to its size yet (the
     * timetable scrolls to the current time right after building its rows). Each animation step
     * is clamped by scrollTo.
     */
    public void smoothScrollTo(int x, int y) {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller.startScroll(getScrollX(), getScrollY(), x - getScrollX(), y - getScrollY());
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mFlinging) {
            mFlinging = false;
            if (mListener != null) {
                mListener.isScrolling(false);
            }
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        mSyncingAxes = true;
        if (mXAxis != null) {
            mXAxis.scrollTo(x, mXAxis.getScrollY());
        }
        if (mYAxis != null) {
            mYAxis.scrollTo(mYAxis.getScrollX(), y);
        }
        mSyncingAxes = false;

        if (mListener != null) {
            mListener.onScrollChanged(x, x > oldx);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                // A touch during a fling stops it and takes over the gesture.
                mIsBeingDragged = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop || Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop
                        || Math.abs(ev.getY() - mLastMotionY) > mTouchSlop)) {
                    startDrag(ev);
                }
                if (mIsBeingDragged) {
                    int deltaX = (int) (mLastMotionX - ev.getX());
                    int deltaY = (int) (mLastMotionY - ev.getY());
                    mLastMotionX -= deltaX;
                    mLastMotionY -= deltaY;
                    scrollTo(getScrollX() + deltaX, getScrollY() + deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    int velocityX = (int) mVelocityTracker.getXVelocity();
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityX) > mMinimumVelocity || Math.abs(velocityY) > mMinimumVelocity) {
                        mScroller.fling(getScrollX(), getScrollY(), -velocityX, -velocityY,
                                0, getScrollRangeX(), 0, getScrollRangeY());
                        mFlinging = true;
                        postInvalidateOnAnimation();
                    } else if (mListener != null) {
                        mListener.isScrolling(false);
                    }
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged && mListener != null) {
                    mListener.isScrolling(false);
                }
                endDrag();
                break;
        }
        return true;
    }

    private void startDrag(MotionEvent ev) {
        mIsBeingDragged = true;
        mLastMotionX = ev.getX();
        mLastMotionY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mListener != null) {
            mListener.isScrolling(true);
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
