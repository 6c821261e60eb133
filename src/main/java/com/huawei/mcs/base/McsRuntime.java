/*
 * Holds the application Context and applies McsConfig and the HTTP thread and timeout settings
 * once at start-up; finish clears the task queue.
 */
package com.huawei.mcs.base;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpConfig;

public final class McsRuntime
{

    private static Context mContext;

    public static Context getContext()
    {
        return mContext;
    }

    public static void init(Context context)
    {
        // The Context is stored before McsConfig.init, so getContext already returns it while the
        // configuration loads.
        mContext = context;
        McsConfig.init(mContext);
        HttpConfig.setDownloadThreadNum(5);
        HttpConfig.setUploadThreadNum(5);
        HttpConfig.setConnectTimeout(6000);
        HttpConfig.setReadTimeout(15000);
    }

    public static void finish()
    {
        McsTask.clean();
    }

}
