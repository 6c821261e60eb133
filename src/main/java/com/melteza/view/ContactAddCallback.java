/*
 * Callback pair for contact list changes and child focus changes.
 */
package com.melteza.view;

import android.view.View;

public abstract interface ContactAddCallback {
    void onContactsChanged();

    void onChildFocusChange(View view);
}
