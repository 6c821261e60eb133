/*
 * A click anywhere on the guide overlay dismisses it through GuideOverlayManager.dismiss.
 */
package com.melteza.managers;

import android.view.View;

final class OverlayClickListener implements View.OnClickListener {

	final GuideOverlayManager manager;

	OverlayClickListener(GuideOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View view) {
		manager.dismiss();
	}
}
