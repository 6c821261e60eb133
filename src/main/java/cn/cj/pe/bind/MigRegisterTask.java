/*
 * Registers the given account with the gateway's account/register endpoint and, when the reply
 * carries usable settings, stores the returned password, CMPOP host and CMPOP port in TempManager.
 * doWork builds a form body of device and client fields and posts it with the account in the
 * X-UP-CALLING-LINE-ID header. It then checks the JSON reply and reads profile.setting. Every
 * failure path logs and calls retry(), which starts a new task with a higher count. Tasks with
 * counts 0 to 5 do the work; a task with a higher count only logs and stops.
 */
package cn.cj.pe.bind;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import cn.cj.recipient.M9;

import com.melteza.managers.TempManager;
import com.melteza.net.WebRequest;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TimestampFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class MigRegisterTask extends BackgroundTask {

	private String account;
	/**
	 * Attempt number within a retry chain: 0 for tasks made through the public constructor, and
	 * set by the private constructor for follow-ups.
	 */
	private int retryCount = 0;
	
	public MigRegisterTask(String account) {
		this.account = account;
	}

	private MigRegisterTask(String account, int count) {
		this.account = account;
		this.retryCount = count;		
	}

	@Override
	public void doWork() {
		// After the attempt with count 5 fails, retry() creates a task with count 6, which ends
		// here without sending anything.
		if (retryCount > 5) {
			EventLogger.getInstance().log(System.currentTimeMillis(), "一键登录mig注册重试  失败", 8196);
			return;
		}
		
        WindowManager wm = (WindowManager) M9.context.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay(); 			
        // Width and height of the default display in pixels joined by an asterisk, for example
        // 1080*1920.
        String screenResolution = display.getWidth() + "*" + display.getHeight();
		
		StringBuilder os_ver = new StringBuilder();
		os_ver.append("ANDROID").append(Build.VERSION.RELEASE);
		
		SimpleDateFormat sdf = new SimpleDateFormat( 
                "yyyy-MM-dd'T'HH:mm:ss");  
        // %2B is the percent-encoded plus sign, so the value decodes to the local time followed by
        // +08:00, whatever the device's time zone.
        String regTime = sdf.format(new Date())+"%2B08:00";			
		
        
        // Key=value pairs joined by &. Values are appended without URL encoding, and client_name
        // is sent with an empty value.
        StringBuilder registerParams = new StringBuilder();
        registerParams.append("ver=1.0").append("&");
        registerParams.append("reg_code=JHPE").append("&");
        registerParams.append("reg_time=").append(regTime).append("&");
        registerParams.append("phone_type=AC20X").append("&");
        registerParams.append("client_ver=").append(NetworkUtil.getClientVersion(M9.context)).append("&");
        registerParams.append("os_ver=").append(os_ver.toString()).append("&");
        registerParams.append("manufactor=").append(Build.MANUFACTURER).append("&");
        registerParams.append("model=").append(Build.MODEL).append("&");
        registerParams.append("resolution=").append(screenResolution).append("&");
        registerParams.append("imei=").append(NetworkUtil.getImei(M9.context)).append("&");
        registerParams.append("imsi=").append(NetworkUtil.getImsi(M9.context)).append("&");
        registerParams.append("device_id=").append(NetworkUtil.getDeviceId(M9.context)).append("&");
        registerParams.append("client_name=").append("&");
        registerParams.append("purpose=release").append("&");
        registerParams.append("fee=").append("free");
        try {	        	
			// The account travels only in the header, not in the body. The connect timeout is 30 s
			// and the read timeout is 25 s.
			WebRequest request = WebRequest.post("http://gateway.example:8090/p/account/register").setConnectTimeout(
			 30 * 1000).setReadTimeout(25*1000).setHeader("X-UP-CALLING-LINE-ID",
			 account).setBody(registerParams.toString());
			String response = request.getResponseBody();
	        // isSuccessResponse treats a reply with no result field as success, so such a reply
	        // passes here and fails at the getString below.
	        if(!request.isConnectOK() || !isSuccessResponse(response)){
	        	String error = "MIG注册失败:"+response;
	        	EventLogger.getInstance().log(System.currentTimeMillis(),"MIG注册失败:"+response, 8196);
	        	retry();
	        	return;
	        }
	        
	        TimestampFormatter.getInstance();
	        response.length();
	        
			try {
				JSONObject obj = new JSONObject(response);
				// getString throws when result is absent, which sends control to the catch below.
				// Any value other than the string "0" retries.
				String result = obj.getString("result");
				
				if (!"0".equals(result)) {
					EventLogger.getInstance().log(System.currentTimeMillis(),"MIG注册失败3:"+ result, 8196);
					retry();
					return;
				}			
				// optJSONObject returns null for a missing profile or setting. The next call then
				// throws into the catch, which retries.
				JSONObject migObj = obj.optJSONObject("profile");			
				JSONObject migSettingObj = migObj.optJSONObject("setting");
				String phoneNo = migSettingObj.getString("cellphone");
				String pwd = migSettingObj.getString("pwd");
				String cmpopServer = migSettingObj.getString("cmpop_server");
				int cmpopPort = migSettingObj.getInt("cmpop_port");
				// Empty values or a port of zero or less count as a failed attempt.
				if (TextUtils.isEmpty(phoneNo) || TextUtils.isEmpty(pwd)
						|| TextUtils.isEmpty(cmpopServer) || cmpopPort <= 0) {
					retry();
					EventLogger.getInstance().log(System.currentTimeMillis(),"mig注册，获取到参数为空" + phoneNo + cmpopServer + cmpopPort, 8194);
					return;
				}
				// All three values are keyed by the cellphone returned by the server, not by the
				// account passed in.
				TempManager.getInstance().setValidatePsd(phoneNo, pwd);
				TempManager.getInstance().setCmpopHost(phoneNo, cmpopServer);
				TempManager.getInstance().setCmpopPort(phoneNo, cmpopPort);
				String successInfo = "MIG注册成功 time:" + System.currentTimeMillis();
				EventLogger.getInstance().log(System.currentTimeMillis(), "一键登录mig注册成功", 8194);			
			} catch (Exception e) {
				EventLogger.getInstance().log(System.currentTimeMillis(),"MIG注册失败4:"+ e.toString(), 8196);
				retry();
			}	
		} catch (Exception e) {
			String error = "MIG注册失败2:"+ e.getMessage();
			EventLogger.getInstance().log(System.currentTimeMillis(),"MIG注册失败2:"+ e.getMessage(), 8196);
			retry();
		}
	}


	/**
	 * Increments this task's own count too, then hands a fresh task carrying the new count to
	 * start().
	 */
	private void retry() {
		MigRegisterTask task = new MigRegisterTask(account, ++retryCount);
		task.start();
	}	
	
	/**
	 * 判断响应是否成功
	 */
	private static boolean isSuccessResponse(String jsonData) {
		if (TextUtils.isEmpty(jsonData)) {
			return false;
		}

		try {
			JSONObject obj = new JSONObject(jsonData);
			// optInt yields 0 when result is missing or not numeric, and a string "0" also
			// converts to 0. As a result, only a present non-zero number is treated as failure.
			int result = obj.optInt("result");

			return result == 0 ? true : false;
		} catch (Exception e) {
			return false;
		}
	}	
}
