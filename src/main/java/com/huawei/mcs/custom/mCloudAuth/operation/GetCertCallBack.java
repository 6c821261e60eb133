/*
 * Handles the response to a server-certificate request for one of two sign-in operations. The
 * constructor used decides whether McloudExLogin or McloudLogin state is driven, and mcsCallback
 * dispatches on whichever field is non-null. When the returned PEM chain validates, the first
 * certificate and its not-before time are stored in McsConfig and a certificate-based login
 * starts, which reads those same keys back. A chain that fails validation is requested again at
 * most twice, counted in the operation's checkCerValidateTime, before falling back to a login
 * without a certificate. A failed request falls back at once.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.auth.request.GetCert;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class GetCertCallBack implements McsResponse {

    /**
     * Set only by the McloudLogin constructor; when it is non-null, every callback goes to
     * mcsCallbackLogin and login stays null.
     */
    final McloudLogin mcloudLogin;

    /**
     * Set only by the McloudExLogin constructor, and null otherwise.
     */
    final McloudExLogin login;

    GetCertCallBack(McloudExLogin mcloudExLogin) {
        this.login = mcloudExLogin;
        this.mcloudLogin = null;
    }

    GetCertCallBack(McloudLogin mcloudLogin) {
        this.login = null;
        this.mcloudLogin = mcloudLogin;
    }

    private static final String TAG = "McloudLogin";

    /**
     * Cuts the first PEM certificate out of a chain by searching for the next BEGIN marker from
     * offset 2, which skips the marker the text starts with. For a chain "[BEGIN A ... END
     * A][BEGIN B ...]", idx is the offset of B's marker and the substring up to it is certificate
     * A. A lone certificate gives idx -1, so null is returned, and the callers store that null as
     * is.
     */
    private String getServerFirstCert(String certChain) {

        String flag = "-----BEGIN CERTIFICATE-----";
        // 查找第二个证书的起始位置
        int idx = certChain.indexOf(flag, 2);
        int len = 2;
        // 只有一个证书时返回null，否则截取第一个证书
        if (idx > len) {
            certChain = certChain.substring(0, idx);
            return certChain;
        } else {
            return null;
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        if (mcloudLogin != null) {
            return mcsCallbackLogin(invoker, request, event, param);
        }
        Logger.d(TAG, " GetCertCallBack mcsCallback begin" + " event=" + event);
        // Copied before branching, so login.result holds this response's error fields whichever
        // path follows.
        login.result = ((McsBaseRequest) request).result;
        if (event == McsEvent.success) {
            GetCertOutput certInfo = ((GetCert) request).output;
            Logger.d(TAG, " GetCertCallBack mcsCallback output" + certInfo.toString());

            // 校验证书链
            if (isValidate(certInfo)) {
                // These two keys must be written before invokeLoginNeedCertificate runs, because
                // it reads them from McsConfig and would otherwise request the certificate again.
                String serverCert = getServerFirstCert(certInfo.content);
                McsConfig.setString("server_cert_content", serverCert);
                McsConfig.setString("server_cert_not_before", certInfo.notBefore);
                // 证书校验通过，使用证书登录
                login.invokeLoginNeedCertificate();

                // 保存服务器信息
                Map<String, String> map = new HashMap<String, String>();
                // McloudLoginUtil fills the map with server information and McsConfig.save
                // persists it; this happens after the certificate login has been sent.
                McloudLoginUtil.addServerInfo2Map(map);
                McsConfig.save(map);
            } else {
                // The counter starts at 0 from init. The first and second failed checks each send
                // a new GetCert and raise the counter to 1 and then 2; the third failed check
                // takes the no-certificate login.
                if (login.checkCerValidateTime < 2) {
                    login.invokeGetCerRequest();
                    login.checkCerValidateTime++;
                } else {
                    // 多次校验失败，走不需要证书的登录流程
                    login.invokeLoginNoNeedCertificate();
                }
            }
        } else {
            // 获取证书失败,直接走登录流程
            login.invokeLoginNoNeedCertificate();
        }

        return 0;
    }

    /**
     * The same steps for a sign-in run by McloudLogin.
     */
    private int mcsCallbackLogin(Object obj, McsRequest req, McsEvent event, McsParam param) {
        Logger.d(TAG, " GetCertCallBack mcsCallback begin event="+ event);
        mcloudLogin.result = ((McsBaseRequest) req).result;
        if (event == McsEvent.success) {
            GetCertOutput output = ((GetCert) req).output;
            Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
            if(isValidate(output)){
                // As in the McloudExLogin path, both certificate keys are saved before
                // invokeLoginNeedCertificate reads them.
                McsConfig.setString("server_cert_content", getServerFirstCert(output.content));
                McsConfig.setString("server_cert_not_before", output.notBefore);
                mcloudLogin.invokeLoginNeedCertificate();
                Map<String, String> params = new HashMap<String, String>();
                McloudLoginUtil.addServerInfo2Map(params);
                McsConfig.save(params);
            }else{
                // This uses the same budget as above: two refetches, then a login without a
                // certificate.
                if(mcloudLogin.checkCerValidateTime < 2){
                    mcloudLogin.invokeGetCerRequest();
                    mcloudLogin.checkCerValidateTime ++;
                }else{
                    mcloudLogin.invokeLoginNoNeedCertificate();
                }
            }
        } else {
            mcloudLogin.invokeLoginNoNeedCertificate();
        }
        return 0;
    }

    /**
     * Validates the PEM chain in cert.content in two steps, and any parse or validation exception
     * yields false. First the last certificate must pass the platform's default X509TrustManager.
     * Then each certificate must validate under PKIX with the certificate after it as its only
     * trust anchor, with revocation checks off. For [leaf, intermediate, root], root is checked
     * against the system store, then intermediate is validated with root as anchor, then leaf with
     * intermediate.
     */
    private boolean isValidate(GetCertOutput cert) {
        // 证书内容缺失时视为校验不通过
        if (cert.content == null) {
            return false;
        }

        ByteArrayInputStream bis = null;
        CertificateFactory cf = null;
        List<java.security.cert.Certificate> certs = null;
        try {
            // getBytes uses the platform default charset. Each generateCertificate call consumes
            // one certificate, so the loop collects them in order until no bytes remain.
            bis = new ByteArrayInputStream(cert.content.getBytes());
            cf = CertificateFactory.getInstance("X.509");
            certs = new ArrayList<java.security.cert.Certificate>();

            // 解析服务器下发的证书链
            while (bis.available() > 0) {
                java.security.cert.Certificate cert1 = cf.generateCertificate(bis);
                certs.add(cert1);
            }
            // An empty content string leaves certs empty, so cIndex is -1 and certs.get throws;
            // the outer catch turns that into false.
            int cIndex = certs.size() - 1;
            int index;

            CertPathValidator validator = CertPathValidator.getInstance("PKIX");
            CertPath certPath;

            // 先用系统信任的证书校验证书链最上层的证书
            int certSize1 = 1;
            X509Certificate[] certCopy = new X509Certificate[certSize1];
            certCopy[0] = (X509Certificate) certs.get(cIndex);

            TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
            // 使用系统默认证书
            factory.init((KeyStore) null);
            TrustManager[] tms = factory.getTrustManagers();
            // If the factory returns no trust managers, the system-store check is skipped and only
            // the links below are checked.
            if (tms.length != 0) {
                X509TrustManager x509tm = (X509TrustManager) tms[0];

                try {
                    // 通过 X509TrustManager 信任链验证
                    x509tm.checkServerTrusted(certCopy, "PKIX");
                } catch (CertificateException e) {
                    Logger.d(TAG, "first step fail", e);
                    return false;
                }

            }

            if (certs.size() == 1) {
                // 如果只有一个证书，默认验证通过(上面已经验证了)
                Logger.d(TAG, "check Certificate finish certs.size() = 1");
                return true;
            }

            for (index = certs.size() - 2; index >= 0; index--) {
                List<java.security.cert.Certificate> start = new ArrayList<java.security.cert.Certificate>();
                start.add(certs.get(index));
                // 获取上一层证书,设置信任验证源
                TrustAnchor anchor = new TrustAnchor((X509Certificate) certs.get(index + 1), null);
                // Each cert path holds a single certificate, so validation checks only that
                // certificate against the next one as anchor, not against anything further up.
                PKIXParameters params = new PKIXParameters(Collections.singleton(anchor));
                params.setRevocationEnabled(false);

                try {
                    certPath = cf.generateCertPath(start);
                    validator.validate(certPath, params);
                } catch (Exception e) {
                    Logger.d(TAG, "second step fail. Use " + (index + 1) + " validate " + index, e);
                    return false;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "isValidate exception", e);
            return false;
        } finally {
            // The stream is closed on every exit, including the early returns inside the try.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    Logger.d(TAG, "bis.close()");
                }
            }
        }

        return true;
    }

}
