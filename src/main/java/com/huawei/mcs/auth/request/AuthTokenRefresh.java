/*
 * Sends a token-refresh request. The caller sets input, getRequestBody packs it, and
 * setRequestHead may add gzip and route headers drawn from that same input. On success the XML
 * reply is parsed into output. A parse failure is stored in result as IllegalOutputParam instead
 * of being thrown, and onError ignores the reply.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshInput;
import com.huawei.mcs.auth.data.tokenrefresh.TokenRefreshOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class AuthTokenRefresh extends AuthRequest {
	private final static String TAG = "AuthTokenRefresh";

	/** 保存请求输入参数对象和请求返回结果类对象 */
	public TokenRefreshInput input = null;
	public TokenRefreshOutput output = null;
	
	public AuthTokenRefresh(Object caller, McsResponse listener) {
		super(caller, listener);
	}

	@Override
	protected String getRequestUrl() {
		return "tellin/authTokenRefresh.do";
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input != null) {
			return input.pack();
		}
		else {
			// A null input fails with IllegalInputParam rather than sending an empty body.
			throw new McsException(McsError.IllegalInputParam, TAG + " pack() Input is null.", 0);
		}
	}

	@Override
	protected void setRequestHead() {
		if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
			this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
		}
        // Both config values are unboxed, so they must hold Booleans. A route header already in
        // mRequestHeadMap is kept, and otherwise input must be non-null here.
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            String routeCode = null;
            String routeType = null;
            // account wins over userid: account "u1" gives "routeCode=u1,type=2", userid "42"
            // gives type 3, and with neither set no header is added.
            if (!StringUtil.isNullOrEmpty(input.account)) {
                routeCode = input.account;
                routeType = "2";
            } else if (!StringUtil.isNullOrEmpty(input.userid)) {
                routeCode = input.userid;
                routeType = "3";
            }
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
	}
	
	@Override
	protected int onSuccess() {
		try {
			output = new XmlParser().parseXmlString(TokenRefreshOutput.class, this.mcsResponse);
			Logger.d(TAG, "parse(), Output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e.toString());
		}
		// Returns 0 on both paths, so callers learn of a bad reply only through result.mcsError.
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}
}
