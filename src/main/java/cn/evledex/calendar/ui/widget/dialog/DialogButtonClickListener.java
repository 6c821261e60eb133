package cn.evledex.calendar.ui.widget.dialog;

/**
 * The three buttons of a calendar dialog, left to right.
 */
public interface DialogButtonClickListener {

	void ClickLeft();

	void ClickMid();

	void ClickRight();
}
