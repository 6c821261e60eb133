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

class GetCertCallBack implements McsResponse{
	private static final String TAG = "McloudLogin";
	final McloudLogin mcloudLogin;
	GetCertCallBack( McloudLogin mcloudLogin){
		this.mcloudLogin = mcloudLogin;
	}
	/**
	 * 解析。 获取证书链中的第一个证书
	 */
	private String getServerFirstCert(String content) {
		int start = 2;
		int index = content.indexOf("-----BEGIN CERTIFICATE-----", start);
		if (index > start) {
			return content.substring(0, index);
		}
		return null;
	}
	
	private boolean isValidate(final GetCertOutput result) {
		if (result.content == null || result.notBefore == null) {
			return true;
		}
		ByteArrayInputStream bis = null;
		try {
			bis = new ByteArrayInputStream(result.content.getBytes());
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			List<Certificate> certs = new ArrayList<Certificate>();
			while (bis.available() > 0) {
				certs.add(factory.generateCertificate(bis));
			}
			/* 系统证书校验*/
			int len = certs.size() - 1;
			CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
			X509Certificate[] certificates = new X509Certificate[] { (X509Certificate) certs.get(len) };
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
			trustManagerFactory.init((KeyStore) null);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
			if (0 != trustManagers.length) {
				try {
					((X509TrustManager) trustManagers[0]).checkServerTrusted(certificates, "PKIX");
				} catch (CertificateException e) {
					Logger.d(TAG, "first step fail", e);
					return false;
				}
			}
			if (certs.size() == 1) {
				Logger.d(TAG, "check Certificate finish certs.size() = 1");
				return true;
			}
			/* 链式证书校验 */
			for (int i = certs.size() - 2; i >= 0; i--) {
				List<Certificate> cert = new ArrayList<Certificate>();
				cert.add(certs.get(i));
				TrustAnchor trustAnchor = new TrustAnchor((X509Certificate) certs.get(i + 1), null);
				PKIXParameters p1 = new PKIXParameters(Collections.singleton(trustAnchor));
				p1.setRevocationEnabled(false);
				try {
					CertPath path = factory.generateCertPath(cert);
					certPathValidator.validate(path, p1);
				} catch (Exception e) {
					Logger.d(TAG, "second step fail. Use " + (i+1) + " validate " + i, e);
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
	
	@Override
	public int mcsCallback(Object obj, McsRequest req, McsEvent event, McsParam param) {
		Logger.d(TAG, " GetCertCallBack mcsCallback begin event="+ event);
		mcloudLogin.result = ((McsBaseRequest) req).result;
		if (event == McsEvent.success) {
			GetCertOutput output = ((GetCert) req).output;
			Logger.d(TAG, " GetCertCallBack mcsCallback output" + output.toString());
			if(isValidate(output)){
				McsConfig.setString("server_cert_content", getServerFirstCert(output.content));
				McsConfig.setString("server_cert_not_before", output.notBefore);
				mcloudLogin.invokeLoginNeedCertificate();
				Map<String, String> params = new HashMap<String, String>();
				McloudLoginUtil.addServerInfo2Map(params);
				McsConfig.save(params);
			}else{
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
}
