/*
 * Hides the soft keyboard through NetworkUtil when the input method reports a send, search, done
 * or next action on a text field of the fragment.
 */
package com.melteza.contacts.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melteza.util.NetworkUtil;

/**
 * 输入法动作键按下时隐藏键盘的事件监听器
 */
final class KeyboardHideListener implements TextView.OnEditorActionListener {
    final ContactAppFragment fragment;

    KeyboardHideListener(ContactAppFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 回车键下的事件监听
     */
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyevent) {
        if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_NEXT) {
            NetworkUtil.hideKeyboard(fragment.getActivity(), textView);// 隐藏键盘
        }
        // Returns false so the event is not consumed and the TextView's default handling for the
        // action still runs.
        return false;
    }
}
