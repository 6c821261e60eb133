/*
 * Makes a click toggle the AutoPlayImageView's animation, stopping it when its animator is running
 * and starting it otherwise. After that, the view's own click listener, if one is set, still
 * receives the click.
 */
package com.melteza.view;

import android.view.View;

final class AutoPlayClickListener implements View.OnClickListener {
	final AutoPlayImageView view;

	AutoPlayClickListener(final AutoPlayImageView autoPlayImageView) {
		this.view = autoPlayImageView;
	}

	public final void onClick(final View v) {
		if (this.view.animator != null && this.view.animator.isRunning())
			this.view.stopAutoPlay();
		else
			this.view.startAutoPlay();
		if (this.view.clickListener != null)
			this.view.clickListener.onClick(v);
	}
}
