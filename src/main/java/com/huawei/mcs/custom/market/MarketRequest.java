/*
 * Base class for XML requests to the market service. getHttpClient points a client at the
 * configured market URL and sets fixed XML and keep-alive headers. setRequestHead adds a Basic
 * Authorization header built from the stored account and user token, and an X-EventID header when
 * an event ID is set. Subclasses provide the request body on top of these two hooks.
 */
package com.huawei.mcs.custom.market;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import android.util.Base64;
import com.huawei.tep.component.net.http.HttpClient;

import java.io.UnsupportedEncodingException;

public abstract class MarketRequest extends McsBaseRequest {

	public MarketRequest(Object ctx, McsResponse response) {
		super(ctx, response);
	}

    /**
     * Returns null unless both config values exist; otherwise it Base64-encodes
     * "mobile:<account>:<token>" on a single line, so account a and token t encode the text
     * "mobile:a:t".
     */
    private String getBase64Token() {
        String userToken = McsConfig.get("user_token");
        String account = McsConfig.get("user_account");
        String common = null;
        if (userToken != null && account != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("mobile").append(":").append(account).append(":").append(userToken);
            try {
                common = Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                // Falls back to the platform default charset; Java guarantees UTF-8 support, so
                // this branch does not normally run.
                common = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
            }
        }
        return common;
    }

	@Override
	protected HttpClient getHttpClient() {
		// The URL is read from config each time a client is built, so a changed setting applies to
		// the next request.
		String url = McsConfig.get("Info_marketurl");
		HttpClient client = new HttpClient(url);
		client.addDefaultHeader("Accept", "application/xml");
		client.addDefaultHeader("Content-Type", "text/xml; charset=UTF-8");
		client.addDefaultHeader("Connection", "keep-alive");
		client.addDefaultHeader("x-UserAgent",
				McsConfig.get("hiCloud_X_UserAgent"));
		return client;
	}

    @Override
    protected void setRequestHead() throws McsException {
        String common = getBase64Token();
        // Missing credentials stop the request with IllegalInputParam before any header is
        // written.
        if (common == null) {
            throw new McsException(McsError.IllegalInputParam, "get Base64 Token error", 0);
        }
        mRequestHeadMap.put("Authorization", "Basic " + common);
        // The event header is sent only when eventID is non-null.
        if (eventID != null)
            mRequestHeadMap.put("X-EventID", eventID);
    }
}
