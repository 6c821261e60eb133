/*
 * Queries number attribution. The caller sets input, getRequestBody packs it as the body, and
 * onSuccess parses the XML reply into output. The class adds no headers and defines no error
 * callback of its own. Parse failures are stored in result as IllegalOutputParam and not thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionInput;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetNumAttribution extends AuthRequest
{
    /** 日志输出的Tag */
    private static final String TAG = "GetNumAttribution";
    
    /**
     * Must be assigned before sending; a null input makes getRequestBody throw IllegalInputParam.
     */
    public GetNumAttributionInput input = null;
    
    /**
     * Stays null until a reply parses successfully.
     */
    public GetNumAttributionOutput output=null;
    
	public GetNumAttribution(Object caller, McsResponse listener)
    {
        super(caller, listener);
    }
    
    @Override
    protected String getRequestUrl()
    {
        return "/tellin/getnumattribution.do";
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
    	try
        {
    		output = new XmlParser().parseXmlString(GetNumAttributionOutput.class, this.mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        
        // Always returns 0, so a bad reply shows only through result.mcsError.
        return 0;
    }
}
