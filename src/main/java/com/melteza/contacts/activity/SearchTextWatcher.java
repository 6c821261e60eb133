/*
 * Puts a speech recognition result into the fragment's search field; the dismiss callback does
 * nothing.
 */
package com.melteza.contacts.activity;

import android.text.TextUtils;

import com.melteza.account.util.SpeechResultListener;

/**
 * 搜索语音结果回调
 */
final class SearchTextWatcher implements SpeechResultListener {
    final ContactAppFragment fragment;

    SearchTextWatcher(ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 识别语音后的回调接口
     */
    @Override
    public final void onRecognized(String str) {
        // An empty result, or a result that is only the U+3002 ideographic full stop, leaves the
        // field unchanged; otherwise the cursor moves to the end of the new text.
        if (!TextUtils.isEmpty(str) && !str.equals("\u3002")) {
            fragment.searchEdit.setText(str);
            fragment.searchEdit.setSelection(str.length());
        }
    }

    /**
     * dialog消失的回调接口
     */
    @Override
    public final void onDialogDismissed() {
    }
}
