/*
 * Vertical counterpart of the horizontal damping view. Each move event's Y is rewritten toward the
 * down point by the factor set with setDuration, and then ScrollView handles the altered event.
 */
package com.handmark.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义改变上拉下拉刷新延迟时间
 *
 */
public class CustomDurationScrollView extends ScrollView {

    private float mFirstY; // 手指放下去的坐标

    private float mDuration = 1f; // 滑动范围缩小的比例

    private int mTouchMoveCount; // 滑动的次数纪录

    public CustomDurationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDurationScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // 手指按下的Y坐标
                mFirstY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滚动次数也要+1
                mTouchMoveCount++;

                // 本次移动后的Y坐标
                float moveY = event.getY();

                // 按缩小比例换算相对按下点的位移
                moveY = mFirstY + (moveY - mFirstY) / mTouchMoveCount / mDuration * mTouchMoveCount;

                // 设置手指移动过的坐标
                event.setLocation(event.getX(), moveY);
                break;
        }
        return super.onTouchEvent(event);

    }

    /**
     * 设置缩小比例
     */
    public void setDuration(float duration) {

        mDuration = duration;
    }

}
