/*
 * Compound view for editing a mute interval. Two buttons show the start and end times and open one
 * shared time picker, and a check box turns the interval on or off. Times are held as separate
 * hour and minute fields; setInterval, getStartTime and getEndTime convert them to and from total
 * minutes. Child views are looked up in onFinishInflate, so the layout must supply both button ids
 * and android.R.id.checkbox. Methods that touch those views, such as setChecked and updateDisplay,
 * work only after inflation. The listener objects are built with a reference to this editor.
 */
package cn.cj.pe.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import cn.cj.pe.R;

import unnamed.EnabledCheckedListener;
import unnamed.EndButtonListener;
import unnamed.Logger;
import unnamed.StartButtonListener;
import unnamed.TimePickedListener;
import unnamed.TimeSetListener;

/**
 * A compound view with two buttons for start and end time respectively
 * and a check box for enabling / disabling the interval.
 */
public class MuteIntervalEditor extends LinearLayout {

    private static final Logger logger = Logger.getLogger(MuteIntervalEditor.class.getSimpleName());
    /**
     * Uses the logger's shared tag when one is set, otherwise the class's simple name.
     */
    private static final String TAG = Logger.TAG == null ? MuteIntervalEditor.class.getSimpleName() : Logger.TAG;

	private Button startButton;
    private Button endButton;
    private CheckBox enabledCheckBox;

    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    
    /**
     * True when the picker was last opened for the start time, false when it was opened for the
     * end time.
     */
    private boolean startSelected;
    
    // created lazily on first use in showTimePicker
    private TimePickerDialog timePickerDialog;

    private TimeSetListener timeSetListener;

    /**
     * Handed to the dialog when the dialog is first created; it is built with a reference to this
     * editor.
     */
    private TimePickerDialog.OnTimeSetListener onTimePickedListener = new TimePickedListener(this);

