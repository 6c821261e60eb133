/*
 * Login methods, each carrying a fixed integer code from 0 to 2 that getValue() returns.
 */
package com.melteza.account.activity;

public enum LoginType {
	ALIAS(0), PHONENUMBER(1), PASSPORT(2);

	private int value;

	LoginType(int value) {
		this.value = value;
	}

	public final int getValue() {
		return this.value;
	}
}
