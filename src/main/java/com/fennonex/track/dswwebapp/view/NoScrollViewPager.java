/*
 * A ViewPager whose swipe paging stays off until setScroll(true), because isScroll starts false.
 * While it is off, the pager never intercepts touches, so children still get them, and it consumes
 * its own touches without paging.
 */
package com.fennonex.track.dswwebapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {
    // true代表可以滚动，false代表不能滚动
    private boolean isScroll;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 前三个方法确保页面可以加载下一个，禁止左右滑动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void setCurrentItem(int item) {
        // Every one-argument page change jumps straight to the page without smooth scrolling, even
        // when swiping is on.
        super.setCurrentItem(item, false);
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }
}
