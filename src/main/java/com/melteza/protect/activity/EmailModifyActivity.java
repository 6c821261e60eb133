/*
 * Lets the user remove the gesture pattern by entering the mail account password. The submit icon
 * stays hidden until EmailTextWatcher sees text. On submit, the trimmed input is either checked
 * online through ContactSyncManager, whose result arrives in EmailVerifyCallback, or compared
 * locally. Both success paths end in onPasswordCleared, which returns RESULT_OK to the caller.
 */
package com.melteza.protect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.recipient.Account2;
import cn.cj.recipient.R;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.sync.ContactSyncManager;
import com.melteza.protect.AppLockManager;
import com.melteza.skin.SkinManager;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;
import com.melteza.util.ToastUtil;
import com.melteza.view.HeadIcon;

public class EmailModifyActivity extends Activity implements View.OnClickListener {

	HeadIcon submitIcon;
	private EditText passwordInput;
	private TextView emailText;

	/**
	 * Clears the saved and pending patterns, shows a toast and returns RESULT_OK. PasswordActivity
	 * finishes on that result, and CheckPasswordActivity finishes in onResume because hasPassword
	 * is now false.
	 */
	final void onPasswordCleared() {
		AppLockManager.getInstance().clearPassword();
		AppLockManager.getInstance().setPendingPattern(null);
		NetworkUtil.checkNetwork(this);
		ToastUtil.makeText(this, R.string.hjl_protect_psw_cleared, Toast.LENGTH_SHORT);
		ToastUtil.show();

		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * Request code 11 is the value PasswordActivity.onActivityResult checks for.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, EmailModifyActivity.class);
		activity.startActivityForResult(intent, 11);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.hjl_btn_local_contact_back:
			finish();
			break;

		case R.id.hjl_btn_local_contact_sumbit_edit_add:

			Account2 account = AccountSetup.getInstance()
					.findPrimaryAccount(this);
			String password = passwordInput.getText().toString().trim();
			// For accounts flagged by needsOnlineCheck, the typed password is checked remotely;
			// the outcome comes back through EmailVerifyCallback.onResult.
			if(account.needsOnlineCheck()) {
				String mailId  = account.getMailId();
				
				ContactSyncManager mgr = new ContactSyncManager(this,
						mailId, password);
				mgr.onFailure();
				mgr.setListener(new EmailVerifyCallback(this));
				
			} else {
				// Otherwise the trimmed input must equal the string from getDefaultServerName
				// exactly. A mismatch only shows a toast and keeps the screen open for another
				// try.
				String accountPwd = AccountSetup.getInstance().getDefaultServerName(this);
				if(password.equals(accountPwd)){
					onPasswordCleared();
				} else {
					ToastUtil.makeText(this,
							R.string.hjl_protect_email_psw_error, Toast.LENGTH_SHORT);
					ToastUtil.show();
				}
			}
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hjl_password_email_check);

		String title = getString(R.string.hjl_protect_psw_auth);
		SkinManager.getInstance().applyItemBackground(findViewById(R.id.title),false);

		HeadIcon backIcon = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_back);
		backIcon.setOnClickListener(this);
		ThemeHelper.applyIconTheme(this, backIcon);
		SkinManager.getInstance().applyImageResource(backIcon.getImageView(),"actionbar_back");

		findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.hjl_icon_local_contact_title_name);
        titleView.setText(title);
		SkinManager.getInstance().applyTextContrastColor(titleView);
		
		submitIcon = (HeadIcon) findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add);
        SkinManager.getInstance().applyImageResource(submitIcon.getImageView(),"kxw_ok_button");
        ThemeHelper.applyIconTheme(this, submitIcon);
        submitIcon.setOnClickListener(this);
        // Stays hidden until the password field has text; see EmailTextWatcher.
        submitIcon.setVisibility(View.INVISIBLE);
        this.emailText = (TextView)findViewById(R.id.email);
        this.passwordInput = (EditText)findViewById(R.id.text);
        this.passwordInput.addTextChangedListener(new EmailTextWatcher(this));
        // Shows the primary account's address under the label, naming the account whose password
        // is asked for.
        this.emailText.setText(getString(R.string.hjl_protect_account_text)+"\n"+AccountSetup.getInstance().getPrimaryEmail(this));
        
	}
}
