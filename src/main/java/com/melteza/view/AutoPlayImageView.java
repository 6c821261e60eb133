/*
 * Image view that cycles a LevelListDrawable's level with a repeating animator and keeps its own
 * click handler registered. startAutoPlay replaces any running animator, and stopAutoPlay cancels
 * it and resets the level to 1.
 */
package com.melteza.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;

public class AutoPlayImageView extends ImageView {
	
	View.OnClickListener clickListener;
	ValueAnimator animator;
	
	public AutoPlayImageView(Context context) {
		super(context);
		installClickHandler();
	}
	
	public AutoPlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		installClickHandler();
	}
	
	public AutoPlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		installClickHandler();
	}
	
	private void installClickHandler() {
		super.setOnClickListener(new AutoPlayClickListener(this));
	}
	
	public final void startAutoPlay() {
		// Cancels any previous animator first, so only one animator drives the drawable at a time.
		stopAutoPlay();
		
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof LevelListDrawable) {
			// Counts from 4 down to 1 in each 600 ms cycle; a repeat count of -1 is
			// ValueAnimator.INFINITE, so it runs until stopAutoPlay.
			animator = ValueAnimator.ofInt(4, 1);
			animator.setDuration(600);
			animator.setRepeatCount(-1);
			animator.addUpdateListener(new AutoPlayAnimatorListener(this));
			animator.start();
		}
	}
	
	public final void stopAutoPlay() {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		
		Drawable drawable = getDrawable();
		if (drawable != null && drawable instanceof LevelListDrawable) {
			setImageLevel(1);
		}
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Stores the listener without calling super, so the AutoPlayClickListener set in the
		// constructors stays the registered one.
		clickListener = l;
	}
}
