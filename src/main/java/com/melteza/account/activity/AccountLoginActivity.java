/*
 * Runs the mailbox sign-in screen. onCreate first records any SIM change, then either leaves at
 * once (new app version, or a default account already stored, whose inbox it opens) or builds the
 * form with remembered phone numbers as suggestions. onClick routes taps to attemptLogin, to web
 * pages, to the password visibility toggle, or to a one-tap SMS login through CmpopLoginTask.
 * attemptLogin checks the input and the network, classifies the name, then either verifies a
 * phone-number account through AccountSetup and the shared handler, or runs a LoginTask that
 * reports to loginCallback. onLoginSuccess stores the account and starts the follow-up syncs.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;
import cn.cj.recipient.RecipientValidator;
import cn.cj.pe.activity.M9Activity;
import cn.cj.pe.activity.UpgradeDatabases;
import cn.cj.pe.service.DatabaseUpgradeService;
import cn.cj.pe.task.AccountStateChecker;
import cn.cj.pe.bind.AccountBinder;
import cn.cj.pe.bind.CmpopLoginTask;
import cn.cj.pe.bind.LoginListener;
import cn.cj.pe.bind.LoginTask;
import cn.cj.pe.bind.MigRegisterTask;

import com.analytics.EventAgent;
import com.melteza.about.PublicWebView;
import com.melteza.about.SplashActivity;
import com.melteza.account.smLogin.LoginTokenFetcher;
import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.account.util.ContactSyncService;
import com.melteza.account.util.MailNotifyService;
import com.melteza.cloud.CloudManager;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.service.LoadContactService;
import com.melteza.managers.LoginStateManager;
import com.melteza.managers.StatisticsReporter;
import com.melteza.managers.TempManager;
import com.melteza.managers.UpdateManager;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.statistics.StatsCollector;
import com.melteza.utils.LogRecorder;
import com.melteza.util.NetworkUtil;
import com.melteza.util.PrefsHelper;
import com.melteza.util.ToastUtil;

import java.util.regex.Pattern;

/**
 * The non-private fields and the static helpers that take the activity as a parameter let code
 * outside this instance read and drive the login state.
 */
public class AccountLoginActivity extends M9Activity implements View.OnClickListener {
    /** 临时存储的密码 */
    protected String cachedPassword;
    /** 进行操作时的等待框 */
    protected LoadingDialog progressDialog;
    /** 当前手机的SIM卡标识 */
    private String simSerialNumber;
    /**
     * Login name box; its suggestions come from the stored phone-number history, and attemptLogin
     * trims its text and strips the domain suffix from it.
     */
    private AutoCompleteTextView accountEdit;
    /**
     * Name as normalised by the last attemptLogin, without the domain suffix; onLoginSuccess
     * prepends it to the stored history.
     */
    String accountName;
    EditText passwordEdit;
    /**
     * Trimmed password from attemptLogin; onLoginSuccess reuses it for the session LoginTask
     * unless the account uses a dynamic password, in which case cachedPassword is sent instead.
     */
    String password;
    /**
     * The "@"-separated history read in onCreate; it is assigned only when onCreate reaches the
     * form.
     */
    String phoneNumberHistory;
    SharedPreferences preferences;
    /**
     * Starts as PHONENUMBER; attemptLogin reclassifies it, and the SMS login forces it back.
     */
    LoginType loginType;
    /**
     * The history string last written under "phoneNumbers", with the newest name first.
     */
    String savedPhoneNumbers;
    /**
     * Created in the constructor so that dialogs can be posted before onCreate finishes;
     * verifyConnection also reports through it.
     */
    Handler handler;
    /**
     * Assigned at the end of onCreate; every LoginTask started here reports to it.
     */
    LoginListener loginCallback;
    /**
     * Built by attemptLogin on the phone-number path; requestAccountInfo and onLoginSuccess both
     * require it to be set.
     */
    Account2 userAccount;
    /**
     * Holds at most one running SMS login: onClick expires the old task before replacing it, and
     * clearSmsLoginTask drops the reference.
     */
    CmpopLoginTask smsLoginTask;

    /**
     * False while the password is masked; each tap on ll_password_show flips it.
     */
    private boolean passwordVisible;
    private ImageView passwordShowIcon;
    LinearLayout passwordShowLayout;

