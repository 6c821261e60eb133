/*
 * Shows the settings screen for one enterprise mail account, identified by the account id in the
 * launching intent, using preferences inflated from XML. onPreferenceClick routes each tap.
 * Account info and download settings open sub-screens that get the same account id. Adaptive
 * layout is written straight to the account flags through the content resolver. Pause, resume,
 * sync and the network test are sent as requests to DownloadManager. Sync and pause/resume keep
 * their request ids in syncTaskId and operationId, where -1 means none is pending, and show
 * managed dialogs while they wait. The static invoke and get methods at the end let separate
 * listener classes call the private methods and read state. The finish and failure handlers close
 * the dialogs and show a toast.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;

import com.chinaMobile.MobileAgent;

import unnamed.MailNavigator;
import unnamed.ConnectionUtil;
import unnamed.SyncCancelListener;
import unnamed.SyncConfirmListener;
import unnamed.PauseCancelListener;
import unnamed.SyncProgressRunnable;
import unnamed.SyncDeclineListener;
import unnamed.SettingsBackListener;
import unnamed.NetTestTask;
import unnamed.DownloadManager;
import unnamed.DialogBuilder;
import unnamed.AccountSyncListener;
import unnamed.ResumeCancelListener;
import unnamed.AccountOperationListener;
import unnamed.SyncHandler;
import unnamed.AccountFlags;
import unnamed.SessionTracker;
import unnamed.ContactGate;
import unnamed.OperationResultHandler;

/**
 * 企业邮箱账户设置
 * 
 */
