// Stand-in for simonvt's DatePickerDialog: picks a date, a time and a note, and reports them on confirm.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        /**
         * isFinishClick: the picked minute lies in the future; remain: the note as typed.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
                boolean isFinishClick, String remain);
    }

    public DatePickerDialog(Context context, final OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth, int hourOfDay, int minute, String remain, boolean is24Hour) {
        super(context);
        final DatePicker picker = new DatePicker(context, year, monthOfYear, dayOfMonth, hourOfDay, minute, is24Hour);
        final EditText note = new EditText(context);
        note.setHint("备注");
        note.setText(remain);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(picker);
        content.addView(note);
        setView(content);
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener == null) {
                    return;
                }
                Calendar picked = Calendar.getInstance();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), picker.getHour(),
                        picker.getMinute(), 0);
                boolean future = picked.getTimeInMillis() > System.currentTimeMillis();
                listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth(),
                        picker.getHour(), picker.getMinute(), future, note.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }
}
