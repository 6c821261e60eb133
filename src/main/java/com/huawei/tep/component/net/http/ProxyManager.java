/*
 * Decides, at most once per interval, whether HTTP traffic should go through a proxy, and supplies
 * a Proxy when it should. isNeedProxy caches the answer of innerIsNeedProxy in static fields. That
 * check reads the type of the active network and, on a mobile network, takes the host and port
 * from the preferred APN row of the telephony provider. setContext must be called first; until
 * then no proxy is reported. getHttpProxy builds its Proxy from whatever host and port were stored
 * last.
 */
package com.huawei.tep.component.net.http;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * <代理相关管理>
 */
class ProxyManager
{
    /**
     * Milliseconds that must pass before isNeedProxy runs a fresh network check.
     */
    private static final long INTERVAL = 1000;
    
    /**
     * <默认代理地址和端口>
     */
    private static String hostUrl = "10.0.0.172";
    private static int hostPort = 80;
    
    /**
     * <上次判断是否需要代理的时间>
     */
    private static long lastTime = -1;
    
    /**
     * Result of the last check, returned unchanged until the interval has passed.
     */
    private static boolean needProxy;
    
    /**
     * <上下文>
     */
    private static Context context;
    
    /**
     * <获取HTTP代理信息>
     * @return
     */
    public synchronized static Proxy getHttpProxy()
    {
        if (isNeedProxy())
        {
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostUrl, hostPort));
        }
        else
        {
            return null;
        }
    }
    
    /**
     * <是否需要代理>
     * @return
     */
    private static boolean innerIsNeedProxy()
    {
        boolean isFlag = false;
        if (context == null)
        {
            return false;
        }
        
        ConnectivityManager cManager =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
        
        if (networkInfo == null)
        {
            return false;
        }
        
        String name = networkInfo.getTypeName();
        
        // Wi-Fi, and any type other than mobile, never uses a proxy.
        if (name.equalsIgnoreCase("WIFI"))
        {
            isFlag = false;
        }
        else if (name.equalsIgnoreCase("MOBILE"))
        {
            Cursor c =
                context.getContentResolver().query(
                    Uri.parse("content://telephony/carriers/preferapn"),
                    null,
                    null,
                    null,
                    null);
            if (null == c || !c.moveToFirst())
            {
                if (null != c)
                {
                    c.close();
                }
                return isFlag;
            }
            
            // Columns 9 and 10 of the APN row are taken as the host and the port. An empty value
            // in either one leaves the flag false.
            String proxy = c.getString(9);
            String port = c.getString(10);
            c.close();
            if (TextUtils.isEmpty(proxy) || TextUtils.isEmpty(port))
            {
                return isFlag;
            }
            
            // hostUrl is replaced before the port is parsed. A port that fails to parse returns
            // false but leaves the new host stored, while hostPort keeps its earlier value.
            hostUrl = proxy;
            try
            {
                hostPort = Integer.parseInt(port);
            }
            catch (Exception e)
            {
                return isFlag;
            }
            isFlag = true;
        }
        else
        {
            isFlag = false;
        }
        
        return isFlag;
    }
    
    /**
     * <是否需要代理>
     * @return
     */
    public static boolean isNeedProxy()
    {
        long current = System.currentTimeMillis();
        
        // Because lastTime starts at -1, the first call always refreshes. For example, calls at
        // 5000 ms and 5800 ms share one check (the gap is 800), and a call at 6100 ms refreshes
        // (the gap is 1100).
        if (current - lastTime > INTERVAL)
        {
            lastTime = current;
            
            needProxy = innerIsNeedProxy();
        }
        
        return needProxy;
    }
    
    /**
     * <设置上下文>
     * @param context
     */
    public static void setContext(Context context)
    {
        ProxyManager.context = context;
    }
    
}
