package com.melteza.protect.activity;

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
            ToastUtil.makeText(M9.appContext, R.string.hjl_protect_email_psw_error, 0);
            ToastUtil.show();
        }
    }
}
