/*
 * Posts each search box edit to the select activity's handler as a code 0 message, delivered 88 ms
 * later. ContactSelectHandler then stores the text and starts a search.
 */
package com.melteza.contacts.activity;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

final class ContactSelectSearchWatcher implements TextWatcher {
    final ContactAppSelectActivity activity;

    ContactSelectSearchWatcher(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    public final void afterTextChanged(final Editable editable) {
    }

    public final void beforeTextChanged(final CharSequence sequence, int start, int count, int after) {
    }

    public final void onTextChanged(final CharSequence s, int start, int before,
            int count) {
        // Each keystroke posts its own message; earlier pending messages are not removed here.
        Message message = Message.obtain();
        message.obj = s;
        message.what = 0;
        this.activity.handler.sendMessageDelayed(message, 88L);
    }
}
