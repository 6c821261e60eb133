/*
 * Holds the refresh request parameters; pack rejects an empty grantType and joins grantType and
 * refreshToken into a form body, leaving clientId and clientKey out.
 */
package com.huawei.mcs.oAuth.data.refreshToken;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class RefreshTokenInput extends McsInput {


    public String clientKey;
    public String clientId;

    public String grantType;
    public String refreshToken;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(grantType)) {
            throw new McsException(McsError.IllegalInputParam, "RefreshToken pack() grantType is null or error.", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer input = new StringBuffer();
        // No URL encoding is applied, and a null refreshToken is written as the text "null".
        input.append("grant_type=" + grantType);
        input.append("&refresh_token=" + refreshToken);

        return input.toString();
    }
}
