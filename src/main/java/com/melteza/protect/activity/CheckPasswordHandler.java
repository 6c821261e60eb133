/*
 * Resets the lock screen after a wrong pattern. Every message, whatever its what value, clears the
 * drawing and restores the input hint. Both views are null-checked before use.
 */
package com.melteza.protect.activity;

import android.os.Handler;
import android.os.Message;

import cn.cj.recipient.R;

final class CheckPasswordHandler extends Handler
{

    final CheckPasswordActivity activity;

    CheckPasswordHandler(CheckPasswordActivity checkpasswordactivity)
    {
        super();
        activity = checkpasswordactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(activity.patternView != null)
            activity.patternView.clearPattern();
        if(activity.hintText != null)
            activity.hintText.setText(R.string.hjl_protect_input);
    }
}
