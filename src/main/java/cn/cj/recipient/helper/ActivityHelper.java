package cn.cj.recipient.helper;

import android.app.Activity;

/**
 * Ties helper work to the activity a fragment is shown in.
 */
public final class ActivityHelper {
	private final Activity activity;

	private ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public static ActivityHelper from(Activity activity) {
		return new ActivityHelper(activity);
	}

	public Activity getActivity() {
		return activity;
	}
}
