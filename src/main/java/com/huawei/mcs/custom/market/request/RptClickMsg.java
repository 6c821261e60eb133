/*
 * Reports a click on a marketing message. The required RptClickMsgInput is packed as the body and
 * sent to the marketing service path that GetPushMsg also uses. The server reply is parsed into
 * RptClickMsgOutput.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.rptclickmsg.RptClickMsgInput;
import com.huawei.mcs.custom.market.data.rptclickmsg.RptClickMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class RptClickMsg extends MarketRequest {
	private static final String TAG = "GetPushMsg";

	public RptClickMsg(Object caller, McsResponse response) {
		super(caller, response);
	}

	public RptClickMsgInput input;
	public RptClickMsgOutput output;

	@Override
	protected String getRequestBody() throws McsException {
		// Guards against an unset input so the failure carries IllegalInputParam and a message
		// naming this request.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "RptClickMsg pack() input is null.", 0);
		}
		return input.pack();
	}

	@Override
	protected String getRequestUrl() {
		return "/mcmm/api/IMarketing";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		// Any exception from parsing is caught. It sets IllegalOutputParam and "parse xml error"
		// on result and leaves output unassigned. The method returns 0 in both cases.
		try {
			output = new XmlParser().parseXmlString(RptClickMsgOutput.class, mcsResponse);
			Logger.d(TAG, "RptClickMsg parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "RptClickMsg parse(), exception = " + e);
		}
		return 0;
	}

}
