package com.melteza.account.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.melteza.util.ToastUtil;

final class LingxiDownloadUrlTask
        implements
            Runnable
{

    final LingxiComponentUrlListener listener;
    private final String url;

    LingxiDownloadUrlTask(LingxiComponentUrlListener lingxicomponenturllistener, String s)
    {
        listener = lingxicomponenturllistener;
        url = s;
    }

    public final void run()
    {
        // A null or empty URL shows a failure toast and closes the activity. Any other URL is
        // passed to showDownloadDialog.
        if(TextUtils.isEmpty(url))
        {
            ToastUtil.makeText(listener.parent.activity, "\u4E0B\u8F7D\u7075\u7280\u8BED\u97F3\u52A9\u624B\u5931\u8D25", Toast.LENGTH_LONG);
            ToastUtil.show();
            listener.parent.activity.finish();
        } else
        {
            LingxiActivity.showDownloadDialog(listener.parent.activity, url);
        }
    }
}
