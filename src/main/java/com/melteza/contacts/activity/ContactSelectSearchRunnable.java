/*
 * Runnable that calls the select activity's searchContacts with the text captured at construction,
 * so a search can be posted to run later.
 */
package com.melteza.contacts.activity;

final class ContactSelectSearchRunnable implements Runnable {
    final ContactAppSelectActivity activity;
    
    private final CharSequence sequence;

    ContactSelectSearchRunnable(final ContactAppSelectActivity activity, CharSequence sq) {
        this.activity = activity;
        this.sequence = sq;
    }

    public final void run() {
        this.activity.searchContacts(sequence);
    }
}
