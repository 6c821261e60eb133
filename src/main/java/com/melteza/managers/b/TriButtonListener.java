/*
 * Click callbacks for the left, middle and right buttons of ThreeButtonDialog.
 */
package com.melteza.managers.b;

public abstract interface TriButtonListener {
	public abstract void onLeftClick();

	public abstract void onMidClick();

	public abstract void onRightClick();
}
