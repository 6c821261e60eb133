/*
 * Fetches a user's task list. input's pack() supplies the body, and onSuccess parses the reply
 * into the intermediate GetUsrTaskOutputTransfer before copying it into output. The copy turns the
 * transfer's collection of task info into the TaskUserInfo array held by a new GetUsrTaskRes, so
 * output is complete only once every step in the try block has run.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutput;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskReq;
import com.huawei.mcs.cloud.setting.data.getUsrTask.GetUsrTaskRes;
import com.huawei.mcs.cloud.setting.data.getUsrTask.TaskUserInfo;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUsrTask extends MsgRequest {
    private static final String TAG = "GetUsrTask";

    public GetUsrTaskReq input;
    public GetUsrTaskOutput output;
    /**
     * Holds the raw parse result; it is written and read only inside onSuccess.
     */
    private GetUsrTaskOutputTransfer outputTransfer;

    public GetUsrTask(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (null != input) {
            return input.pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "GetUsrTask pack() input is null.", 0);
        }
    }

    @Override
    protected String getRequestUrl() {
        return "/richlifeApp/devapp/saes_CYRank.IRank";
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();

            outputTransfer = parser.parseXmlString(GetUsrTaskOutputTransfer.class, this.mcsResponse);

            // An existing output object is reused and its fields are overwritten rather than
            // replaced.
            if (output == null) {
                output = new GetUsrTaskOutput();
            }
            output.resultCode = outputTransfer.resultCode;
            GetUsrTaskRes getUsrTaskRes = new GetUsrTaskRes();
            // If the reply has no getUsrTaskRes or no taskUserInfo, this line throws
            // NullPointerException, which the catch records as IllegalOutputParam. In that case
            // output keeps the resultCode already copied, but its getUsrTaskRes is not replaced.
            // The zero-length array only sets the element type; toArray allocates an array of the
            // right size.
            getUsrTaskRes.taskUserInfo = outputTransfer.getUsrTaskRes.taskUserInfo.toArray(new TaskUserInfo[0]);
            output.getUsrTaskRes = getUsrTaskRes;
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrTaskOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
