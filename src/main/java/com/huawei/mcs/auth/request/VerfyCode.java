/*
 * Requests a verification code. getRequestBody packs input, setRequestHead may add gzip and a
 * route header derived from input.account, and onSuccess keeps the raw response bytes in output
 * with no parsing. Unlike the other auth requests here, an empty account is an error when route
 * auto-fill is on.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

public class VerfyCode extends AuthRequest
{
	/** 日志输出的Tag */
	private static final String TAG = "VerfyCode";
	
	/** input */
	public VerfyCodeInput input = null;
	
	/** output */
	public byte[] output = null;
	public VerfyCode(Object caller, McsResponse listener)
	{
		super(caller, listener);
	}
	
    @Override
    protected String getRequestUrl()
    {
        return "/tellin/verfycode.do";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
    	if (this.input != null)
    	{
    		return this.input.pack();
    	}
    	else
    	{
    		throw new McsException(McsError.IllegalInputParam, TAG + " pack() input is null.", 0);
    	}
    }
    
    @Override
    protected int onSuccess()
    {
    	// The reply is kept as raw bytes from byteData, and output stays null if onSuccess never
    	// runs.
    	output = this.byteData;
        return 0;
    }

    @Override
    protected int onError() {
        // Error replies are ignored, leaving output as it was.
        return 0;
    }
    
    @Override
    protected void setRequestHead() throws McsException {
    	if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
    		this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
    	}
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            // Auto-fill needs an account to route on, so an empty one fails with IllegalInputParam
            // rather than skipping the header.
            if (StringUtil.isNullOrEmpty(input.account)) {
                throw new McsException(McsError.IllegalInputParam, TAG + " setRequestHead() account is null or empty.", 0);
            }
            String routeCode = input.account;
            String routeType = null;
            // map the account's msisdn type to the route type
            switch (AuthUtil.getMsisdnType(input.account)) {
                // getMsisdnType 1 gives type 10, 2 gives type 11, and 3 gives type 5. For example,
                // an account "a@b" classified as 2 produces "routeCode=a@b,type=11".
                case 1:
                    routeType = "10";
                    break;
                case 2:
                    routeType = "11";
                    break;
                case 3:
                    routeType = "5";
                    break;
                // Any other result from getMsisdnType leaves routeType null, so no route header is
                // added.
                default:
                    break;
            }
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
