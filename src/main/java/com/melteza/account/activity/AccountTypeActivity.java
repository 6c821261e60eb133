/*
 * Lets the user choose IMAP or POP3 for an email address and password that arrive as extras, and
 * passes them to OperationSetupActivity together with the chosen type. When that screen returns 5,
 * the code is handed back to this screen's caller and this screen closes, so the whole chain
 * unwinds.
 */
package com.melteza.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.cj.recipient.R;
import cn.cj.pe.activity.M9Activity;

/**
 * 账号类型选择界面
 */
public class AccountTypeActivity extends M9Activity implements View.OnClickListener {

	/**
	 * 5 is the result code these screens use to mean setup completed.
	 */
	private final int resultOk = 5;
	private String email;
	private String password;
	private ImageButton returnButton;
	private LinearLayout imapButton;
	private LinearLayout pop3Button;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == resultOk) {
			setResult(resultOk);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_return_button:
			finish();
			break;
		case R.id.type_imap:
			// The extra keys "possword" and "tpye" must keep this spelling, because onCreate here
			// and AddAccountActivity use the same keys.
			Intent i = new Intent(this, OperationSetupActivity.class);
			i.putExtra("email", email);
			i.putExtra("possword", password);
			i.putExtra("tpye", "imap");
			startActivityForResult(i, 1);
			break;
		case R.id.type_pop3:
			// Same handoff as IMAP except the type is "pop".
			i = new Intent(this, OperationSetupActivity.class);
			i.putExtra("email", email);
			i.putExtra("possword", password);
			i.putExtra("tpye", "pop");
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kxw_account_type);
		returnButton = (ImageButton) findViewById(R.id.type_return_button);
		imapButton = (LinearLayout) findViewById(R.id.type_imap);
		pop3Button = (LinearLayout) findViewById(R.id.type_pop3);

		returnButton.setOnClickListener(this);
		imapButton.setOnClickListener(this);
		pop3Button.setOnClickListener(this);
		Intent i = getIntent();
		email = i.getStringExtra("email");
		password = i.getStringExtra("possword");
	}

}
