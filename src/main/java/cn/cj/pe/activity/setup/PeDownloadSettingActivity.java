/*
 * Lets the user view and change two download settings for one mail account: a size limit for
 * downloaded content and a download way. onCreate builds the screen, reads the account id and
 * content resolver, then fills both summaries from AccountFlags. Clicking a preference reads the
 * stored value again and opens a dialog whose listeners are given this activity. saveContentSize
 * and handleWayChange write the new value through AccountFlags and refresh the summary. The size
 * is stored in bytes but entered and shown in KB.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;

import unnamed.AccountFlags;
import unnamed.AccountUri;
import unnamed.DialogBuilder;
import unnamed.DownloadBackListener;
import unnamed.SessionTracker;
import unnamed.SizeCancelListener;
import unnamed.SizeConfirmListener;
import unnamed.WayCancelListener;
import unnamed.WayChoiceListener;
import unnamed.WayConfirmListener;

public class PeDownloadSettingActivity extends PreferenceActivity implements OnPreferenceClickListener{

	
	private Preference contentSizePreference;
	private Preference wayPreference;
	private Dialog wayDialog;
	private Dialog sizeDialog;
	private ContentResolver contentResolver;
	/**
	 * Replaced each time the size dialog is built, so it always refers to the field in the latest
	 * dialog.
	 */
	private EditText sizeEditText;
	/**
	 * Set from the intent extra, or -1 when the extra is absent; every AccountFlags read and write
	 * uses it as the account key.
	 */
	private long accountId ;
		
	/**
	 * sizeSelect is in KB; the caller divides the stored byte count by 1024 before passing it in.
	 */
	public Dialog createSizeDialog(int sizeSelect){
		LayoutInflater inflater = LayoutInflater.from(PeDownloadSettingActivity.this);
		LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.download_size_dialog, null);
		sizeEditText = (EditText)contentView.findViewById(R.id.download_size);
		// The length filter only limits how many characters can be typed; the 1 to 200 range is
		// checked later in saveContentSize.
		sizeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		sizeEditText.setText(String.valueOf(sizeSelect));
		TextView size_label = (TextView)contentView.findViewById(R.id.size_label);
		size_label.setText("KB");
		
		return new DialogBuilder(PeDownloadSettingActivity.this)
		.setTitle(R.string.pe_setting_download_content_size)
		.setView(contentView)
		.setPositiveButton(getResources().getString(R.string.dialog_ok_action),
				new  SizeConfirmListener(this))
		.setNegativeButton(getResources().getString(R.string.dialog_cancel),
				new SizeCancelListener(this))
		.create();
	}
	
	
	
	/**
	 * Accepts the typed text as a string so that bad input can be rejected here rather than in the
	 * dialog.
	 */
	public void saveContentSize(String size){
		int saveSize;
		try{
			saveSize = Integer.parseInt(size);
		}catch(NumberFormatException e){
			// Text that is not a number becomes -1, which then fails the range check and shows the
			// toast.
			saveSize = -1;
		}
		// Only 1 to 200 KB is stored. For example, "50" is saved as 51200 bytes with the summary
		// "50KB", while "0", "201" or "abc" only show the toast and leave the setting unchanged.
		if(saveSize<1||saveSize>200){
			Toast.makeText(PeDownloadSettingActivity.this, this.getString(R.string.download_wrong_data)+"1KB ~200KB", Toast.LENGTH_SHORT).show();
		}else{//设置合法
	    	//发送保存
			AccountFlags.setDownloadSize(contentResolver,accountId, saveSize*1024);	 
			//重新设置Summary显示
			contentSizePreference.setSummary(saveSize+"KB");
		}
	}

	//邮件下载方式选择的对话框
	
	public Dialog createWayDialog(int currentWay){
		// The order of these labels gives the positions the dialog reports: 0 download all, 1
		// text, 2 smart. currentWay preselects one of them.
		CharSequence[] ways = {
				getResources().getString(R.string.download_all),
				getResources().getString(R.string.download_text),
				getResources().getString(R.string.download_smart)
		};
		//新建对话框
		return new DialogBuilder(PeDownloadSettingActivity.this)
		.setTitle(R.string.pe_setting_download_way)
		.setSingleChoiceItems(ways, currentWay,
				new WayChoiceListener(this))
		.setPositiveButton(getResources().getString(R.string.dialog_ok_action),
				new WayConfirmListener(this))
		.setNegativeButton(getResources().getString(R.string.dialog_cancel),new WayCancelListener(this))
		.create();
	 }
	

	/**
	 * Saves the chosen way and updates the summary first, so both are in place before the
	 * attachment format screen opens for way 2.
	 */
	public void handleWayChange(int curWay){	
		AccountFlags.setDownloadWay(contentResolver,accountId,curWay);
		updateWaySummary(curWay);
		// 2 is the smart download way, which needs the attachment format settings
		if(curWay == 2){
			Intent intent = new Intent(this, PeAttachmentFormatSet.class);
			intent.setData(AccountUri.forAccount(accountId));
			startActivity(intent);
		}
	}	
	/**
	 * Needs initAccount to have run first, because every read here uses contentResolver and
	 * accountId.
	 */
	public void initPreferences(){
		//初始化Preferece对象
		contentSizePreference = findPreference("pe_setting_download_content_size");
		wayPreference = findPreference("pe_setting_download_way");
		//为Preference设置监听
		contentSizePreference.setOnPreferenceClickListener(this);
		wayPreference.setOnPreferenceClickListener(this);
		
		int curWay = AccountFlags.getDownloadWay(contentResolver, accountId);
		updateWaySummary(curWay);
		int size = AccountFlags.getDownloadSize(contentResolver, accountId);
		// Integer division drops any part of a KB. For example, 51200 bytes shows as "50KB" and
		// 1500 bytes shows as "1KB".
		contentSizePreference.setSummary(size/1024+"KB");
	}

	/**
	 * The title and back button come from the custom title layout that onCreate installs with
	 * setFeatureInt, so this must run after that call.
	 */
	public void initTitleBar(){
		
		TextView title = (TextView)findViewById(R.id.pe_preference_title);
		title.setText(R.string.pe_download_setting_title);
		Button backBtn = (Button)findViewById(R.id.pe_preference_back_btn);
		backBtn.setOnClickListener(new DownloadBackListener(this));
	}
	
	public void initAccount(){
		contentResolver = getContentResolver();
		Intent intent = getIntent();
		accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1);	
	}
	
	//=================================================================
	// Life cycle methods
	//=================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.app_preference_with_title);
		this.addPreferencesFromResource(R.xml.email_setting_download);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title);

		initTitleBar();
		initAccount();
		initPreferences();
		// Paired with the unregister call in onDestroy.
		SessionTracker.getInstance().register(this, true);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().unregister(this);
    }
	
	/**
	 * Reads the stored value on every click, so each dialog opens at the latest saved setting.
	 * Returning true marks the click as handled.
	 */
	public boolean onPreferenceClick(Preference preference){
		String key = preference.getKey();
		if("pe_setting_download_content_size".equals(key)){
			int size = AccountFlags.getDownloadSize(contentResolver,accountId);
			sizeDialog = createSizeDialog(size/1024);
		    sizeDialog.show();
		}else if("pe_setting_download_way".equals(key)){//邮件下载方式
			int currentWay = AccountFlags.getDownloadWay(contentResolver, accountId);
			wayDialog = createWayDialog(currentWay);
			wayDialog.show();
		}
		return true;
	}
	

	
	/**
	 * The summary text comes from R.array.download_ways, not from the dialog labels. An index
	 * outside that array leaves the summary unchanged.
	 */
	private void updateWaySummary(int curWay){
		int wayID = R.array.download_ways;
		String[] ways = getResources().getStringArray(wayID);
		//更新邮件的下载方式
		if(ways != null&&curWay>=0&&curWay<ways.length){
			wayPreference.setSummary(ways[curWay]);
		}
		
	}
}
