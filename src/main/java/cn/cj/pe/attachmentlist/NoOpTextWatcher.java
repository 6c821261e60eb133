/*
 * Attaching this watcher has no effect on the edited text: all three callbacks have empty bodies,
 * and the fragment reference is stored but not read.
 */
package cn.cj.pe.attachmentlist;

import android.text.Editable;
import android.text.TextWatcher;

final class NoOpTextWatcher implements TextWatcher {
    final MessageThreadFragment fragment;

    NoOpTextWatcher(MessageThreadFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
