/*
 * Drives app start-up: shows the splash screen, requests permissions, starts app services, then
 * either logs in automatically or shows a retry prompt. Helper classes (UiHandler, MainHandler,
 * TaskHandler, the sync callback, the finish receiver and the dialog listeners) reach private
 * state through the static accessors at the end. Those accessors call back into finishLoading,
 * verifyAccount, startSync and related methods. Dialog ids 1, 2 and 3 map to the verifying, retry
 * and progress dialogs in onCreateDialog. The canExit flag decides whether back leaves the app or
 * only hides it; finishLoading sets the flag and a verified account clears it.
 */
package cn.cj.pe.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.PeApplication;
import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import java.util.Calendar;

import unnamed.AccountUtils;
import unnamed.AppDialog;
import unnamed.AppInit;
import unnamed.ConnectionManager;
import unnamed.ContactManager;
import unnamed.DialogBuilder;
import unnamed.DisplayUtil;
import unnamed.DownloadManager;
import unnamed.ExitClickListener;
import unnamed.FinishReceiver;
import unnamed.LoginCallback;
import unnamed.LoginTask;
import unnamed.Logger;
import unnamed.MailProvider;
import unnamed.MailQueries;
import unnamed.MainHandler;
import unnamed.PermissionUtils;
import unnamed.RetryClickListener;
import unnamed.SplashSyncCallback;
import unnamed.StartSyncThread;
import unnamed.StatsReporter;
import unnamed.SyncCallback;
import unnamed.SyncManager;
import unnamed.TaskHandler;
import unnamed.UiHandler;
import unnamed.VerifyCancelListener;

public class PeSplashActivity extends BaseActivity
{
    private static final Logger logger = Logger.getLogger("PeSplashActivity");

    private MainHandler mainHandler;
    private TaskHandler taskHandler;
    private SyncManager syncManager;

    private ProgressBar progressBar;
    private ImageView logoView;
    private TextView statusText;

    /**
     * Created with the activity, so onCreate can post message 0 to it at once.
     */
    private Handler uiHandler = new UiHandler(this);

    private ContentResolver resolver;
    /**
     * False by default, so until finishLoading sets it, back only moves the task to the
     * background.
     */
    private boolean canExit;
    /**
     * Read and bumped only through getRetryCount and incrementRetryCount.
     */
    private int retryCount = 0;

    /**
     * Kept so that onDestroy unregisters the same receiver that onCreate registered.
     */
    private BroadcastReceiver finishReceiver = null;

    private LoginTask loginTask = null;
    /**
     * Attached to syncManager in onCreate, so sync events reach this activity through
     * SplashSyncCallback.
     */
    private SyncCallback listener = new SplashSyncCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mainHandler = new MainHandler(this, null);
        taskHandler = new TaskHandler(this, null);
        syncManager = new SyncManager(this);
        syncManager.setCallback(listener);

        resolver = getContentResolver();

