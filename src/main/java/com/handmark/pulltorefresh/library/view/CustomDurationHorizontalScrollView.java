/*
 * Horizontal scroll view that damps finger drags by pulling each move event's X toward the down
 * point. Scrolling then covers 1/duration of the finger's travel before the normal
 * HorizontalScrollView handling sees the event.
 */
package com.handmark.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 自定义改变上拉下拉刷新延迟时间
 *
 */
public class CustomDurationHorizontalScrollView extends HorizontalScrollView {

    private float firstX; // 手指放下去的坐标

    private float duration = 1f; // 滑动范围缩小的比例

    private int touchMoveCount; // 滑动的次数纪录

    public CustomDurationHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDurationHorizontalScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下的X坐标
                firstX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚动次数也要+1
                touchMoveCount++;

                // 本次移动后的X坐标
                float moveEndX = event.getX();

                // 按缩小比例换算相对按下点的位移
                moveEndX = firstX + (moveEndX - firstX) / touchMoveCount / duration * touchMoveCount;

                // 设置手指移动过的坐标
                event.setLocation(moveEndX, event.getY());
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置缩小比例
     */
    public void setDuration(float duration) {
        this.duration = duration;
    }

}
