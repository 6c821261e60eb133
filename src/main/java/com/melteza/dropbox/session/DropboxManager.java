/*
 * Holds one DropboxAPI session for the process and wraps the Dropbox link flow around it.
 * completeAuth builds a new session from the APP_KEY/APP_SECRET pair plus any
 * ACCESS_KEY/ACCESS_SECRET saved in the "prefs" SharedPreferences. When AuthActivity.result holds
 * a complete reply, it also stores fresh tokens. session is assigned only there, so completeAuth
 * must run before startAuth, getAttachment or any task that reads session. getAttachment turns a
 * "dropbox:/" path into a MessageAttachment with size text, a link and a file name.
 */
package com.melteza.dropbox.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.pe.activity.MessageAttachment;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.a.a_2;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;
import com.dropbox.client2.c.p;
import com.dropbox.client2.d;
import com.melteza.dropbox.activity.DropboxSelectActivity;
import com.melteza.protect.AppLockManager;
import com.melteza.util.PrefsHelper;
import com.melteza.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dropbox链接管理类
 */
public class DropboxManager {
    /** APP密钥信息 */
    private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    /**
     * Passed to both AndroidAuthSession constructors in completeAuth.
     */
    private static final n accessType = n.DROPBOX;

    /**
     * Replaced with a new DropboxAPI on every completeAuth call and read directly by other
     * classes; it stays null until the first call.
     */
    public DropboxAPI<AndroidAuthSession> session;

    private static DropboxManager instance;

