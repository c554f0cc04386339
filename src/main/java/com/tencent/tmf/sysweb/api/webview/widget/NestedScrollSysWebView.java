/*
 * A WebView that acts as a nested-scrolling child. Its touch handling offers each vertical drag to
 * a nested-scrolling parent before and after its own scroll. It then passes the event to the
 * normal WebView handling, with the event shifted by however far the parent moved this view in the
 * window. A NestedScrollingChildHelper created in init keeps the parent link, and the
 * nested-scrolling overrides only forward to it.
 */
package com.tencent.tmf.sysweb.api.webview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollSysWebView extends WebView {

    private int mLastMotionY;

    /**
     * Total window shift the parent has reported since the last ACTION_DOWN. It is added to each
     * incoming event so coordinates stay as if the view had not moved.
     */
    private int mNestedYOffset;

    /**
     * Output array reused for each dispatch; index 1 holds the vertical shift of this view in the
     * window caused by that call.
     */
    private final int[] mScrollOffset = new int[2];

    /**
     * Output of the pre-scroll dispatch; index 1 is the part of deltaY the parent consumed.
     */
    private final int[] mScrollConsumed = new int[2];

    /**
     * Created by init from both constructors; every nested-scrolling override dereferences it.
     */
    private NestedScrollingChildHelper mChildHelper;

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = false;
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0;
        }
        // Read before the offset below is applied, so mLastMotionY stays in the view's own
        // coordinates.
        int y = (int) event.getY();
        // This mutates the caller's event, so every branch's call to super also sees the
        // accumulated shift.
        event.offsetLocation(0, mNestedYOffset);
        // Copied after the accumulated offset is applied; on MOVE it also gets the parent shifts
        // from this event.
        MotionEvent trackedEvent = MotionEvent.obtain(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up. For example, a last y of 300 and a current y
                // of 280 give 20.
                int deltaY = mLastMotionY - y;
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    // The parent scrolls first. If it consumed 15 of 20, only 5 remain for the
                    // page.
                    deltaY -= mScrollConsumed[1];
                    trackedEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                // Removes the window shift so the next move does not count the parent's movement
                // as finger movement.
                mLastMotionY = y - mScrollOffset[1];
                int oldY = getScrollY();
                // Only the top is clamped. With oldY 10 and deltaY -25, newScrollY is 0,
                // dyConsumed is -10 and -15 goes to the parent as unconsumed.
                int newScrollY = Math.max(0, oldY + deltaY);
                int dyConsumed = newScrollY - oldY;
                int dyUnconsumed = deltaY - dyConsumed;
                if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, mScrollOffset)) {
                    mLastMotionY -= mScrollOffset[1];
                    trackedEvent.offsetLocation(0, mScrollOffset[1]);
                    mNestedYOffset += mScrollOffset[1];
                }
                // The WebView scrolls using the copy, which carries both parent shifts; the copy
                // is recycled right after.
                returnValue = super.onTouchEvent(trackedEvent);
                trackedEvent.recycle();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            // A second finger ends the nested scroll.
            case MotionEventCompat.ACTION_POINTER_DOWN:
                stopNestedScroll();
                returnValue = super.onTouchEvent(event);
                break;
            default:
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    public NestedScrollSysWebView(Context context) {
        super(context);
        init();
    }

    public NestedScrollSysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

}
