/*
 * Singleton front for the cloud storage SDK. It keeps a login alive, caches the latest directory
 * listing and disk-size values, and wraps the file, transfer and share calls. getInstance creates
 * the instance lazily and fills its context and preferences from M9.context. It starts a login
 * when the token is empty or older than 23 hours and no login is running. A login goes through
 * ContactSyncManager and SsoLoginCallback to an SSO call, and the chosen auth listener then gets
 * the result. Results come back through listener classes that write into nodes and times.
 */
package com.melteza.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.f.store.AttachmentStorage;

import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.auth.McloudAuthListener;
import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.chinamobile.mcloud.api.share.McloudShareListener;
import com.chinamobile.mcloud.api.trans.McloudTransListener;
import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.managers.TempManager;
import com.melteza.managers.b.DataCallback;

import net.tsz.afinal.FinalHttp;

public class CloudManager {
  static CloudManager instance;
  /**
   * initAndLogin and login set this true, and CloudAuthCallback sets it back to false. While it is
   * true, getInstance starts no new login.
   */
  public boolean syncing = false;
  private Context context;
  private SharedPreferences prefs;
  private McloudFileNode currentNode;
  /**
   * Last listing that FileListCallback stored on success; it stays null until a listing succeeds.
   */
  private McloudFileNode[] nodes;
  /**
   * The paramLong array from the last successful disk-size query, stored by TokenTimeCallback.
   */
  private long[] times;
  /**
   * Shared listener for logins that getInstance starts. It saves the token time and clears
   * syncing.
   */
  McloudAuthListener authListener = new CloudAuthCallback(this);

  private CloudManager() {
  }

  /**
   * Creation uses double-checked locking on the class. The context and prefs fill-ins and the
   * login checks run outside the lock, on every call.
   */
  public static CloudManager getInstance() {
    if (instance == null) {
      synchronized (CloudManager.class) {
        if (instance == null) {
          instance = new CloudManager();
        }
      }
    }

    if (instance.context == null) {
      instance.context = M9.context;
    }
    if (instance.prefs == null) {
      Context ctx = M9.context;
      // The token-age check below reads prefs, so it expects M9.context to be set by the first
      // call.
      instance.prefs = ctx == null ? null : ctx.getSharedPreferences("CloudManager", Context.MODE_PRIVATE);
    }
    if (!instance.syncing) {
      // Drop the token and log in again once it is older than 23 hours
      if (System.currentTimeMillis() - instance.prefs.getLong("LastTokenTime", 0) > 23 * 60 * 60 * 1000) {
        // With no saved time, the default of 0 makes the age equal to the whole current time, so
        // the token is cleared. The limit is 82,800,000 ms. After initAndLogin, syncing is true,
        // so the next check does not start a second login.
        McloudSdk.getInstance().set("user_token", "");
        instance.initAndLogin(instance.context, instance.authListener);
      }
    }
    // Whatever the primary account's state, a missing token starts the same login here.
    if (!isLoggedIn() && !instance.syncing) {
      Account2 account = AccountSetup.getInstance().findPrimaryAccount(M9.context);
      if (account != null && !account.isValid()) {
        instance.initAndLogin(M9.context, instance.authListener);
      } else {
        instance.initAndLogin(M9.context, instance.authListener);
      }
    }
    return instance;
  }

  public static String getUserToken() {
    return McloudSdk.getInstance().get("user_token");
  }

  /**
   * Counts only whether the SDK holds a non-empty user_token; the token's age is checked in
   * getInstance.
   */
  public static boolean isLoggedIn() {
    return !TextUtils.isEmpty(McloudSdk.getInstance().get("user_token"));
  }

  /**
   * Called before each login; CloudSdkCallback ignores every SDK event.
   */
  private void initSdk() {
    CloudSdkCallback callback = new CloudSdkCallback(this);
    McloudSdk.getInstance().init(context, callback);
  }

  /**
   * The root is passed as an empty path, and FileListCallback caches the nodes it gets back.
   */
  final void listRootFiles() {
    listDir("", new FileListCallback(this));
  }

  /**
   * commit writes synchronously, so the time is on disk before the auth callback returns.
   */
  public final void saveTokenTime(long tokenTime) {
    prefs.edit().putLong("LastTokenTime", tokenTime).commit();
  }

  /**
   * Marks syncing and initialises the SDK. Then it hands ContactSyncManager.start a
   * SsoLoginCallback, which requests a token and runs the SSO login with the given listener.
   */
  public final void initAndLogin(Context context, McloudAuthListener listener) {
    syncing = true;
    this.initSdk();
    SsoLoginCallback callback = new SsoLoginCallback(this, listener);

    ContactSyncManager.start(context, callback, 3);
  }

  public final void queryDiskSize(McloudFileListener listener) {
    McloudSdk.getInstance().mCloudFileApi().getDiskSize(this, listener).exec();
  }

  public final void setCurrentNode(McloudFileNode node) {
    currentNode = node;
  }