public class PeEnterpriseAccountSettingsActivity extends PreferenceActivity
        implements Preference.OnPreferenceClickListener {

    /**
     * Managed-dialog ids passed to showDialog and removeDialog and mapped to builders in
     * onCreateDialog; they must stay distinct or the switch would build the wrong dialog.
     */
    private static final int DIALOG_SYNC = 1;

    private static final int DIALOG_STATUS = 2;

    private static final int DIALOG_PAUSE_ACCOUNT = 3;

    private static final int DIALOG_RESUME_ACCOUNT = 4;

    /**
     * 基础设置中，自适应布局
     */
    private PeCheckBoxPreference mailLoadPref;

    /**
     * 账户暂停
     */
    private PeCheckBoxPreference accountPausePref;

    /**
     * 账户信息
     */
    private Preference accountInfoPref;

    /**
     * 接收邮件设置
     */
    private Preference downloadPref;

    /**
     * 邮件类型过滤
     */
    private Preference emailFilterPref;

    /**
     * 邮件删除
     */
    private Preference emailDelPref;

    /**
     * 网络测试
     */
    private Preference netTestPref;

    /**
     * 请求同步的客户端ID
     */
    private int syncTaskId = -1;

    /**
     * 请求操作的客户端ID
     */
    private int operationId = -1;

    /**
     * 同步结果侦听器
     */
    private AccountSyncListener syncListener;

    /**
     * 同步等待过程中，界面更新操作
     */
    private SyncHandler handler;

    /**
     * 是账户暂停事件
     */
    private boolean isPausing;

    /**
     * 帐号的ID
     */
    private long accountId;

    /**
     * 内容解析器
     */
    private ContentResolver contentResolver;

    /**
     * Needs the custom title layout to be in place already, because page_name and back_btn live in
     * the title bar set in onCreate.
     */
    private void initViews() {
        TextView titleTextView = (TextView)findViewById(R.id.page_name);
        titleTextView.setText(R.string.pe_details);
        findViewById(R.id.back_btn).setOnClickListener(new SettingsBackListener(this));
    }

    /**
     * accountId falls back to -1 when the intent lacks KEY_SETTING_ACCOUNTID; every later flag
     * read and request then runs with -1.
     */
    private void readIntentExtras() {
        contentResolver = getContentResolver();
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1);
        }
    }

    /**
     * Must run after readIntentExtras, because the checkbox states are read with contentResolver
     * and accountId, which start out null and 0.
     */
    private void initPreferences() {
        // 基础设置
        mailLoadPref = (PeCheckBoxPreference)findPreference("pe_setting_mail_load");
        accountPausePref = (PeCheckBoxPreference)findPreference("pe_setting_account_pause");
        accountInfoPref = findPreference("pe_setting_account_info");
        downloadPref = findPreference("pe_setting_download");
        emailFilterPref = findPreference("pe_setting_email_filter");
        emailDelPref = findPreference("pe_setting_email_del");
        netTestPref = findPreference("pe_setting_net_test");

        // 初始化Preference
        {
            accountInfoPref.setOnPreferenceClickListener(this);
            downloadPref.setOnPreferenceClickListener(this);
            emailFilterPref.setOnPreferenceClickListener(this);
            emailDelPref.setOnPreferenceClickListener(this);
            netTestPref.setOnPreferenceClickListener(this);
            // 自适应布局
            boolean checked = AccountFlags.isAdaptiveLayout(contentResolver, accountId);
            mailLoadPref.setChecked(checked);
            mailLoadPref.setOnPreferenceClickListener(this);
            // 账户暂停
            boolean isPause = AccountFlags.isAccountPaused(contentResolver, accountId);
            accountPausePref.setChecked(isPause);
            accountPausePref.setOnPreferenceClickListener(this);
            // 移除邮件快速删除设置
            PreferenceScreen screen = getPreferenceScreen();
            // The email-delete preference gets a click listener first and is then taken off the
            // screen, so it is not shown to the user.
            screen.removePreference(emailDelPref);
        }
    }

    /**
     * The order matters: the XML preferences and the content view must exist before initViews and
     * initPreferences look up views and keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 必须在创建窗口之前调用
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_test_info_layout);
        addPreferencesFromResource(R.xml.pe_enterprise_account_setting);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.back_btn_title_bar);// 必须在创建窗口之后调用
        initViews();
        readIntentExtras();
        initPreferences();
        
        // 追踪当前Activity
        SessionTracker.getInstance().track(this, true);
    }

    /**
     * showDialog calls this once per id; the dialog is then reused until removeDialog discards it,
     * so the next showDialog builds it fresh.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_SYNC:
                dialog = createSyncDialog();
                break;
            case DIALOG_STATUS:
                dialog = createStatusDialog();
                break;
            case DIALOG_PAUSE_ACCOUNT:
                dialog = createPauseDialog();
                break;
            case DIALOG_RESUME_ACCOUNT:
                dialog = createResumeDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Pairs with the track call in onCreate so the tracker does not keep this activity after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().untrack(this);
    }

    /**
     * Pairs with MobileAgent.onResume in onResume, so each foreground period is reported as a
     * start and an end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobileAgent.onPause(this);
    }

    /**
     * Two separate if chains test the key. Each key appears in only one branch, so a single tap
     * runs at most one action. The method always returns true, so the click counts as handled.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        if ("pe_setting_account_info".equals(preference.getKey())) {
            // 账户信息
            openAccountInfo();
        } else if ("pe_setting_download".equals(preference.getKey())) {
            // 接收邮件设置
            openDownloadSettings();
        } else if ("pe_setting_email_filter".equals(preference.getKey())) {
            // 邮件类型过滤
            if (ConnectionUtil.isNetworkAvailable(getApplicationContext())
                    && ContactGate.checkAccount(accountId, PeEnterpriseAccountSettingsActivity.this)) {
            	showSyncDialog();
            }
        } else if ("pe_setting_email_del".equals(preference.getKey())) {
            // 邮件删除
            openEmailDelete();
        }
        // Adaptive layout is saved at once with the box's new state. The other checkbox, pause, is
        // not saved here and goes through a server request instead.
        if ("pe_setting_mail_load".equals(preference.getKey())) {
            // 自适应布局
            final boolean checked = mailLoadPref.isChecked();
            // 自适应布局
            AccountFlags.setAdaptiveLayout(contentResolver, accountId, checked);
        } else if ("pe_setting_account_pause".equals(preference.getKey())){
            // 暂停账户
            final boolean isPause = accountPausePref.isChecked();
            // The tap has already flipped the box. It is put back at once, so it only changes when
            // refreshPauseCheckbox re-reads the stored flag after a successful operation. If the
            // network or account check fails, the box simply stays as it was.
            accountPausePref.setChecked(!isPause);
            if (ConnectionUtil.isNetworkAvailable(PeEnterpriseAccountSettingsActivity.this)
                    && ContactGate.checkAccount(accountId, PeEnterpriseAccountSettingsActivity.this)) {
                // isPause holds the state the user asked for. For example, with the box unchecked,
                // a tap makes isChecked true, the box is reset to false, and applyPauseState(true)
                // starts a pause.
                applyPauseState(isPause);
            }
        } 
        
        else if ("pe_setting_net_test".equals(preference.getKey())) {
            // 网络测试

            Toast.makeText(this, R.string.pe_start_network_test, Toast.LENGTH_SHORT).show();
            // A short toast is shown before the request is sent. The result is handled by
            // NetTestTask, not by this activity.
            NetTestTask netTestTask = new NetTestTask(this, null);
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            downloadManager.requestNetworkTest(netTestTask, accountId, false);
        }
        
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobileAgent.onResume(this);
    }

    /**
     * 打开账户信息界面
     */
    public void openAccountInfo() {
        // Passes accountId under the same extra key this screen reads, so the sub-screen opens for
        // the same account; the two sibling methods below work the same way.
        Intent intent = new Intent();
        intent.setClass(this, PeEnterpriseAccountInfoActivity.class);
        intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
        startActivity(intent);
    }

    /**
     * 打开邮件删除设置界面
     */
    public void openEmailDelete() {
        Intent intent = new Intent();
        intent.setClass(this, PeEmailDeleteSettingActivity.class);
        intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
        startActivity(intent);
    }

    /**
     * 打开下载设置
     */
    public void openDownloadSettings() {
        Intent intent = new Intent();
        intent.setClass(this, PeDownloadSettingActivity.class);
        intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
        startActivity(intent);
    }

    /**
     * 显示同步对话框
     */
    private void showSyncDialog() {
        showDialog(DIALOG_SYNC);

    }

    /**
     * 创建同步对话框
     * 
     * @return 参见{@link Dialog}
     */
    private Dialog createSyncDialog() {
        // Both buttons hold listeners that point back to this activity; they reach the private
        // sync methods through the static invoke helpers.
        return new DialogBuilder(this).setTitle(R.string.pe_sync).setMessage(R.string.pe_contacting)
                .setPositiveButton(R.string.pe_ok, new SyncConfirmListener(this))
                .setNegativeButton(R.string.pe_cancel, new SyncDeclineListener(this)).create();
    }

    /**
     * 创建同步状态对话框
     * 
     * @return 参见{@link Dialog}
     */
    private Dialog createStatusDialog() {
        return new DialogBuilder(this).setTitle(R.string.pe_sync)
                .setMessageText(getString(R.string.pe_network_connected_failed))
                .setNegativeButtonText(getText(R.string.pe_cancel), new SyncCancelListener(this)).create();
    }

    /**
     * 取消同步
     */
    private void cancelSync() {
        // Does nothing if no sync is pending. Otherwise it cancels by id and listener and clears
        // the id, listener and handler, so getHandler returns null and startSync can begin a new
        // request.
        if (syncTaskId != -1) {
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            downloadManager.cancelSyncRequest(syncTaskId, syncListener);
            syncListener = null;
            syncTaskId = -1;
            handler = null;
        }
    }

    /**
     * 当同步成功时，执行
     */
    private void onSyncFinished() {
        // 取消等待框
        removeDialog(DIALOG_STATUS);
        // 进入文件夹列表
        MailNavigator.openFolderList(this, accountId);
    }

    /**
     * 当同步失败时，执行
     */
    private void onSyncFailed() {
        // 取消等待框
        removeDialog(DIALOG_STATUS);
        // 提示同步失败
        Toast.makeText(this, R.string.pe_otherexception, Toast.LENGTH_SHORT).show();
    }

    /**
     * 开始同步验证的流程
     */
    private void startSync() {
        // 启动统计
        MobileAgent.onEvent(this, "szgl");

        // The -1 check stops a second tap from sending a duplicate sync. Progress updates are
        // started by posting SyncProgressRunnable to a new SyncHandler.
        if (syncTaskId == -1) {
            syncListener = new AccountSyncListener(this, null);
            DownloadManager downloadManager = DownloadManager.getInstance(PeApplication.appContext);
            syncTaskId = downloadManager.requestSync(syncListener, accountId);
            handler = new SyncHandler(this, null);
            handler.post(new SyncProgressRunnable(this));
        }
    }

    /**
     * 停止同步验证
     */
    private void stopSync() {
        // Unlike cancelSync, this cancels by id alone with true as the second argument, closes the
        // status dialog, and leaves syncListener and handler set.
        if (syncTaskId != -1) {
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            downloadManager.cancelRequest(syncTaskId, true);
            syncTaskId = -1;
            removeDialog(DIALOG_STATUS);
        }
    }

    /**
     * 启动暂停账户事务
     */
    private void pauseAccount() {
        // 启动统计
        MobileAgent.onEvent(this, "szzt");

        // A pause is only sent when no pause or resume is pending. The id returned by
        // requestAccountStatus blocks further requests until cancelOperation or setOperationId
        // changes it.
        if (operationId == -1) {
            // 创建操作结果监听器
            OperationResultHandler resultProcess = new OperationResultHandler(this, null);
            AccountOperationListener operationListener = new AccountOperationListener(this,
                    resultProcess);
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            operationId = downloadManager.requestAccountStatus(operationListener, accountId,
                    true);
            // isPausing records which operation is running, so the shared result handlers pick the
            // matching dialog and toast.
            showDialog(DIALOG_PAUSE_ACCOUNT);
            isPausing = true;
        }
    }


    /**
     * 启动恢复账户事务
     */
    private void resumeAccount() {
        // 启动统计
        MobileAgent.onEvent(this, "szhf");

        // Same as pauseAccount, but passes false to requestAccountStatus and shows the resume
        // dialog.
        if (operationId == -1) {
            // 创建操作结果监听器
            OperationResultHandler resultProcess = new OperationResultHandler(this, null);
            AccountOperationListener operationListener = new AccountOperationListener(this,
                    resultProcess);
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            operationId = downloadManager.requestAccountStatus(operationListener, accountId,
                    false);
            showDialog(DIALOG_RESUME_ACCOUNT);
            isPausing = false;
        }
    }

    /**
     * 中止账户暂停事务
     */
    private void cancelPause() {
        // Cancels the request first and then discards the dialog, so the next pause builds a fresh
        // one.
        cancelOperation();
        removeDialog(DIALOG_PAUSE_ACCOUNT);
    }

    /**
     * 中止账户恢复事务
     */
    private void cancelResume() {
        cancelOperation();
        removeDialog(DIALOG_RESUME_ACCOUNT);
    }

    /**
     * 中止账户暂停或恢复事务
     */
    private void cancelOperation() {
        // Passes false as the second argument, unlike stopSync, and frees operationId for the next
        // pause or resume.
        if (operationId != -1) {
            DownloadManager downloadManager = DownloadManager.getInstance(this);
            downloadManager.cancelRequest(operationId, false);
            operationId = -1;
        }
    }

    /**
     * 创建暂停对话框
     * 
     * @return 参见{@link Dialog}
     */
    private Dialog createPauseDialog() {
        return new DialogBuilder(this).setTitle(R.string.pe_pause)
                .setMessageText(getString(R.string.pe_pause_boxing))
                .setNegativeButtonText(getText(R.string.pe_cancel), new PauseCancelListener(this)).create();
    }

    /**
     * 创建恢复对话框
     * 
     * @return 参见{@link Dialog}
     */
    private Dialog createResumeDialog() {
        return new DialogBuilder(this).setTitle(R.string.pe_resume)
                .setMessageText(getString(R.string.pe_resume_boxing))
                .setNegativeButtonText(getText(R.string.pe_cancel), new ResumeCancelListener(this)).create();
    }

    /**
     * 当账户暂停或恢复成功，采取操作
     */
    private void onPauseFinished() {
        // Only a successful pause writes the flag; a resume leaves it as it is. Readers must use
        // the same file and key spellings. Commit writes synchronously.
        if (isPausing) {
            removeDialog(DIALOG_PAUSE_ACCOUNT);
            Toast.makeText(this, R.string.pe_pause_success, Toast.LENGTH_SHORT).show();
            // 设置SharedPreferences通知邮件页面，给出提示
            SharedPreferences sp = getSharedPreferences(
                    "account_status_altert", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("account_satus", true);
            edit.commit();
        } else {
            removeDialog(DIALOG_RESUME_ACCOUNT);
            Toast.makeText(this, R.string.pe_resume_success, Toast.LENGTH_SHORT).show();
        }
        // Runs after both branches, so the checkbox that onPreferenceClick reset now shows the
        // stored paused flag.
        refreshPauseCheckbox();
    }

    /**
     * 当账户暂停或恢复失败，采取操作
     */
    private void onResumeFinished() {
        // Only closes the dialog that isPausing selects and shows the matching failure toast. The
        // checkbox is not refreshed and keeps the value onPreferenceClick restored.
        if (isPausing) {
            removeDialog(DIALOG_PAUSE_ACCOUNT);
            Toast.makeText(this, R.string.pe_pause_account_failed, Toast.LENGTH_SHORT).show();
        } else {
            removeDialog(DIALOG_RESUME_ACCOUNT);
            Toast.makeText(this, R.string.pe_resume_account_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 刷新暂停参数
     */
    private void refreshPauseCheckbox() {
        {
            // Reads the paused flag again from storage rather than trusting the checkbox.
            ContentResolver resolver = getContentResolver();
            boolean isPause = AccountFlags.isAccountPaused(resolver, accountId);
            accountPausePref.setChecked(isPause);
        }
    }

    /**
     * 根据暂停状态，启动暂停和恢复
     * 
     * @param pauseAction
     *            为true，是暂停；为false，是恢复
     */
    private void applyPauseState(boolean pauseAction) {
        // true leads to pauseAccount and false to resumeAccount; the caller passes the checkbox
        // state the user asked for.
        if (pauseAction) {
            // 暂停账号
            pauseAccount();
        } else {
            // 恢复账号
            resumeAccount();
        }
    }

    // 供外部监听器调用的访问方法

    public static int setOperationId(PeEnterpriseAccountSettingsActivity activity, int operationId) {
        // Whatever is written here decides whether pauseAccount and resumeAccount may start, since
        // both check for -1; the value passed in is also returned.
        activity.operationId = operationId;
        return operationId;
    }

    /**
     * These static helpers give outside listener classes access to private methods and fields.
     * Each one only forwards to the named member of the given activity.
     */
    public static void invokeStartSync(PeEnterpriseAccountSettingsActivity activity) {
        activity.startSync();
    }

    public static void invokeStopSync(PeEnterpriseAccountSettingsActivity activity) {
        activity.stopSync();
    }

    public static void invokeCancelPause(PeEnterpriseAccountSettingsActivity activity) {
        activity.cancelPause();
    }

    public static void invokeCancelResume(PeEnterpriseAccountSettingsActivity activity) {
        activity.cancelResume();
    }

    public static void invokeOnPauseFinished(PeEnterpriseAccountSettingsActivity activity) {
        activity.onPauseFinished();
    }

    public static void invokeOnResumeFinished(PeEnterpriseAccountSettingsActivity activity) {
        activity.onResumeFinished();
    }

    /**
     * Returns -1 when no sync request is pending.
     */
    public static int getSyncTaskId(PeEnterpriseAccountSettingsActivity activity) {
        return activity.syncTaskId;
    }

    public static void invokeCancelSync(PeEnterpriseAccountSettingsActivity activity) {
        activity.cancelSync();
    }

    public static void invokeOnSyncFinished(PeEnterpriseAccountSettingsActivity activity) {
        activity.onSyncFinished();
    }

    public static void invokeOnSyncFailed(PeEnterpriseAccountSettingsActivity activity) {
        activity.onSyncFailed();
    }

    /**
     * Returns null before startSync has run and after cancelSync.
     */
    public static SyncHandler getHandler(PeEnterpriseAccountSettingsActivity activity) {
        return activity.handler;
    }
}
