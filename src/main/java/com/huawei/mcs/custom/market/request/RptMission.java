/*
 * Reports mission progress to the free-mission service. getRequestBody() packs the required
 * RptMissionInput, which itself validates account and missionId. onSuccess() parses the reply into
 * RptMissionOutput. This request shares its service path with GetMissionInfo.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.rptmission.RptMissionInput;
import com.huawei.mcs.custom.market.data.rptmission.RptMissionOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class RptMission extends MarketRequest{
	private static final String TAG = "RptMission";
	public RptMission(Object caller, McsResponse response) {
		super(caller, response);
	}

	public RptMissionInput input;
	public RptMissionOutput output;
	@Override
	protected String getRequestBody() throws McsException {
		// Checks that input exists. Field validation then happens inside RptMissionInput.pack(),
		// which can throw its own IllegalInputParam exceptions.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "RptMission pack() input is null.", 0);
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
		// A parse error is stored on result rather than thrown, and output keeps its earlier
		// value. The return value is 0 regardless.
		try {
			output = new XmlParser().parseXmlString(RptMissionOutput.class, mcsResponse);
			Logger.d(TAG, "RptMission parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "RptMission parse(), exception = " + e);
		}
		return 0;
	}
}
