/*
 * Queries mission information from the market service. getRequestBody() delegates to
 * GetMissionInfoInput.pack() after rejecting a null input. onSuccess() turns the response XML into
 * a GetMissionInfoOutput. The request uses the same service path as RptMission, so the packed body
 * is what tells the two operations apart.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getmsisioninfo.GetMissionInfoInput;
import com.huawei.mcs.custom.market.data.getmsisioninfo.GetMissionInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetMissionInfo extends MarketRequest{
	private static final String TAG = "GetMissionInfo";
	public GetMissionInfo(Object caller, McsResponse response) {
		super(caller, response);
	}
	
	public GetMissionInfoInput input;
	public GetMissionInfoOutput output;

	@Override
	protected String getRequestBody() throws McsException {
		// Rejects a missing input with IllegalInputParam before pack() is reached.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "GetMissionInfo pack() input is null.", 0);
		}
		return input.pack();
	}

	@Override
	protected String getRequestUrl() {
		return "/mcmm/api/IFreeMission";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		// On any parse exception, the error code and description go into result and output keeps
		// its previous value, which is null on first use. The return value is 0 either way.
		try {
			output = new XmlParser().parseXmlString(GetMissionInfoOutput.class, mcsResponse);
			Logger.d(TAG, "GetMissionInfo parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "GetMissionInfo parse(), exception = " + e);
		}
		return 0;
	}
}
