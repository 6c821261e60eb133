/*
 * Registers the device with a push back end after stopping and resetting IPPushService. When the
 * phone number, password, CMPOP host and a positive port are cached in TempManager, doWork logs in
 * to the CMPOP server directly over a socket. Otherwise it first posts device details to a MIG
 * registration endpoint, caches the CMPOP credentials from the reply and then does the same socket
 * registration. Failed steps start a fresh task with a higher retry count through retry, and
 * doWork stops once that count passes 3.
 */
package cn.cj.pe.bind;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import cn.cj.recipient.M9;
import cn.cj.pe.ippush.IPPushService;

import com.melteza.http.HttpRequest2;
import com.melteza.managers.TempManager;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;
import com.melteza.util.TimestampFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class PushRegistrationTask extends BackgroundTask {
    private String account;

    /**
     * Number of retries that led to this task: the public constructor starts at 0, and retry
     * passes an incremented value to the private one.
     */
    private int retryCount = 0;

    public PushRegistrationTask(String account) {
        this.account = account;
    }

    private PushRegistrationTask(String account, int retryCount) {
        this.account = account;
        this.retryCount = retryCount;
    }

    private void registerCmpop(String loginid, String password, String cmpop_host, int cmpop_port) {
        //调用CMPOP登录
        String acc = loginid + "@users.example";
        // Base64.DEFAULT adds line breaks to its output, so every newline is removed to keep each
        // value on the single command line.
        String _acc = Base64.encodeToString(acc.getBytes(), Base64.DEFAULT);
        if (_acc.endsWith("\n")) {
            _acc = _acc.replace("\n", "");
        }
        String _pwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        if (_pwd.endsWith("\n")) {
            _pwd = _pwd.replace("\n", "");
        }
        byte buff[] = new byte[1024];
        int n;
        String inputstr;
        Socket newSocket = null;
        try {
            newSocket = new Socket(cmpop_host, cmpop_port);
            OutputStream outStream = newSocket.getOutputStream();
            InputStream inStream = newSocket.getInputStream();
            // One read of up to 1024 bytes is taken as the whole greeting. If the stream is
            // already closed, read returns -1, new String throws, and the catch clause logs and
            // retries.
            n = inStream.read(buff);
            inputstr = new String(buff, 0, n);
            //如果通信成功先进行cmpop登录
            if (inputstr.startsWith("+OK ")) {
                String str = "EREG account=" + _acc + " password=" + _pwd + " protocolver=3.0.0 " +
                        "setcharset=utf-8 list=yes " +
                        "SetAcctState=DISABLE Quit=yes";
                outStream.write(str.getBytes());
                // Bytes 13 and 10 end the command line with CR LF.
                outStream.write(13);
                outStream.write(10);
                outStream.flush();
                buff = new byte[1024];
                n = inStream.read(buff);
                inputstr = new String(buff, 0, n);
                // The server must answer '+OK ' again; any other reply is logged with its text and
                // starts a retry.
                if (inputstr.startsWith("+OK ")) {
                    String text = "ClosePushTask CMPOP注册成功 " +
                            "关闭了推送";
                    EventLogger.getInstance().log(System.currentTimeMillis(),
                            text, 73731);
                } else {
                    String text = "CMPOP注册失败" + inputstr;
                    EventLogger.getInstance().log(System.currentTimeMillis(),
                            "ClosePushTask " + "CMPOP注册失败" +
                                    "， 关闭了推送 " + "失败" + inputstr,
                            73732);
                    retry();
                }
            } else {
                String text = "CMPOP注册失败" + inputstr;
                EventLogger.getInstance().log(System.currentTimeMillis(),
                        "ClosePushTask " + "CMPOP注册失败" +
                                "， 关闭了推送 " + "失败",
                        73732);
                retry();
            }
        } catch (Exception e) {
            String text = "CMPOP注册失败" + e.getMessage();
            EventLogger.getInstance().log(System.currentTimeMillis(),
                    "ClosePushTask " + "CMPOP注册失败" +
                            "， 关闭了推送 " + "失败" + e.getMessage(),
                    73732);
            retry();
        } finally {
            // The socket is closed on every path, and a failure to close is ignored.
            try {
                if (newSocket != null)
                    newSocket.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Counts the response as successful only when it is non-empty JSON whose result reads as 0
     * through optInt. A parse error counts as failure.
     */
    private static boolean isRegisterOk(String body) {
        try {
            if (!TextUtils.isEmpty(body)) {
                final JSONObject object = new JSONObject(body);
                return object.optInt("result") == 0;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Each retry starts a new task instead of looping, so every attempt runs on its own pool
     * thread. The pre-increment also raises this task's count. Example: tasks run with counts 0,
     * 1, 2 and 3, and the one created with 4 returns at once, so there are at most four attempts.
     */
    private void retry() {
        PushRegistrationTask task = new PushRegistrationTask(account, ++retryCount);
        task.start();
    }

    @Override
    public final void doWork() {
        if (retryCount > 3) {
            return;
        }
        // Push is stopped and reset before every attempt, including retries.
        IPPushService.stop();
        IPPushService.reset();

        final String loginid = TempManager.getInstance().getPhoneNum();
        final String password = TempManager.getInstance().getValidatePsd(loginid);
        final String cmpop_host = TempManager.getInstance().getCmpopHost(loginid);
        final int cmpop_port = TempManager.getInstance().getCmpopPort(loginid);//cmpop_port 会为0
        // All four cached values must be present. A port of 0 or less falls through to MIG
        // registration, which fetches them again.
        if (!TextUtils.isEmpty(loginid) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(cmpop_host) && cmpop_port > 0) {
            registerCmpop(loginid, password, cmpop_host, cmpop_port);
        } else {
            // 调用MIG注册

            // 获取注册参数
            final WindowManager windowManager = (WindowManager) M9.app
                    .getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();
            // The resolution is sent as width*height, e.g. 1080*1920.
            final String resolution = width + "*" + height;

            String accountName = account;

            StringBuilder versionSb = new StringBuilder();
            versionSb.append("ANDROID").append(Build.VERSION.RELEASE);

            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");

            // The time is formatted in the device's default time zone. %2B08:00 is a fixed +08:00
            // offset, already percent-encoded, appended as it is.
            String regTime = simpleDateFormat.format(date) + "%2B08:00";

            // Fields are joined with & in key=value form, and the values are appended without URL
            // encoding.
            StringBuilder sbPostData = new StringBuilder();
            sbPostData.append("ver=1.0");
            sbPostData.append("&");
            sbPostData.append("reg_code=JHPE");
            sbPostData.append("&");
            sbPostData.append("reg_time=").append(regTime);
            sbPostData.append("&");
            sbPostData.append("phone_type=AC20X");
            sbPostData.append("&");
            sbPostData.append("client_ver=").append(
                    NetworkUtil.getVersionName(M9.app));
            sbPostData.append("&");
            sbPostData.append("os_ver=").append(versionSb.toString());
            sbPostData.append("&");
            sbPostData.append("manufactor=").append(Build.MANUFACTURER);
            sbPostData.append("&");
            sbPostData.append("model=").append(Build.MODEL);
            sbPostData.append("&");
            sbPostData.append("resolution=").append(resolution);
            sbPostData.append("&");
            sbPostData.append("imei=").append(
                    NetworkUtil.getImei(M9.app));
            sbPostData.append("&");
            sbPostData.append("imsi=").append(
                    NetworkUtil.getImsi(M9.app));
            sbPostData.append("&");
            sbPostData.append("device_id=").append(
                    NetworkUtil.getDeviceId(M9.app));
            sbPostData.append("&");

            // client_name is sent with an empty value.
            sbPostData.append("client_name=");
            sbPostData.append("&");

            sbPostData.append("purpose=release");
            sbPostData.append("&");
            sbPostData.append("fee=").append("free");

            String responseBody = null;
            try {
                final String migUrl = "http://register.host.example:8090/p/account/register";
                // The account string goes in the X-UP-CALLING-LINE-ID header, not in the form
                // body.
                HttpRequest2 request = HttpRequest2.post(migUrl).connectTimeout(15000)
                        .readTimeout(15000).setHeader("X-UP-CALLING-LINE-ID", accountName)
                        .send(sbPostData.toString());
                responseBody = request.body();
                // A status that request.ok() rejects, a result other than 0, or any exception in
                // the request schedules a retry and ends this attempt.
                if (!request.ok() || !isRegisterOk(responseBody)) {
                    retry();
                    return;
                }
                TimestampFormatter.getInstance();
                responseBody.length();
            } catch (Exception e) {
                String migText = "关闭推送，MIG注册" + "失败" + e.getMessage();
                retry();
                return;
            }
            try {
                JSONObject obj = new JSONObject(responseBody);
                // The body is parsed again here to read the profile. getString coerces the value
                // to text, so a numeric 0 and the string "0" both match.
                if ("0".equals(String.valueOf(obj.getString("result")))) {
                    final JSONObject profile = obj.optJSONObject("profile");
                    final JSONObject profile_setting = profile
                            .optJSONObject("setting");
                    // The setting object must hold cellphone, pwd, cmpop_server and cmpop_port. A
                    // missing profile, setting or key throws into the empty catch below, which
                    // ends the task without a retry.
                    final String loginid1 = profile_setting.getString("cellphone");
                    final String password1 = profile_setting.getString("pwd");
                    final String cmpop_host1 = profile_setting.getString("cmpop_server");
                    final int cmpop_port1 = profile_setting.getInt("cmpop_port");
                    // 缓存cmpop信息
                    TempManager.getInstance().setValidatePsd(loginid1, password1);
                    // The values are cached under the returned phone number before registering, so
                    // a later run whose phone number matches can skip MIG.
                    TempManager.getInstance().setCmpopHost(loginid1, cmpop_host1);
                    TempManager.getInstance().setCmpopPort(loginid1, cmpop_port1);
                    // 注册cmpop
                    registerCmpop(loginid1, password1, cmpop_host1, cmpop_port1);
                } else {
                    // A result other than 0 at this point also retries.
                    retry();
                }
            } catch (Exception e) {
            }
        }
    }
}
