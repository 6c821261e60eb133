/*
 * Appends one entry to the log console's text view; it is posted to that view, so it runs on the
 * UI thread.
 */
package cn.cj.recipient.helper;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

final class LogAppendRunnable implements Runnable
{
    final LogConsoleView console;
    private final CharSequence text;

    LogAppendRunnable(LogConsoleView logConsoleView, CharSequence charSequence)
    {
        console = logConsoleView;
        text = charSequence;
    }

    @Override
    public final void run()
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The red span covers the whole entry and sets it apart from the console's green base
        // colour.
        ssb.setSpan(new ForegroundColorSpan(Color.RED),
                0,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Each entry begins on a new line, so the first entry follows an empty line.
        console.logView.append("\n");
        console.logView.append(ssb);
    }
}
