/*
 * Gets a login token over a plain socket text protocol. The phone number with "@139.com" appended
 * and the verification code are Base64-encoded. After the server greeting, the method sends an
 * EREG command with them, then a token command, Base64-decodes the token from the reply and sends
 * quit. It goes on to each step only while the reply starts with "+OK ". A separate static method
 * sends a fixed registration SMS through PhoneHelper when the device can send one.
 */
package com.melteza.account.smLogin;

import android.util.Base64;

import cn.cj.recipient.M9;
import cn.cj.pe.mail.MessagingException;

import com.melteza.account.util.PhoneHelper;
import com.melteza.util.EventLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

/**
 * 和139邮箱建立socket连接，发送手机号码和校验码，最后获得登陆token
 */

public class LoginTokenFetcher {

    /**
     * Created lazily in getInstance, which checks for null once outside and once inside a lock on
     * the class.
     */
    private static LoginTokenFetcher instance;

    private LoginTokenFetcher() {
	}

    public static LoginTokenFetcher getInstance() {
        if (instance == null) {
            synchronized (LoginTokenFetcher.class) {
                if (instance == null) {
                    instance = new LoginTokenFetcher();
                }
            }
        }
        return instance;
    }

    
    /**
     * 获得动态密码
     */
    public static String fetchDynamicPassword(String phoneNumber, String authCode, String host, int serverPort) throws MessagingException {
        String account = "";
        String password = "";
        String token = "";
        Socket socket = null;
        try {
            // Base64 flag 0 (DEFAULT) adds a trailing newline, which is removed here so the whole
            // EREG command stays on one line.
            account = Base64.encodeToString((new StringBuilder(String.valueOf(phoneNumber))).append("@139.com").toString().getBytes(), 0);
            if (account.endsWith("\n"))
                account = account.replace("\n", "");
            password = Base64.encodeToString(authCode.getBytes(), 0);
            if (password.endsWith("\n"))
                password = password.replace("\n", "");
            socket = new Socket(host, serverPort);
            OutputStream out = socket.getOutputStream();
            InputStream is = socket.getInputStream();
            byte buffer[] = new byte[1024];
            int len = is.read(buffer);
            String auth = new String(buffer, 0, len);
            // The first read holds the server greeting; only a greeting starting with "+OK " leads
            // to the EREG command, otherwise the empty token is returned.
            if (auth.startsWith("+OK ")) {
                String cmd = (new StringBuilder("EREG account=")).append(account).append(" password=").append(password).append(" protocolver=3.0.0 setcharset=utf-8 list=no").toString();
                out.write(cmd.getBytes());
                // Bytes 13 and 10 (CR LF) end every command line sent to the server.
                out.write(13);
                out.write(10);
                out.flush();
                buffer = new byte[1024];
                len = is.read(buffer);
                auth = new String(buffer, 0, len);
                if (auth.startsWith("+OK ")) {
                    cmd = "token";
                    out.write(cmd.getBytes());
                    out.write(13);
                    out.write(10);
                    out.flush();
                    buffer = new byte[1024];
                    len = is.read(buffer);
                    auth = new String(buffer, 0, len);
                    // A good reply is "+OK " followed by Base64 text and CR LF; the prefix and
                    // line ending are stripped before decoding, so the caller gets the decoded
                    // text.
                    if (auth.startsWith("+OK ")) {
                        token = auth.replace("+OK ", "");
                        if (token.endsWith("\r\n"))
                            token = token.replace("\r\n", "");
                        token = new String(Base64.decode(token, 0));
                        cmd = "quit";
                        out.write(cmd.getBytes());
                        out.write(13);
                        out.write(10);
                        out.flush();
                    } else {
                        // Only a failed token step raises MessagingException; a failed greeting or
                        // EREG reply, or an IOException, returns the empty string instead.
                        throw new MessagingException("fail to get dynamic password ");
                    }
                }
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
        finally{
            if(null != socket) {
                // The socket is closed on every path, including after an exception.
                IOUtils.closeQuietly(socket);
            }
        }
		return token;
	}


	/**
	 * Sends a fixed registration SMS only when PhoneHelper reports that sending is possible; the
	 * event is logged with code 8193 after sendSms returns, and any exception is swallowed, so
	 * callers cannot tell whether it was sent.
	 */
	public static void sendRegisterSms() {
		try {
			PhoneHelper.getInstance().init(M9.appContext);
			if (PhoneHelper.getInstance().canSendSms()) {
				String SETTING_PHONE_NUMBER = "10658172";
				String smsBody = "JCZH PT=GC101 VER=HW3.5B2008041001 ProtocolVer=3.0.0";
				PhoneHelper.getInstance().sendSms(SETTING_PHONE_NUMBER, smsBody.getBytes());
                EventLogger.getInstance().log(System.currentTimeMillis(), "发送注册短信了", 8193);
				String logSms = "发送获取手机号码的短信" + " time:" + System.currentTimeMillis();
			}
		} catch (Exception e) {
			// 发送SMS失败
		}

	}
}
