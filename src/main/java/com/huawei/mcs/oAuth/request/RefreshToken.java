/*
 * Sends an OAuth refreshToken request the same way GetToken sends getToken: send checks the state,
 * preSend builds client, URL, method, headers and body from input, and the request is queued with
 * a TokenCallback. onSuccess parses the answer into output, where only access_token must be
 * present, and parseResult copies the server's error and error_description into result.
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
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenInput;
import com.huawei.mcs.oAuth.data.refreshToken.RefreshTokenOutput;
import com.huawei.mcs.oAuth.util.JsonUtils;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.utils.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshToken extends McsBaseRequest {

    private static final String TAG = "RefreshToken";

    public RefreshTokenInput input;
    public RefreshTokenOutput output;

    public RefreshToken(Object mcsUA, McsResponse callback) {
        super(mcsUA, callback);
    }


    /**
     * Must run before createHttpRequest in send; setRequestHead reads input, so input must be set
     * before send is called.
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
        // A fresh client is made on each call, so each request owns its own.
        return new HttpClient("");
    }

    @Override
    protected String getRequestUrl() {
        // Only a Boolean TRUE flag selects addr_rif_https; a missing or false flag uses addr_rif,
        // and either host gets "/oauthApp/OAuth2/refreshToken" appended.
        String host = McsConfig.getObject("use_https_hicloud_file") != null
                && ((Boolean) McsConfig.getObject("use_https_hicloud_file")).booleanValue()
                ? McsConfig.get("addr_rif_https") : McsConfig.get("addr_rif");
        return host + "/oauthApp/OAuth2/refreshToken";

    }

    /*
    Content-Type 	String 	application/x-www-form-urlencoded
    Authorization 	String 	用户身份鉴权值(需要Base64计算)，格式为Basic Base64(clientId:clientKey)
    * */
    @Override
    protected void setRequestHead() throws McsException {
        super.setRequestHead();
        mRequestHeadMap.put("Content-Type", "application/x-www-form-urlencoded");
        // Example: clientId "a" and clientKey "b" give "a:b", encoded as "YTpi", so the header is
        // "Basic YTpi"; NO_WRAP keeps line breaks out of the value.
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
            // Without both credentials the request is still sent, only without an Authorization
            // header.
            Logger.w(TAG, "setRequestHead: clientId or clientKey is null or empty.");
        }
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "input is null", 0);
        }
        return input.pack();
    }


    @Override
    protected int onSuccess() {
        // Returns 0 either way; a parse failure shows only as IllegalOutputParam in result, and
        // output keeps its previous value.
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

    /*
     * 响应参数
    access_token 	String 	用户身份鉴权信息。 	必定
    token_type 	String 	鉴权类型。	可选
    expires_in 	int 	Token有效时长。 	可选
    * */
    private RefreshTokenOutput parseObj(String response) throws JSONException {

        RefreshTokenOutput output = new RefreshTokenOutput();

        JSONObject jBody = JsonUtils.newJSONObject(mcsResponse);

        // A missing access_token throws JSONException, which onSuccess catches; an absent
        // token_type or expires_in leaves that output field at its default instead of failing.
        output.accessToken = jBody.getString("access_token");
        if (jBody.has("token_type")) {
            output.tokenType = jBody.getString("token_type");
        }
        if (jBody.has("expires_in")) {
            output.expiresIn = jBody.getInt("expires_in");
        }

        return output;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    public void send() {
        // When the current status does not allow start, send returns at once and reports through
        // the callback only if ConfigUtil asks for state conflicts to be reported.
        if (!McsStateManager.matchState(Constant.McsOperation.start, status)) {
            if (ConfigUtil.isNeedReportConflictStatus()) {
                this.result.mcsError = McsError.stateError;
                this.result.mcsDesc = "current state is " + status + ", can't send()";
                Logger.e(TAG, result.mcsDesc);
                this.callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
            return;
        }

        // Set before preSend, so an McsException thrown during set-up moves the status from
        // running to failed.
        status = McsStatus.running;
        try {
            preSend();

            mHttpRequest = createHttpRequest();
            if (mHttpClient == null) {
                throw new McsException(McsError.McsError, "httpClient is null", 0);
            }
            // TokenCallback lets a 400 answer skip TepCallback's default response-code handling.
            curReqestID = mHttpClient.addRequest(mHttpRequest, new TokenCallback(RefreshToken.this));

            // Cleared after queuing and on failure, so a later send starts without this request's
            // headers.
            mRequestHeadMap.clear();
            Logger.d(TAG, "MCSRequestID, send, requestID = " + curReqestID + "; url = " + mRequestURL);

        } catch (McsException e) {
            status = McsStatus.failed;
            result.mcsError = e.mcsError;
            result.mcsDesc = e.getMessage();
            mRequestHeadMap.clear();
            Logger.e(TAG, "McsException occurs, e = " + e.getMessage());
            this.callback.mcsCallback(invoker, this, McsEvent.error, null);
        }
    }

    @Override
    public void parseResult() {

        try {
            String errorCode = null;
            String errorDesc = null;
            // A body without an "error" key throws here, so error_description is not read and
            // result keeps its earlier values; e.g. {"error":"e1"} sets only serverCode to "e1".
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
