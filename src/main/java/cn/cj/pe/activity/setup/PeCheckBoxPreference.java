/*
 * A checkbox preference that keeps its own checked flag, stores it with persistBoolean and draws
 * it into the layout's CheckBox on each bind. A click toggles the flag and marks an accessibility
 * click event to be sent on the next bind. Each bind also sets the title text size from an integer
 * resource.
 */
package cn.cj.pe.activity.setup;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import cn.cj.pe.R;

public class PeCheckBoxPreference extends Preference
{
	private boolean checked;

	private boolean announcePending;

	private CheckBox checkBox;

	private AccessibilityManager accessibilityManager;

	public PeCheckBoxPreference(Context context)
	{
		super(context);
	}

	public PeCheckBoxPreference(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}

	public PeCheckBoxPreference(Context context, AttributeSet attributeSet, int defValue)
	{
		super(context, attributeSet, defValue);
	}

	public boolean isChecked()
	{
		return checked;
	}

	protected void onBindView(View view)
	{
		super.onBindView(view);
		checkBox = ((CheckBox) view.findViewById(R.id.checkBox));

		// Any non-null CheckBox is Checkable, so this check only guards against the view being
		// missing from the layout.
		if ((checkBox instanceof Checkable)) {
			checkBox.setChecked(checked);

			accessibilityManager = ((AccessibilityManager) getContext().getSystemService("accessibility"));

			// Sends the event only once per click, and only when accessibility is on and the box
			// is enabled; otherwise it waits for a later bind.
			if ((announcePending) && (accessibilityManager.isEnabled()) && (checkBox.isEnabled())) {
				announcePending = false;
				checkBox.sendAccessibilityEventUnchecked(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED));
			}
		}

		// The integer resource is widened to a float and used as the title size.
		float titleSize = getContext().getResources().getInteger(2131427329);
		View titleView = view.findViewById(16908310);

		if ((titleView != null) && ((titleView instanceof TextView)))
			((TextView) titleView).setTextSize(titleSize);
	}

	protected void onClick()
	{
		super.onClick();
		boolean isChecked = !isChecked();
		announcePending = true;
		setChecked(isChecked);
	}

	protected void onSetInitialValue(boolean restoreValue, Object initValue)
	{
		// Restores the stored value, falling back to the current field, or else uses the XML
		// default as a Boolean.
		setChecked(restoreValue ? getPersistedBoolean(checked) : ((Boolean) initValue).booleanValue());
	}

	public void setChecked(boolean isChecked)
	{
		// A call with the same value skips persisting and redrawing.
		if (checked != isChecked) {
			checked = isChecked;
			persistBoolean(isChecked);
			notifyChanged();
		}
	}
	
	public void setEnable(boolean enable){
		this.setEnabled(enable);
	}
}