    /** 
     * 获取Dropbox链接对象
     * @return 
     */
    public static DropboxManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the class
        // lock, keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (DropboxManager.class) {
                if (instance == null) {
                    instance = new DropboxManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开Dropbox选择文件的对话框
     * 
     * @param activity 调用选择器的activity 将结果返回给该activity
     * @param requestCode 请求码
     */
    public static void openSelector(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, DropboxSelectActivity.class);
        // The picker is started for a result, so the caller receives it in onActivityResult under
        // this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 清除保存的Dropbox登录凭证
     */
    public static void clearTokens() {
        SharedPreferences prefs = PrefsHelper.getPrefs(M9.app);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() removes every key in the "prefs" file, not only the two token entries. commit
        // writes synchronously.
        editor.clear();
        editor.commit();
    }

    /**
     * 判断用户是否已经登录Dropbox
     * @return 
     */
    public static boolean isLinked() {
        // Checks only that both token strings are saved; no request is made to Dropbox.
        return DropboxManager.getInstance().loadTokens() != null;
    }

    /**
     * 根据Dropbox上的文件路径构建附件信息
     * @param attachUri 带"dropbox:/"前缀的文件路径
     * @return 
     */
    public static MessageAttachment getAttachment(String attachUri){
        MessageAttachment attachment = new MessageAttachment();

        //获取Dropbox上的文件首先要去掉前缀
        attachUri = attachUri.replace("dropbox:/", "");

        // 从Dropbox获取文件尺寸
        String sizeString;
        try {
            d entry = DropboxManager.getInstance().session.a(attachUri);
            // On a_2 the size text falls back to "0 KB", and the link lookup below still runs.
            sizeString = entry.i;
        } catch (a_2 e) {
            sizeString = "0 KB";
        }
        attachment.sizeText = sizeString;

        //从Dropbox获取一个可以下载文件的链接
        try {
            // The a field of session.b(path) is parsed as the attachment's uri.
            String directDownloadLink = DropboxManager.getInstance().session.b(attachUri).a;
            attachment.uri = Uri.parse(directDownloadLink);

            //从文件路径中取出文件名
            String fileName;
            // The greedy ".*" runs to the last slash, so "docs/sub/a.txt" yields "a.txt". A path
            // with no slash does not match and is used whole.
            Pattern patt = Pattern.compile(".*/(.*)");
            Matcher m = patt.matcher(attachUri);
            if(m.find()){
                fileName = m.group(1);
            }
            else{
                fileName = attachUri;
            }
            attachment.name = fileName;
        } catch (a_2 e2) {
            // On a_2 the uri becomes Uri.parse("") and name is not assigned.
            attachment.uri = Uri.parse("");
        }
        return attachment;
    }

    /**
     * 获取用户的Dropbox登录凭证
     * @return 
     */
    private static String[] loadTokens() {
        SharedPreferences prefs = PrefsHelper.getPrefs(M9.app);
        String key = prefs.getString("ACCESS_KEY", null);
        String secret = prefs.getString("ACCESS_SECRET", null);
        // Both entries must be present. If either is missing the result is null, which isLinked
        // reads as not linked.
        if (key != null && secret != null) {
            String[] ret = new String[2];
            ret[0] = key;
            ret[1] = secret;
            return ret;
        } else {
            return null;
        }
    }

    /**
     * 以用户的Dropbox凭证开始验证
     * @param context 
     */
    public final void startAuth(Context context) {
        // The pair from session.a().b() supplies both extras. AuthActivity is started only when
        // AuthActivity.a accepts the context and the pair's a value.
        l kayPair = session.a().b();
        if (AuthActivity.a(context, kayPair.a)) {
            Intent intent = new Intent(context, AuthActivity.class);
            intent.putExtra("EXTRA_INTERNAL_APP_KEY", kayPair.a);
            intent.putExtra("EXTRA_INTERNAL_APP_SECRET", kayPair.b);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        AppLockManager.getInstance();
        // The attachment-view flag is set whether or not AuthActivity was started.
        AppLockManager.setAttachmentViewOpen(true); // 附件选择界面打开
    }

    /**
     * 完成对用户Dropbox帐号的登录信息验证
     * @return 
     */
    public final boolean completeAuth() {
        // Every call builds a fresh session. When both saved tokens are present, they go into that
        // session as a k.
        l requestTokenPair = new l(APP_KEY, APP_SECRET);
        boolean authSuccess = false;

        AndroidAuthSession authSession;
        String[] savedTokens = loadTokens();
        if (savedTokens != null) {
            k accessToken = new k(savedTokens[0], savedTokens[1]);
            authSession = new AndroidAuthSession(requestTokenPair, accessType, accessToken);
        } else {
            authSession = new AndroidAuthSession(requestTokenPair, accessType);
        }
        session = new DropboxAPI<AndroidAuthSession>(authSession);

        AndroidAuthSession auths = session.a();
        // AuthActivity.result is static state. When it is null, nothing is stored and false is
        // returned, even if the session was built from saved tokens.
        Intent callbackResult = AuthActivity.result;
        boolean authComplete = false;
        if (callbackResult != null) {
            String key = callbackResult.getStringExtra("ACCESS_TOKEN");
            String secret = callbackResult.getStringExtra("ACCESS_SECRET");
            String uid = callbackResult.getStringExtra("UID");

            // All three extras must be non-null and non-empty. Otherwise nothing is stored and
            // false is returned without a toast.
            authComplete = !(key == null || key.equals("") || (secret == null) || secret.equals("") || (uid == null) || uid.equals(""));
            if (authComplete) {
                try {
                    // The extras are read and checked again. A null intent or an empty value here
                    // throws IllegalStateException, which is caught below to show the failure
                    // toast.
                    Intent callback = AuthActivity.result;
                    String access_token;
                    String access_secret;
                    String uid2;
                    if (callback == null) {
                        throw new IllegalStateException();
                    }
                    access_token = callback.getStringExtra("ACCESS_TOKEN");
                    access_secret = callback.getStringExtra("ACCESS_SECRET");
                    uid2 = callback.getStringExtra("UID");
                    if (access_token == null || access_token.equals("") || (access_secret == null) || access_secret.equals("") || (uid2 == null) || uid2.equals(""))
                        throw new IllegalStateException();

                    k accessToken = new k(access_token, access_secret);
                    // The callback token is set on the session. The values saved are then read
                    // back from auths.c(), not taken from the raw extras.
                    auths.a(accessToken);

                    //保存Dropbox拿到的用户账号凭证到SharedPreferences中
                    p tokens = auths.c();
                    String key2 = tokens.a;
                    String secret2 = tokens.b;

                    SharedPreferences prefs = PrefsHelper.getPrefs(M9.app);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("ACCESS_KEY", key2);
                    edit.putString("ACCESS_SECRET", secret2);
                    // commit writes synchronously before authSuccess becomes true.
                    edit.commit();
                    authSuccess = true;
                } catch (IllegalStateException e3) {
                    ToastUtil.prepare(M9.app, "验证失败", Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }
            }
        }
        return authSuccess;
    }
}
