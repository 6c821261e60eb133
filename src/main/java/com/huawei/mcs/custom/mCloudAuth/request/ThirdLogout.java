/*
 * Logs out a third-party session by reusing Logout with its own path. The path is set in the
 * constructor and also returned by getRequestUrl. Its setRequestHead may add Accept-Encoding and,
 * when autoFillRouteCode is on and no route header exists yet, builds x-ExpRoute-Code from userid
 * or, failing that, from msisdn.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.request.Logout;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

/**
 * 三方登出
 *
 */
public class ThirdLogout extends Logout
{
    public ThirdLogout(Object context, McsResponse response)
    {
        super(context, response);
        // The path is stored in mRequestURL at construction, so it is in place before any request
        // is built.
        mRequestURL = "tellin/usr/puc/ispace/topc/logout.do";
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "tellin/usr/puc/ispace/topc/logout.do";
    }
    
    /**
     * setRequestHead
     */
    @Override
    protected void setRequestHead() throws McsException
    {
        if ((Boolean)McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        // 自动补充路由码
        if ((Boolean)McsConfig.getObject("autoFillRouteCode")
            && StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
        {
            String routeCode = null;
            String type = null;
            // userid takes priority and sets type to "3" without checking msisdn. A missing msisdn
            // therefore throws only when userid is also empty.
            if (!StringUtil.isNullOrEmpty(input.userid))
            {
                routeCode = input.userid;
                type = "3";
            }
            else if (StringUtil.isNullOrEmpty(input.msisdn))
            {
                throw new McsException(McsError.IllegalInputParam,
                    "ThirdLogout setRequestHead() msisdn is null or empty.", 0);
            }
            else
            {
                routeCode = input.msisdn;
                int msisdnType = AuthUtil.getMsisdnType(input.msisdn);
                // This uses the same mapping as ThirdLogin: msisdn types 1, 2 and 3 give "10",
                // "11" and "5", and any other type leaves type null.
                switch (msisdnType)
                {
                    case 1:
                        type = "10";
                        break;
                    case 2:
                        type = "11";
                        break;
                    case 3:
                        type = "5";
                        break;
                    default:
                        break;
                }
            }
            // The header is written only when a type was found. For example, userid "u1" gives
            // routeCode=u1,type=3.
            if (type != null)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=")
                    .append(type);
                mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
    
}
