/*
 * AsyncTask that builds display text for the first Calendar passed to execute(). doInBackground
 * runs off the UI thread and returns two strings: the lunar month and day, and a bracketed list of
 * festivals and the solar term. onPostExecute then passes them on the UI thread to the callback,
 * if one was set.
 */
package cn.evledex.calendar.utils;

import android.os.AsyncTask;

import java.util.Calendar;

public class MakeLunarStrTask extends AsyncTask<Calendar, Void, String[]> {
    private MakeLunarStrTask$ResultCallBack mCallBack;

    /**
     * Index 0 is the month text, then "月", then the day text. Index 1 joins the lunar festival,
     * the solar festival and the solar term with "." and wraps the result in brackets, for example
     * "[A.B]" when two are present. If none applies, index 1 is an empty string, never null.
     */
    private String[] getLunarText(Lunar lunar, Calendar calendar) {
        StringBuffer sbfLunar = new StringBuffer();
        sbfLunar.append(lunar.getLunarMonthString()).append("月").append(lunar.getLunarDayString());

        StringBuffer sbfFestival = new StringBuffer();
        if (lunar.isLFestival()) {
            sbfFestival.append(lunar.getLFestivalName());
        }
        if (lunar.isSFestival()) {
            if (sbfFestival.length() > 0) {
                sbfFestival.append(".");
            }
            sbfFestival.append(lunar.getSFestivalName());
        }
        String strSolarTerm = SolarTerms.getSolarTerm(calendar);
        if (strSolarTerm != null) {
            if (sbfFestival.length() > 0) {
                sbfFestival.append(".");
            }
            sbfFestival.append(strSolarTerm);
        }
        if (sbfFestival.length() > 0) {
            sbfFestival.insert(0, "[");
            sbfFestival.append("]");
        }

        return new String[]{sbfLunar.toString(), sbfFestival.toString()};
    }

    @Override
    protected String[] doInBackground(Calendar... parCalendar) {
        // Only the first Calendar is used and any others are ignored; calling execute() with no
        // argument fails here with an index error.
        Calendar calendar = parCalendar[0];
        Lunar lunar = new Lunar(calendar.getTimeInMillis());
        // The solar term lookup gets a clone, so it cannot change the Calendar the caller passed
        // in.
        return getLunarText(lunar, (Calendar) calendar.clone());
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        if (mCallBack != null) {
            mCallBack.onResult(result);
        }
    }

    public void setResultCallBack(MakeLunarStrTask$ResultCallBack callBack) {
        mCallBack = callBack;
    }

}
