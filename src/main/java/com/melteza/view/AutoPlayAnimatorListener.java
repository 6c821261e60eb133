/*
 * Forwards each Integer value from a running ValueAnimator to the owning AutoPlayImageView as its
 * image level, so the shown drawable level follows the animation.
 */
package com.melteza.view;

import com.nineoldandroids.animation.ValueAnimator;

final class AutoPlayAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final AutoPlayImageView view;

	AutoPlayAnimatorListener(final AutoPlayImageView autoPlayImageView) {
		this.view = autoPlayImageView;
	}

	public final void onAnimationUpdate(final ValueAnimator animation) {
		this.view.setImageLevel(((Integer) animation.getAnimatedValue()).intValue());
	}
}
