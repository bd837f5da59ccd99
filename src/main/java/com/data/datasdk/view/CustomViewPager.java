/*
 * ViewPager that ignores all touch: both handlers return false, so it never intercepts or consumes
 * a drag, and pages change only when code such as setCurrentItem sets them.
 */
package com.data.datasdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能滑动的 ViewPager: 只由底部页签切换页面(滑动不会更新标题和页签图标)。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches go on to the child views without the pager ever taking over
        // the gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
