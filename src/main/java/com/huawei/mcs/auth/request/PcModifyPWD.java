/*
 * Sends a password-change request whose body is the packed input, with optional gzip and route
 * headers derived from input.user and input.usertype. The reply is not parsed on either path, and
 * success is only logged.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.pcmodifypwd.PcModifyPWDInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class PcModifyPWD extends AuthRequest {
	/** 日志输出的Tag */
	private static final String TAG = "PcModifyPWD";

	public PcModifyPWDInput input = null;
	public PcModifyPWD(Object caller, McsResponse listener) {
		super(caller, listener);
	}
	
	@Override
	protected String getRequestUrl() {
		return "tellin/pcmodifyPWD.do";
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input != null) {
            return input.pack();
        } else {
            // A null input aborts with IllegalInputParam before sending.
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() getModifyPWDInput is null.", 0);
        }
	}
	
	@Override
	protected int onSuccess() {
		Logger.d(TAG,"PcModifyPWD onSuccess.");
		return 0;
	}

	@Override
	protected int onError()
	{
		// server return error,do nothing
		return 0;
	}
	
	@Override
	protected void setRequestHead() {
    	if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
    		this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
    	}
        // A route header set earlier is kept; otherwise input must be non-null, since input.user
        // is read before any check.
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            String routeCode = input.user;
            String routeType = null;
            // Uses the same mapping as Login: usertype "0" gives type 2, "10" and "11" keep their
            // value, and anything else, including null, adds no header. For example, user "u1"
            // with usertype "11" yields "routeCode=u1,type=11".
            if ("0".equals(input.usertype)) {
                routeType = "2";
            } else if ("10".equals(input.usertype)) {
                routeType = "10";
            } else if ("11".equals(input.usertype)) {
                routeType = "11";
            }
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
