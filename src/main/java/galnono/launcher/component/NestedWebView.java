/*
 * Turns raw touch input into the nested-scrolling protocol around the WebView's own scrolling.
 * onTouchEvent starts a vertical nested scroll on ACTION_DOWN. On each ACTION_MOVE it splits the
 * drag between the parent's pre-scroll, the page itself and the parent's post-scroll, and any
 * other action stops the nested scroll. The remaining overrides only forward to one
 * NestedScrollingChildHelper, which holds the enabled flag and the current parent. lastY and
 * nestedOffsetY carry state from one event of a gesture to the next.
 */
package galnono.launcher.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A WebView that takes part in nested scrolling: a vertical drag is offered to the nested
 * scrolling parent (the CoordinatorLayout) before and after the page scrolls, so the app bar's
 * scroll flags hide and show the toolbar as the page moves.
 */
public class NestedWebView extends WebView implements NestedScrollingChild {
    private final NestedScrollingChildHelper helper = new NestedScrollingChildHelper(this);
    /**
     * Reused output arrays for the dispatch calls: offset receives how far this view moved in its
     * window, and consumed how much of the delta the parent took; index 1 holds the vertical
     * value.
     */
    private final int[] offset = new int[2];
    private final int[] consumed = new int[2];
    private int lastY;
    /**
     * Total window shift of this view since ACTION_DOWN. It is added to every copied event so the
     * WebView sees coordinates as if the view had not moved.
     */
    private int nestedOffsetY;

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Enabled from construction, because startNestedScroll finds no parent while nested
        // scrolling is off.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Works on a copy, so the offset can be applied without changing the caller's event; the
        // copy is recycled before returning.
        MotionEvent event = MotionEvent.obtain(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) nestedOffsetY = 0;
        int y = (int) ev.getY();
        event.offsetLocation(0, nestedOffsetY);
        boolean result;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, with the same sign as a growth of getScrollY:
                // lastY 500 and y 480 give 20.
                int deltaY = lastY - y;
                if (dispatchNestedPreScroll(0, deltaY, consumed, offset)) {
                    // Only the part the parent left over is kept; if the app bar took 15 of 20 px,
                    // 5 remain for the page.
                    deltaY -= consumed[1];
                    event.offsetLocation(0, -offset[1]);
                    nestedOffsetY += offset[1];
                }
                // Takes the view's own movement out of the finger position, so the next delta
                // counts only the finger's travel.
                lastY = y - offset[1];
                int oldScrollY = getScrollY();
                result = super.onTouchEvent(event);
                // How far the page really scrolled; whatever part of deltaY it did not use is
                // offered to the parent as unconsumed.
                int scrolled = getScrollY() - oldScrollY;
                if (dispatchNestedScroll(0, scrolled, 0, deltaY - scrolled, offset)) {
                    event.offsetLocation(0, offset[1]);
                    nestedOffsetY += offset[1];
                    lastY -= offset[1];
                }
                break;
            default:
                result = super.onTouchEvent(event);
                // Every action other than DOWN and MOVE, UP and CANCEL among them, ends the nested
                // scroll.
                stopNestedScroll();
                break;
        }
        event.recycle();
        return result;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        helper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return helper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
