/*
 * Requests a dynamic password. getRequestBody packs input, setRequestHead may add gzip and route
 * headers chosen from input.account or input.msisdn, and onSuccess parses the XML reply into
 * output. A parse failure is recorded in result as IllegalOutputParam, not thrown. onError ignores
 * the reply, so output stays as it was.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdInput;
import com.huawei.mcs.auth.data.getdyncpasswd.GetDyncPasswdOutput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetDyncPasswd extends AuthRequest
{
    /** 日志输出的Tag */
    private static final String TAG = "GetDyncPasswd";
    
    /** input */
    public GetDyncPasswdInput input = null;
    
    /** output */
    public GetDyncPasswdOutput output = null;
    
    public GetDyncPasswd(Object caller, McsResponse listener)
    {
        super(caller, listener);
    }

    @Override
    protected String getRequestUrl()
    {
        return "/tellin/getDyncPasswd.do";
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
    		// A null input fails with IllegalInputParam before any request is sent.
    		throw new McsException(McsError.IllegalInputParam, TAG + " pack() Input is null.", 0);
    	}
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            output = new XmlParser().parseXmlString(GetDyncPasswdOutput.class, this.mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        
        return 0;
    }
    
    @Override
    protected int onError() {
        // Server error replies are not parsed, so output is not set by them.
        return 0;
    }
    
    @Override
    protected void setRequestHead() {
    	// The config values are cast and unboxed, so both keys must hold Booleans.
    	if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
    		this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
    	}
        // Skipped when a route header is already present; otherwise input must be non-null.
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            String routeCode = null;
            String routeType = null;
            // account is tried first and gives type 2. Otherwise msisdn is used, with type 11 when
            // it contains '@' and type 10 when it does not.
            if (!StringUtil.isNullOrEmpty(input.account)) {
                routeCode = input.account;
                routeType = "2";
            } else if (!StringUtil.isNullOrEmpty(input.msisdn)) {
                routeCode = input.msisdn;
                // Example: msisdn "a@b" yields "routeCode=a@b,type=11", while "12345" yields
                // "routeCode=12345,type=10".
                if (input.msisdn.contains("@")) {
                    routeType = "11";
                } else {
                    routeType = "10";
                }
            }
            // With both fields empty, no route header is added.
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
