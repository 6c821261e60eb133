/*
 * Keeps one shared HttpClient per backend address, created on first use from addresses read from
 * McsConfig and reused afterwards. Four getters cover the plain and HTTPS variants of two
 * configured addresses. Each getter is synchronized on the class, so concurrent first calls still
 * build only one client. A cached client is replaced when its base URL is empty, for instance when
 * the configured address was empty at creation, and the old client's requests are cancelled first.
 * A fifth client is built with an empty base URL and is never rebuilt.
 */
package com.huawei.mcs.base;

import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class McsClient
{
    /**
     * The fields are static and shared by the whole process; each one is read or written only
     * inside its own synchronized getter.
     */
    private static HttpClient aasClient = null;

    private static HttpClient oseClient = null;

    private static HttpClient aasHttpsClient = null;

    private static HttpClient oseHttpsClient = null;

    private static HttpClient transHttpClient = null;

    public static synchronized HttpClient getAasClient()
    {
        if (aasClient == null)
        {
            // On first use, the base URL is taken from the addr_aas setting at this moment; later
            // changes to that setting are not picked up while the base URL stays non-empty.
            aasClient = new HttpClient(McsConfig.get("addr_aas"));

            // Default headers set here apply to every request through this client; the channel
            // header is added only when AppChannel is non-empty.
            aasClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            aasClient.addDefaultHeader("Accept-Charset", "UTF-8");

            aasClient.addDefaultHeader("Connection", "keep-alive");

            // The user-agent value is read from McsConfig only at creation, so a later change
            // takes effect only after a rebuild.
            aasClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(aasClient.getBaseUrl()))
        {
            // Pending requests on the old client are cancelled before its reference is replaced,
            // so nothing stays queued on an instance no caller can reach any more. The headers are
            // then set up exactly as on first creation.
            aasClient.cancelAll();
            aasClient = new HttpClient(McsConfig.get("addr_aas"));

            aasClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            aasClient.addDefaultHeader("Accept-Charset", "UTF-8");

            aasClient.addDefaultHeader("Connection", "keep-alive");

            aasClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        // Callers should fetch the client through this getter each time instead of holding the
        // reference, since a rebuild swaps the instance.
        return aasClient;
    }

    public static synchronized HttpClient getAasHttpsClient()
    {
        if (aasHttpsClient == null)
        {
            // Same pattern as getAasClient, but reading addr_aas_https; the two clients are
            // separate instances and are rebuilt independently.
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));

            aasHttpsClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");

            aasHttpsClient.addDefaultHeader("Connection", "keep-alive");

            aasHttpsClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasHttpsClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(aasHttpsClient.getBaseUrl()))
        {
            aasHttpsClient.cancelAll();
            aasHttpsClient = new HttpClient(McsConfig.get("addr_aas_https"));

            aasHttpsClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            aasHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");

            aasHttpsClient.addDefaultHeader("Connection", "keep-alive");

            aasHttpsClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                aasHttpsClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        return aasHttpsClient;
    }

    public static synchronized HttpClient getOseClient()
    {
        if (oseClient == null)
        {
            // Uses the addr_rif setting, with the same create, check and rebuild steps as the
            // other getters.
            oseClient = new HttpClient(McsConfig.get("addr_rif"));

            oseClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            oseClient.addDefaultHeader("Accept-Charset", "UTF-8");

            oseClient.addDefaultHeader("Connection", "keep-alive");

            oseClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(oseClient.getBaseUrl()))
        {
            oseClient.cancelAll();
            oseClient = new HttpClient(McsConfig.get("addr_rif"));
            oseClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            oseClient.addDefaultHeader("Accept-Charset", "UTF-8");

            oseClient.addDefaultHeader("Connection", "keep-alive");

            oseClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        return oseClient;
    }

    public static synchronized HttpClient getOseHttpsClient()
    {
        // Logs the configured HTTPS address on every call, before the cache is checked, so it is
        // printed even when the cached client is returned.
        Logger.d("McsClient", "ADDR_RIF_HTTPS--->"
                + McsConfig.get("addr_rif_https"));
        if (oseHttpsClient == null)
        {
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));

            oseHttpsClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");

            oseHttpsClient.addDefaultHeader("Connection", "keep-alive");

            oseHttpsClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));

            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseHttpsClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        else if (StringUtil.isNullOrEmpty(oseHttpsClient.getBaseUrl()))
        {
            oseHttpsClient.cancelAll();
            oseHttpsClient = new HttpClient(McsConfig.get("addr_rif_https"));

            oseHttpsClient.addDefaultHeader("Accept",
                    "text/html,application/xhtml+xml,application/xml;");

            oseHttpsClient.addDefaultHeader("Accept-Charset", "UTF-8");

            oseHttpsClient.addDefaultHeader("Connection", "keep-alive");

            oseHttpsClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                oseHttpsClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        return oseHttpsClient;
    }

    public static synchronized HttpClient getTransHttpClient()
    {
        if (transHttpClient == null)
        {
            // Built with an empty base URL and without the Accept or Accept-Charset headers.
            // Unlike the other four clients it has no empty-base-URL check, so once created it is
            // returned as is.
            transHttpClient = new HttpClient("");
            transHttpClient.addDefaultHeader("x-UserAgent",
                    McsConfig.get("hiCloud_X_UserAgent"));
            transHttpClient.addDefaultHeader("Connection", "keep-alive");
            if (!StringUtil.isNullOrEmpty(McsConfig.get("AppChannel")))
            {
                transHttpClient.addDefaultHeader("x-huawei-channelSrc",
                        McsConfig.get("AppChannel"));
            }
        }
        return transHttpClient;
    }

}