    private LinearLayout loginNameLayout;
    private LinearLayout loginPasswordLayout;
    private Button loginButton;
    private RelativeLayout smsLoginLayout;
    private Button registerButton;
    private RelativeLayout forgetPasswordLayout;
    private TextView emailTypeView;

    /**
     * A value of 1 shows the SMS login button, lets startSmsLoginIfNeeded act, and stops onResume
     * from focusing the name box.
     */
    private int smsLoginMode;

    /**
     * Checks the name with the domain suffix appended, so a bare name is validated as a full
     * address.
     */
    private RecipientValidator emailValidator = new RecipientValidator();

    /**
     * Copied from the is_send_sms preference when no phone number is stored; checkSimChanged
     * resets that preference to false.
     */
    private boolean sendSmsFlag;

    /**
     * Text snapshot from onPause, restored in onResume; an empty string means there is nothing to
     * restore, so an empty field is never written back.
     */
    private String savedAccount = "";

    private String savedPassword = "";

    /**
     * Sets the defaults before onCreate, so loginType is PHONENUMBER and handler exists even on
     * paths that finish early.
     */
    public AccountLoginActivity(){
        loginType = LoginType.PHONENUMBER;
        handler = new AccountLoginHandler(this);
    }

    /**
     * Does nothing unless smsLoginMode is 1. With no stored phone number, it asks
     * LoginTokenFetcher to send the registration SMS; otherwise it runs MigRegisterTask for that
     * number. onCreate calls it on both the version-changed path and the normal path.
     */
    private void startSmsLoginIfNeeded() {
        if(smsLoginMode == 1) {
            String phoneNumber = TempManager.getInstance().getPhoneNum();
            if(TextUtils.isEmpty(phoneNumber)) {
                sendSmsFlag = PrefsHelper.getCommonPrefs(this).getBoolean("is_send_sms", false);
                LoginTokenFetcher.getInstance().sendRegisterSms();
            } else {
                new MigRegisterTask(phoneNumber).start();
            }
        }
    }

