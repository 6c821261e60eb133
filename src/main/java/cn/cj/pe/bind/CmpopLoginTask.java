/*
 * Obtains a login token over a line-based socket protocol and reports it through the result
 * methods of LoginTask2. connect first polls once a second until TempManager holds a phone number,
 * validate password, host and positive port, or until the task is marked done. It then
 * Base64-encodes the account and password, opens one socket, sends a registration command, asks
 * for a token and decodes it. It calls succeed after the full exchange and fail on any other reply
 * or exception.
 */
package cn.cj.pe.bind;

import android.text.TextUtils;
import android.util.Base64;

import com.melteza.managers.TempManager;
import com.melteza.util.EventLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class CmpopLoginTask extends LoginTask2 {

    @Override
    public final void connect() {
        // The loop only repeats through the continue below. The flags are set by the result
        // methods and by the 60 second timeout, which ends the wait when the credentials never
        // arrive.
        while (!completed && !finished) {
            String account = TempManager.getInstance().getPhoneNum();
            String password = TempManager.getInstance().getValidatePsd(account);
            String host = TempManager.getInstance().getCmpopHost(account);
            int port = TempManager.getInstance().getCmpopPort(account);
            // A missing value means setup has not finished yet, so the code sleeps a second and
            // checks again rather than failing. An interrupt only cuts that sleep short.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(host) || port <= 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                continue;
            }
            // The login name is the phone number with the fixed mail domain appended, sent
            // Base64-encoded.
            String user = Base64.encodeToString((new StringBuilder(String.valueOf(
                    account))).append("@139.com").toString()
                    .getBytes(), Base64.DEFAULT);
            // Base64.DEFAULT ends its output with a newline, which would split the command line.
            // For example, the bytes of "abc" encode to "YWJj\n" and become "YWJj"; replace
            // removes every newline, not just the last.
            if (user.endsWith("\n")) {
                user = user.replace("\n", "");
            }
            String pwd = Base64.encodeToString(password
                    .getBytes(), Base64.DEFAULT);
            if (pwd.endsWith("\n")) {
                pwd = pwd.replace("\n", "");
            }
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                // Each of the three reads below waits at most 15 seconds. A timeout throws and
                // goes to the catch, which calls fail.
                socket.setSoTimeout(15000);
                OutputStream os = socket.getOutputStream();
                InputStream is = socket.getInputStream();
                byte resp[] = new byte[1024];
                // One read is taken as the whole reply, up to 1024 bytes. If the server closes the
                // stream, read returns -1 and the String constructor throws, which also ends in
                // fail.
                int count = is.read(resp);
                String response = new String(resp, 0, count);
                // The server greeting must begin with "+OK " before any command is sent.
                if (response.startsWith("+OK ")) {
                    String cmd = (new StringBuilder("EREG account=")).append(user).append(
                            " password=").append(pwd)
                            .append(" protocolver=3.0.0 setcharset=utf-8 list=")
                            .append("no").append(" SetAcctState=").append("ENABLE").toString();
                    os.write(cmd.getBytes());
                    // Each command ends with CR LF (13, 10).
                    os.write(13);
                    os.write(10);
                    os.flush();
                    resp = new byte[1024];
                    count = is.read(resp);
                    response = new String(resp, 0, count);
                    if (response.startsWith("+OK ")) {
                        cmd = (new StringBuilder("token")).append("").toString();
                        os.write(cmd.getBytes());
                        os.write(13);
                        os.write(10);
                        os.flush();
                        resp = new byte[1024];
                        count = is.read(resp);
                        response = new String(resp, 0, count);
                        if (response.startsWith("+OK ")) {
                            // The token reply has the form "+OK <Base64 text>\r\n". The prefix and
                            // line ending are removed, and the rest is decoded to the token handed
                            // to succeed with the plain phone number.
                            String token = response.replace("+OK ", "");
                            if (token.endsWith("\r\n")) {
                                token = token.replace("\r\n", "");
                            }
                            succeed(account, new String(Base64.decode(token, Base64.DEFAULT)));
                            // The quit command is sent after succeed, so the listener already has
                            // the token. An error here is caught and calls fail, which skips the
                            // listener because finished is already set.
                            cmd = (new StringBuilder("quit")).append("")
                                    .toString();
                            os.write(cmd.getBytes());
                            os.write(13);
                            os.write(10);
                            os.flush();
                        } else {
                            EventLogger.getInstance().log(System
                                    .currentTimeMillis(), (new StringBuilder("与CMPOP通信失败"))
                                    .append(response).toString(), 8196);
                            fail();
                        }
                    } else {
                        EventLogger.getInstance().log(System
                                .currentTimeMillis(), (new StringBuilder("与CMPOP通信失败"))
                                .append(response).toString(), 8196);
                        fail();
                    }
                } else {
                    EventLogger.getInstance().log(System
                            .currentTimeMillis(), (new StringBuilder("与CMPOP通信失败"))
                            .append(response).toString(), 8196);
                    fail();
                }
            } catch (Exception ex0) {
                String str = (new StringBuilder("与CMPOP通信失败:"))
                        .append(ex0.getMessage()).toString();
                EventLogger.getInstance().log(System
                        .currentTimeMillis(), (new StringBuilder("与CMPOP通信失败异常"))
                        .append(ex0.getMessage()).toString(), 8196);
                fail();
            } finally {
                // The socket is closed on every path, including after an exception.
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
            // One attempt per connect call; by this point the result has already been reported
            // through succeed or fail.
            break;
        }
    }
}
