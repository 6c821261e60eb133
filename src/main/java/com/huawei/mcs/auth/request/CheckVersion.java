/*
 * Sends a version-check request whose body is the packed input and parses the XML reply into
 * output. Unlike most requests here, onError parses the reply too, so an error response still
 * yields an output the caller can inspect. Parse failures are recorded in result as
 * IllegalOutputParam and never thrown.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CheckVersion extends AuthRequest {
	private final static String TAG ="CheckVersion";
	public CheckVersion(Object caller, McsResponse listener) {
		super(caller, listener);
	}
	
	/** request input & output */
	public CheckVersionInput input = null;
	public CheckVersionOutput output = null;

	@Override
	protected String getRequestUrl() {
		return "/tellin/checkVersion.do";
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (input != null) {
			return input.pack();
		} else {
			// Without input no body can be built, so the request fails with IllegalInputParam.
			throw new McsException(McsError.IllegalInputParam, TAG + " pack() Input is null.", 0);
		}
	}
	
	/**
	 * request successfully, parsing response data to output class object.
	 */
	@Override
	protected int onSuccess() {
		try {
			output = new XmlParser().parseXmlString(CheckVersionOutput.class, this.mcsResponse);
			Logger.d(TAG, "parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e.toString());
		}
		return 0;
	}

	@Override
	protected int onError() {
		try {
			// Error replies go through the same parse as successes, so their details reach output.
			output = new XmlParser().parseXmlString(CheckVersionOutput.class, this.mcsResponse);
			Logger.d(TAG, "parse(), output = " + output);
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e.toString());
		}
		return 0;
	}
}
