/*
 * Puts a speech recognition result into the select screen's search box and places the cursor at
 * the end of the text.
 */
package com.melteza.contacts.activity;

import android.text.TextUtils;

import com.melteza.account.util.SpeechResultListener;

final class ContactSelectInputListener implements SpeechResultListener {
    final ContactAppSelectActivity activity;

    ContactSelectInputListener(final ContactAppSelectActivity contactAppSelectActivity) {
        this.activity = contactAppSelectActivity;
    }

    @Override
    public final void onDialogDismissed() {
    }

    @Override
    public final void onRecognized(final String text) {
        // An empty result or a lone "。" is ignored, so the box keeps its current text.
        if ((!TextUtils.isEmpty(text)) && (!text.equals("。"))) {
            this.activity.searchEdit.setText(text);
            this.activity.searchEdit.setSelection(text.length());
        }
    }
}
