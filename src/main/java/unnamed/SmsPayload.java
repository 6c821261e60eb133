package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data SMS of the mail service (port 16000). Its user data is one type byte followed by UTF-8
 * lines "key=value". A message sent in parts starts with the two header bytes 0xFF and the number
 * of parts; the parts' data are joined (header stripped) before parsing.
 *
 * Types and keys: 0 new mail (account); 6 restore (account, nonce and digest in Base64); 7
 * ignored; 8 registration (account, password, name, server, extra); 9 the accounts of a number
 * (accounts: "address|password" separated by ";", sms_count); 10 service information (service);
 * 11 a notice (title, content).
 */
public class SmsPayload {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static class Notice {
        public String title;
        public String content;
    }

    public static class CheckInfo {
        public String account;
    }

    private int type = -1;
    private final Map<String, String> fields = new HashMap<String, String>();
    /** The number the SMS came from. */
    public Notice notice = new Notice();

    public static boolean isMultipart(byte[] data) {
        return data != null && data.length > 2 && data[0] == (byte) 0xFF;
    }

    public static byte[] stripHeader(byte[] data) {
        byte[] rest = new byte[data.length - 2];
        System.arraycopy(data, 2, rest, 0, rest.length);
        return rest;
    }

    public static SmsPayload parseMultipart(byte[] data, String sender) {
        return parse(data, sender);
    }

    /** The payload, null when the data is no message of the mail service. */
    public static SmsPayload parse(byte[] data, String sender) {
        if (data == null || data.length < 1) {
            return null;
        }
        if (isMultipart(data)) {
            data = stripHeader(data);
        }
        SmsPayload payload = new SmsPayload();
        payload.type = data[0] & 0xFF;
        String text = new String(data, 1, data.length - 1, UTF8);
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                payload.fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        payload.notice.title = payload.fields.get("title");
        payload.notice.content = payload.fields.get("content");
        return payload;
    }

    public int getType() {
        return type;
    }

    public String get(String key) {
        return fields.get(key);
    }

    public CheckInfo getCheckInfo() {
        CheckInfo info = new CheckInfo();
        info.account = fields.containsKey("account") ? fields.get("account") : "";
        return info;
    }

    public SmsSignature getSignature() {
        SmsSignature signature = new SmsSignature();
        signature.account = fields.containsKey("account") ? fields.get("account") : "";
        if (fields.containsKey("nonce")) {
            signature.nonce = Base64.decode(fields.get("nonce"), Base64.DEFAULT);
        }
        if (fields.containsKey("digest")) {
            signature.digest = Base64.decode(fields.get("digest"), Base64.DEFAULT);
        }
        return signature;
    }

    public String getServiceInfo() {
        return fields.get("service");
    }

    public String getSmsCount() {
        return fields.get("sms_count");
    }

    /** The account of a registration. */
    public AccountInfo getAccount() {
        AccountInfo info = new AccountInfo();
        info.address = fields.get("account");
        info.password = fields.get("password");
        info.displayName = fields.get("name");
        info.server = fields.get("server");
        info.extraInfo = fields.get("extra");
        return info;
    }

    /** The accounts of the number. */
    public AccountInfo[] getAccounts() {
        String accounts = fields.get("accounts");
        if (accounts == null || accounts.length() == 0) {
            return new AccountInfo[0];
        }
        List<AccountInfo> list = new ArrayList<AccountInfo>();
        for (String entry : accounts.split(";")) {
            if (entry.trim().length() == 0) {
                continue;
            }
            String[] parts = entry.split("\\|", 2);
            AccountInfo info = new AccountInfo();
            info.address = parts[0].trim();
            info.password = parts.length > 1 ? parts[1] : null;
            list.add(info);
        }
        return list.toArray(new AccountInfo[list.size()]);
    }
}
