/*
 * Enables push delivery for an account in stages that must run in order, each using data from the
 * one before. It repeats the gateway registration to get the cellphone, password and CMPOP host
 * and port. It then connects to that CMPOP server, expects a +OK greeting, and sends an EREG
 * command that enables the account. Next it posts device and push-type fields to account/get under
 * Basic authentication. For non-SIM logins it also fetches the IP push host and port and starts
 * IpPushManager. Most failures retry through a new task with a higher count; tasks with counts
 * above 5 return at once.
 */
package cn.cj.pe.bind;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.ippush.IpPushManager;

import com.melteza.account.util.AccountSetup;
import com.melteza.net.WebRequest;
import com.melteza.util.EventLogger;
import com.melteza.util.HashUtil;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TimestampFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OpenPushTask extends BackgroundTask {

	private String account;
	/**
	 * Attempt number within a retry chain. It is 0 from the public constructor and carried forward
	 * by retry().
	 */
	private int retryCount = 0;
	
	public OpenPushTask(String account) {
		this.account = account;
	}

	private OpenPushTask(String account, int count) {
		this.account = account;
		this.retryCount = count;		
	}

	@Override
	public void doWork() {
		// Unlike the registration task, an exhausted chain ends silently here, with nothing
		// logged.
		if (retryCount > 5) {
			return;
		}
		
        WindowManager wm = (WindowManager) M9.context.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay(); 			
        String screenResolution = display.getWidth() + "*" + display.getHeight();
		
		StringBuilder os_ver = new StringBuilder();
		os_ver.append("ANDROID").append(Build.VERSION.RELEASE);
		
		SimpleDateFormat sdf = new SimpleDateFormat( 
                "yyyy-MM-dd'T'HH:mm:ss");  
        String regTime = sdf.format(new Date())+"%2B08:00";			
		
        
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
        // Sends the same device id value under both device_id and device_token.
        registerParams.append("device_token=").append(NetworkUtil.getDeviceId(M9.context)).append("&");
        registerParams.append("client_name=").append("&");
        registerParams.append("purpose=release").append("&");
        registerParams.append("fee=").append("free");
		
		try {
	        WebRequest request;
	        String response;
	        try {	        	
				 // Only failures of the request itself are caught here. Errors in parsing the
				 // reply fall through to the outermost catch, which also retries.
				 request = WebRequest.post("http://gateway.example:8090/p/account/register").setConnectTimeout(
				 30 * 1000).setReadTimeout(25*1000).setHeader("X-UP-CALLING-LINE-ID",
				 account).setBody(registerParams.toString());
				 response = request.getResponseBody();
			} catch (Exception e) {
				EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中注册mig失败，重试："+e.getMessage(), 69634);
				retry();
				return;
			}
	        // A reply with no result field still passes this check and then fails at getString
	        // below.
	        if(!request.isConnectOK() || !isSuccessResponse(response)){
	        	EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中注册mig失败，重试:"+response, 69634);
	        	retry();
	        	return;
	        }
	        
	        TimestampFormatter.getInstance();
	        response.length();
	        
			JSONObject obj = new JSONObject(response);
			String result = obj.getString("result");
			
			if (!"0".equals(result)) {
				// A non-zero result is turned into an exception, so it ends in the outermost catch
				// and retries.
				throw new Exception(result);
			}		
			
			EventLogger.getInstance().logPush(System.currentTimeMillis(), "OPenPushTask中在注册Mig成功", 69633);
			
			// A missing profile or setting makes optJSONObject return null, so the next access
			// throws into the outermost catch.
			JSONObject migObj = obj.optJSONObject("profile");			
			JSONObject migSettingObj = migObj.optJSONObject("setting");
			String phoneNo = migSettingObj.getString("cellphone");
			String pwd = migSettingObj.getString("pwd");
			String cmpopServer = migSettingObj.getString("cmpop_server");
			int cmpopPort = migSettingObj.getInt("cmpop_port");
			
			// Base64.DEFAULT wraps its output and ends it with a newline. Replacing every newline,
			// not only the last one, keeps the value on one protocol line.
			String base64UserStr = Base64.encodeToString((phoneNo + "@mail.example").getBytes(), Base64.DEFAULT);
			if (base64UserStr.endsWith("\n")) {
				base64UserStr = base64UserStr.replace("\n", "");
			}
			String base64PwdStr = Base64.encodeToString((pwd).getBytes(), Base64.DEFAULT);
			
		    if (base64PwdStr.endsWith("\n")) {
				base64PwdStr = base64PwdStr.replace("\n", "");
			}		    
			
			String welcomeInfo;				
			// Declared outside the try so the finally block can close the socket on every path,
			// including the early returns.
			Socket s = null;
			try {
				s = new Socket();
				s.connect(new InetSocketAddress(
						cmpopServer, cmpopPort), 25 * 1000);
				OutputStream out = s.getOutputStream();
				InputStream is = s.getInputStream();
				byte[] buff = new byte[1024];
				
				// Only the first chunk read is checked. If the stream ends at once, read returns
				// -1, the String constructor throws, and the catch for this try retries.
				int readLength = is.read(buff);
				welcomeInfo = new String(buff, 0, readLength);
				// The server must answer in POP3 style with +OK followed by a space; anything else
				// retries.
				if (!welcomeInfo.startsWith("+OK ")) {
					EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中连接CMPOP失败，重试："+welcomeInfo, 69634);
					retry();
					return;
				}
				
				// 在CMPOP中开启推送开关
				String loginCmd = "EREG account="
						+ base64UserStr
						+ " password="
						+ base64PwdStr
						+ " protocolver=3.0.0 setcharset=utf-8 list=no SetAcctState=ENABLE Quit=yes";
				
				// The command goes out followed by CRLF as a single line, and Quit=yes is part of
				// it, so one reply is read afterwards.
				out.write(loginCmd.getBytes());
				out.write('\r');
				out.write('\n');
				out.flush();
				byte[] respBuff = new byte[1024];
				int len = is.read(respBuff);
				welcomeInfo = new String(respBuff, 0, len);
				if (!welcomeInfo.startsWith("+OK ")) {
					EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中在CMPOP中开启推送开关失败，重试："+welcomeInfo, 69634);						
					retry();
					return;
				}
				
				EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中在CMPOP中开启推送开关成功", 69633);
				
				// A missing primary account ends the chain without a retry, even though CMPOP has
				// already been enabled.
				if (AccountSetup.getInstance().findPrimaryAccount(M9.context) == null) {
					EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中在CMPOP中开启推送开关失败，找不到主账号", 69634);		
					return;
				}
				boolean isSIMLogin = AccountSetup.getInstance().findPrimaryAccount(M9.context).isSimLogin();
				String loginTypeInfo = "LoginType isSIMLogin:"+isSIMLogin;
					
				WindowManager windowManager = (WindowManager) M9.context.getSystemService(Context.WINDOW_SERVICE);  
		        Display defaultDisplay = windowManager.getDefaultDisplay(); 			
		        String resolution = defaultDisplay.getWidth() + "*" + defaultDisplay.getHeight();

				// Unlike the first request, these fields go through setForm with UTF-8 and os_ver
				// carries only the release number.
				Map<String, String> params = new HashMap<String, String>();
				params.put("ver", "1.0");
				params.put("phone_type", "AC20X");
				params.put("client_ver", NetworkUtil.getClientVersion(M9.context));
				params.put("os_ver", Build.VERSION.RELEASE);
				params.put("manufactor", Build.MANUFACTURER);
				params.put("model", Build.MODEL);
				params.put("pushUserId", account);
				// The push type follows the primary account's login kind: SIM login sends 0 and
				// any other login sends 3.
				if (isSIMLogin) {
					params.put("push_type", "0");
				} else {
					params.put("push_type", "3");
				}
				
				// push_terminal is added only when the primary account has a non-empty value.
				Account2 acct = AccountSetup.getInstance().findPrimaryAccount(M9.context);
				if (acct != null) {
					if (!TextUtils.isEmpty(acct.getPushTerminal())) {
						params.put("push_terminal", acct.getPushTerminal());
					}
				}					
				params.put("resolution", resolution);					
				params.put("imei", NetworkUtil.getImei(M9.context));
				params.put("imsi", NetworkUtil.getImsi(M9.context));
				String deviceId = NetworkUtil.getDeviceId(M9.context);
				params.put("device_token", deviceId);
				params.put("device_id", deviceId);					
				params.put("purpose", "release");
				params.put("fee", "free");
				try {
					// The Basic credential pairs the account with the password returned by
					// registration, not with the cellphone.
					String getTypeResponse = WebRequest.post("http://gateway.example:8090/p/account/get").
							 	setAuthorization("Basic " + encodeCredentials(account, pwd)).setConnectTimeout(25*1000).setReadTimeout(25*1000).
							 	setForm(params, "utf-8").getResponseBody();						
					// Any failure from here on retries from the start, repeating registration and
					// the CMPOP step.
					if (!isSuccessResponse(getTypeResponse)) {
						EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中设置PushType失败，重试:"+getTypeResponse, 69634);						
						retry();
						return;
					}
					
					TimestampFormatter.getInstance();
					getTypeResponse.length();
					EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中设置PushType成功,登录方式:"+(isSIMLogin?"0":"3"), 69633);
					
					// SIM logins stop here; only other logins go on to set up the IP push
					// connection.
					if (isSIMLogin) {
						return;
					}					
					
					String getIPPushSetting = null;	
					
					String iPPushHost;
					int iPPushPort;
					String iSocketServerName;
					String iPValidatePsd;

					try {
						String deviceID = NetworkUtil.getDeviceId(M9.context);
					
						// The account and device id are placed in the query string without URL
						// encoding.
						String getSettingUrl = "http://gateway.example:8090/e/business/ippush_setting?ver=1.0&cellphone="+account+"&device_id="+deviceID;
						getIPPushSetting = WebRequest.get(getSettingUrl).
							 	setAuthorization("Basic " + encodeCredentials(account, pwd)).setConnectTimeout(30*1000).setReadTimeout(25*1000).
							 	getResponseBody();						
						if (!isSuccessResponse(getIPPushSetting)) {
							EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中获取IPPushSetting失败:"+getIPPushSetting, 69634);
							String error = "获取IPPUSH参数失败"+getIPPushSetting;
							retry();
							return;
						}
						
						TimestampFormatter.getInstance();
						getIPPushSetting.length();
						EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中获取IPPushSetting成功", 69633);
						JSONObject setttingJsonObj = new JSONObject(getIPPushSetting);
						// isSuccessResponse already confirmed that result is numeric 0, so a
						// missing result throws at getString here and ends in the catch below.
						if (!"0".equals(setttingJsonObj.getString("result"))) {
							throw new Exception(getIPPushSetting);
						}
						
						// The ippush value is read as text and parsed again as its own object,
						// which must contain ip and port.
						JSONObject ipPushSetting = new JSONObject(setttingJsonObj.getString("ippush"));
						iPPushHost = ipPushSetting.getString("ip");
						iPPushPort = ipPushSetting.getInt("port");
						iSocketServerName = NetworkUtil.getDeviceId(M9.context);
						// The device id doubles as the server name. The hash input has a hyphen
						// only after the account: account a, device d and password p give
						// hash("a-dp"), with client id "a-d".
						iPValidatePsd =  HashUtil.hash(account+"-"+iSocketServerName+pwd);	
						
						String log = "启动IPPush服务,host:"+iPPushHost+"   port:"+iPPushPort+"  validatePsd:"+pwd;
						EventLogger.getInstance().logPush(System.currentTimeMillis(), "启动IPPush服务", 69633);
						// Starts the push client with the same account-hyphen-device id used in
						// the hash above.
						IpPushManager.getInstance().start(account+"-"+iSocketServerName, iPValidatePsd, iPPushHost, iPPushPort);											
					} catch (Exception e) {
						String error = "获取IPPUSH参数失败, 发生异常"+e.getMessage();
						EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中获取IPPushSetting失败:"+e.getMessage(), 69634);
						retry();
					}
				} catch (Exception e) {
					EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中设置PushType失败，重试"+e.getMessage(), 69634);
					String error = "MIG设置PushType失败"+e.getMessage();
					retry();
				}
			} catch (Exception e) {
				EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中连接CMPOP失败，重试："+e.getMessage(), 69634);
				String error = "CMPOP注册失败2"+e.getMessage();
				retry();
			}
			finally{
				// Runs after every outcome of the CMPOP stage. Close failures are ignored, because
				// the task has already finished its work or scheduled a retry.
				if(s!=null){
					try {
						s.close();
					} catch (IOException e) {
					}
				}
			}
			
		} catch (Exception e) {
			// Reached for reply-parsing failures in the first stage, such as a malformed JSON body
			// or missing settings keys.
			EventLogger.getInstance().logPush(System.currentTimeMillis(),"OPenPushTask中注册mig失败，重试："+e.getMessage(), 69634);
			retry();
			return;
		}
	}

	
	/**
	 * Builds the Basic auth token from account:password. NO_WRAP keeps the header value free of
	 * newlines, so no stripping is needed.
	 */
	private static String encodeCredentials(String account, String pwd) {
		String credentials = account + ":"
				+ pwd;
		byte[] encodedBytes = credentials.getBytes();
		return Base64.encodeToString(encodedBytes, Base64.NO_WRAP);
	}	


	/**
	 * Increments this task's own count too, then hands a fresh task carrying the new count to
	 * start().
	 */
	private void retry() {
		OpenPushTask task = new OpenPushTask(account, ++retryCount);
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
			// optInt gives 0 for a missing or non-numeric result, and converts a string "0" to 0.
			// Only a present non-zero number fails this check.
			int result = obj.optInt("result");

			return result == 0 ? true : false;
		} catch (Exception e) {
			return false;
		}
	}	
}
