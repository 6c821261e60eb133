package cn.cj.pe.sync;

import android.text.Editable;
import android.text.TextWatcher;

import cn.cj.recipient.helper.CursorUtils;

// Enables the confirm button depending on the password input
final class PasswordTextWatcher implements TextWatcher {
    final ListenerRegistry owner;

    PasswordTextWatcher(ListenerRegistry owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, so the confirm button is enabled only while CursorUtils.hasText finds
     * text in owner.passwordInput; the other two callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean isTrue = CursorUtils.hasText(owner.passwordInput);
        owner.confirmButton.setEnabled(isTrue);
    }
}
