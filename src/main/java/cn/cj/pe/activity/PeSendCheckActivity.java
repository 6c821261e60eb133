/*
 * Collects and checks the outgoing-server settings for one account, then starts a send test
 * through DownloadManager. onCreate fills the shared account field first, either from a content
 * query plus AccountUtils (account mode) or from a serialized Account2 extra. It then finds, wires
 * and fills the views, in that order. One ValidationWatcher and several listener and callback
 * classes reach private state through the static accessors at the end. The check path runs through
 * validateAndSend, which validates, copies the fields back into the account, queues a SendTask and
 * shows a progress dialog that the user cannot dismiss.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cj.pe.R;

import java.io.Serializable;

import unnamed.Account2;
import unnamed.AccountFlags;
import unnamed.AccountUtils;
import unnamed.AppDialog;
import unnamed.CancelClickListener;
import unnamed.CheckClickListener;
import unnamed.ConnectionUtil;
import unnamed.DialogBuilder;
import unnamed.DownloadManager;
import unnamed.SecurityItemListener;
import unnamed.SendCallback;
import unnamed.SendTask;
import unnamed.ServerConfig;
import unnamed.TipClickListener;
import unnamed.ValidationWatcher;

public class PeSendCheckActivity extends Activity
{
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText outServerEdit;
    private EditText outPortEdit;
    private CheckBox secureCheck;
    private Spinner securitySpinner;
    private TextView tipView;
    private Button checkButton;

    /**
     * The account being edited; fillViews reads it and saveAccount overwrites its outgoing fields,
     * so it must be set before fillViews runs.
     */
    private Account2 account;
    /**
     * True only when the KEY_ACCOUNT_MODE extra equals 1; a missing extra defaults to 0, which
     * selects the direct mode.
     */
    private boolean accountMode;
    private long accountId;
    
    /**
     * One watcher instance is shared by the account, password, server and port fields, so an edit
     * to any of them reaches the same validation object.
     */
    TextWatcher textWatcher = new ValidationWatcher(this);

    /**
     * Replaced on every showProgressDialog call; getProgressDialog hands the latest one to outside
     * code.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Adds this activity to the shared activeActivities collection before anything else runs.
        PePublicAccountListActivity.activeActivities.add(this);
        super.onCreate(savedInstanceState);
        // Android requires the custom title to be requested before setContentView; initViews
        // installs the title layout afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.send_check);

        // Order matters here: the account must exist before fillViews reads it, and bindViews must
        // set the view fields before fillViews uses them.
        loadAccount();

        initViews();
        bindViews();
        fillViews();
    }

    private void loadAccount()
    {
        Intent intent = getIntent();

        accountMode = intent.getIntExtra("KEY_ACCOUNT_MODE", 0) == 1;

        if (accountMode)
        {
            account = new Account2();

            // With the default of -1 the query is skipped, leaving a blank Account2 whose outgoing
            // fields stay unset.
            accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1);

            if (accountId >= 0) 
            {
                // The row comes from the intent's data URI, and only the first row is read.
                Uri uri = intent.getData();
                Cursor cursor = null;
                try
                {
                    cursor = getContentResolver().query(uri, null, null,
                            null, null);
                    if (cursor.moveToNext()) 
                    {
                        account.userName = cursor.getString(cursor
                                .getColumnIndex("userName"));

                        account.inPort = cursor.getString(cursor
                                .getColumnIndex("inPort"));

                        account.password = cursor.getString(cursor
                                .getColumnIndex("password"));

                        account.inServer = cursor.getString(cursor
                                .getColumnIndex("inServer"));

                        account.outPort = cursor.getString(cursor
                                .getColumnIndex("outPort"));

                        account.outServer = cursor.getString(cursor
                                .getColumnIndex("outServer"));

                        int flags = cursor.getInt(cursor
                                .getColumnIndex("flags"));

                        // Each security value is reduced to 0 or 1, which fillViews later uses as
                        // the spinner position; for example, any nonzero value gives 1.
                        account.inSecurity = AccountFlags.getInSecurity(flags) == 0 ? 0 : 1;

                        account.outSecurity = AccountFlags.getOutSecurity(flags) == 0 ? 0 : 1;

                        account.outChecked = AccountFlags.isOutChecked(flags);
                    }

                }
                catch (Exception e) 
                {
                } 
                finally 
                {
                    // Closes the cursor on every path, including when the query or a column read
                    // throws.
                    if (null != cursor && !cursor.isClosed()) 
                    {
                        cursor.close();
                    }
                }

                // The outgoing user name and password come from AccountUtils by id, not from the
                // cursor row.
                account.outUserName = AccountUtils.getOutUserName(accountId);

                account.outPassword = AccountUtils.getOutPassword(accountId);

                account.outProtocol = "smtp";
            }
        }
        else
        {
            // A value that is not an Account2 is ignored and leaves account unchanged.
            Serializable obj = intent.getSerializableExtra("KEY_DIRECT_ACCOUNT");
            if (obj instanceof Account2)
            {
                account = (Account2) obj;
            }
        }
    }

    private void initViews()
    {
        // Installs the title layout requested in onCreate; this has to come after setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
        TextView titleText = (TextView) findViewById(R.id.comtitletext);
        titleText.setText(R.string.pe_title_one);

        Button cancelButton = (Button) findViewById(R.id.comBackButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        checkButton = (Button) findViewById(R.id.checkButton);
        checkButton.setOnClickListener(new CheckClickListener(this));
    }

    private void bindViews()
    {
        accountEdit = (EditText) findViewById(R.id.acount);
        passwordEdit = (EditText) findViewById(R.id.password);

        accountEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);

        outServerEdit = (EditText) findViewById(R.id.outServer_edittext);
        outServerEdit.addTextChangedListener(textWatcher);

        securitySpinner = (Spinner) findViewById(R.id.security_spinner);
        tipView = (TextView) findViewById(R.id.send_check);
        // The tag starts as Boolean false before TipClickListener is attached in fillViews.
        tipView.setTag(false);

        outPortEdit = (EditText) findViewById(R.id.outputPort);
        outPortEdit.addTextChangedListener(textWatcher);

        secureCheck = (CheckBox) findViewById(R.id.check_box_out);
    }

    /**
     * Runs after bindViews has attached the watcher, so each setText below also fires the shared
     * ValidationWatcher.
     */
    private void fillViews()
    {
        accountEdit.setText(account.userName);
        // The account name is shown but locked; only the outgoing fields stay editable.
        accountEdit.setEnabled(false);

        // The outgoing password, not the incoming one, is what the user edits and what saveAccount
        // writes back.
        passwordEdit.setText(account.outPassword);

        outPortEdit.setText(account.outPort);
        outServerEdit.setText(account.outServer);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.security_array, R.layout.security_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securitySpinner.setAdapter(adapter);
        // The position equals outSecurity, which in account mode is 0 or 1, so it must fall within
        // the adapter's entries.
        securitySpinner.setSelection(account.outSecurity);
        securitySpinner.setOnItemSelectedListener(new SecurityItemListener(this));

        tipView.setOnClickListener(new TipClickListener(this));

        secureCheck.setChecked(account.outChecked);

        if (accountMode)
        {
            passwordEdit.requestFocus();
            // Puts the cursor after the last character; a null password gives position 0.
            passwordEdit.setSelection(account.outPassword == null ? 0 : account.outPassword.length());
        }
    }

    private void enableSendButton()
    {
        // The drawable is swapped together with the enabled state, so the button's look follows
        // whether it can be pressed; disableSendButton does the reverse.
        checkButton.setBackgroundResource(R.drawable.check_bt);
        checkButton.setEnabled(true);
    }

    private void disableSendButton()
    {
        checkButton.setBackgroundResource(R.drawable.check_bt_c);
        checkButton.setEnabled(false);
    }

    private void showProgressDialog()
    {
        progressDialog = createProgressDialog();
        progressDialog.show();
    }

    private Dialog createProgressDialog()
    {
        AppDialog dialog = new DialogBuilder(this)
            .setTitle(R.string.pebase_prompt)
            .setProgressMessage(R.string.senceheck_text)
            .create();

        // Neither back nor an outside touch closes it, so it stays up until code dismisses it,
        // reachable through getProgressDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private boolean isValidEmail(EditText editText)
    {
        String pattern = "([\\w-\\.\\\\+]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

        return editText.getText().toString().matches(pattern);
    }

    private boolean validateInput()
    {
        // Both checks always run, so the account and password fields can show their errors at the
        // same time.
        boolean result = true;

        if (!isValidEmail(accountEdit))
        {
            accountEdit.setError(getString(R.string.pebase_email_check));
            result = false;
        }

        if (passwordEdit.getText().toString().length() == 0)
        {
            passwordEdit.setError(getString(R.string.set_pswdcandon));
            result = false;
        }

        return result;
    }

    private void saveAccount()
    {
        // Copies the edited values back into the shared account; the spinner position becomes
        // outSecurity again.
        account.outServer = String.valueOf(outServerEdit.getText());
        account.outPassword = String.valueOf(passwordEdit.getText());
        account.outPort = String.valueOf(outPortEdit.getText());
        account.outSecurity = securitySpinner.getSelectedItemPosition();
        account.outChecked = secureCheck.isChecked();

        ServerConfig serverConfig = AccountUtils.toServerConfig(account);

        // The task is queued on DownloadManager first and the progress dialog is shown afterwards;
        // the result comes back through SendCallback.
        SendTask task = new SendTask(this, new SendCallback(this, null));
        DownloadManager.getInstance(this).execute(task, serverConfig);

        showProgressDialog();
    }

    private void validateAndSend()
    {
        // The && short-circuits, so the network check runs only when the input is valid.
        if (validateInput() && ConnectionUtil.checkNetwork(this))
        {
            saveAccount();
        }
    }

    // Accessors used by the listener and callback classes
    public static void accessValidateAndSend(PeSendCheckActivity activity)
    {
        activity.validateAndSend();
    }

    public static EditText getOutPortEdit(PeSendCheckActivity activity)
    {
        return activity.outPortEdit;
    }

    public static EditText getPasswordEdit(PeSendCheckActivity activity)
    {
        return activity.passwordEdit;
    }

    public static TextView getTipView(PeSendCheckActivity activity)
    {
        return activity.tipView;
    }

    public static EditText getAccountEdit(PeSendCheckActivity activity)
    {
        return activity.accountEdit;
    }

    public static EditText getOutServerEdit(PeSendCheckActivity activity)
    {
        return activity.outServerEdit;
    }

    public static void accessEnableSendButton(PeSendCheckActivity activity)
    {
        activity.enableSendButton();
    }

    public static void accessDisableSendButton(PeSendCheckActivity activity)
    {
        activity.disableSendButton();
    }

    public static Account2 getAccount(PeSendCheckActivity activity)
    {
        return activity.account;
    }

    public static Dialog getProgressDialog(PeSendCheckActivity activity)
    {
        // Returns null until showProgressDialog has run at least once.
        return activity.progressDialog;
    }

    public static boolean isAccountMode(PeSendCheckActivity activity)
    {
        return activity.accountMode;
    }

}
