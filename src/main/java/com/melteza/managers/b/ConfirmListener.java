/*
 * Callback taking the confirmed text; EditDialog calls it only with non-empty input.
 */
package com.melteza.managers.b;

public abstract interface ConfirmListener {
	public abstract void onConfirm(String text);
}