    public MuteIntervalEditor(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    // Accessors used by the listener classes.
    public static int setStartHour(MuteIntervalEditor editor, int startHour) {
    	// Each static setter returns the value it just stored.
    	editor.startHour = startHour;
    	return startHour;
    }

    public static TimePickerDialog setTimePickerDialog(MuteIntervalEditor editor, TimePickerDialog dialog) {
    	editor.timePickerDialog = dialog;
    	return dialog;
    }

    public static TimeSetListener getTimeSetListener(MuteIntervalEditor editor) {
    	return editor.timeSetListener;
    }

    public static void showTimePicker(MuteIntervalEditor editor, int type, boolean isStart) {
    	editor.showTimePicker(type, isStart);
    }

    public static int getStartHour(MuteIntervalEditor editor) {
    	return editor.startHour;
    }

    public static int setStartMinute(MuteIntervalEditor editor, int startMinute) {
    	editor.startMinute = startMinute;
    	return startMinute;
    }

    public static int getStartMinute(MuteIntervalEditor editor) {
    	return editor.startMinute;
    }

    public static int setEndHour(MuteIntervalEditor editor, int endHour) {
    	editor.endHour = endHour;
    	return endHour;
    }

    public static int getEndHour(MuteIntervalEditor editor) {
    	return editor.endHour;
    }

    public static int setEndMinute(MuteIntervalEditor editor, int endMinute) {
    	editor.endMinute = endMinute;
    	return endMinute;
    }

    public static int getEndMinute(MuteIntervalEditor editor) {
    	return editor.endMinute;
    }

    public static boolean isStartSelected(MuteIntervalEditor editor) {
    	return editor.startSelected;
    }

    public static CheckBox getEnabledCheckBox(MuteIntervalEditor editor) {
    	return editor.enabledCheckBox;
    }

    public static TimePickerDialog getTimePickerDialog(MuteIntervalEditor editor) {
    	return editor.timePickerDialog;
    }

    public final void setTimeSetListener(TimeSetListener listener) {
    	this.timeSetListener = listener;
    }

    /**
     * Pads only values below 10, so 7 becomes "07" and 45 stays "45".
     */
    private static String formatTwoDigits(int d) {
    	if (d >= 10) {
    		return String.valueOf(d);
    	}
    	return "0" + String.valueOf(d);
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
		// Children exist only after inflation finishes, so lookup and listener wiring happen here
		// rather than in the constructor.
		initViews();
	}
    
    private void initViews() {
    	this.setFocusable(true);
    	this.setClickable(true);
    	startButton = (Button)findViewById(R.id.ISMuteIntervalStartButton);
        startButton.setOnClickListener(new StartButtonListener(this));
        endButton = (Button)findViewById(R.id.ISMuteIntervalEndButton);
        endButton.setOnClickListener(new EndButtonListener(this));
        enabledCheckBox = (CheckBox)findViewById(android.R.id.checkbox);
        enabledCheckBox.setOnCheckedChangeListener(new EnabledCheckedListener(this));
    }
    
    private void showTimePicker(int type, boolean isStart) {
    	// Only type 0 opens the picker; any other type returns without doing anything.
    	if (type == 0) {
    		// The dialog is built once in 24-hour mode and then reused. Each call loads the chosen
    		// end's current time into it before showing.
    		if (timePickerDialog == null) {
    			timePickerDialog = new TimePickerDialog(getContext(), 
    					onTimePickedListener, 0, 0, true);
    		}
    		startSelected = isStart;
    		if (startSelected) {
    			timePickerDialog.updateTime(startHour, startMinute);
    		} else {
    			timePickerDialog.updateTime(endHour, endMinute);
    		}
        	timePickerDialog.show();
    	}
    }

    public final void setChecked(boolean checked) {
    	// The display is refreshed here even when the checked value is unchanged, because in that
    	// case the check box fires no change callback.
    	this.enabledCheckBox.setChecked(checked);
    	updateDisplay();
    }

    public final boolean isChecked() {
    	return this.enabledCheckBox.isChecked();
    }

    public final void setInterval(int startMinutes, int endMinutes) {
    	// Splits a minute count into hours and minutes, so 1350 gives 22:30. getStartTime and
    	// getEndTime reverse this: 22*60 + 30 = 1350.
    	this.setInterval(startMinutes / 60, startMinutes % 60, endMinutes / 60, endMinutes % 60);
    }
    
    public final void setInterval(int startHour, int startMinute,
    		int endHour, int endMinute) {
        logger.debug(TAG,
        		"start=" + startHour + ":" + startMinute + ", end=" + endHour + ":" + endMinute);
    	// Values are stored as given, with no range check, and then shown on the buttons.
    	this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        updateDisplay();
    }

    public final int getStartTime() {
    	return this.startHour * 60 + this.startMinute;
    }
    
    public final int getEndTime() {
    	return this.endHour * 60 + this.endMinute;
    }
    
    public void updateDisplay() {
        // When enabled, both buttons are clickable and show HH:MM on the front background. When
        // disabled, the buttons show fixed start and end labels on the end background. The stored
        // times are kept either way.
        if (this.enabledCheckBox.isChecked()) {
        	this.startButton.setEnabled(true);
        	this.endButton.setEnabled(true);
        	this.startButton.setText(formatTwoDigits(startHour) + ":" + 
        			formatTwoDigits(startMinute));
        	this.endButton.setText(formatTwoDigits(endHour) + ":" + 
        			formatTwoDigits(endMinute));
        	this.startButton.setBackgroundResource(R.drawable.button_bg_front);
        	this.endButton.setBackgroundResource(R.drawable.button_bg_front);
        } else {
            this.startButton.setEnabled(false);
            this.endButton.setEnabled(false);
            this.startButton.setText(R.string.MuteIntervalStartText);
            this.endButton.setText(R.string.MuteIntervalEndText);
            this.startButton.setBackgroundResource(R.drawable.button_bg_end);
        	this.endButton.setBackgroundResource(R.drawable.button_bg_end);
        }
    }
}
