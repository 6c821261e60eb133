/*
 * Swipe list that damps vertical drags the same way as the scroll views. The Y of each move event
 * is moved toward the down point by mDuration before SwipeListView handles it, and X is left as
 * is, so horizontal swipes keep their full distance.
 */
package com.handmark.pulltorefresh.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fortysevendeg.swipelistview.SwipeListView;

/*
 * 类描述：侧滑List
 *
 */
public class CustomDurationSwipeListView extends SwipeListView {

    /** 手指放下去的坐标 */
    private float mFirstY;

    /** 滑动范围缩小的比例 */
    private float mDuration = 1f;

    /** 滑动的次数纪录 */
    private int mTouchMoveCount;

    public CustomDurationSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting is left entirely to SwipeListView; only onTouchEvent rewrites coordinates.
        return super.onInterceptTouchEvent(ev);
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