  public final void downloadFile(McloudFileNode node, McloudTransListener listener) {
    File directory = AttachmentStorage.getInstance(M9.context).getDirectory();
    // A name such as ../x resolves outside the directory and fails the check below. The download
    // is then skipped without any call to the listener.
    File target = new File(directory.getAbsolutePath(), node.name);
    if (!isInsideDirectory(directory, target)) {
      return;
    }
    McloudSdk.getInstance().mCloudTransApi()
        .getFile(this, listener, node.id,
            target.getAbsolutePath(),
            McloudTransNode.Oper.OVER_WRITE).exec();
  }

  /**
   * Compares canonical paths with a trailing separator added, so a sibling like /a/dirX does not
   * count as inside /a/dir, and neither does the directory itself. An IOException counts as
   * outside.
   */
  private static boolean isInsideDirectory(File directory, File target) {
    try {
      String base = directory.getCanonicalPath();
      String path = target.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.startsWith(prefix);
    } catch (IOException e) {
      return false;
    }
  }

  public final void fetchCaiYunStatus(DataCallback callback) {
    String url = "http://status.example/api/getCaiYunStatus.php?mobileno="
        + AccountSetup.getInstance().getDefaultAccountUser(M9.context)
        + "&from=2&token=YOUR_API_TOKEN";
    // The reply reaches the caller through CaiYunStatusReportCallback as the raw retn value.
    new FinalHttp().get(url, new CaiYunStatusReportCallback(this, callback));
  }

  /**
   * The results go only to the given listener. The cached nodes change only when that listener
   * stores them, as FileListCallback does.
   */
  public final void listDir(String dirPath, McloudFileListener listener) {
    McloudSdk.getInstance().mCloudFileApi()
        .listDir(this, listener, dirPath, 1, 100, McloudFileNode.Order.name, McloudFileNode.SyncType.autoSync)
        .exec();
  }

  public final void uploadFile(String filePath, McloudTransListener listener) {
    try {
      // Looper.prepare throws if the thread already has a looper. Ignoring that lets the upload
      // run on looper threads and on plain threads.
      Looper.prepare();
    } catch (Exception e) {

    }

    McloudSdk.getInstance().mCloudTransApi()
        .putFile(this, listener, "", filePath, McloudTransNode.Oper.OVER_WRITE).exec();
  }

  /** At sign-in: lists the root folder again and reads the disk size, logging in first if needed. */
  public final void refresh() {
    ensureLogin();
  }

  public final void setFileNodes(McloudFileNode[] nodes) {
    setNodes(nodes);
  }

  public final void queryFileInfo(String[] paths, McloudFileListener listener) {
    McloudSdk.getInstance().mCloudFileApi().getFileInfo(this, listener, paths, false).exec();
  }

  public final void setTimes(long[] times) {
    this.times = times;
  }

  public final synchronized void setNodes(McloudFileNode[] nodes) {
    this.nodes = nodes;
  }

  public final void shareLinks(String[] linkIds, McloudShareListener listener) {
    McloudSdk.getInstance().mCloudShareApi().addLink(this, listener, linkIds, "139邮箱文件分享").exec();
  }

  /**
   * Logs in with the default account user and server name instead of SSO. Like initAndLogin, it
   * sets syncing before the call.
   */
  public final void login(Context context, McloudAuthListener listener) {
    syncing = true;
    initSdk();
    String account = AccountSetup.getInstance().getDefaultAccountUser(context);
    String serverName = AccountSetup.getInstance().getDefaultServerName(context);
    McloudSdk.getInstance().mCloudAuthApi()
        .mcloudLogin(this, listener, account, serverName, null, McloudAuthNode.PwdType.original, true, null)
        .exec();
  }

  public final void reportCaiYunStatus() {
    // The check is sent only while notices are on. A reply of 1 or -5 turns them off through
    // CaiYunStatusSyncCallback, and after that, calls send nothing.
    if (TempManager.getInstance().isShowAddSizeNotices()) {
      CaiYunStatusSyncCallback syncCallback = new CaiYunStatusSyncCallback(this);
      String url = "http://status.example/api/getCaiYunStatus.php?mobileno="
          + AccountSetup.getInstance().getDefaultAccountUser(M9.context)
          + "&from=1&token=YOUR_API_TOKEN";
      CaiYunStatusCheckCallback callback = new CaiYunStatusCheckCallback(this, syncCallback);
      new FinalHttp().get(url, callback);
    }
  }

  public final void ensureLogin() {
    // With a token present, the listing and the disk size are refreshed right away. Without one,
    // LoginCompleteCallback does both after a successful login; that listener changes neither
    // syncing nor the token time.
    if (isLoggedIn()) {
      listRootFiles();
      syncCloudState();
    } else {
      initAndLogin(context, new LoginCompleteCallback(this));
    }
  }

  public final void syncCloudState() {
    // Queries the disk size; TokenTimeCallback stores the returned paramLong array as times.
    TokenTimeCallback callback = new TokenTimeCallback(this);
    queryDiskSize(callback);
  }

  public final long[] getTimes() {
    return times;
  }

  public final McloudFileNode[] getNodes() {
    return nodes;
  }

  public final McloudFileNode getCurrentNode() {
    return currentNode;
  }
}
