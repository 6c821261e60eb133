/*
 * Consumes every touch on the view it is attached to by returning true, so that view's own
 * onTouchEvent never runs; MessageListAdapter sets it on each message row.
 */
package cn.cj.pe.attachmentlist;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final MessageListAdapter adapter;

    ConsumeTouchListener(MessageListAdapter messageListAdapter) {
        this.adapter = messageListAdapter;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
