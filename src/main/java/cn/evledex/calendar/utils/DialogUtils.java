/*
 * Static helpers that build the app's dialogs: a text dialog based on DialogCommon, an AlertDialog
 * around a DatePicker, and a plain Dialog holding CustomDateTimeView with a DateTimePicker. Both
 * date dialogs write the user's choices straight into the Calendar passed in, so the caller reads
 * that same object in its positive-button listener. Because the writes happen on every change,
 * cancelling afterwards does not undo them. Only showDateDialog shows its dialog; the other
 * methods return it unshown.
 */
package cn.evledex.calendar.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.calendar.ui.widget.CustomDateTimeView;
import cn.evledex.calendar.ui.widget.DateTimePicker;
import cn.evledex.calendar.ui.widget.dialog.DialogButtonClickListener;
import cn.evledex.calendar.ui.widget.dialog.DialogCommon;
import cn.evledex.library.util.PackageUtil;

import java.util.Calendar;

public class DialogUtils {
    /**
     * Same width share as DialogCommon; on a 720 px wide screen the date dialog gets (int) (720 *
     * 0.85) = 612 px.
     */
    private static final float WIDTH_RATE = 0.85f;

    /***
     * 弹出一个提示框
     */
    public static Dialog creataAlertDialog(Context context, String title,
                                           String message, String rightString, String leftString,
                                           DialogButtonClickListener listener) {
        Dialog dialog = null;
        // rightString comes before leftString in the parameter list; each is routed to the button
        // with the matching side.
        DialogCommon dialogCommon = new DialogCommon(context);
        dialogCommon.setTitle(title);
        dialogCommon.setMessage(message);
        dialogCommon.setLeftButtonText(leftString);
        dialogCommon.setRightButtonText(rightString);
        // If listener is null, DialogCommon ignores button taps, so the dialog can then only be
        // closed by touching outside it or pressing Back.
        dialogCommon.setOnDialogButtonClickListener(listener);
        dialog = dialogCommon;
        return dialog;
    }

    @SuppressLint("NewApi")
    public static AlertDialog creataDatePickerDialog(Context context, final Calendar calendar, DialogInterface.OnClickListener listener) {
        // 获取日期
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the same base DatePicker.init and
        // onDateChanged use, so no adjustment is needed either way.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        View dateView = LayoutInflater.from(context).inflate(PackageUtil.getIdentifierLayout(context, "cx_date_picker"), null);
        // The negative button has a null listener, so it just closes the dialog; the positive
        // button calls the caller's listener and then closes it.
        final AlertDialog pickerDialog = new AlertDialog.Builder(context)
                .setTitle(PackageUtil.getIdentifierString(context, "cx_set_date"))
                .setPositiveButton(PackageUtil.getIdentifierString(context, "cx_setting"), listener)
                .setNegativeButton(PackageUtil.getIdentifierString(context, "cx_cancel"), null).setView(dateView)
                .create();
        DatePicker picker = (DatePicker) dateView.findViewById(PackageUtil.getIdentifierId(context, "cx_date_picker"));
        // The calendar view is hidden only when the SDK version is above 11; on lower versions the
        // picker keeps its default look.
        if (PackageUtil.getSDKVersion() > 11) {
            picker.setCalendarViewShown(false);
        }
        // Each change is copied into the caller's calendar at once, so when the positive listener
        // runs the calendar already holds the picked date.
        picker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        });
        return pickerDialog;
    }

    public static Dialog createDateDialog(Context context, String title, final Calendar calendar, final DialogInterface.OnClickListener listener, boolean isShowDate, boolean isShowTime) {
        final Dialog dialog = new Dialog(context);
        // 隐藏title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        final CustomDateTimeView view = new CustomDateTimeView(context);
        view.setCalendar(calendar);

        view.setTitle(title);
        DisplayUtil.applyTheme(context, view);
        Button okButton = (Button) view.findViewById(PackageUtil.getIdentifierId(context, "cx_btn_ok"));
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The caller's listener gets BUTTON_POSITIVE first; cancel() then closes the
                // dialog, which also runs any cancel listener set on it.
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.cancel();
            }
        });
        DateTimePicker datetime_picker = (DateTimePicker) view.findViewById(PackageUtil.getIdentifierId(context, "cx_dateTimePicker"));
        datetime_picker.showDatePicker(isShowDate);
        datetime_picker.showTimePicker(isShowTime);
        datetime_picker.showYearAlone(true);
        datetime_picker.setup(calendar);
        // Picker changes are forwarded to the surrounding view so it can update from the new
        // calendar.
        datetime_picker.setOnDateChangedListener(new DateTimePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(Calendar newCalendar) {
                view.onDateChanged(newCalendar);
            }
        });

        // addContentView with explicit params makes the view fill the dialog's width and only take
        // the height it needs.
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window dialogWindow = dialog.getWindow();
        // Only the horizontal gravity is set, so the window is centred across the screen and the
        // vertical position is left to the defaults.
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (PackageUtil.getScreenWidth(context) * WIDTH_RATE);
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    public static void showDateDialog(Context context, String title, final Calendar calendar, final DialogInterface.OnClickListener listener, boolean isShowDate, boolean isShowTime) {
        // The dialog is shown at once and not returned, so the caller can only follow the result
        // through its listener and the calendar.
        createDateDialog(context, title, calendar, listener, isShowDate, isShowTime).show();

    }

}
