/*
 * Shows the text returned by DisplayUtil.getLogText in one TextView, set once when the activity is
 * created.
 */
package cn.cj.pe.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.DisplayUtil;

public class PeEMNLogActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pe_email_log);

		TextView log_content = (TextView) findViewById(R.id.pe_email_log_content);
		log_content.setText(DisplayUtil.getLogText());
	}

}
