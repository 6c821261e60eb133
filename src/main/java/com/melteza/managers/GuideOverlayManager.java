/*
 * Shows a guide overlay on top of an activity's decor view, with a screen capture set as a child's
 * background, and removes it on any click. The "Conduct_detail" flag in PrefsHelper's preferences
 * is true until dismiss stores false. isVisible is set before that flag is checked, so once the
 * guide has been dismissed, later show calls return early. dismiss also releases the captured
 * bitmap.
 */
package com.melteza.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;

public class GuideOverlayManager {
	private static GuideOverlayManager instance;
	private BitmapDrawable background;
	Bitmap screenshot = null;
	private ViewGroup rootView;
	private String prefKey = "";
	private boolean isVisible = false;
	private ViewGroup overlayView;
	public static boolean shown = false;

	private GuideOverlayManager() {
	}

	public static GuideOverlayManager getInstance() {
		if (instance == null) {
			synchronized (GuideOverlayManager.class) {
				if (instance == null)
					instance = new GuideOverlayManager();
			}
		}
		return instance;
	}

	private boolean shouldShow() {
		Context context = M9.appContext;
		// Defaults to true, so the overlay is shown until dismiss has stored false under the key.
		return PrefsHelper.getPrefs(context).getBoolean(prefKey, true);
	}

	public final void show(Activity activity) {
		View view;
		if (activity != null) {
			if (isVisible)
				return;
			NetworkUtil.prepare(activity);
			isVisible = true;
			prefKey = "Conduct_detail";
			if (!shouldShow())
				return;
			view = new View(activity);
			screenshot = NetworkUtil.captureScreen(activity);
			BitmapDrawable drawable = new BitmapDrawable(screenshot);
			background = drawable;
			view.setBackgroundDrawable(drawable);
			if (!shouldShow())
				return;
		} else {
			return;
		}
		// Public static flag that lets other code know an overlay is currently on screen.
		GuideOverlayManager.shown = true;
		rootView = (ViewGroup) activity.getWindow().getDecorView();
		overlayView = (ViewGroup) View.inflate(activity,
				R.layout.hjl_conduct, null);
		// Moves the overlay down by a top offset when NetworkUtil reports that one is needed.
		if (NetworkUtil.needsOffset()) {
			overlayView.setY(NetworkUtil.getTopOffset(activity));
		}
		overlayView.addView(view);
		overlayView.setOnClickListener(new OverlayClickListener(this));
		rootView.addView(overlayView);
	}

	public final void dismiss() {
		GuideOverlayManager.shown = false;
		this.isVisible = false;
		Context context = M9.appContext;
		PrefsHelper.getPrefs(context).edit().putBoolean(prefKey, false)
				.commit();
		// prefKey is set to null here, and show assigns it again before any read.
		prefKey = null;
		if (this.rootView != null) {
			this.rootView.removeView(overlayView);
		}
		if (this.overlayView != null) {
			this.overlayView.removeAllViews();
		}
		this.background = null;

		// The bitmap is recycled only after the overlay has been taken out of the window, so it is
		// no longer drawn.
		if (screenshot != null) {
			screenshot.recycle();
		}
		System.gc();
	}
}
