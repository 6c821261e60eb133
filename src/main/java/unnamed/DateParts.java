/*
 * Reads each field through a fresh Calendar set to the given milliseconds, in the default time
 * zone.
 */
package unnamed;

import java.util.Calendar;

/** The year, month (1-12) and day of a time. */
public class DateParts {
    private static Calendar at(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    public static int getYear(long time) {
        return at(time).get(Calendar.YEAR);
    }

    public static int getMonth(long time) {
        // Calendar.MONTH counts from 0, so January's 0 becomes 1.
        return at(time).get(Calendar.MONTH) + 1;
    }

    public static int getDay(long time) {
        return at(time).get(Calendar.DAY_OF_MONTH);
    }
}
