/*
 * Lets the user edit the title and sender name of one account, read from the account's content
 * URI, and shows its mail address read-only. onCreate calls initLayout, which builds the window,
 * binds the views, then loads the account row. The save button's listener calls the static
 * saveAccountInfo to write both fields back. Two buttons open the receive-check and send-check
 * screens for the same account.
 */
package cn.cj.pe.activity.setup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeRecvCheckActivity;
import cn.cj.pe.activity.PeSendCheckActivity;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.DirectInfoSaveListener;
import unnamed.DirectInfoHelpListener;
import unnamed.AccountContent;

public class PeDirectAccountInfoActivity extends BaseActivity implements View.OnClickListener
{
	private long accountId;

	private EditText titleEdit;

	private EditText nameEdit;

	private TextView mailAddressView;

	private Button receiveCheckButton;

	private Button sendCheckButton;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initLayout();
	}

	private void initLayout()
	{
		// The custom title must be requested before setContentView, and setFeatureInt only works
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(2130903107);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903159);
		setupFooter();
		bindViews();
		loadAccountInfo();
	}

	private void bindViews()
	{
		titleEdit = ((EditText) findViewById(R.id.title_edit));
		nameEdit = ((EditText) findViewById(R.id.name_edit));
		mailAddressView = ((TextView) findViewById(R.id.mail_address_edit));

		receiveCheckButton = ((Button) findViewById(R.id.receive_check));
		sendCheckButton = ((Button) findViewById(R.id.send_check));
		receiveCheckButton.setOnClickListener(this);
		sendCheckButton.setOnClickListener(this);

		// The address is display-only; saveAccountInfo never writes it.
		mailAddressView.setEnabled(false);
	}

	private void loadAccountInfo()
	{
		Intent intent = getIntent();
		accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1L);

		// A missing or negative id skips the query and leaves every field as the layout defines
		// it.
		if (accountId < 0L)
			return;

		Cursor cursor = null;
		try {
			Uri uri = AccountContent.getUri(accountId);
			ContentResolver contentResolver = getContentResolver();
			cursor = contentResolver.query(uri, null, null, null, null);

			// Only the first row is read. An empty title or name shows a hint instead of text, so
			// saving an untouched field stores an empty string.
			if (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String name = cursor.getString(cursor.getColumnIndex("fromName"));

				if (TextUtils.isEmpty(title))
					titleEdit.setHint(2131494019);
				else
					titleEdit.setText(title);

				if (TextUtils.isEmpty(name))
					nameEdit.setHint(2131494019);
				else
					nameEdit.setText(name);

				String mailAddress = cursor.getString(cursor.getColumnIndex("mailAddress"));
				mailAddressView.setText(mailAddress);
			}
		}
		catch (Exception e)
		{
		}
		finally {
			// The cursor is closed on every path, including after an exception.
			if ((cursor != null) && (!cursor.isClosed()))
				cursor.close();
		}
	}

	private void setupFooter()
	{
		TextView textView = (TextView) findViewById(R.id.top_bar_title);
		textView.setText(2131494005);

		Button helpButton = (Button) findViewById(R.id.top_help_bt);
		helpButton.setOnClickListener(new DirectInfoHelpListener(this));

		Button sureButton = (Button) findViewById(R.id.top_sure_bt);
		sureButton.setEnabled(true);
		sureButton.setOnClickListener(new DirectInfoSaveListener(this));
	}

	// Accessor used by the save button listener.
	public static void saveAccountInfo(PeDirectAccountInfoActivity activity)
	{
		activity.saveAccountInfo();
	}

	/**
	 * String.valueOf turns the Editable text into a String. Only "title" and "fromName" go into
	 * the update.
	 */
	private void saveAccountInfo()
	{
		ContentValues values = new ContentValues();
		String title = String.valueOf(titleEdit.getText());
		values.put("title", title);

		String name = String.valueOf(nameEdit.getText());
		values.put("fromName", name);

		ContentResolver contentResolver = getContentResolver();
		AccountContent.update(contentResolver, AccountContent.getUri(accountId), values);
	}

	private void openRecvCheck()
	{
		Intent intent = new Intent();
		intent.setClass(this, PeRecvCheckActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		// Both check screens receive mode 1 together with the same account id and URI.
		intent.putExtra("KEY_ACCOUNT_MODE", 1);
		intent.setData(AccountContent.getUri(accountId));
		startActivity(intent);
	}

	private void openSendCheck()
	{
		Intent intent = new Intent();
		intent.setClass(this, PeSendCheckActivity.class);
		intent.putExtra("KEY_SETTING_ACCOUNTID", accountId);
		intent.putExtra("KEY_ACCOUNT_MODE", 1);
		intent.setData(AccountContent.getUri(accountId));
		startActivity(intent);
	}

	public void onClick(View v)
	{
		// Any other clicked view falls through without an action.
		switch (v.getId()) {
		case 2131231134:
			openRecvCheck();
			break;
		case 2131231135:
			openSendCheck();
		}
	}
}
