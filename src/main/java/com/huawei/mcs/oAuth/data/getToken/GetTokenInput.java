/*
 * Holds the token request parameters; pack rejects an empty grantType and joins grantType, code
 * and redirectUri into a form body, leaving clientId and clientKey out.
 */
package com.huawei.mcs.oAuth.data.getToken;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetTokenInput extends McsInput {

    public String clientKey;
    public String clientId;

    public String grantType;
    public String redirectUri;
    public String code;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(grantType)) {
            throw new McsException(McsError.IllegalInputParam, "GetTokenInput pack() grantType is null or error.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer input = new StringBuffer();
        // Values are appended without URL encoding, and a null field becomes the text "null", e.g.
        // grantType "x" with code null gives "grant_type=x&code=null&redirect_uri=null".
        input.append("grant_type=" + grantType);
        input.append("&code=" + code);
        input.append("&redirect_uri=" + redirectUri);
        return input.toString();
    }
}
