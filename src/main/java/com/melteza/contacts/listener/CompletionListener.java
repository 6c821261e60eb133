/*
 * Single callback run when a task finishes; loadWebContacts passes null where startSync takes one.
 */
package com.melteza.contacts.listener;

public interface CompletionListener {
	public void onComplete();
}
