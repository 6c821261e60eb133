/*
 * Lets the user drag the overlay log console up and down by its title bar; only the vertical
 * position changes.
 */
package cn.cj.recipient.helper;

import android.view.MotionEvent;
import android.view.View;

final class LogConsoleTouchListener implements android.view.View.OnTouchListener {
    final LogConsoleView console;

    LogConsoleTouchListener(LogConsoleView logConsoleView) {
        console = logConsoleView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remembers where the touch began on screen and where the window was, so each
                // later event moves the window by the total offset from the start.
                console.touchStartY = motionevent.getRawY();
                console.startY = console.layoutParams.y;
                break;

            case MotionEvent.ACTION_UP:
                // For example, a window at y 100 touched at raw y 300 and released at raw y 420
                // ends at y 220.
                int value = (int) (motionevent.getRawY() - console.touchStartY);
                console.layoutParams.y = console.startY + value;
                console.windowManager.updateViewLayout(console, console.layoutParams);
                break;

            case MotionEvent.ACTION_MOVE:
                int value1 = (int) (motionevent.getRawY() - console.touchStartY);
                console.layoutParams.y = console.startY + value1;
                console.windowManager.updateViewLayout(console, console.layoutParams);
                break;
        }
        // Returning true consumes the down event, which is needed to receive the move and up
        // events that follow.
        return true;
    }
}