        setContentView(R.layout.splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        checkPermissions();
        logoView = (ImageView) findViewById(R.id.splash_logo);
        statusText = (TextView) findViewById(R.id.splash_tip);
        progressBar = (ProgressBar) findViewById(R.id.splash_progress);

        // Posted after the views are looked up, so handler code that reads them through the
        // accessors finds them set.
        uiHandler.sendEmptyMessage(0);

        // The receiver is registered before the start-up calls below run.
        registerFinishReceiver();
        StatsReporter.reportLaunch();
        AppInit.init();
        AppInit.start();
        DisplayUtil.setLaunchFlag(false);
        ContactManager.init(getApplicationContext());
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;

        // The ids match the showDialog calls in this class: 1 from startVerifying, 2 from
        // showLoginDialog, 3 from startSync; any other id goes to the base class.
        switch (id)
        {
        case 1:
            dialog = createVerifyingDialog();
            break;
        case 2:
            dialog = createRetryDialog();
            break;
        case 3:
            dialog = createErrorDialog();
            break;
        default:
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    protected void onDestroy()
    {
        // Releases what onCreate set up: the sync manager, the receiver and AppInit.
        syncManager.release();
        unregisterFinishReceiver();
        AppInit.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back while canExit is false hides the task instead of finishing; other keys, and back
        // once canExit is true, take the default path.
        if (KeyEvent.KEYCODE_BACK == keyCode && !canExit)
        {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkPermissions()
    {
        // Requests permission only when it is missing and no request has been recorded, then
        // records one, so a later call does not ask again.
        if (!PermissionUtils.isGranted(this) && !PermissionUtils.isRequested())
        {
            PermissionUtils.request(this);
            PermissionUtils.register(this);
            PermissionUtils.setRequested();
        }
    }

    private void registerFinishReceiver()
    {
        // Reuses an existing receiver object, but the register call still runs every time.
        if (finishReceiver == null)
        {
            finishReceiver = new FinishReceiver(this, null);
        }

        IntentFilter filter = new IntentFilter();
        // These two actions are exactly the ones that sendFinishBroadcast and sendEnterBroadcast
        // send through the application context.
        filter.addAction("pe_action_splash_finish");
        filter.addAction("pe_action_splash_enter");
        registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver()
    {
        if (finishReceiver != null)
        {
            unregisterReceiver(finishReceiver);
            // Setting the field to null makes a second call a no-op instead of a second
            // unregister.
            finishReceiver = null;
        }
    }

    private Dialog createVerifyingDialog()
    {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(2131493284).setMessageText("正在验证帐户...");

        AppDialog dialog = builder.create();
        // Unlike the other dialogs, this one can be cancelled with back, which runs
        // VerifyCancelListener; outside touches are ignored.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new VerifyCancelListener(this));

        return dialog;
    }

    private Dialog createRetryDialog()
    {
        // Reached through showLoginDialog when the device is offline at finishLoading, when the
        // account names differ, or after verification is cancelled.
        return new DialogBuilder(this).setIcon(R.drawable.appicon).setTitle(2131493284)
            .setMessage(R.string.splash_autologin).setPositiveButton(R.string.splash_autologin_btn_retry, new RetryClickListener(this))
            .setNegativeButton(R.string.splash_autologin_btn_exit, new ExitClickListener(this)).create();
    }

    private Dialog createErrorDialog()
    {
        DialogBuilder builder = new DialogBuilder(this).setTitle(2131493284)
            .setProgressMessage(R.string.splash_login_retry);

        AppDialog dialog = builder.create();
        // The user cannot dismiss this dialog; it stays until code removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void finishLoading()
    {
        // From this point back exits normally, until a verified account clears the flag again.
        canExit = true;
        progressBar.setVisibility(View.GONE);

        // When connected, the account is verified; when offline, the retry prompt is shown
        // straight away.
        if (ConnectionManager.getInstance().isConnected())
        {
            startVerifying();
        }
        else
        {
            showLoginDialog();
        }
    }

    private void startSync()
    {
        // Dialog 3 is shown before the sync thread starts.
        showDialog(3);
        new StartSyncThread(this, mainHandler).start();
    }

    private void startVerifying()
    {
        showDialog(1);

        // The result comes back through LoginCallback; the reference is kept so that cancelVerify
        // can detach the callback.
        loginTask = new LoginTask(new LoginCallback(this, null));
        loginTask.start();
    }

    private void cancelVerify()
    {
        if (loginTask != null)
        {
            // Detaches the callback before dropping the task, then falls back to the retry prompt.
            loginTask.setCallback(null);
            loginTask = null;
        }

        showLoginDialog();
    }

    private void verifyAccount(String accountName)
    {
        String storedAccountName = null;
        // A value of -1 means there is no default account; storedAccountName then stays null and
        // the check below fails.
        long accountId = AccountUtils.getDefaultAccountId(resolver);

        if (accountId != -1)
        {
            storedAccountName = AccountUtils.getAccountName(resolver, accountId);
        }

        if (storedAccountName != null && storedAccountName.equalsIgnoreCase(accountName))
        {
            // With a verified account, back goes back to hiding the task.
            canExit = false;
            DisplayUtil.setLoggedIn(PeApplication.appContext, true);
            sendDelayedMessage();
        }
        else
        {
            showLoginDialog();
        }
    }

    private void checkDailyTask()
    {
        // Set to true first, so every early return below leaves the daily flag set.
        DisplayUtil.setDailyChecked(true);

        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Only the day of month is compared; for example, a stored last day of 12 and today being
        // the 12th returns here, and so does a disabled auto check.
        if (currentDay == DisplayUtil.getLastDay() || !DisplayUtil.isAutoCheckEnabled())
        {
            return;
        }

        // Today is recorded before the refresh, so a second launch with the same day number
        // returns early.
        DisplayUtil.setLastDay(currentDay);
        DisplayUtil.setDailyChecked(false);
        DownloadManager.getInstance(this).refreshAll(null);

        long accountId = AccountUtils.getDefaultAccountId(resolver);

        // The inbox fetch has its own one-time flag and also needs a default account.
        if (!DisplayUtil.isInboxCheckNeeded() || accountId == -1)
        {
            return;
        }

        // The flag is cleared before counting, so the fetch is tried at most once per flag set.
        DisplayUtil.setInboxCheckNeeded(false);

        long inboxId = MailQueries.getFolderId(accountId, "INBOX");
        int count = MailProvider.getMessageCount(accountId, inboxId);

        // Fetches only when the default account's INBOX holds no messages locally.
        if (count > 0)
        {
            return;
        }

        DownloadManager manager = DownloadManager.getInstance(this);
        manager.fetchFolder(null, accountId, true, AccountUtils.getAccountAddress(accountId), 2, "INBOX");
    }

    private void sendDelayedMessage()
    {
        // Message 1 goes to mainHandler, not uiHandler, after a 1000 ms delay.
        mainHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void showLoginDialog()
    {
        showDialog(2);
    }

    private void showDowngradeToast()
    {
        // Long toast telling the user about the switch to the trial edition.
        String content = "您已成功降级为体验版用户，收费版数据将不再为您保存！";
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    private void showUpgradeToast()
    {
        String content = "恭喜您成功升级为收费版用户，详细内容请访问:service.example";
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    /**
     * Static so that other classes can close the splash; the FinishReceiver gets this action only
     * between onCreate and onDestroy.
     */
    public static void sendFinishBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("pe_action_splash_finish");
        PeApplication.appContext.sendBroadcast(intent);
    }

    public static void sendEnterBroadcast()
    {
        Intent intent = new Intent();
        intent.setAction("pe_action_splash_enter");
        PeApplication.appContext.sendBroadcast(intent);
    }

    // Accessors used by the handler, receiver and callback classes
    public static ProgressBar getProgressBar(PeSplashActivity activity)
    {
        return activity.progressBar;
    }

    public static void accessVerifyAccount(PeSplashActivity activity, String accountName)
    {
        activity.verifyAccount(accountName);
    }

    /**
     * Returns the value just stored, so a caller can assign and test it in one expression.
     */
    public static boolean setCanExit(PeSplashActivity activity, boolean canExit)
    {
        activity.canExit = canExit;
        return canExit;
    }

    public static ImageView getLogoView(PeSplashActivity activity)
    {
        return activity.logoView;
    }

    public static TextView getStatusText(PeSplashActivity activity)
    {
        return activity.statusText;
    }

    public static MainHandler getMainHandler(PeSplashActivity activity)
    {
        return activity.mainHandler;
    }

    public static void accessFinishLoading(PeSplashActivity activity)
    {
        activity.finishLoading();
    }

    public static void accessSendDelayedMessage(PeSplashActivity activity)
    {
        activity.sendDelayedMessage();
    }

    public static SyncManager getSyncManager(PeSplashActivity activity)
    {
        return activity.syncManager;
    }

    public static void accessCheckDailyTask(PeSplashActivity activity)
    {
        activity.checkDailyTask();
    }

    public static TaskHandler getTaskHandler(PeSplashActivity activity)
    {
        return activity.taskHandler;
    }

    public static int incrementRetryCount(PeSplashActivity activity)
    {
        // Post-increment returns the count before the bump; for example, the first call returns 0
        // and leaves the field at 1.
        return activity.retryCount++;
    }

    public static int getRetryCount(PeSplashActivity activity)
    {
        return activity.retryCount;
    }

    public static Handler getUiHandler(PeSplashActivity activity)
    {
        return activity.uiHandler;
    }

    public static void accessShowDowngradeToast(PeSplashActivity activity)
    {
        activity.showDowngradeToast();
    }

    public static void accessShowUpgradeToast(PeSplashActivity activity)
    {
        activity.showUpgradeToast();
    }

    public static void accessStartSync(PeSplashActivity activity)
    {
        activity.startSync();
    }

    public static void accessCancelVerify(PeSplashActivity activity)
    {
        activity.cancelVerify();
    }

    public static void accessShowLoginDialog(PeSplashActivity activity)
    {
        activity.showLoginDialog();
    }
}
