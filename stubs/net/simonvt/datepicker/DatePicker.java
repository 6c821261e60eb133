// Stand-in for simonvt's DatePicker: picks a day and a time of day, over the platform's pickers.
package net.simonvt.datepicker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class DatePicker extends LinearLayout {

    private final android.widget.DatePicker date;
    private final TimePicker time;

    public DatePicker(Context context, int year, int month, int day, int hour, int minute, boolean is24Hour) {
        super(context);
        setOrientation(VERTICAL);
        date = new android.widget.DatePicker(context);
        date.init(year, month, day, null);
        date.setCalendarViewShown(false);
        time = new TimePicker(context);
        time.setIs24HourView(is24Hour);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        addView(date);
        addView(time);
    }

    public int getYear() {
        return date.getYear();
    }

    /** 0 for January. */
    public int getMonth() {
        return date.getMonth();
    }

    public int getDayOfMonth() {
        return date.getDayOfMonth();
    }

    public int getHour() {
        return time.getCurrentHour();
    }

    public int getMinute() {
        return time.getCurrentMinute();
    }
}
