/*
 * Overlay view that shows log lines in a scrolling text view and can be dragged by its title. It
 * owns the layout parameters and window manager that LogConsoleTouchListener uses to move it.
 * append hands each line to LogAppendRunnable.
 */
package cn.cj.recipient.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

final class LogConsoleView extends RelativeLayout {
    TextView logView;
    float touchStartY;
    int startY;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    public LogConsoleView(Context context) {
        super(context);

        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = M9.app.createOverlayParams();

        View root = LayoutInflater.from(context).inflate(R.layout.log_console_view, null);
        // The console spans the full screen width and a third of the height; for example, a 1080
        // by 1920 screen gives 1080 by 640 pixels.
        root.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels / 3));
        addView(root);

        logView = (TextView) root.findViewById(R.id.textView);
        logView.setTextColor(Color.GREEN);
        logView.setTextSize(10);
        // The scrolling movement method lets the text view scroll its own content once the lines
        // exceed its height.
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());

        View title = root.findViewById(R.id.title);
        title.setOnTouchListener(new LogConsoleTouchListener(LogConsoleView.this));
    }

    /**
     * Can be called from any thread, since the text view is only changed inside the posted
     * runnable.
     */
    public final void append(CharSequence charSequence) {
        if (logView != null) {
            logView.post(new LogAppendRunnable(LogConsoleView.this, charSequence));
        }
    }
}
