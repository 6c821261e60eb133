package com.melteza.contacts.activity;

/**
 * Holds one query so that filterContacts can run later with that text.
 */
final class ContactFragmentSearchRunnable implements Runnable {
    final ContactAppFragment fragment;
    private final CharSequence sequence;
    
    ContactFragmentSearchRunnable(final ContactAppFragment paramContactAppFragment,
            final CharSequence paramCharSequence) {
        this.fragment = paramContactAppFragment;
        this.sequence = paramCharSequence;
    }

    public final void run() {
        this.fragment.filterContacts(this.sequence);
    }
}
