/*
 * Fetches advert data from the market service. getRequestBody() requires input to be set and
 * returns its packed form. The request is sent to a fixed service path. onSuccess() parses the raw
 * mcsResponse XML into output, and setRequestHead() forwards an event ID header when one exists.
 */
package com.huawei.mcs.custom.market.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.market.MarketRequest;
import com.huawei.mcs.custom.market.data.getadvert.GetAdvertInput;
import com.huawei.mcs.custom.market.data.getadvert.GetAdvertOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAdvert extends MarketRequest {
	private static final String TAG = "GetAdvert";

	public GetAdvert(Object caller, McsResponse response) {
		super(caller, response);
	}

	public GetAdvertInput input;
	public GetAdvertOutput output;

	@Override
	protected String getRequestBody() throws McsException {
		// A missing input is reported as an illegal input parameter instead of failing later with
		// a NullPointerException inside pack().
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam,
					"GetAdvert pack() input is null.", 0);
		}
		return input.pack();
	}

	@Override
	protected String getRequestUrl() {
		return "/mcmm/api/IAdvert";
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		// A parse failure does not throw. It records IllegalOutputParam with a description on the
		// shared result object and leaves output unchanged. The method returns 0 on both paths, so
		// callers must check result.mcsError rather than the return value.
		try {
			output = new XmlParser().parseXmlString(GetAdvertOutput.class,
					mcsResponse);
			Logger.d(TAG, "GetAdvert parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "GetAdvert parse(), exception = " + e);
		}
		return 0;
	}

	@Override
	protected void setRequestHead() {
		// The X-EventID header is added only when eventID is non-null, so requests without an
		// event ID carry no such header.
		if (eventID != null) {
			mRequestHeadMap.put("X-EventID", eventID);
		}
	}
}
