/*
 * ViewPager that ignores swipe gestures until setSwipeable(true) is called; paging from code is
 * not affected by the flag.
 */
package com.application.viewUtils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoSwipeViewPager extends ViewPager {
    /**
     * Starts false, so a new pager ignores swipes.
     */
    boolean mSwipeable = false;

    public NoSwipeViewPager(Context context) {
        super(context);
    }

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean isSwipeable) {
        mSwipeable = isSwipeable;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A nested ViewPager child is reported as scrollable, so this pager leaves horizontal
        // drags to it; other views get the normal check.
        if (v == this || !(v instanceof ViewPager)) {
            return super.canScroll(v, checkV, dx, x, y);
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && skips the superclass when swiping is off, so no drag is intercepted or tracked.
        return mSwipeable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwipeable && super.onTouchEvent(event);
    }
}
