/*
 * Turns each edit of the fragment's search box into a code 0 message that reaches
 * ContactFragmentHandler 88 ms later, where the text becomes searchKeyword and a search starts.
 */
package com.melteza.contacts.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

final class ContactFragmentSearchWatcher implements TextWatcher {
    final ContactAppFragment fragment;
    
    ContactFragmentSearchWatcher(final ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(final Editable editable) {
    }

    public final void beforeTextChanged(final CharSequence sequence, final int i,
            final int i1, final int i11) {
    }

    public final void onTextChanged(final CharSequence s, final int i,
            final int i1, final int i2) {
        // Each keystroke posts its own message; earlier pending messages are not removed here.
        Message message = Message.obtain();
        message.obj = s;
        message.what = 0;
        this.fragment.handler.sendMessageDelayed(message, 88L);
    }
}
