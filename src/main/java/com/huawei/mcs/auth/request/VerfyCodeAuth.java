/*
 * Builds the request for a verification-code authentication call. The attached input's pack()
 * output becomes the body, which is sent to a fixed relative path. McsConfig flags decide whether
 * gzip and routing headers are added. The caller must set input before the body and headers are
 * built, because both read it.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.verfyCodeAuth.VerfyCodeAuthInput;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class VerfyCodeAuth extends AuthRequest
{
    private static final String TAG = "VerfyCodeAuth";

    /**
     * Public so the caller can fill it after construction; getRequestBody throws if it is still
     * null at send time.
     */
    public VerfyCodeAuthInput input;

    public VerfyCodeAuth(Object reqObj, McsResponse operation)
    {
        super(reqObj, operation);
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam,
                    "VerfyCodeAuth pack() input is null", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl()
    {
        return "tellin/verfycodeauth.do";
    }

    @Override
    protected void setRequestHead()
    {
        if ((Boolean) McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }

        // add x-ExpRoute-Code
        if ((Boolean) McsConfig.getObject("autoFillRouteCode")
                && StringUtil.isNullOrEmpty(mRequestHeadMap
                        .get("x-ExpRoute-Code")))
        {
            // Runs only when auto-filling is on and no route header is already present; a
            // non-empty account such as "user1" gives "routeCode=user1,type=2", otherwise type
            // stays null and no header is written.
            String routeCode = null;
            String type = null;
            if (!StringUtil.isNullOrEmpty(input.account))
            {
                routeCode = input.account;
                type = "2";
            }
            if (type != null)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append("routeCode=").append(routeCode).append(",type=")
                        .append(type);
                mRequestHeadMap.put("x-ExpRoute-Code",
                        buffer.toString());
            }
        }
    }

    @Override
    protected int onSuccess()
    {
        Logger.d(TAG, "VerfyCodeAuth onSuccess.");
        // Both callbacks return 0 and do nothing else with the response.
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }
    
}
