/*
 * Requests a user's rank using a single string as input. getRequestBody wraps that string in a
 * getUsrRank XML document that this class builds itself, and onSuccess parses the XML reply from
 * mcsResponse into output. There is no request data class with a pack() here, so the value is
 * escaped locally by escapeXml before it goes into the body.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.setting.data.getUsrRank.GetUsrRankOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class GetUsrRank extends MsgRequest {
    private static final String TAG = "GetUsrRank";

    /**
     * Required: getRequestBody rejects both null and empty strings, which also means escapeXml is
     * never called with null.
     */
    public String input;
    public GetUsrRankOutput output;

    public GetUsrRank(Object callerObj, McsResponse res) {
        super(callerObj, res);
    }

    /**
     * Builds the body by hand. For example, input "a<b" gives the XML declaration followed by
     * <getUsrRank><string>a&lt;b</string></getUsrRank>.
     */
    private String pack() {
        StringBuffer contents = new StringBuffer();

        contents.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        contents.append("<").append("getUsrRank").append(">");

        contents.append("<string>").append(escapeXml(input)).append("</string>");

        contents.append("</").append("getUsrRank").append(">");

        return contents.toString();
    }

    // Escapes XML special characters so the input cannot alter the request structure
    private static String escapeXml(String text) {
        // The ampersand must be replaced first. Otherwise the ampersands in entities added by the
        // later replacements would be escaped again, turning "<" into "&amp;lt;" instead of
        // "&lt;". For example, input "a&<" yields "a&amp;&lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    protected String getRequestBody() throws McsException {
        // The message says null, but the same exception is thrown for an empty string.
        if (!StringUtil.isNullOrEmpty(input)) {
            return pack();
        } else {
            throw new McsException(McsError.IllegalInputParam, "GetUsrRank pack() input is null.", 0);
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
        // A parse failure is written into result with IllegalOutputParam and the method still
        // returns 0, so only result.mcsError shows the failure.
        try {
            XmlParser parser = new XmlParser();

            output = parser.parseXmlString(GetUsrRankOutput.class, this.mcsResponse);

            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetUsrRankOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
}
