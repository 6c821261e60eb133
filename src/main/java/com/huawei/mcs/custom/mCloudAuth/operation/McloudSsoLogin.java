/*
 * Runs a third-party SSO login as an asynchronous operation and reports the outcome to an
 * McsAuthListener together with the shared McsAuthNode. exec validates the input, then sends a
 * ThirdLogin request in one of two modes. In the certificate mode, a server certificate is fetched
 * by GetCert, its chain is checked and it is cached in McsConfig, then used to RSA-encrypt a
 * random client key sent in request headers. The other mode sends the login without a certificate.
 * Three inner callbacks drive the flow and share state through fields (authNode, result, retry
 * counters) and the global offline flag in SaveLoginData, which a successful login clears and
 * failures set.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.auth.data.verfyCode.VerfyCodeInput;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.auth.request.GetCert;
import com.huawei.mcs.auth.request.VerfyCode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSO登录操作
 */
public class McloudSsoLogin extends McsBaseOperation {
    private static final String TAG = "McloudSsoLogin";
    /**
     * Retry delays in milliseconds, picked by retryTime after an HTTP or socket failure: 6 s for
     * the first retry, 11 s for the second, 22 s for the third; there is no fourth.
     */
    private static final int FIRST_TRY_INTERVAL = 6 * 1000;
    /**
     * 登录接口异常时，登录接口重试的间隔时间
     */
    private static final int SECOND_TRY_INTERVAL = 11 * 1000;
    private static final int THIRD_TRY_INTERVAL = 22 * 1000;
    /**
     * Listener notified by callback for success, error, pause and cancel; may be null, in which
     * case events are only logged.
     */
    private McsAuthListener mCallback;
    private String account;
    private String ssoToken;
    private String ssoKey;
    private String verifyCode;
    private String clientType;
    private String cpid;
    private String version;
    private Map<String, String> extInfo;
    /**
     * Result object handed to the listener on every callback; created in init, so dealError and
     * the callbacks assume init got past preInit.
     */
    McsAuthNode authNode;// 登录结果
    private VerfyCode verfyCodeRequest;
    private GetCert getCertRequest;
    ThirdLogin loginRequest;
    /**
     * Server code and description of the last failed login, kept so VerfyCodeCallBack can restore
     * them into result after its own request succeeds.
     */
    String errorCode;
    String desc;
    /**
     * Counts timed login retries; reset only in init, so at most three retries happen over the
     * life of one operation.
     */
    int retryTime = 0;
    /**
     * Number of GetCert retries after a certificate chain failed validation; after two, the login
     * falls back to no-certificate mode.
     */
    int checkCerValidateTime = 0;
    /**
     * Number of certificate refetches triggered by server code 200059509; after two, the login
     * falls back to no-certificate mode.
     */
    int getCerFailTime = 0;
    /**
     * Set once a no-certificate login is sent and never cleared, so later timed retries in reLogin
     * keep using that mode.
     */
    private boolean noNeedCerLogin = false;
    /**
     * Holds the most recently scheduled retry timer so pause and cancel can stop a pending
     * reLogin.
     */
    private Timer retryTimer;

    /**
     * 宽云登录的构造接口，对外公开
     *
     * @param invoker   调用者，回调的时候该对象回传，请与request一一对应
     * @param mCallback 回调函数列表，请与request一一对应
     * @param ssotoken  宽云ssotoken
     * @param ssoKey    宽云ssoKey
     * @param version   版本号
     * @param cpid      服务商标识
     * @param extInfo   扩展字段
     */
    public McloudSsoLogin(Object invoker, McsAuthListener mCallback, String account, String ssotoken, String ssoKey, String verifyCode,
                          String clientType, String cpid, String version, String cpValidateCode, Map<String, String> extInfo) {
        super();
        // SaveLoginData keeps a global offline flag; forcing it to true here makes exec take the
        // login path unless a successful login elsewhere clears the flag before exec runs.
        SaveLoginData.setOffline(true);
        init(invoker, mCallback, account, ssotoken, ssoKey, verifyCode, clientType, cpid, version, cpValidateCode, extInfo);
    }

