/*
 * Applies decrypted cloud settings posted by AccountBinder.doWork. The text is split into records
 * by an outer separator, and each record into fields by an inner one. The first record updates the
 * binder's own account signature, and every later record creates or updates one bound mail account
 * and saves it. Success is logged with the number of bound accounts before notifySuccess. Any
 * exception, such as a short record or a non-numeric signature mode, logs event 8200 and falls
 * back to the same MIG path that doWork uses.
 */
package cn.cj.pe.bind;

import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;

import com.melteza.account.util.AccountInfo;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.managers.TempManager;
import com.melteza.util.EventLogger;
import com.melteza.util.NetworkUtil;

import java.net.URI;

final class AliyunBindRunnable implements Runnable {
    /**
     * Gives access to the main account and to the binder's notify and MIG methods.
     */
    final AccountBinder binder;
	
    private final String resultJson;
    
    AliyunBindRunnable(AccountBinder binder, String recipientJson) {
        this.binder = binder;
        this.resultJson = recipientJson;
    }
    
    @Override
    public final void run() {
        try {
            String[] result = resultJson.split("@@@4dgh43syxnga653@@@");
            // 第一个元素是当前帐号的签名设置
            String[] firstTmp = result[0].split("@@453453426653@@");
            int ceilingAccountLength = 6;
            // The main account is updated only when its record has at least six fields; a shorter
            // first record is skipped without failing.
            if (firstTmp.length >= ceilingAccountLength) {
                // Reloads the account before the signature fields are set on it.
                binder.account.refresh();
                // A default client signature matching this prefix and suffix is replaced with one
                // fixed text, so its variants collapse into a single value.
                if (firstTmp[4].startsWith("本邮件发自139邮箱") && 
                        firstTmp[4].endsWith("手机客户端")) {
                    firstTmp[4] = "本邮件发自139邮箱Android手机客户端";
                }
                binder.account.setSignature(firstTmp[4]);
                binder.account.setSignatureMode(Integer.parseInt(firstTmp[5]));
                @SuppressWarnings("unused")
				String log = "成功获取到阿里云数据" + firstTmp[0];
            }
            // 其它元素为绑定的子帐号
            for (int i = 1; i < result.length; i++) {
                // Each sub-account record is read as address, password, store URI, transport URI,
                // display name, signature and signature mode. Fewer than seven fields throws and
                // triggers the fallback.
                String[] tmp = result[i].split("@@453453426653@@");
                String address = tmp[0];
                // The domain part selects a known provider, and the local part may become a phone
                // number below.
                String[] addr = EmailAddressUtils.splitAddress(address);
                String domain = addr[1]; // 获取邮件地址的域名
                Account2 account;
                // The account type depends on whether the store URI text contains imap; anything
                // else is treated as pop.
                if (tmp[2].contains("imap")) { // 解析协议类型
                    account = AccountManager.getInstance(M9.context)
                    		.getAccount(address, "imap");
                } else {
                    account = AccountManager.getInstance(M9.context)
                    		.getAccount(address, "pop");
                }
                // 查找是否已经存在此类型的provider
                AccountInfo provider = AccountSetup.getInstance()
                        .findProviderByDomain(M9.context, domain);
                // Without a provider for the domain, the account is configured from the context
                // and the two URIs; otherwise the provider is passed instead. The second field
                // fills the slot that MigBindRunnable fills with the receive password.
                if (provider == null) {
                    AccountSetup.getInstance().configureAccount(address, 	
                            tmp[1], account, M9.context, 
                            URI.create(tmp[2]), URI.create(tmp[3]));
                } else {
                    AccountSetup.getInstance().configureFromProvider(address,
                            tmp[1], account, provider, 
                            URI.create(tmp[2]), URI.create(tmp[3]));
                }
                // Display names are applied only to addresses outside the hard-coded domain.
                if (!address.endsWith("@139.com")) {
                	account.setDisplayName(tmp[4]);
                }
                if (tmp[5].startsWith("本邮件发自139邮箱") && 
                        tmp[5].endsWith("客户端")) {
                    tmp[5] = "本邮件发自139邮箱Android手机客户端";
                }
                account.setSignature(tmp[5]);
                account.setSignatureMode(Integer.parseInt(tmp[6]));
                // For accounts in that domain, a local part that NetworkUtil accepts as a phone
                // number is stored as the phone number.
                if (address.endsWith("@139.com") &&
                        NetworkUtil.isPhoneNumber(addr[0])) { // 是否139手机号
                    account.setPhoneNumber(addr[0]);
                }
                // 保存account
                account.save(
                        AccountManager.getInstance(M9.context), 
                        account.getUuid());
            }
            // The first record belongs to the main account, so three records give a count of two.
            int count = result.length - 1; // 减1为子帐号数量
            EventLogger.getInstance().log(System.currentTimeMillis(), 
                    "登录获取阿里云绑定账号成功, 共有账号   " + 
                            count + "个", 
                            8199);
            binder.notifySuccess();
        } catch (Exception e) {
            EventLogger.getInstance().log(System.currentTimeMillis(), 
                    "登录获取阿里云绑定账号失败。异常：" + e.getMessage(), 
                    8200);
            // Mirrors the end of doWork: register when no validate password is cached, otherwise
            // fetch the list directly.
            String validatePsd = TempManager.getInstance().getValidatePsd(
                    binder.account.getAccountName());
            if (TextUtils.isEmpty(validatePsd)) {
                binder.registerDevice();
            } else {
                binder.fetchAccountList(validatePsd);
            }
        }
    }
}
