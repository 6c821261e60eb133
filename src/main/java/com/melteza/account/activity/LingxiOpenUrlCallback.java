package com.melteza.account.activity;

import android.content.Intent;
import android.net.Uri;

import com.melteza.managers.b.TriButtonListener;

/**
 * Left closes the activity and middle does nothing. Right opens url with ACTION_VIEW, then calls
 * setBackEnabled with true without closing.
 */
final class LingxiOpenUrlCallback
        implements
            TriButtonListener
{

    final LingxiActivity activity;
    private final String url;

    LingxiOpenUrlCallback(LingxiActivity lingxiactivity, String s)
    {
        activity = lingxiactivity;
        url = s;
    }

    public final void onLeftClick()
    {
        activity.finish();
    }

    public final void onMidClick()
    {
    }

    public final void onRightClick()
    {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        activity.startActivity(intent);
        LingxiActivity.setBackEnabled(activity, true);
    }
}
