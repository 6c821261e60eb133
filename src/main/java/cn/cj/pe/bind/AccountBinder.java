/*
 * Binds extra mail accounts to the signed-in account in up to three stages. doWork first requests
 * encrypted per-account settings by account name. On a usable reply it hands the decrypted text to
 * AliyunBindRunnable through M9.handler; otherwise it starts a new binder with a higher retryCount
 * until three retries are spent. After that it takes the MIG path: with a cached validate password
 * it calls fetchAccountList directly, otherwise registerDevice first obtains and caches one.
 * fetchAccountList passes the raw account list to MigBindRunnable, and each path ends in
 * notifySuccess or notifyFailure.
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

import com.melteza.http.HttpRequest2;
import com.melteza.managers.TempManager;
import com.melteza.util.DesCipher;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TimestampFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/** 
 * 绑定账号：先从云端获取账号设置，失败时通过MIG获取绑定帐号
 */
public final class AccountBinder extends BackgroundTask {
    /**
     * Package-visible so AliyunBindRunnable can refresh it, set its signature and look up its
     * cached password by account name.
     */
    Account2 account;
    /**
     * May be null; notifyFailure then only logs, and notifySuccess does nothing.
     */
    private BindCallback callback;
    
    /** 获取云端账号数据失败时的重试次数 */
    private int retryCount = 0; 
    
    /**
     * Used only for retries, so each restarted binder carries the count forward; the public
     * constructor leaves it at 0.
     */
    private AccountBinder(
            BindCallback callback, Account2 account, int retryCount) {
        this.callback = callback;
        this.account = account;
        this.retryCount = retryCount;
    }
    
    public AccountBinder(
            BindCallback callback, Account2 account) {
        this.callback = callback;
        this.account = account;
    }
    
    /**
     * Requests the MIG account list with Basic auth built from the account name and validatPsd,
     * joined as name:password and Base64-encoded without line wrapping so the header stays on one
     * line. A non-OK status or any exception reports failure here. A successful body is posted
     * unparsed to MigBindRunnable, which reports the outcome.
     */
    final void fetchAccountList(final String validatPsd) {
        try {
            HttpRequest2 req = HttpRequest2.get(
            		"http://push.example:8090/p/extmail/direct/list");
            String account_before_login = account.getAccountName();
            String authorization = account_before_login + ":" + validatPsd;
            req = req.authorization("Basic " + Base64.encodeToString(
                    authorization.getBytes(), Base64.NO_WRAP))
                    .readTimeout(15000).connectTimeout(15000);
            String result = req.body();
            String log = "从mig获取5.87绑定帐号 :" + result;
            if (!req.ok()) {
            	notifyFailure();
                return;
            }
            TimestampFormatter.getInstance();
            result.length();
            M9.handler.post(new MigBindRunnable(this, result));
        } catch (Exception e) {
        	notifyFailure();
        }
    }
    