    /**
     * Checks version, clientType, cpid and ssoToken in that order and reports only the first empty
     * one as IllegalInputParam through dealError; account, ssoKey and verifyCode are not checked.
     * Returns false when a check fails, so exec sends nothing.
     */
    private boolean checkInput() {
        boolean ret = true;
        if (TextUtils.isEmpty(version)) {
            ret = false;
            Logger.e(TAG, "McloudSsoLogin checkInput() version is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() version is empty or error.");
        } else if (TextUtils.isEmpty(clientType)) {
            ret = false;
            Logger.e(TAG, "McloudSsoLogin checkInput() clientType is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() clientType is empty or error.");
        } else if (TextUtils.isEmpty(cpid)) {
            ret = false;
            Logger.e(TAG, "McloudSsoLogin checkInput() cpid is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() cpid is empty or error.");
        } else if (TextUtils.isEmpty(ssoToken)) {
            ret = false;
            Logger.e(TAG, "McloudSsoLogin checkInput() dycpwd is empty or error.");
            status = McsStatus.failed;
            dealError(McsError.IllegalInputParam, "McloudSsoLogin checkInput() dycpwd is empty or error.");
        }
        return ret;
    }

    /**
     * Common failure path: marks the operation failed, stores the error and description in result,
     * forces the global offline flag on and mirrors it into authNode before the inherited doError
     * runs.
     */
    final void dealError(McsError error, String desc) {
        status = McsStatus.failed;
        result.mcsDesc = desc;
        result.mcsError = error;
        SaveLoginData.setOffline(true);
        authNode.isOffline = SaveLoginData.isOffline();
        doError();
    }

