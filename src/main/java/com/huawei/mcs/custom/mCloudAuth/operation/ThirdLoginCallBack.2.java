package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.custom.mCloudAuth.request.ThirdLogin;
import com.huawei.tep.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

class ThirdLoginCallBack implements McsResponse{
	private static final String TAG = "McloudLogin";

	// 间隔时长6秒
	private static final int FIRST_TRY_INTERVAL = 6000;

	// 间隔时长11秒
	private static final int SECOND_TRY_INTERVAL = 11000;

	// 间隔时长22秒
	private static final int THIRD_TRY_INTERVAL = 22000;

	final McloudLogin mcloudLogin;
	
	ThirdLoginCallBack(McloudLogin mcloudLogin){
		this.mcloudLogin = mcloudLogin;
	}
	
	@Override
	public int mcsCallback(Object obj, McsRequest req, McsEvent event, McsParam param) {
		mcloudLogin.result = ((McsBaseRequest) req).result;
		if (event == McsEvent.success) {
			ThirdLoginResult output = ((ThirdLogin) req).output;
			if (output != null && output.returnResult.equals("0")) {
				mcloudLogin.status = McsStatus.succeed;
				SaveLoginData.setOffline(false);
				McloudLoginUtil.saveConfig(output);
				mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
				if (output.clientVersion != null) {
					mcloudLogin.authNode.clientVersion.description = output.clientVersion.description;
					mcloudLogin.authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
					mcloudLogin.authNode.clientVersion.md5 = output.clientVersion.md5;
					mcloudLogin.authNode.clientVersion.name = output.clientVersion.name;
					mcloudLogin.authNode.clientVersion.size = output.clientVersion.size;
					mcloudLogin.authNode.clientVersion.updateMode = output.clientVersion.updateMode;
					mcloudLogin.authNode.clientVersion.url = output.clientVersion.url;
					mcloudLogin.authNode.clientVersion.version = output.clientVersion.version;
				}

				mcloudLogin.authNode.timeout = output.atExpiretime;
				mcloudLogin.callback(event, mcloudLogin.result.mcsError, mcloudLogin.result.mcsDesc, param);
			} else {
				mcloudLogin.dealError(McsError.IllegalOutputParam, "AasResult is null");
				Logger.e(TAG, "AasResult is null");
			}
		} else if ((((McsBaseRequest) req).result.mcsError != McsError.HttpError // http异常
				&& ((McsBaseRequest) req).result.mcsError != McsError.SocketError) // socket异常
				|| mcloudLogin.retryTime >= 3) {
			mcloudLogin.errorCode = mcloudLogin.result.serverCode;
			mcloudLogin.desc = mcloudLogin.result.mcsDesc;
			SaveLoginData.setOffline(true);
			mcloudLogin.authNode.isOffline = SaveLoginData.isOffline();
			if ("200059504".equals(mcloudLogin.errorCode)
					|| ("9441".equals(mcloudLogin.errorCode) || "9442"
							.equals(mcloudLogin.errorCode)) && PwdType.dynamic != McsAuthNode.changeStr2PassType((McsConfig.get("user_passtype")))) {
				mcloudLogin.invokeVerfyCodeRequest();
			}else{
				if("9434".equals(mcloudLogin.errorCode)){
					ThirdLoginResult output = mcloudLogin.loginRequest.output;
					if(output != null){
						if(output.serverinfo != null){
							McsConfig.setString("addr_liveupdate",
									(String) (output.serverinfo.get("liveupdateurl")));
						}
						mcloudLogin.authNode.clientVersion.description = output.clientVersion.description;
						mcloudLogin.authNode.clientVersion.forceupdate = output.clientVersion.forceupdate;
						mcloudLogin.authNode.clientVersion.md5 = output.clientVersion.md5;
						mcloudLogin.authNode.clientVersion.name = output.clientVersion.name;
						mcloudLogin.authNode.clientVersion.size = output.clientVersion.size;
						mcloudLogin.authNode.clientVersion.updateMode = output.clientVersion.updateMode;
						mcloudLogin.authNode.clientVersion.url = output.clientVersion.url;
						mcloudLogin.authNode.clientVersion.version = output.clientVersion.version;
					}
				}
				if("200059509".equals(mcloudLogin.errorCode)){
					if(mcloudLogin.getCerFailTime < 2){
						McsConfig.setString("server_cert_content", "");
						McsConfig.setString("server_cert_not_before", "");
						mcloudLogin.getCerFailTime ++;
						mcloudLogin.invokeGetCerRequest();
					}else{
						mcloudLogin.invokeLoginNoNeedCertificate();
					}
				}else{
					mcloudLogin.doError();
				}
			}
		} else if (++mcloudLogin.retryTime != 0) {
			int interval = 0;
			switch (mcloudLogin.retryTime) {
			case 1:
				interval = FIRST_TRY_INTERVAL;
				break;
			case 2:
				interval = SECOND_TRY_INTERVAL;
				break;
			case 3:
				interval = THIRD_TRY_INTERVAL;
				break;
			default:
				break;
			}
			Timer timer = new Timer();
			final McloudLogin login = mcloudLogin;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					login.reLogin();
				}
			}, interval);
		}
		return 0;
	}
}