    /**
     * Registers the device with MIG to obtain a phone number, a validate password and a cmpop host
     * and port. It caches these in TempManager and then continues with fetchAccountList; a missing
     * field, a non-zero result or an exception ends in notifyFailure.
     */
    final void registerDevice() {
        // 通过注册MIG获取账号配置信息
        WindowManager wm = (WindowManager) M9.context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int width = display.getWidth();
        @SuppressWarnings("deprecation")
        int height = display.getHeight();
        String resolution = width + "*" + height;
        
        StringBuilder platformBuilder = new StringBuilder();
        platformBuilder.append("ANDROID").append(Build.VERSION.RELEASE);
        
        String phoneModel = Build.MODEL;
        String phoneManufactor = Build.MANUFACTURER;

        Date d = new Date();
        SimpleDateFormat dformat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        
        String registerTime = dformat.format(d);
        // The pattern carries no zone, so a fixed +08:00 offset is appended already
        // percent-encoded (%2B is a plus sign), because the body is sent exactly as built.
        registerTime += "%2B08:00";
        
        // Builds a body of key=value pairs joined by &; the values are appended as they are,
        // without encoding.
        StringBuilder sb = new StringBuilder();
        sb.append("ver=").append("1.0");
        sb.append("&").append("reg_code=").append("JHPE");
        sb.append("&").append("reg_time=").append(registerTime);
        sb.append("&").append("phone_type=").append("AC20X");
        sb.append("&").append("client_ver=").append(
                NetworkUtil.getClientVersion(M9.context));
        sb.append("&").append("os_ver=").append(platformBuilder.toString());
        sb.append("&").append("manufactor=").append(phoneManufactor);
        sb.append("&").append("model=").append(phoneModel);
        sb.append("&").append("resolution=").append(resolution);
        sb.append("&").append("imei=").append(
                NetworkUtil.getImei(M9.context));
        sb.append("&").append("imsi=").append(
                NetworkUtil.getImsi(M9.context));
        sb.append("&").append("device_id=").append(
                NetworkUtil.getDeviceId(M9.context));
        sb.append("&").append("client_name=").append("");
        sb.append("&").append("purpose=").append("release");
        sb.append("&").append("fee=").append("free");
        
        try {
            HttpRequest2 req = HttpRequest2.post(
            		"http://push.example:8090/p/account/register")
                    .readTimeout(15000).connectTimeout(15000);
            // The caller line header carries the account name for this request.
            req = req.header("X-UP-CALLING-LINE-ID",
                    account.getAccountName());
            req = req.send(sb.toString());
            JSONObject json = req.json();
            // A null json is treated like a failed request.
            if (!req.ok() || json == null) {
            	notifyFailure();
                return;
            }
            TimestampFormatter.getInstance();
            json.length();
            try {
                String result = json.optString("result");
                // Only result "0" counts as registered; any other value, including a missing key
                // that optString reads as empty, fails.
                if ("0".equals(result)) {
                    JSONObject record = json.optJSONObject("profile");
                    JSONObject setting = record.optJSONObject("setting");
                    String phonenum = setting.optString("cellphone");
                    String validatePsd = setting.optString("pwd");
                    String cmpopHost = setting.optString("cmpop_server");
                    int cmpopPort = setting.optInt("cmpop_port");
                    // optString yields empty and optInt yields 0 for absent keys, so a missing
                    // field lands here. A missing profile or setting object throws instead and
                    // reaches the inner catch.
                    if (TextUtils.isEmpty(phonenum) ||
                            TextUtils.isEmpty(validatePsd) ||
                            TextUtils.isEmpty(cmpopHost) || cmpopPort <= 0) {
                    	notifyFailure();
                        return;
                    }
                    // Values are keyed by the returned cellphone, while doWork and
                    // AliyunBindRunnable look the password up by account name, so a later run
                    // skips registration only when the two match.
                    TempManager.getInstance().setValidatePsd(
                            phonenum, validatePsd);
                    TempManager.getInstance().setCmpopHost(
                            phonenum, cmpopHost);
                    TempManager.getInstance().setCmpopPort(phonenum, cmpopPort);
                    // fetchAccountList catches its own exceptions, so the catches below do not
                    // report a second failure for it.
                    fetchAccountList(validatePsd);
                } else {
                	notifyFailure();
                }
            } catch (Exception e) {
                String log = "MIG注册失败2" + e.getMessage();
                notifyFailure();
            }
        } catch (Exception e) {
        	notifyFailure();
        }
    }
    
    /**
     * Logs event 8208 with a millisecond timestamp, then informs the callback if one is set.
     */
    final void notifyFailure() {
        EventLogger.getInstance().log(System.currentTimeMillis(), "登录获取mig绑定账号失败", 
                8208);
        if (callback != null) callback.onFailure();
    }
    
    final void notifySuccess() {
        if (callback != null) callback.onSuccess();
    }
    
    /**
     * Runs one attempt. On a usable cloud reply it returns after posting AliyunBindRunnable; on
     * any other outcome, including exceptions caught below, it either starts a retry or moves to
     * the MIG path.
     */
    @Override
    public final void doWork() {
        // 请求云端数据
        
        String accountName = this.account.getAccountName();
        
        String url = "https://stats.example/peStatistics/clientInterface/" +
                "user/settings/" + accountName;
        
        try {
            HttpRequest2 req = HttpRequest2.get(url)
                    .readTimeout(15000).connectTimeout(15000);
            JSONObject json = req.json();
            if (req.ok() && json != null) {
                String encryptSetting = json.optString("settings");
                // An empty value or the sentinel noAccountSettints means no settings are stored,
                // so control falls through to the retry logic.
                if (!TextUtils.isEmpty(encryptSetting) &&
                        !encryptSetting.equals("noAccountSettints")) {
                    DesCipher cipher = new DesCipher();
                    String decryptString = cipher.crypt(encryptSetting,
                            "ENCODE", "YOUR_SETTINGS_KEY");
                    // An empty decryption result is treated the same as no data.
                    if (!TextUtils.isEmpty(decryptString)) {
                    	M9.handler.post(new AliyunBindRunnable(this, decryptString));
                        return; // 直接返回
                    }
                }
            }
        } catch (Exception e) {
            String log = "获取绑定帐号，网络访问异常或DES异常的时候，都会被捕获" + e.getMessage();
        }
        // 未获取到云端数据时，会走到这里
        EventLogger.getInstance().log(System.currentTimeMillis() / 1000, 
                "登录获取阿里云 没有绑定账号", 
                8200);
        // Retry trace: the first binder has 0 and starts one with 1, then 2, then 3. The binder
        // holding 3 takes the else branch, so settings are requested four times before the
        // fallback.
        if (retryCount < 3) { // 最多重试3次
            // ++retryCount also raises this object's count, but only the new binder reads it.
            new AccountBinder(callback, account, ++retryCount).start();
        } else { // 尝试mig获取绑定帐号
            String validatePsd = TempManager.getInstance().getValidatePsd(
                    account.getAccountName());
            // Without a cached validate password, registration must run first to obtain one;
            // otherwise the list can be fetched right away.
            if (TextUtils.isEmpty(validatePsd)) {
                registerDevice();
            } else {
                fetchAccountList(validatePsd);
            }
        }
    }
}