    /**
     * A non-Activity context has no task to start into, so Android requires FLAG_ACTIVITY_NEW_TASK
     * there; an Activity starts the screen in its own task.
     */
    public static void launch(Context context) {
        if (context instanceof Activity) {
            context.startActivity(new Intent(context, AccountLoginActivity.class));
        } else {
            Intent intent = new Intent(context, AccountLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Posts a ShowDialogTask instead of showing the dialog directly, so it runs on the handler's
     * thread after the current work. An iconRes of 0 is used for the plain "logging in" dialog.
     */
    final void showLoginDialog(Context context, int iconRes, int titleRes, boolean cancelOnTouch, boolean cancelable, DialogInterface.OnCancelListener cancelCallback) {
        handler.post(new ShowDialogTask(this, context, cancelOnTouch, iconRes, titleRes, cancelCallback, cancelable));
    }

    /**
     * Same dialog with no cancel listener.
     */
    static void showStatusDialog(AccountLoginActivity activity, Context context, int iconRes, int titleRes, boolean cancelOnTouch, boolean cancelable) {
        activity.showLoginDialog(context, iconRes, titleRes, cancelOnTouch, cancelable, null);
    }

    /**
     * progressDialog stays null until a dialog has been assigned to it; the dismiss is skipped
     * then.
     */
    static void dismissLoginDialog(AccountLoginActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * The mail server accepted the name and password: the accounts bound to it are fetched next,
     * and AccountLoginCallback reports back with message 2.
     */
    final void imapLoginSuccess() {
        requestAccountInfo(this);
    }

    /**
     * Delegates to onLoginSuccess, which runs the full set of post-login steps.
     */
    final void smtpLoginSuccess() {
        onLoginSuccess(this);
    }

    /**
     * Updates the in-memory M9 flag and persists it under "notifySms" in the AccountManager
     * preferences; commit writes synchronously.
     */
    static void saveNotifySms(AccountLoginActivity activity, boolean enabled) {
        SharedPreferences.Editor editor = AccountManager.getInstance(activity).getPreferences().edit();
        M9.setNotifySms(enabled);
        editor.putBoolean("notifySms", enabled);
        editor.commit();
    }

    /**
     * Runs AccountBinder on userAccount, so that field must already hold the logged-in account.
     */
    static void requestAccountInfo(AccountLoginActivity activity) {
        new AccountBinder(new AccountLoginCallback(activity), activity.userAccount).start();
    }

    /**
     * Returns true when a serial was stored earlier and differs from the current one. For example,
     * stored "A" with current "B" gives true, while a stored "noSim" gives false. Both callers
     * ignore the result and rely on its side effects.
     */
    private boolean checkSimChanged() {
        String oldSerial = TempManager.getInstance().getSim();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Without a readable serial this is null, and equals(null) is false, so any stored serial
        // other than "noSim" then counts as a change.
        simSerialNumber = tm.getSimSerialNumber();

        // The new serial is saved before the comparison, so the next call compares against this
        // one.
        TempManager.getInstance().setSim(simSerialNumber);
        boolean changed = false;
        if ((!oldSerial.equals("noSim")) && (!oldSerial.equals(simSerialNumber))) {
            changed = true;
        }
        // On a change, the stored phone number and the SMS flag are reset. A primary account that
        // uses a dynamic password also has its user data cleared, and the sim_change dialog is
        // shown.
        if (changed) {
            TempManager.getInstance().setPhoneNum("");
            SharedPreferences pref = PrefsHelper.getCommonPrefs(this);
            if (pref != null) {
                pref.edit().putBoolean("is_send_sms", false).commit();
            }
            AccountSetup.getInstance();
            Account2 account = AccountSetup.findPrimaryAccount(M9.appContext);
            if(account != null && account.isDynamicPassword()) {
                AccountSetup account1 = AccountSetup.getInstance();
                account1.clearUserData(this);
                showLoginDialog(this, R.drawable.kxw_checks_erroe, R.string.sim_change, false, true, null);
            }
        }
        return changed;
    }

    final void attemptLogin() {
        NetworkUtil.hideKeyboard(this);
        // Every early return below shows a toast and starts no login.
        accountName = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.makeText(this, R.string.input_email, Toast.LENGTH_SHORT);
            ToastUtil.show();
            return;
        }
        if (accountName.endsWith("@139.com")) {
            accountName = accountName.replace("@139.com", "");
        }

        if (!emailValidator.isValidAddress(accountName + "@139.com")) {
            ToastUtil.makeText(this, R.string.input_email_format_wrong, Toast.LENGTH_SHORT);
            ToastUtil.show();
            return;
        }

        // The password is trimmed, so leading and trailing spaces are never sent.
        password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.makeText(this, R.string.input_password, Toast.LENGTH_SHORT);
            ToastUtil.show();
            return;
        }
        String targetLoginName = accountName;
        // A phone number gives PHONENUMBER. A letter followed by one or more letters, digits, "-",
        // "_" or "." gives ALIAS. Anything else longer than 8 characters gives PASSPORT. Otherwise
        // the previous loginType is kept; for example "12345" leaves it unchanged, and "a" matches
        // no rule because the pattern needs at least two characters.
        if (NetworkUtil.isPhoneNumber(targetLoginName)) {
            loginType = LoginType.PHONENUMBER;
        } else if (Pattern.compile("^[A-z|a-z]{1}[[a-z]|[A-Z]|\\d|\\-|_|\\.]+$").matcher(targetLoginName).find()) {
            loginType = LoginType.ALIAS;
        } else if (targetLoginName.length() > 8) {
            loginType = LoginType.PASSPORT;
        }
        // With no connection, or a slow one, only an error dialog is shown. Only past both checks
        // does the non-cancelable progress dialog appear.
        if (!NetworkUtil.isWifiConnected(this) && !NetworkUtil.isMobileConnected(this)) {
            showLoginDialog(this, R.drawable.kxw_checks_erroe, R.string.connected_fail, false, true, null);
        } else if(!NetworkUtil.isNetworkFast(this)) {
            showLoginDialog(this, R.drawable.kxw_checks_erroe, R.string.weaked_net, false, true, null);
        } else {
            showLoginDialog(this, 0, R.string.login_ing, true, false, null);
            if (loginType == LoginType.PHONENUMBER) {
                // The account address is the name plus the suffix, while the login name stays
                // bare. The result of verifyConnection arrives through handler.
                userAccount = AccountSetup.getInstance().createAccount(this, (new StringBuilder()).append(accountName).append("@139.com").toString(), password, false, 1);
                userAccount.setLoginName(accountName);
                (new StringBuilder()).append("\u5f00\u59cb\u8fde\u63a5\u5f69\u8bafIMAP\u63a5\u53e3").append(accountName).append(password);
                AccountSetup.getInstance().verifyConnection(this, userAccount, handler, false);
            } else {
                // Alias and passport names skip the account setup and go straight to a LoginTask.
                LoginTask task = new LoginTask(loginType, accountName, password, loginCallback);
                task.start();
            }
        }
    }

    /**
     * The account is saved and made the default before M9.updateServices, so the services pick it
     * up.
     */
    static void onLoginSuccess(AccountLoginActivity activity) {
        activity.userAccount.save(AccountManager.getInstance(M9.appContext), activity.userAccount.getUuid());
        AccountManager.getInstance(M9.appContext).setDefaultAccount(activity.userAccount);
        M9.updateServices();
        activity.getIntent();
        if (UpgradeDatabases.isUpgradeRequired()) {
            DatabaseUpgradeService.start(activity);
        }
        // remember the phone number for the login name suggestions
        if (activity.accountName != null && !activity.phoneNumberHistory.contains(activity.accountName)) {
            activity.preferences = PrefsHelper.getLoginPhonePrefs(M9.appContext);
            SharedPreferences.Editor editor = activity.preferences.edit();
            activity.savedPhoneNumbers = (new StringBuilder()).append(activity.accountName).append("@").append(activity.phoneNumberHistory).toString();
            editor.putString("phoneNumbers", activity.savedPhoneNumbers);
            editor.commit();
        }
        // A phone login without a session id or key triggers a second LoginTask with the local
        // part of the address to obtain them.
        if (activity.loginType == LoginType.PHONENUMBER && (TextUtils.isEmpty(activity.userAccount.getSessionId()) || TextUtils.isEmpty(activity.userAccount.getSessionKey()))) {
            if (activity.userAccount.isDynamicPassword()) {
                new LoginTask(activity.loginType, EmailAddressUtils.splitAddress(activity.userAccount.getEmail())[0], activity.cachedPassword, activity.loginCallback)
                        .start();
            } else {
                new LoginTask(activity.loginType, EmailAddressUtils.splitAddress(activity.userAccount.getEmail())[0], activity.password, activity.loginCallback)
                        .start();
            }
        }
        if (activity.userAccount.isDynamicPassword()) {
            activity.sendBroadcast(new Intent("cn.cj.pe.update.dynamic.passwd"));
        }
        LoginStateManager.getInstance().onLogin(activity);
        CloudManager.getInstance().refresh();
        AccountSetup.getInstance();
        String currentUser = AccountSetup.getDefaultAccountUser(activity);
        ContactCache.getInstance();
        // Contacts are reloaded only when the cache belongs to a different user than the new
        // default account.
        if (!ContactCache.getContactOwner().equals(currentUser)) {
            LoadContactService.start(activity);
            ContactCache.getInstance();
            ContactCache.setNeedReload(true);
        }
        AccountStateChecker.getInstance();
        if (AccountStateChecker.needsUpdate(activity.userAccount)) {
            AccountStateChecker.update(activity.userAccount);
        }
        AccountSetup.getInstance();
        // The server name is passed as the token to both the contact request and the notify
        // request, each reporting to its own callback.
        String token = AccountSetup.getServerName(activity.userAccount);
        ContactSyncService.getInstance().getContactInfo(activity.userAccount.getUserId(), token, new AccountLoginCallback2(activity));
        MailNotifyService.getInstance().sendNotify(activity.userAccount.getUserId(), token, "1", "", new AccountLoginSwitchCallback(activity));
        AccountSetup.getInstance();
        EventAgent.onEvent(activity, "pe_dlcg", AccountSetup.getDefaultAccountUser(activity));
        LogRecorder.getInstance()
                .record(System.currentTimeMillis(), "\u5b8c\u5168\u767b\u5f55\u6210\u529f\uff0c\u8df3\u8f6c\u9875\u9762",
                8211);
        // Opens the inbox here unless the account reports it as already opened.
        if (!activity.userAccount.isInboxOpened()) {
            AccountSetup.getInstance().openAccountInbox(activity.userAccount, activity, false);
        }
    }

    /**
     * Dropping the reference means the next SMS tap has no old task to expire.
     */
    static void clearSmsLoginTask(AccountLoginActivity activity) {
        activity.smsLoginTask = null;
    }

    /**
     * isFastClick drops rapid repeat taps before any action runs.
     */
    public void onClick(View v) {
        if(NetworkUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.login:
                attemptLogin();
                break;
            case R.id.forget_password:
                PublicWebView.start(this,
                        "https://wap.cmpassport.com/xfm?optype=10&sourceid=3&check=YOUR_RESET_CHECK_KEY&backurl=ssointerface.mail.10086.cn%3A8080%2Fssointerface%2FPassIDSSOLogin%3F_fv%3D3",
                        getString(R.string.reset_password));
                break;
            case R.id.register:
                PublicWebView.start(this,
                        "https://wap.cmpassport.com/r?optype=2&sourceid=3&check=YOUR_REGISTER_CHECK_KEY&backurl=ssointerface.mail.10086.cn%3A8080%2Fssointerface%2FPassIDSSOLogin%3F_fv%3D4",
                        getString(R.string.register_title));
                break;
            case R.id.ll_password_show:
                // After switching the input type, setSelection keeps the cursor at the end; the
                // icon shows the action the next tap will take.
                if(passwordVisible) {
                    passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    passwordShowIcon.setBackgroundResource(R.drawable.kxw_show_psw);
                    passwordVisible = false;
                } else {
                    passwordEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    passwordShowIcon.setBackgroundResource(R.drawable.kxw_hide_psw);
                    passwordVisible = true;
                }
                break;
            // Tapping the surrounding row focuses its field and opens the keyboard.
            case R.id.ll_login_name:
                accountEdit.requestFocus();
                NetworkUtil.showKeyboard(accountEdit, this);
                break;
            case R.id.ll_login_password:
                passwordEdit.requestFocus();
                NetworkUtil.showKeyboard(passwordEdit, this);
                break;
            // Checks the SIM first, forces the phone-number type and applies the same network
            // checks. Unlike the form login, the progress dialog can be cancelled and reports the
            // cancellation to AccountLoginCancelListener.
            case R.id.sm_login:
                checkSimChanged();
                NetworkUtil.hideKeyboard(this);
                loginType = LoginType.PHONENUMBER;
                if (!NetworkUtil.isWifiConnected(this) && !NetworkUtil.isMobileConnected(this)) {
                    showLoginDialog(this, R.drawable.kxw_checks_erroe, R.string.connected_fail, false, true, null);
                } else {
                    if(!NetworkUtil.isNetworkFast(this)) {
                        showLoginDialog(this, R.drawable.kxw_checks_erroe, R.string.weaked_net, false, true, null);
                    } else {
                        showLoginDialog(this, 0, R.string.login_ing, true, true, new AccountLoginCancelListener(this));
                        if(smsLoginTask != null) {
                            smsLoginTask.expire();
                        }
                        smsLoginTask = new CmpopLoginTask();
                        smsLoginTask.setListener(new AccountLoginSmsListener(this));
                        smsLoginTask.start();
                    }
                }
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsCollector.getInstance().onEvent("launch_count");
        checkSimChanged();
        // Read before startSmsLoginIfNeeded, which depends on it.
        smsLoginMode = NetworkUtil.getSmsLoginMode(this);
        String version = NetworkUtil.getVersionName(this);
        String oldVersion = ContactCache.getInstance().getPrefs().getString("version", "");
        // The stored version defaults to "", so a first run also counts as changed; that path
        // shows the splash and reports status, then finishes without building the form.
        boolean isVersionChanged = !version.equals(oldVersion);
        if (isVersionChanged){
            SplashActivity.showIfVersionChanged(this);
            StatisticsReporter.getInstance().reportStatus();
            startSmsLoginIfNeeded();
            finish();
            return;
        }
        startSmsLoginIfNeeded();

        final AccountManager mAccountManager = AccountManager.getInstance(this);
        Account2 account = mAccountManager.getDefaultAccount();
        // A stored default account skips the form entirely: its inbox opens and this screen
        // closes.
        if (account != null) {
        	AccountSetup.getInstance().openAccountInbox(account, this, false);
            M9.updateServices();
            finish();
            return;
        }
        ContactCache.createTables(this);
        setContentView(R.layout.hjl_login);
        smsLoginLayout = (RelativeLayout) findViewById(R.id.sm_login);
        accountEdit = (AutoCompleteTextView) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);

        loginButton = (Button) findViewById(R.id.login);
        loginNameLayout = (LinearLayout) findViewById(R.id.ll_login_name);
        loginPasswordLayout = (LinearLayout) findViewById(R.id.ll_login_password);
        registerButton = (Button) findViewById(R.id.register);
        forgetPasswordLayout = (RelativeLayout) findViewById(R.id.forget_password);
        emailTypeView = (TextView) findViewById(R.id.email_type);
        emailTypeView.setText("@139.com");
        passwordShowIcon = (ImageView) findViewById(R.id.is_password_show);
        passwordShowLayout = (LinearLayout) findViewById(R.id.ll_password_show);

        preferences = PrefsHelper.getLoginPhonePrefs(M9.appContext);
        // The history holds names joined by "@".
        phoneNumberHistory = preferences.getString("phoneNumbers", "");
        if (phoneNumberHistory.length() > 0) {
            // A history of exactly 12 characters, such as "13800000000@", loses its trailing "@"
            // before splitting, which leaves a single suggestion.
            if (phoneNumberHistory.length() == 12) {
                phoneNumberHistory = phoneNumberHistory.substring(0,
                        phoneNumberHistory.length() - 1);
            }
            String[] historyPhoneNumbers = phoneNumberHistory.split("@");
            if (historyPhoneNumbers.length > 0) {
                ArrayAdapter<String> array = new ArrayAdapter<String>(this,
                        R.layout.kxw_login_list_item, R.id.login_phone_number, historyPhoneNumbers);
                accountEdit.setAdapter(array);
            }
        }

        // INVISIBLE keeps the button's layout space, so the form does not shift between the two
        // modes.
        if(smsLoginMode == 1) {
            smsLoginLayout.setVisibility(View.VISIBLE);
        } else {
            smsLoginLayout.setVisibility(View.INVISIBLE);
        }

        smsLoginLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordShowLayout.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
        loginNameLayout.setOnClickListener(this);
        loginPasswordLayout.setOnClickListener(this);
        accountEdit.setOnEditorActionListener(new AccountLoginFocusListener(this));
        passwordEdit.setOnEditorActionListener(new AccountLoginImeListener(this));
        passwordEdit.addTextChangedListener(new AccountLoginInputWatcher(this));
        loginCallback = new AccountLoginListener(this);
        NetworkUtil.loadLocalPhoneNumber(M9.appContext);
    }

    /**
     * Dismisses any open dialog so that it does not outlive the activity window.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Snapshots the field text and drops focus; onResume restores both, since
     * setFocusableInTouchMode(true) also makes a view focusable again.
     */
    protected void onPause() {
        super.onPause();
        NetworkUtil.hideKeyboard(this);
        savedAccount = accountEdit.getText().toString();
        savedPassword = passwordEdit.getText().toString();
        accountEdit.setFocusable(false);
        passwordEdit.setFocusable(false);
    }

    public void onResume() {
        super.onResume();
        // Time from the recorded app start to this resume, stored as the launch_time statistic.
        long launchTime = System.currentTimeMillis() - M9.appStartTime;
        StatsCollector.getInstance().setLongField("launch_time", launchTime);

        UpdateManager.getInstance().notifyNewVersion(this);

        if(smsLoginMode != 1) {
            accountEdit.requestFocus();
        }
        accountEdit.setFocusableInTouchMode(true);
        passwordEdit.setFocusableInTouchMode(true);
        // Only non-empty snapshots are restored, with the cursor placed at the end.
        if (!savedAccount.equals("")) {
            accountEdit.setText(savedAccount);
            accountEdit.setSelection(savedAccount.length());
        }
        if (!savedPassword.equals("")) {
            passwordEdit.setText(savedPassword);
            passwordEdit.setSelection(savedPassword.length());
        }
    }
}
