/*
 * Turns the MIG account-list reply posted by AccountBinder.fetchAccountList into saved mail
 * accounts. The JSON is first copied into a KeyedRecord, and each entry's receive and send
 * passwords are decrypted with a key derived from that entry's timestamp. Only when result is 0
 * does each entry get store and transport URIs and get configured and saved through AccountSetup
 * and AccountManager. The binder then learns of success with the saved count. A non-zero result or
 * any exception reports failure; exceptions include missing keys, bad ports and decryption errors.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;

import com.melteza.account.security.KeyedRecord;
import com.melteza.account.security.MigAccountInfo;
import com.melteza.account.remote.model.PasswordCipher;
import com.melteza.account.util.AccountInfo;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;

import java.net.URI;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

final class MigBindRunnable implements Runnable {
    /**
     * Used only to report the outcome.
     */
    final AccountBinder binder;
    
    private final String resultJson;
    
    MigBindRunnable(AccountBinder binder, String result) {
        this.binder = binder;
        this.resultJson = result;
    }
    
    @Override
    public final void run() {
        try {
            String mail_accounts = resultJson;
            JSONObject mail_accountsjson = new JSONObject(mail_accounts);
            KeyedRecord records = new KeyedRecord();
            // getInt and getString throw on a missing result or msg, which ends in notifyFailure.
            records.version = mail_accountsjson.getInt("result");
            records.key = mail_accountsjson.getString("msg");
            // records.records stays null when account_list is absent or empty; a result of 0 then
            // still reports success with a count of 0.
            if (mail_accountsjson.has("account_list")) {
                JSONArray jsonarray = mail_accountsjson
                        .getJSONArray("account_list");
                if (jsonarray != null) {
                    int len = jsonarray.length();
                    if (len > 0) {
                        records.records = new MigAccountInfo[len];
                        for (int i = 0; i < len; i++) {
                            records.records[i] = new MigAccountInfo();
                            JSONObject obj = jsonarray.getJSONObject(i);
                            // Each entry's timestamp is the session input to deriveKey, so every
                            // entry's two passwords are decrypted with that entry's own key.
                            String session_key = obj.getString("timestamp");
                            String encode_recv_pwd = obj.getString("recv_pwd");
                            String encode_send_pwd = obj.getString("send_pwd");
                            String recv_pwd = 
                                    PasswordCipher.decrypt(encode_recv_pwd, 
                                            PasswordCipher.deriveKey(
                                                    "YOUR_PASSWORD_KEY", 
                                                    session_key));
                            String send_pwd = 
                                    PasswordCipher.decrypt(encode_send_pwd, 
                                            PasswordCipher.deriveKey(
                                                    "YOUR_PASSWORD_KEY", 
                                                    session_key));
                            records.records[i].address = obj
                                    .getString("address");
                            records.records[i].recvPassword = recv_pwd;
                            records.records[i].recvServer = obj
                                    .getString("recv_server");
                            records.records[i].recvPort = obj
                                    .getString("recv_port");
                            records.records[i].recvProto = obj
                                    .getString("recv_proto");
                            records.records[i].recvSsl = obj.getInt("recv_ssl");
                            records.records[i].sendPassword = send_pwd;
                            records.records[i].sendServer = obj
                                    .getString("send_server");
                            records.records[i].sendPort = obj
                                    .getString("send_port");
                            records.records[i].sendSsl = obj.getInt("send_ssl");
                            records.records[i].sendProto = obj
                                    .getString("send_proto");
                            // send_auth becomes true only for the value 1; any other number gives
                            // false.
                            records.records[i].sendAuth = obj
                                    .getInt("send_auth") == 1 ? true : false;
                        }
                    }
                }
            }
            if (records.version == 0) {
                if (records.records != null) {
                    for (int i = 0; i < records.records.length; i++) {
                        Account2 account;
                        String address = records.records[i].address;
                        String recv_pwd = records.records[i].recvPassword;
                        String recv_server = records.records[i].recvServer;
                        int recv_ssl = records.records[i].recvSsl;
                        int send_ssl = records.records[i].sendSsl;
                        String[] addr = EmailAddressUtils.splitAddress(address);
                        String domain = addr[1]; // 获取邮件地址的域名
                        // The account type comes from whether the receive server host name
                        // contains imap, not from recv_proto. For example, a host named
                        // imap.example.org gives an imap account, and pop3.example.org a pop one.
                        if (recv_server.contains("imap")) { // 解析协议类型
                            account = AccountManager.getInstance(M9.context)
                            		.getAccount(address, "imap");
                        } else {
                            account = AccountManager.getInstance(M9.context)
                            		.getAccount(address, "pop"); // 获取account记录
                        }
                        // 查找是否已经存在此类型的provider
                        AccountInfo provider = AccountSetup.getInstance()
                                .findProviderByDomain(M9.context, domain);
                        
                        // The passwords and the address are URL-encoded before going into URI
                        // user-info, so characters such as @ or : in them are not read as URI
                        // delimiters.
                        String recv_username = URLEncoder.encode(recv_pwd, 
                                "UTF-8");
                        String send_username = URLEncoder.encode(
                                records.records[i].sendPassword, "UTF-8");
                        String user_name = URLEncoder.encode(address, "UTF-8");
                        URI storeUri;
                        URI transportUri;
                        // The store scheme comes from two tests: recv_ssl 0 gives plain imap or
                        // pop, and any other value gives the +ssl form. For example, recv_ssl 1
                        // with host imap.example.org yields imap+ssl. Ports are parsed from
                        // strings, so a non-numeric port throws and fails the whole run.
                        if (recv_ssl == 0) {
                            if (recv_server.contains("imap")) {
                                storeUri = new URI("imap", 
                                        user_name + ":" + recv_username, 
                                        recv_server, Integer.valueOf(records.records[i].recvPort), 
                                        null, null, null);
                            } else {
                                storeUri = new URI("pop", 
                                        user_name + ":" + recv_username, 
                                        recv_server, Integer.valueOf(records.records[i].recvPort), 
                                        null, null, null);
                            }
                        } else if (recv_server.contains("imap")) {
                            storeUri = new URI("imap+ssl", 
                                    user_name + ":" + recv_username, 
                                    recv_server, Integer.valueOf(records.records[i].recvPort), 
                                    null, null, null);
                        } else {
                            storeUri = new URI("pop+ssl", 
                                    user_name + ":" + recv_username, 
                                    recv_server, Integer.valueOf(records.records[i].recvPort), 
                                    null, null, null);
                        }
                        // The transport user-info adds a third :AUTOMATIC part after the send
                        // password; send_ssl chooses between smtp and smtp+ssl the same way
                        // recv_ssl does.
                        if (send_ssl == 0) {
                            transportUri = new URI("smtp", 
                                    user_name + ":" + send_username + ":AUTOMATIC", 
                                    records.records[i].sendServer, 
                                    Integer.valueOf(records.records[i].sendPort), null, null, null);
                        } else {
                            transportUri = new URI("smtp+ssl", 
                                    user_name + ":" + send_username + ":AUTOMATIC", 
                                    records.records[i].sendServer, 
                                    Integer.valueOf(records.records[i].sendPort), null, null, null);
                        }
                        
                        // As in AliyunBindRunnable, whether a provider exists for the address
                        // domain decides which AccountSetup call configures the account; the
                        // receive password fills the password slot in both.
                        if (provider == null) {
                            AccountSetup.getInstance().configureAccount(
                                    address, 
                                    recv_pwd, account, 
                                    M9.context, 
                                    storeUri, transportUri);
                        } else {
                            AccountSetup.getInstance().configureFromProvider(
                                    address, 
                                    recv_pwd, account, provider, 
                                    storeUri, transportUri);
                        }
                        
                        String log = "--------从mig获取5.87绑定帐号，" +
                        		" save方法执行之前"
                                + account.getDescription() + account.getUuid();
                        // Accounts in the hard-coded domain whose local part is a phone number
                        // also get that number stored.
                        if (address.endsWith("@139.com") && 
                                NetworkUtil.isPhoneNumber(addr[0])) {
                            // 是否139手机号
                            account.setPhoneNumber(addr[0]);
                        }
                        // Each account is saved as soon as it is built, so accounts before a
                        // failing entry stay saved even though failure is reported.
                        account.save(
                                AccountManager.getInstance(M9.context), 
                                account.getUuid());
                    }
                }
                // Counts the parsed entries; zero when account_list was absent or empty.
                int count = records.records == null ? 0 : records.records.length;
                EventLogger.getInstance().log(System.currentTimeMillis(), 
                        "登录获取mig绑定账号成功, 共有账号  " + 
                                count + "个", 
                                8201);
                binder.notifySuccess();
            } else {
                // Any non-zero result saves nothing, even when account_list was parsed.
                binder.notifyFailure();
            }
        } catch (Exception e) {
            binder.notifyFailure();
        }
    }
}
