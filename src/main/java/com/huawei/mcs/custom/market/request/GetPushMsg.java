/*
 * Requests push messages from the marketing service. The required GetPushMsgInput is packed into
 * the body, and the reply XML is parsed into GetPushMsgOutput. RptClickMsg posts to the same
 * service path, so the packed body is what distinguishes this operation.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getpushmsg.GetPushMsgInput;
import com.huawei.mcs.custom.market.data.getpushmsg.GetPushMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPushMsg extends MarketRequest {
	private static final String TAG = "GetPushMsg";

	public GetPushMsg(Object caller, McsResponse response) {
		super(caller, response);
	}

	public GetPushMsgInput input;
	public GetPushMsgOutput output;

	@Override
	protected String getRequestBody() throws McsException {
		// A null input is turned into an IllegalInputParam exception rather than a
		// NullPointerException from pack().
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "GetPushMsg pack() input is null.", 0);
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
		// Parse failures are recorded on result as IllegalOutputParam and logged. The method still
		// returns 0, so success must be judged from result and a non-null output.
		try {
			output = new XmlParser().parseXmlString(GetPushMsgOutput.class, mcsResponse);
			Logger.d(TAG, "GetPushMsg parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "GetPushMsg parse(), exception = " + e);
		}
		return 0;
	}

}
