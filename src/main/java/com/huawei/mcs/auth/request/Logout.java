/*
 * Sends a logout request built from packed input, with optional gzip and route headers taken from
 * input.userid or input.msisdn. Neither callback reads the reply: success is only logged and
 * errors are ignored, so there is no output to inspect.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class Logout extends AuthRequest {
	/** 日志输出的Tag */
	private static final String TAG = "Logout";
	public LogoutInput input = null;
	public Logout(Object caller, McsResponse listener) {
		super(caller, listener);
	}
	
	@Override
	protected String getRequestUrl() {
		return "tellin/logout.do";
	}

	/**
	 * pack logout data and return data;
	 * 
	 * @return packaged data string
	 */
	@Override
	protected String getRequestBody() throws McsException {
		if (input != null) {
            return input.pack();
        } else {
            // A null input aborts with IllegalInputParam before anything is sent.
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() getLogoutInput is null.", 0);
        }
	}
	
	@Override
	protected int onSuccess() {
		Logger.d(TAG,"Logout onSuccess.");
		return 0;
	}
	
	@Override
	protected int onError()
	{
		// server return error,do nothing
		return 0;
	}
	
	@Override
	protected void setRequestHead() throws McsException
	{
		// Both config values are unboxed, so the keys must hold Booleans.
		if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
			this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
		}
        // Only fills the route header when none was set earlier; input must be non-null at this
        // point.
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            String routeCode = null;
            String routeType = null;
            // userid is tried before msisdn, unlike GetDyncPasswd, which starts from account.
            // userid gives type 3, an msisdn with '@' gives type 11, and any other msisdn gives
            // type 10.
            if (!StringUtil.isNullOrEmpty(input.userid)) {
                routeCode = input.userid;
                routeType = "3";
            } else if (!StringUtil.isNullOrEmpty(input.msisdn)) {
                routeCode = input.msisdn;
                if (input.msisdn.contains("@")) {
                    routeType = "11";
                } else {
                    routeType = "10";
                }
            }
            // With userid and msisdn both empty, no route header is added.
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
	}
}
