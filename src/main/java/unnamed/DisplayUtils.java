package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import com.melteza.util.NetworkUtil;

import java.util.Calendar;

/** Sizes and times as the reader shows them. */
public class DisplayUtils {
    private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    public static int dpToPx(Context context, int dp) {
        return NetworkUtil.dpToPx(context, dp);
    }

    /** The day of the week, in Chinese. */
    public static String formatWeekday(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The time of day, 24 or 12 hour as the phone is set. */
    public static String formatTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new java.util.Date(time));
    }
}
