/*
 * Logs the current user out and clears the locally stored user data. init creates the ThirdLogout
 * request and keeps the listener and wait flag. exec either finishes locally when offline, or
 * checks the stored account and token, builds a LogoutInput and sends it. The reply comes back
 * through mcsCallback, which on success closes the user database and clears user data before
 * notifying the listener. With waitTag false, exec also clears right after sending, without
 * waiting for the reply.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.logout.LogoutInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogout;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class McloudLogout extends McsBaseOperation {
    private static final int ACCOUNT_MAXLENGHT = 128;
    private static final String TAG = "AuthLogout";
    private McsAuthNode authNode;
    private ThirdLogout logout;
    private McsAuthListener mCallback;
    private boolean mWaitTag;

    public McloudLogout(Object obj, McsAuthListener callback, boolean waitTag) {
        init(obj, callback, waitTag);
    }

    /**
     * Needs a non-empty account of at most 128 characters and a non-empty token. Example: a
     * 129-character account fails. On failure the status becomes failed and the error is reported
     * through dealError.
     */
    private boolean checkInput() {
        if (StringUtil.isNullOrEmpty(McsConfig.get("user_account")) || McsConfig.get("user_account").length() > ACCOUNT_MAXLENGHT) {
            Logger.e(TAG, "AuthLogout checkInput() msisdn is empty or error.");
            this.status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() msisdn is empty or error.");
            return false;
        } else if (!StringUtil.isNullOrEmpty(McsConfig.get("user_token"))) {
            return true;
        } else {
            Logger.e(TAG, "AuthLogout checkInput() token is empty.");
            this.status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "AuthLogout checkInput() token is empty.");
            return false;
        }
    }

    /**
     * Removes a wider set of keys than McloudLoginUtil.cleanUserConfig, including the password,
     * pin type and login keys.
     */
    private void cleanUserConfig() {
        McsConfig.remove("user_account");
        McsConfig.remove("user_pass_sha");
        McsConfig.remove("user_token");
        McsConfig.remove("userext_accessToken");
        McsConfig.remove("user_token_expire");
        McsConfig.remove("user_author_key");
        McsConfig.remove("user_sysid");
        McsConfig.remove("user_pintype");
        McsConfig.remove("user_secure1");
        McsConfig.remove("user_secure2");
        McsConfig.remove("user_nduid");
        McsConfig.remove("user_deviceid");
        McsConfig.remove("user_loginid");
        McsConfig.remove("user_loginname");
        McsConfig.remove("user_logintype");
        McsConfig.remove("user_loginpass");
        McsConfig.remove("user_passtype");
        McsConfig.remove("user_loginextinfo");
        McsConfig.remove("user_loginxsource");
        for (Map.Entry<String, String> entry : McsConfig.getExtInfo().entrySet()) {
            McsConfig.remove(entry.getKey());
        }
    }

    /**
     * Only server info is collected for McsConfig.save, so the saved map carries no user keys
     * after logout.
     */
    private void cleanUserInfo() {
        cleanUserConfig();
        SaveLoginData.cleanCache();
        HashMap<String, String> otherInfo = new HashMap();
        McloudLoginUtil.addServerInfo2Map(otherInfo);
        McsConfig.save(otherInfo);
    }

    private void dealError(McsError error, String desc) {
        this.status = McsStatus.failed;
        this.result.mcsDesc = desc;
        this.result.mcsError = error;
        doError();
    }

    private void setRequest() {
        LogoutInput in = new LogoutInput();
        in.msisdn = McsConfig.get("user_account");
        in.token = McsConfig.get("user_token");
        in.loginid = McsConfig.get("user_loginid");
        in.userid = McsConfig.get("user_sysid");
        Map<String, String> headMap = new HashMap();
        // The routing header carries the account. Example: account "13800000000" gives
        // "routeCode=13800000000,type=2".
        headMap.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=2");
        this.logout.addRequestHead(headMap);
        this.logout.input = in;
    }

    /**
     * err and desc are not forwarded; the listener receives the invoker, this operation, the
     * event, param and authNode.
     */
    protected void callback(McsEvent evt, McsError err, String desc, McsParam param) {
        if (this.mCallback != null) {
            this.mCallback.onMcsAuthEvent(this.mInvoker, this, evt, param, this.authNode);
        }
    }

    public void cancel() {
        if (preCancel()) {
            if (this.logout != null) {
                this.logout.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    public void exec() {
        if (preExec()) {
            // In offline mode no request is sent and success is reported at once. With waitTag
            // false, the block below closes the database and clears user data a second time.
            if (SaveLoginData.isOffline()) {
                this.status = McsStatus.succeed;
                UserDBUtils.closeDB(McsRuntime.getContext());
                cleanUserInfo();
                callback(McsEvent.success, this.result.mcsError, this.result.mcsDesc, null);
            } else if (checkInput()) {
                setRequest();
                this.logout.send();
            }
            // When not waiting for the server reply, local user data is cleared right away
            if (!this.mWaitTag) {
                // This also runs when checkInput failed and nothing was sent.
                UserDBUtils.closeDB(McsRuntime.getContext());
                cleanUserInfo();
            }
        }
    }

    public void init(Object obj, McsAuthListener callback, boolean wait) {
        // Fields are assigned only when preInit passes; otherwise logout and the listener stay
        // unset.
        if (preInit()) {
            this.mInvoker = obj;
            this.authNode = new McsAuthNode();
            this.logout = new ThirdLogout(obj, this);
            this.mCallback = callback;
            this.mWaitTag = wait;
        }
    }

    /**
     * Takes the request's result as this operation's result. Cleanup happens only on success, and
     * the listener is notified only for ThirdLogout requests. The return value is always 0.
     */
    public int mcsCallback(Object invoker, McsRequest mcsRequest, McsEvent evt, McsParam param) {
        this.result = ((McsBaseRequest) mcsRequest).result;
        if (evt == McsEvent.success) {
            this.status = McsStatus.succeed;
            UserDBUtils.closeDB(McsRuntime.getContext());
            cleanUserInfo();
        }
        if (mcsRequest instanceof ThirdLogout) {
            callback(evt, this.result.mcsError, this.result.mcsDesc, param);
        }
        return 0;
    }

    /**
     * Same steps as cancel, but reports the paused event instead.
     */
    public void pause() {
        if (prePause()) {
            if (this.logout != null) {
                this.logout.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
}
