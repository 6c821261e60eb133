/*
 * Receives the result of the online password check started by EmailModifyActivity. True clears the
 * gesture pattern through onPasswordCleared. False shows the wrong-password toast and leaves the
 * screen open.
 */
package com.melteza.protect.activity;

import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.contacts.listener.WebLoadAdapter;
import com.melteza.util.ToastUtil;

final class EmailVerifyCallback extends WebLoadAdapter
{

    final EmailModifyActivity activity;

    EmailVerifyCallback(EmailModifyActivity emailmodifyactivity)
    {
        super();
        activity = emailmodifyactivity;
    }

    @Override
    public final void onResult(boolean result)
    {
        if(result){
            activity.onPasswordCleared();
        } else{
            ToastUtil.makeText(M9.appContext, R.string.hjl_protect_email_psw_error, Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
    }
}
