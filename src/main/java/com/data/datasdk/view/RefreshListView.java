/*
 * ListView that detects a pull-down from the top of the list by itself. dispatchTouchEvent records
 * where a touch went down, checks the distance when the finger lifts and calls the listener;
 * reflashComplete only clears that record.
 */
package com.data.datasdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView: 在第一项可见时按下, 向下拉过阈值后抬起, 调用 onReflash()。没有头部视图。
 */
public class RefreshListView extends ListView {
    /**
     * Threshold in dp; at density 3.0 the finger must travel more than 180 px downward.
     */
    private static final float PULL_DP = 60f;

    private IReflashListener iReflashListener;
    /**
     * Y of the down event, or -1 when no pull is being tracked.
     */
    private float startY = -1;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIReflashListener(IReflashListener iReflashListener) {
        this.iReflashListener = iReflashListener;
    }

    /** 刷新结束; 没有头部视图要收起, 只清掉下拉状态 */
    public void reflashComplete() {
        startY = -1;
    }

    // dispatchTouchEvent 能看到落在行内按钮上的手势
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when item 0 is among the visible rows, even if that row is
                // partly scrolled off.
                startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // Only downward travel counts, because moving up gives a negative difference. No
                // listener means no call.
                if (startY >= 0 && ev.getY() - startY > PULL_DP * getResources().getDisplayMetrics().density
                        && iReflashListener != null) {
                    iReflashListener.onReflash();
                }
                startY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                break;
        }
        // super always runs, so rows still get clicks and the list still scrolls during a pull.
        return super.dispatchTouchEvent(ev);
    }

    public interface IReflashListener {
        void onReflash();
    }
}