    /**
     * Encrypts clientkey with the RSA public key of the X.509 certificate in cerContext using
     * PKCS#1 v1.5 padding and returns the cipher bytes as upper-case hex. With a 2048-bit key the
     * 16-byte client key becomes 256 bytes, or 512 hex characters. Any parse or cipher exception
     * is logged and yields null.
     */
    private String getSKey(String cerContext, String clientkey) {
        ByteArrayInputStream in = null;
        try {
            // Both strings are turned into bytes with the platform default charset.
            byte[] key0 = clientkey.getBytes();
            in = new ByteArrayInputStream(cerContext.getBytes());
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            X509Certificate x509certificate = (X509Certificate) certificatefactory.generateCertificate(in);
            PublicKey publicKey = x509certificate.getPublicKey();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte newkey[] = cipher.doFinal(key0);
            String skey = DecodeUtil.bytes2Hex(newkey);
            return skey.toUpperCase();
        } catch (Exception e) {
            Logger.e(TAG, "getSKey failed.", e);
            return null;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.d(TAG, "cert ByteArrayInputStream close failed.");
                }
            }
        }
    }

    /**
     * When preInit fails, the method returns before any field is set, including authNode.
     */
    private void init(Object invoker, McsAuthListener callback, String account, String ssoToken, String ssoKey, String verifyCode,
                      String clientType, String cpid, String version, String cpValidateCode, Map<String, String> extInfo) {
        if (!preInit()) {
            return;
        }
        authNode = new McsAuthNode();
        // requests
        loginRequest = null;
        verfyCodeRequest = null;
        getCertRequest = null;
        /* input */
        this.mInvoker = invoker;
        this.mCallback = callback;

        this.account = account;
        this.ssoToken = ssoToken;
        this.ssoKey = ssoKey;
        this.verifyCode = verifyCode;
        this.clientType = clientType;
        this.cpid = cpid;
        this.version = version;
        this.extInfo = extInfo;
        // cpValidateCode is not kept in a field; it is only written to global config under
        // AppChannel.
        McsConfig.setString("AppChannel", cpValidateCode);
        // Counters start at zero, so each operation gets its own retry and refetch budgets.
        retryTime = 0;
        checkCerValidateTime = 0;
        getCerFailTime = 0;
    }

    /**
     * Sends only GetCert; the login itself starts from GetCertCallBack once the result is known.
     */
    final void invokeGetCerRequest() {
        this.getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
        getCertRequest.send();
    }

    final void invokeLoginNeedCertificate() {
        Logger.d(TAG, "loginNeedCertificate begin");
        // The certificate and its not-before date are cached in McsConfig by GetCertCallBack and
        // cleared on server code 200059509.
        String cerContext = McsConfig.get("server_cert_content");
        String cerBageinDate = McsConfig.get("server_cert_not_before");
        // A fetch happens only when both cached values are empty; if either is present, the login
        // is sent with the cached values.
        if (StringUtil.isNullOrEmpty(cerContext) && StringUtil.isNullOrEmpty(cerBageinDate)) {
            Logger.d(TAG, " getCertificateInfo begin invoke GetCert");
            this.getCertRequest = new GetCert(mInvoker, new GetCertCallBack());
            getCertRequest.send();
        } else {
            loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
            loginRequest.input = new ThirdLoginInput();
            setRequest();
            // Must run after setRequest has created the input fields, because it writes
            // clientkeyEncrypt into loginRequest.input.
            setCertificateInfo2Request(cerContext, cerBageinDate);
            loginRequest.send();
        }
    }

    final void invokeLoginNoNeedCertificate() {
        Logger.d(TAG, "loginNoNeedCertificate begin");
        // Recorded before sending so that reLogin, which may run later on the timer thread,
        // repeats this mode.
        noNeedCerLogin = true;
        loginRequest = new ThirdLogin(mInvoker, new ThirdLoginCallBack());
        loginRequest.input = new ThirdLoginInput();
        setRequest();
        loginRequest.send();
    }

    final void invokeVerfyCodeRequest() {
        // Asks the server for a verify code for the account; VerfyCodeCallBack reports it to the
        // listener as an error event carrying the captcha.
        verfyCodeRequest = new VerfyCode(mInvoker, new VerfyCodeCallBack());
        verfyCodeRequest.input = new VerfyCodeInput();
        verfyCodeRequest.input.account = account;
        verfyCodeRequest.send();
    }

    /**
     * Runs on the retry Timer's thread. If the global flag shows the user still offline, it
     * resends the login in the last mode used; if another login has cleared the flag meanwhile, it
     * reports success without sending.
     */
    final void reLogin() {
        status = McsStatus.running;
        if (SaveLoginData.isOffline()) {
            if (noNeedCerLogin) {
                invokeLoginNoNeedCertificate();
            } else {
                invokeLoginNeedCertificate();
            }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    /**
     * Handles the ThirdLogin response: success, timed retries on network errors, or a branch
     * chosen by the server code.
     */
    private class ThirdLoginCallBack implements McsResponse {
        public int mcsCallback(Object whichObj, McsRequest request, McsEvent mcsEvent, McsParam param) {
            // The request's result replaces the operation's result, so error codes and
            // descriptions reported later come from this login.
            result = ((McsBaseRequest) request).result;
            if (mcsEvent == McsEvent.success) {
                ThirdLoginResult output = ((ThirdLogin) request).output;
                // Only returnResult "0" counts as a successful login; any other value, or a
                // missing output, is reported as IllegalOutputParam.
                if ((null != output) && (output.returnResult.equals("0"))) {
                    status = McsStatus.succeed;
                    // Clearing the global offline flag before saving config means that a later
                    // exec or reLogin on any operation skips the login and reports success.
                    SaveLoginData.setOffline(false);
                    McloudLoginUtil.saveConfig(output);
                    authNode.isOffline = SaveLoginData.isOffline();
                    // Client version details are copied field by field into the node's own
                    // clientVersion object; when the output has none, the node keeps its previous
                    // values.
                    if (output.clientVersion != null) {
                        authNode.clientVersion.description = output.clientVersion.description;
                        authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
                        authNode.clientVersion.md5 = output.clientVersion.md5;
                        authNode.clientVersion.name = output.clientVersion.name;
                        authNode.clientVersion.size = output.clientVersion.size;
                        authNode.clientVersion.updateMode = output.clientVersion.updateMode;
                        authNode.clientVersion.url = output.clientVersion.url;
                        authNode.clientVersion.version = output.clientVersion.version;
                    }
                    authNode.timeout = output.atExpiretime;
                    callback(mcsEvent, result.mcsError, result.mcsDesc, param);
                } else {
                    dealError(McsError.IllegalOutputParam, "AasResult is null");
                    Logger.e(TAG, "AasResult is null");
                }
            } else {
                // Only HttpError and SocketError are retried. Example: the first failure sets
                // retryTime to 1 and schedules reLogin in 6000 ms; a fourth network failure finds
                // retryTime at 3 and falls through to the error handling below.
                if ((((McsBaseRequest) request).result.mcsError == McsError.HttpError || ((McsBaseRequest) request).result.mcsError == McsError.SocketError)
                        && retryTime < 3) {
                    retryTime++;
                    int time = 0;
                    switch (retryTime) {
                        case 1:
                            time = FIRST_TRY_INTERVAL;
                            break;
                        case 2:
                            time = SECOND_TRY_INTERVAL;
                            break;
                        case 3:
                            time = THIRD_TRY_INTERVAL;
                            break;
                        default:
                            time = 0;
                            break;
                    }
                    // A new Timer is created for each retry, and retryTimer holds only the latest
                    // one, which is the one pause and cancel stop.
                    Timer timer = new Timer();
                    retryTimer = timer;
                    timer.schedule(new TimerTask() {
                        public void run() {
                            reLogin();
                        }
                    }, time);
                } else {
                    // Saved for VerfyCodeCallBack, which copies them back into result when the
                    // verify-code request succeeds.
                    errorCode = result.serverCode;
                    desc = result.mcsDesc;
                    SaveLoginData.setOffline(true);
                    authNode.isOffline = SaveLoginData.isOffline();

                    // Because && binds tighter than ||, code 200059504 requests a verify code
                    // whatever the pass type, while 9441 and 9442 do so only when the pass type
                    // stored under user_passtype is not dynamic.
                    if (("200059504".equals(errorCode)) || ("9441".equals(errorCode) || ("9442".equals(errorCode)))
                            && (McsAuthNode.changeStr2PassType(McsConfig.get("user_passtype")) != McsAuthNode.PwdType.dynamic)) {
                        invokeVerfyCodeRequest();
                    } else {
                        // For code 9434 the failed login's output still carries update data: the
                        // live-update address goes to config and the client version goes to
                        // authNode. The operation then ends through doError below, because 9434 is
                        // not 200059509.
                        if (("9434".equals(errorCode))) {
                            ThirdLoginResult outputRlst = loginRequest.output;
                            if (null != outputRlst) {
                                if (null != outputRlst.serverinfo) {
                                    McsConfig.setString("addr_liveupdate", (String) outputRlst.serverinfo.get("liveupdateurl"));
                                }
                                authNode.clientVersion.description = outputRlst.clientVersion.description;
                                authNode.clientVersion.forceupdate = outputRlst.clientVersion.forceupdate;
                                authNode.clientVersion.md5 = outputRlst.clientVersion.md5;
                                authNode.clientVersion.name = outputRlst.clientVersion.name;
                                authNode.clientVersion.size = outputRlst.clientVersion.size;
                                authNode.clientVersion.updateMode = outputRlst.clientVersion.updateMode;
                                authNode.clientVersion.url = outputRlst.clientVersion.url;
                                authNode.clientVersion.version = outputRlst.clientVersion.version;
                            }

                        }
                        // Code 200059509 clears the cached certificate and refetches it.
                        // getCerFailTime goes 0 to 1 to 2, so there are two refetches, and a third
                        // occurrence switches to a login without a certificate.
                        if (("200059509".equals(errorCode))) {
                            if (getCerFailTime < 2) {
                                McsConfig.setString("server_cert_content", "");
                                McsConfig.setString("server_cert_not_before", "");
                                getCerFailTime++;
                                invokeGetCerRequest();
                            } else {
                                invokeLoginNoNeedCertificate();
                            }
                        } else {
                            // Every other server code ends the operation with the result taken
                            // from the login request.
                            doError();
                        }
                    }
                }
            }

            return 0;
        }
    }

    private class GetCertCallBack implements McsResponse {

        /**
         * Returns the text before the second "-----BEGIN CERTIFICATE-----" marker, found by
         * searching from index 2 onward, which is the first certificate of a concatenated chain.
         * If there is no second marker, or it sits at index 2 or earlier, it returns null.
         */
        private String getServerFirstCert(String cerText) {
            String cer = "";
            int endIndex = cerText.indexOf("-----BEGIN CERTIFICATE-----", 2);
            if (endIndex > 2) {
                cer = cerText.substring(0, endIndex);
            } else {
                cer = null;
            }
            return cer;
        }

        /**
         * Checks a fetched chain in two steps. First, the last certificate parsed must pass the
         * platform's default X509 trust manager. Then each earlier certificate i is validated by
         * PKIX with certificate i+1 as its only trust anchor and revocation checks off. Missing
         * content or notBefore, an empty chain or any parse error returns false.
         */
        private boolean isValidate(GetCertOutput result) {
            if (result.content == null || result.notBefore == null) {
                return false;
            }
            List<Certificate> certificates = new ArrayList<Certificate>();
            ByteArrayInputStream bis = null;
            try {
                bis = new ByteArrayInputStream(result.content.getBytes());
                // 生成 CertificateFactory
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                // 解析证书
                while (bis.available() > 0) {
                    Certificate cert = cf.generateCertificate(bis);
                    certificates.add(cert);
                }

                // 从Collection中获取证书列表
                Collection<? extends Certificate> c = certificates;
                // 获取证书个数
                int size = c.size();

                // 检查服务器端返回的证书是否合法，通过PKIX的默认算法。
                int certSize = certificates.size() - 1;
                CertPathValidator v = CertPathValidator.getInstance("PKIX");
                // Despite the name, this is the last certificate in the list, which is treated as
                // the chain's top and checked against the system trust store.
                X509Certificate fisrtCert = (X509Certificate) certificates.get(certSize);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();
                // When the factory returns no trust managers, the trust-store step is skipped and
                // only the pairwise checks run.
                if (trustManagers.length != 0) {
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                    try {
                        trustManager.checkServerTrusted(new X509Certificate[]{fisrtCert}, "PKIX");
                    } catch (CertificateException e) {
                        Logger.d(TAG, "first step fail", e);
                        return false;
                    }
                }

                // 验证证书链是否完整，使用排除法，逐级校验证书链
                if (size == 1) {
                    Logger.d(TAG, "check Certificate finish certs.size() = 1");
                    return true;
                }
                // Example: with three certificates, index 1 is checked against anchor 2 and then
                // index 0 against anchor 1; the first failure returns false.
                for (int i = certSize - 1; i >= 0; i--) {
                    List<Certificate> cerTmp = new ArrayList<Certificate>();
                    cerTmp.add(certificates.get(i));
                    TrustAnchor ta = new TrustAnchor((X509Certificate) certificates.get(i + 1), null);
                    PKIXParameters pkixParam = new PKIXParameters(Collections.singleton(ta));
                    pkixParam.setRevocationEnabled(false);

                    try {
                        CertPath cp = cf.generateCertPath(cerTmp);
                        v.validate(cp, pkixParam);
                    } catch (Exception e) {
                        Logger.d(TAG, "second step fail. Use " + (i + 1) + " validate " + i, e);
                        return false;
                    }

                }
            } catch (Exception e) {
                Logger.e(TAG, "isValidate exception", e);
                return false;
            } finally {
                if (null != bis) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        Logger.d(TAG, "bis.close()");
                    }
                }
            }
            return true;
        }

        /**
         * On a valid chain, the first certificate and notBefore are cached and the login is sent
         * with them. On an invalid chain, GetCert is retried up to twice before a no-certificate
         * login. A failed GetCert request goes straight to a no-certificate login.
         */
        public int mcsCallback(Object whichObj, McsRequest request, McsEvent mcsEvent, McsParam param) {
            Logger.d(TAG, " GetCertCallBack mcsCallback begin event=" + mcsEvent);
            result = ((McsBaseRequest) request).result;
            if (mcsEvent == McsEvent.success) {
                GetCertOutput output = ((GetCert) request).output;
                // Assumes the success output is present; a null output would throw here.
                Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
                if (isValidate(output)) {
                    // Only the first certificate is cached; getSKey later takes its public key
                    // from it.
                    McsConfig.setString("server_cert_content", getServerFirstCert(output.content));
                    McsConfig.setString("server_cert_not_before", output.notBefore);
                    // Runs after both config values are set, so invokeLoginNeedCertificate finds
                    // them non-empty and sends the login instead of fetching again.
                    invokeLoginNeedCertificate();

                    // Server info is saved to config after the login has been sent; the send is
                    // asynchronous, so the save does not wait for the login response.
                    Map<String, String> serverInfos = new HashMap<String, String>();
                    McloudLoginUtil.addServerInfo2Map(serverInfos);
                    McsConfig.save(serverInfos);
                } else {
                    if (checkCerValidateTime < 2) {
                        // The counter is raised after the send, so the values 0 and 1 allow two
                        // extra fetches before the fallback.
                        invokeGetCerRequest();
                        checkCerValidateTime++;
                    } else {
                        invokeLoginNoNeedCertificate();
                    }
                }

            } else {
                invokeLoginNoNeedCertificate();
            }
            return 0;
        }

    }

    /**
     * Builds a 16-character client key from a random UUID. In the 8-4-4-4-12 UUID text, characters
     * 19 to 22 are the fourth group and everything from 24 on is the last 12-character group. The
     * key is sent encrypted in the x-SKey header along with the certificate's not-before date; if
     * encryption fails, the header value is null.
     */
    private void setCertificateInfo2Request(String cerContext, String cerBageinDate) {
        String uuidkey = UUID.randomUUID().toString();
        loginRequest.input.clientkeyEncrypt = uuidkey.substring(19, 23) + uuidkey.substring(24);
        String ep = getSKey(cerContext, loginRequest.input.clientkeyEncrypt);
        Map<String, String> certificateInfo = new HashMap<String, String>();
        certificateInfo.put("x-SKey", ep);
        certificateInfo.put("x-CertNotBefore", cerBageinDate);
        loginRequest.addRequestHead(certificateInfo);
    }

    /**
     * Fills every login field from the constructor arguments; the cert mode also needs
     * setCertificateInfo2Request after this.
     */
    private void setRequest() {
        // 拼装ThirdLogin请求接口
        loginRequest.input.msisdn = account;
        loginRequest.input.pintype = "4";// 默认用三方登录口令
        loginRequest.input.dycpwd = ssoToken;
        loginRequest.input.version = version;
        loginRequest.input.clienttype = clientType;
        loginRequest.input.cpid = cpid;
        loginRequest.input.verfycode = verifyCode;
        loginRequest.input.requestip = CommonUtil.getLocalIpAddress();
        loginRequest.input.loginMode = "0";
        loginRequest.input.extInfo = CommonUtil.map2Json(extInfo);

        try {
            // The decryption key is derived, not random: MD5 of the MD5 of ssoToken with ssoKey
            // appended, cut to its first 16 characters and upper-cased.
            loginRequest.input.clientkeyDecrypt = DecodeUtil.toMD5(DecodeUtil.toMD5(ssoToken) + ssoKey).substring(0, 16).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "DecodeUtil.toMD5 exception", e);
            status = McsStatus.failed;
            // A missing MD5 algorithm is reported as an internal SDK error through dealError.
            dealError(McsError.sdkInnerError, "DecodeUtil.toMD5 exception.");
            return;
        }
        Logger.d(TAG, "setRequest:  this.invoker" + mInvoker + " loginRequest.input " + loginRequest.input);
    }

    /**
     * Reports the verify code that followed a login failure with code 200059504, 9441 or 9442.
     */
    private class VerfyCodeCallBack implements McsResponse {

        public int mcsCallback(Object whichObj, McsRequest request, McsEvent mcsEvent, McsParam param) {
            if (mcsEvent == McsEvent.success) {
                // The verify-code request succeeded, but the login did not, so the listener gets
                // an error event. It carries the login's saved server code and description plus
                // the captcha in authNode.
                status = McsStatus.succeed;
                result.serverCode = errorCode;
                result.mcsDesc = desc;
                SaveLoginData.setOffline(true);
                authNode.captcha = ((VerfyCode) request).output;
                authNode.isOffline = SaveLoginData.isOffline();
                callback(McsEvent.error, result.mcsError, result.mcsDesc, param);

            } else {
                // On failure the verify-code request's own result replaces the login's, and
                // captcha is cleared so the listener does not see a stale one.
                result = ((McsBaseRequest) request).result;
                SaveLoginData.setOffline(true);
                authNode.captcha = null;
                authNode.isOffline = SaveLoginData.isOffline();
                doError();
            }
            return 0;
        }

    }

    /**
     * Required by the base class; the inner callback classes handle all responses, so this returns
     * 0 without doing anything.
     */
    @Override
    public int mcsCallback(Object whichObj, McsRequest request, McsEvent mcsEvent, McsParam param) {
        // not used
        return 0;
    }

    @Override
    protected void callback(McsEvent mcsEvent, McsError error, String msg, McsParam param) {
        // Error details are written into result only for error events; success, pause and cancel
        // leave result unchanged.
        if (mcsEvent == McsEvent.error) {
            result.mcsError = error;
            result.mcsDesc = msg;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, mcsEvent, param, authNode);
        }
        Logger.d(TAG, "callback: this.mInvoker" + mInvoker + " mcsEvent: " + mcsEvent);
    }

    @Override
    public void pause() {
        // prePause returns false when pausing is not allowed, and then no request is touched.
        if (!prePause()) {
            return;
        }
        // Each request field is null until its request has been created, so only requests that
        // were started get cancelled.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }

        // Stops a pending timed retry so reLogin does not resend after the pause.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        // preExec returns false when the operation cannot start, and then nothing is sent.
        if (!preExec()) {
            return;
        }
        // If the global flag shows the user already online, no request is sent and success is
        // reported at once.
        if (SaveLoginData.isOffline()) {
            if (checkInput()) {
                // A run always starts in certificate mode; the no-certificate mode is reached only
                // through the fallbacks in the callbacks.
                invokeLoginNeedCertificate();
            }
        } else {
            authNode.isOffline = SaveLoginData.isOffline();
            callback(McsEvent.success, result.mcsError, result.mcsDesc, null);
        }
    }

    @Override
    public void cancel() {
        // Uses the same steps as pause but reports a canceled event, after which the listener
        // should expect no further events from the stopped requests.
        if (!preCancel()) {
            return;
        }
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        if (verfyCodeRequest != null) {
            verfyCodeRequest.cancel();
        }
        if (getCertRequest != null) {
            getCertRequest.cancel();
        }
        // Without this, a scheduled reLogin could still send a login after the operation was
        // cancelled.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        callback(McsEvent.canceled, null, null, null);
    }


}
