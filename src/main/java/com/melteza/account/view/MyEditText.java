/*
 * An EditText that, at the start of every touch press, makes itself focusable in touch mode before
 * the normal touch handling runs, so a field that was made non-focusable elsewhere can be focused
 * again by tapping it.
 */
package com.melteza.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context) {
        super(context);
    }

    /**
     * 按下时重新允许触摸获取焦点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.setFocusableInTouchMode(true);
                break;
            default:
                // 不需要处理的其他事件
                break;
        }
        // The flag is set before super handles the event, so that same press can already give the
        // field focus.
        return super.onTouchEvent(event);
    }
}
