/*
 * Runs one list screen in three modes, chosen by the intent action. "new_email_rmind" lists
 * mail-check intervals for one account. "account_ringtone" and "account_alarm_ringtone" list the
 * device's notification sounds under a header row meaning no sound. Fields such as selectedIndex,
 * intervalValue, ringtoneUri, ringEnabled and isDirty are shared with the adapter, item-click
 * listener, dialog callback and task objects, which all receive this activity. saveSettings
 * persists the state for the active mode. In interval mode the submit button runs syncSettings,
 * which saves locally, shows a loading dialog and starts an upload thread. postSettings does a
 * blocking form POST and hands each outcome back through runOnUiThread.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.account.util.AccountSetup;
import com.melteza.account.util.EmailAddressUtils;
import com.melteza.contacts.activity.ContactBaseActivity;
import com.melteza.managers.dialog.LoadingDialog;
import com.melteza.managers.dialog.ThreeButtonDialog;
import com.melteza.http.HttpRequest2;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkChecker;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.view.HeadIcon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewEmailRmindActivity extends ContactBaseActivity implements
        View.OnClickListener {
    public LayoutInflater inflater;
    /**
     * Interval chosen in interval mode, as the text later passed to Integer.parseInt. While it is
     * null, saveSettings skips the interval branch and returns false, so nothing is uploaded.
     */
    String intervalValue;
    ListView listView;
    private List<String> intervalLabels;
    private List<String> ringtoneTitles;
    NewEmailRemindRingtoneAdapter adapter;
    NewEmailRemindViewHolder ringtoneAdapter;
    RingtoneManager ringtoneManager;
    Account2 account;
    boolean isLogin;
    boolean isNewEmailRemind;
    boolean isRingtoneMode;
    boolean soundEnabled = true;
    boolean isAlarmRingtoneMode;
    private Intent intent;
    private String accountName;
    private String ringtoneString;
    private String ringtoneTitle;
    boolean notifyEnabled = true;
    private String alarmRingtoneUri;
    private String alarmRingtoneTitle;
    /**
     * Interval the account had when the screen opened. saveSettings(false) writes it back, so
     * leaving without confirming keeps the old value.
     */
    private int intervalMinutes;
    ImageView noRingtoneSign;
    private View headerView;
    boolean ringEnabled;
    boolean alarmRingEnabled;
    /**
     * In interval mode this is an index into intervalLabels. In the ringtone modes it is a list
     * position that counts the header row as 0, so the third sound title (i = 2) gives 3.
     */
    int selectedIndex = 0;
    MediaPlayer mediaPlayer;
    com.melteza.managers.dialog.LoadingDialog progressDialog;
    /**
     * 保存时写入的铃声
     */
    protected Uri ringtoneUri;
    /**
     * Read by the back-button handler in interval mode to decide between asking whether to save
     * and closing at once.
     */
    protected boolean isDirty;

    /**
     * Queries the notification sounds through a RingtoneManager cursor and returns their titles in
     * cursor order. If the cursor is empty it returns an empty list. It also replaces the
     * ringtoneManager field.
     */
    private List<String> loadRingtoneTitles() {
        List<String> sounds = new ArrayList<String>();

        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                sounds.add(title);
            } while (cursor.moveToNext());
        }

        return sounds;
    }

    /**
     * Starts the screen with request code 0. When an account is given, is_login is always true.
     * With no account no extras are added, so onCreate reads is_login as false.
     */
    public static void startForResult(Activity activity, Account2 account, String action) {
        Intent intent = new Intent(activity, NewEmailRmindActivity.class);
        intent.setAction(action);
        if (account != null) {
            intent.putExtra("account", account.getUuid());
            intent.putExtra("is_login", true);
        }
        activity.startActivityForResult(intent, 0);
    }

    /**
     * isLogin is sent only together with an account. With a null account the screen opens as not
     * logged in whatever isLogin says.
     */
    public static void start(Activity activity, Account2 account, String action, boolean isLogin) {
        Intent intent = new Intent(activity, NewEmailRmindActivity.class);
        intent.setAction(action);
        if (account != null) {
            intent.putExtra("account", account.getUuid());
            intent.putExtra("is_login", isLogin);
        }
        activity.startActivity(intent);
    }

    /**
     * Counts a response as success only when it parses as a JSON object whose "result" is 0. For
     * example, {"result":0} is true and {"result":1} is false. optInt returns 0 for a missing or
     * non-numeric key, so such objects also count as success. Empty or unparsable text gives
     * false.
     */
    private static boolean isSuccessResponse(String responseString) {
        boolean success = false;
        if (!TextUtils.isEmpty(responseString)) {
            try {
                String resultKey = "result";
                JSONObject responseObject = new JSONObject(responseString);
                int i = responseObject.optInt(resultKey);
                if (i == 0) {
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Returns true only in interval mode with a chosen interval, and syncSettings uses that result
     * to decide whether to upload. The ringtone modes release the preview player, update M9 and
     * the preferences, then return false.
     */
    private boolean saveSettings(boolean needUploadSettings) {
        if (isNewEmailRemind && intervalValue != null) {
            // When uploading, the chosen interval is stored; for example, intervalValue "30"
            // becomes 30 minutes. Otherwise the value from when the screen opened is restored.
            if (needUploadSettings)
                account.setAutomaticCheckIntervalMinutes(Integer.parseInt(intervalValue));
            else
                account.setAutomaticCheckIntervalMinutes(intervalMinutes);

            account.save(AccountManager.getInstance(this),
                    account.getAccountName());
            return true;
        }

        if (isRingtoneMode) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            M9.setRingEnabled(ringEnabled);
            // A null ringtoneUri leaves M9's current ringtone unchanged. The preferences then
            // store whatever M9 already holds.
            if (ringtoneUri != null)
                M9.setRingtone(ringtoneUri.toString());

            SharedPreferences.Editor editor = AccountManager.getInstance(this).getPreferences()
                    .edit();
            editor.putBoolean("ring", ringEnabled);
            // The value is read back from M9 so the preferences match the in-memory setting even
            // when no new sound was picked.
            editor.putString("ringtone", M9.getRingtone());
            editor.commit();


        }

        if (isAlarmRingtoneMode) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            M9.setAlarmRingEnabled(alarmRingEnabled);
            if (ringtoneUri != null)
                M9.setAlarmRingtone(ringtoneUri.toString());
            SharedPreferences.Editor editor = AccountManager.getInstance(this).getPreferences()
                    .edit();
            editor.putBoolean("alarmRing", alarmRingEnabled);
            editor.putString("alarmRingtone", M9.getAlarmRingtone());
            editor.commit();


        }

        return false;
    }

    /**
     * Returns silently when no network is available. If saveSettings reports an interval to
     * upload, it shows a loading dialog that a touch outside cannot close and starts the upload on
     * a new thread with the backup mobile number. Otherwise a login flow goes straight to the
     * account inbox.
     */
    final void syncSettings() {
        NetworkUtil.init(this);
        if (!NetworkChecker.isNetworkAvailable(this))
            return;

        // save settings first of all
        if (saveSettings(true)) {
            progressDialog = new LoadingDialog(this, true, 0,
                    R.string.upload_service_str);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            String mobile = AccountSetup.getInstance().getAccountBackup(this);
            new Thread(new NewEmailRemindUploadTask(this, mobile)).start();
        } else if (isLogin) {
            AccountSetup.getInstance().openAccountInbox(account,
                    this, true);
        }
    }


    /**
     * Blocks on the HTTP request with 20-second connect and read timeouts, so it must run off the
     * UI thread. It posts the form fields mobileNum and settingString in UTF-8. The UI thread then
     * gets a success task, a retry task for a non-success response, or an error task for any
     * exception.
     */
    protected final void postSettings(String mobile, String settings) {
        try {
            String url = "https://www.stats-server.example/peStatistics/clientInterface/user/settings/save";

            Map<String, String> formProps = new HashMap<String, String>();
            formProps.put("mobileNum", mobile);
            formProps.put("settingString", settings);

            String responseBody = HttpRequest2.post(url).readTimeout(20000).connectTimeout(20000)
                    .form(formProps, "utf-8").body();
            if (isSuccessResponse(responseBody))
                runOnUiThread(new NewEmailRemindUploadSuccessTask(this));
            else
                runOnUiThread(new NewEmailRemindNetworkRetryTask(this));

        } catch (Exception e) {
            e.printStackTrace();

            runOnUiThread(new NewEmailRemindNetworkErrorTask(this));
        }
    }


    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the previous one are ignored.
        if (NetworkUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.hjl_btn_local_contact_back:
                // In the ringtone modes, back saves at once and closes. In interval mode it asks
                // for confirmation only if something changed, and the dialog callback decides what
                // happens next.
                if (!isNewEmailRemind) {
                    saveSettings(false);
                    finish();
                } else {
                    if (isDirty) {
                        ThreeButtonDialog dialog = new ThreeButtonDialog(this);
                        dialog.setTitle("提示");
                        dialog.setMessage("是否保存修改结果?");
                        dialog.setLeftText("取消");
                        dialog.setRightText("确定");
                        dialog.setListener(new NewEmailRemindCallback(this));
                        dialog.show();
                    } else {
                        finish();
                    }
                }
                break;
            // Submit has an effect only in interval mode.
            case R.id.hjl_btn_local_contact_sumbit_edit_add:
                if (isNewEmailRemind) {
                    syncSettings();
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.kxw_new_email_rmind);

        intent = getIntent();
        // A missing is_login extra counts as false, and the submit button is hidden.
        isLogin = intent.getBooleanExtra("is_login", false);
        if (!isLogin)
            hideSubmitButton();
        listView = (ListView) findViewById(R.id.check_rate_list);

        // The three mode flags come from one action string, so at most one can be true. An unknown
        // action sets none of them, and the list is given no adapter.
        isNewEmailRemind = "new_email_rmind".equals(intent.getAction());
        isRingtoneMode = "account_ringtone".equals(intent.getAction());
        isAlarmRingtoneMode = "account_alarm_ringtone".equals(intent.getAction());
        inflater = LayoutInflater.from(this);

        if (isNewEmailRemind) {
            initTitleBar(this, "获取邮件设置");
            initSubmitIcon(this, "kxw_ok_button");

            // The back button is shown and wired here only in the login flow.
            if (isLogin) {
                HeadIcon buttonLeft = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_back);
                buttonLeft.setOnClickListener(this);
                ThemeHelper.applyTheme(this, buttonLeft);
                buttonLeft.setVisibility(View.VISIBLE);
                SkinManager.getInstance().applyImageResource(buttonLeft.getImageView(), "kxw_upper");
            }

            findViewById(R.id.instruction_text).setVisibility(View.VISIBLE);

            accountName = intent.getStringExtra("account");

            account = AccountManager.getInstance(this)
                    .getAccount(accountName);

            intervalMinutes = account.getAutomaticCheckIntervalMinutes();
            // Each entry is a label and its minutes joined by '@', and items[1] is parsed as the
            // minutes. For example, "每30分钟@30" gives 30. The entry equal to the account's interval
            // becomes selectedIndex; if none matches, it stays 0, the "手动@-1" entry.
            String array[] = new String[]{"手动@-1", "每5分钟@5", "每10分钟@10",
                    "每15分钟@15", "每30分钟@30", "每1小时@60", "每6小时@360", "每12小时@720",
                    "每天@1440"};
            intervalLabels = new ArrayList<String>();
            for (int i = 0; i < array.length; i++) {
                intervalLabels.add(array[i]);
                String items[] = EmailAddressUtils.splitAddress(array[i]);
                if (Integer.parseInt(items[1]) == intervalMinutes)
                    selectedIndex = i;
            }
            adapter = new NewEmailRemindRingtoneAdapter(this, intervalLabels);
        }

        if (isRingtoneMode) {
            initTitleBar(this, "新邮件提示音");
            ringtoneTitles = loadRingtoneTitles();
            headerView = inflater.inflate(R.layout.kxw_jingyin, null, false);
            noRingtoneSign = (ImageView) headerView
                    .findViewById(R.id.no_ringtone_sign);
            ringEnabled = M9.isRingEnabled();
            // With sound on, the header's no-sound mark is shown unselected and the stored
            // ringtone's title is looked up. With sound off, the header is marked as selected.
            if (ringEnabled) {
                SkinManager.getInstance().applyResourceBackground(noRingtoneSign,
                        "kxw_unselected_button");
                ringtoneString = M9.getRingtone();
                if (ringtoneString != null) {
                    ringtoneTitle = RingtoneManager.getRingtone(this,
                            Uri.parse(ringtoneString)).getTitle(this);
                }
                // Matching uses contains, so the last list title found inside the stored title
                // wins. The +1 skips the header row; for example, a match at i = 4 selects
                // position 5.
                for (int i = 0; i < ringtoneTitles.size(); i++) {
                    if (ringtoneTitle != null && ringtoneTitle.contains(ringtoneTitles.get(i)))
                        selectedIndex = i + 1;
                }
            } else {
                SkinManager.getInstance().applyResourceBackground(noRingtoneSign,
                        "kxw_selected_button");
            }

            // The header is added before setAdapter, the order ListView requires on older Android
            // versions.
            listView.addHeaderView(headerView);
            adapter = new NewEmailRemindRingtoneAdapter(this, ringtoneTitles);
        }

        // Works like ringtone mode, but uses the alarm sound's enabled flag and URI.
        if (isAlarmRingtoneMode) {
            initTitleBar(this, "邮件闹钟提醒提示音");
            ringtoneTitles = loadRingtoneTitles();
            headerView = inflater.inflate(R.layout.kxw_jingyin, null, false);
            noRingtoneSign = (ImageView) headerView
                    .findViewById(R.id.no_ringtone_sign);
            alarmRingEnabled = M9.isAlarmRingEnabled();
            if (alarmRingEnabled) {
                SkinManager.getInstance().applyResourceBackground(noRingtoneSign,
                        "kxw_unselected_button");
                alarmRingtoneUri = M9.getAlarmRingtone();
                if (alarmRingtoneUri != null) {
                    alarmRingtoneTitle = RingtoneManager
                            .getRingtone(this, Uri.parse(alarmRingtoneUri))
                            .getTitle(this);
                }
                for (int i = 0; i < ringtoneTitles.size(); i++) {
                    if (alarmRingtoneTitle != null && alarmRingtoneTitle.contains(ringtoneTitles.get(i)))
                        selectedIndex = i + 1;
                }
            } else {
                SkinManager.getInstance().applyResourceBackground(noRingtoneSign,
                        "kxw_selected_button");
            }

            listView.addHeaderView(headerView);
            adapter = new NewEmailRemindRingtoneAdapter(this, ringtoneTitles);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NewEmailRemindItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a loading dialog still showing, so the window does not outlive the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key saves only in the ringtone modes. Interval changes are saved only
        // through submit or the confirmation dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isNewEmailRemind)
            saveSettings(false);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Releases the preview player once the screen is no longer visible.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }


    /**
     * After a failed upload the local settings stay saved: a login flow goes on to the inbox,
     * otherwise the screen closes.
     */
    static void handleNetworkError(NewEmailRmindActivity activity) {
        if (activity.isLogin) {
            AccountSetup.getInstance().openAccountInbox(activity.account, activity, true);
        } else {
            activity.finish();
        }
    }
}
