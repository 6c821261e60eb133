/*
 * Checks the lunar calendar conversions against known 2020 and 2021 dates: festival names, a leap
 * month, solar terms, and the string conversions of LunarUtil. Each Lunar is built from a
 * local-time instant made by one helper.
 */
package cn.evledex.calendar.utils;

import static org.junit.Assert.*;

import cn.evledex.calendar.lunar.LunarUtil;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lunar dates, festivals and solar terms the month view writes under each day. */
@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    /**
     * Takes a 1-based month and passes month - 1 to Calendar, so lunar(2020, 1, 25) sets January.
     * clear() first drops the current time's fields, so seconds and milliseconds end at zero.
     */
    private static Lunar lunar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day, 12, 0);
        return new Lunar(cal.getTimeInMillis());
    }

    @Test
    public void festivalsAndLeapMonths() {
        assertEquals("春节", lunar(2020, 1, 25).getLFestivalName());
        assertEquals("除夕", lunar(2020, 1, 24).getLFestivalName());
        assertEquals("端午", lunar(2020, 6, 25).getLFestivalName());
        assertEquals("国庆节", lunar(2020, 10, 1).getSFestivalName());
        // In 2020 this day opens a leap fourth month, so the day label shows the month name. The
        // next day's label in the last assertion shows the day itself.
        Lunar leap = lunar(2020, 5, 23);
        assertTrue(leap.isLeapMonth());
        assertEquals("闰四月", leap.getLunarDayWithMonthString());
        assertFalse(leap.isLFestival());
        assertEquals("初二", lunar(2020, 5, 24).getLunarDayWithMonthString());
    }

    @Test
    public void solarTermsFallOnTheirDay() {
        assertEquals("夏至", lunar(2020, 6, 21).getTermString());
        // A day that is not a term's own day gives an empty string, not null.
        assertEquals("", lunar(2020, 6, 22).getTermString());
        assertEquals("立春", lunar(2021, 2, 3).getTermString());
    }

    @Test
    public void lunarAndSolarDatesConvertBothWays() {
        // The lunar date goes in unpadded as year-month-day, and the solar date comes back
        // zero-padded.
        assertEquals("2020-01-25", LunarUtil.toSolarDate("2020-1-1"));
        assertEquals("农历庚子年正月初一", LunarUtil.getLunarInfo("2020-01-25").get(LunarUtil.KEY_LUNAR));
        // Text that is not a date gives null rather than an exception.
        assertNull(LunarUtil.getLunarInfo("not a date"));
    }
}
