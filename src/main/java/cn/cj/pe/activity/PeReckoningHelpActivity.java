/*
 * Shows the timing help layout under the custom head title, with its title text and a back button
 * handled by HelpBackClickListener.
 */
package cn.cj.pe.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.base.BaseActivity;

import unnamed.HelpBackClickListener;

/**
 * 记时帮助
 * 
 */
public class PeReckoningHelpActivity extends BaseActivity
{
	/** 表头 */
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must precede setContentView, and the custom title layout is set
		// only after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.pe_reckoning_help);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.pe_head_title);

		titleView = (TextView) findViewById(R.id.pe_title_text);
		titleView.setText(R.string.pe_reckoning_help_title);
		Button backBtn = (Button) findViewById(R.id.pe_title_back_btn);
		backBtn.setOnClickListener(new HelpBackClickListener(this));

	}
}
