/*
 * Runnable that passes the text reference captured at construction to the fragment's
 * filterContacts, so a filter call can be posted and run later.
 */
package com.melteza.contacts.activity;

final class ContactFragmentSearchRunnable implements Runnable {
    final ContactAppFragment fragment;
    private final CharSequence sequence;
    
    ContactFragmentSearchRunnable(final ContactAppFragment fragment,
            final CharSequence sequence) {
        this.fragment = fragment;
        this.sequence = sequence;
    }

    public final void run() {
        this.fragment.filterContacts(this.sequence);
    }
}
