/*
 * Sends an OAuth getToken request and parses its JSON answer. send checks the request state, then
 * preSend fills the client, URL, method, headers and body that createHttpRequest uses, and the
 * request is queued on the HTTP client with a TokenCallback. onSuccess fills output from the
 * response body, and parseResult copies the server's error fields into result; the public input
 * field must be set before send.
 */
package com.huawei.mcs.oAuth.request;

import android.text.TextUtils;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.ConfigUtil;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.Constant;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.state.McsStateManager;
import android.util.Base64;
import com.huawei.mcs.oAuth.data.getToken.GetTokenInput;
import com.huawei.mcs.oAuth.data.getToken.GetTokenOutput;
import com.huawei.mcs.oAuth.util.JsonUtils;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetToken extends McsBaseRequest {

    private static final String TAG = "GetToken";
    public GetTokenInput input;
    public GetTokenOutput output;

    public GetToken(Object mcsUA, McsResponse callback) {
        super(mcsUA, callback);
    }


    /**
     * Must run before createHttpRequest in send, which builds the request from the fields set
     * here; setRequestHead already reads input, so input has to be set by then.
     */
    private void preSend() throws McsException {

        mHttpClient = getHttpClient();
        mRequestURL = getRequestUrl();
        mRequestMethod = getRequestMethod();
        setRequestHead();
        mRequestBody = getRequestBody();
    }


    @Override
    protected HttpClient getHttpClient() {
        return new HttpClient("");
    }

    @Override
    protected String getRequestUrl() {
        // A null or false use_https_hicloud_file flag picks addr_rif; only a Boolean TRUE picks
        // addr_rif_https, which then gets "/oauthApp/OAuth2/getToken" appended.
        String host = McsConfig.getObject("use_https_hicloud_file") != null
                && ((Boolean) McsConfig.getObject("use_https_hicloud_file")).booleanValue()
                ? McsConfig.get("addr_rif_https") : McsConfig.get("addr_rif");
        return host + "/oauthApp/OAuth2/getToken";

    }

    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        mRequestHeadMap.put("Content-Type", "application/x-www-form-urlencoded");

        // Both credentials are needed, e.g. clientId "a" and clientKey "b" give "a:b", Base64
        // "YTpi" and the header "Basic YTpi"; NO_WRAP keeps line breaks out of the header value.
        if (!TextUtils.isEmpty(input.clientId) && !TextUtils.isEmpty(input.clientKey)) {
            String temp = input.clientId + ":" + input.clientKey;
            String info;
            try {
                info = Base64.encodeToString(temp.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                info = Base64.encodeToString(temp.getBytes(), Base64.NO_WRAP);
            }
            mRequestHeadMap.put("Authorization", "Basic " + info);
        } else {
            Logger.w(TAG, "setRequestHead: clientId or clientKey is null or empty.");
        }
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "input is null or input.grantType is null or empty", 0);
        }
        return input.pack();
    }


    @Override
    protected int onSuccess() {
        // Returns 0 whether or not parsing works; a parse failure shows only in result.mcsError
        // and result.mcsDesc, and output keeps its previous value.
        try {
            output = parseObj(mcsResponse);
            Logger.i(TAG, "parse() success");
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to ticketResult failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    /**
     * All four fields are required: a missing key makes getString or getInt throw JSONException,
     * which onSuccess catches.
     */
    private GetTokenOutput parseObj(String response) throws JSONException {

        GetTokenOutput output = new GetTokenOutput();

        JSONObject jBody = JsonUtils.newJSONObject(mcsResponse);

        output.accessToken = jBody.getString("access_token");
        output.refreshToken = jBody.getString("refresh_token");
        output.tokenType = jBody.getString("token_type");
        output.expiresIn = jBody.getInt("expires_in");

        return output;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    public void send() {

        // A status that does not allow start ends send here; the error callback fires only when
        // ConfigUtil asks for state conflicts to be reported.
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                this.result.mcsError = McsError.stateError;
                this.result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                this.callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        // Set before any set-up work, so an McsException from preSend moves the status from
        // running to failed.
        status = McsStatus.running;
        try {
            preSend();

            mHttpRequest = createHttpRequest();
            if (mHttpClient == null) {
                throw new McsException(McsError.McsError, "httpClient is null", 0);
            }
            // TokenCallback lets a 400 answer skip TepCallback's default response-code handling.
            curReqestID = mHttpClient.addRequest(mHttpRequest, new TokenCallback(GetToken.this));

            // The header map is emptied once the request is queued and also on failure, so a later
            // send does not carry over these headers.
            mRequestHeadMap.clear();
            Logger.d(TAG, "MCSRequestID, send, requestID = " + curReqestID + "; url = " + mRequestURL);

        } catch (McsException e) {
            status = McsStatus.failed;
            result.mcsError = e.mcsError;
            result.mcsDesc = e.getMessage();
            mRequestHeadMap.clear();
            Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
            callback.mcsCallback(invoker, this, McsEvent.error, null);
        }
    }

    @Override
    public void parseResult() {

        // Reads an error body with "error" and "error_description" keys; without "error" getString
        // throws, the description is not read either, and result is left unchanged.
        try {
            String errorCode = null;
            String errorDesc = null;
            JSONObject errerJson = JsonUtils.newJSONObject(mcsResponse);
            errorCode = errerJson.getString("error");
            if (errerJson.has("error_description")) {
                errorDesc = errerJson.getString("error_description");
            }

            if (errorCode != null) {
                result.serverCode = errorCode;
            }
            if (errorDesc != null) {
                result.mcsDesc = errorDesc;
            }
        } catch (JSONException e) {
            Logger.w(TAG, "parse error when parsing errorCode and errorDesc", e);
        }

    }
}
