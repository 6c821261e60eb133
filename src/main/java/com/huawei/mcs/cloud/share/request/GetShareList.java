/*
 * Fetches a list of shares: GetShareListReq is packed into the body for the share service path,
 * and the reply XML is parsed into GetShareListOutput. Parse failures set IllegalOutputParam on
 * result instead of throwing. Callers must set input before the body is built.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getsharelist.GetShareListOutput;
import com.huawei.mcs.cloud.share.data.getsharelist.GetShareListReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetShareList extends ShareRequest {
	private static final String TAG = "GetShareList";

	public GetShareList(Object user, McsResponse response) {
		super(user, response);
	}

	/**
	 * Required; a null value stops the request at body-building time.
	 */
	public GetShareListReq input;

	/**
	 * Holds the parsed list once onSuccess has parsed the reply without error.
	 */
	public GetShareListOutput output;

	@Override
	protected String getRequestUrl() {
		return "/richlifeApp/devapp/saes_share.IShare";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// Throws IllegalInputParam so a request with no input is never sent.
		if (this.input == null)
			throw new McsException(McsError.IllegalInputParam, "GetShareList pack(), input is null.", 0);
		return this.input.pack();
	}

	@Override
	protected int onSuccess() {
		try {
			// Parses the stored reply into a GetShareListOutput.
			this.output = new XmlParser().parseXmlString(GetShareListOutput.class, this.mcsResponse);
		} catch (Exception ex) {
			// Any exception leaves output unassigned and marks result with an output error.
			this.result.mcsError = McsError.IllegalOutputParam;
			this.result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}
}
