/*
 * Manages one account's automatic mail deletion: an on/off checkbox and a period in days. onCreate
 * reads the account from the intent and shows the stored state, and the period preference is
 * enabled only while auto delete is on. Clicking the checkbox stores the new state at once, and
 * clicking the period opens a dialog seeded from the stored day count. When auto delete was
 * switched on during this screen, onDestroy schedules the deletion task through
 * AutoDeleteScheduler.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cj.pe.R;

import unnamed.AccountFlags;
import unnamed.AttachmentInitializer;
import unnamed.AutoDeleteScheduler;
import unnamed.DayCancelListener;
import unnamed.DayConfirmListener;
import unnamed.DeleteBackListener;
import unnamed.DialogBuilder;
import unnamed.SessionTracker;

public class PeEmailDeleteSettingActivity extends PreferenceActivity implements OnPreferenceClickListener{

	
	private PeCheckBoxPreference autoDeletePreference;
	private Preference deleteTimePreference;
	private Dialog dayDialog;
	private ContentResolver contentResolver;
	/**
	 * Becomes true only when the user checks the box on this screen, not when it was already
	 * stored as on. Leaving the screen without toggling therefore schedules nothing.
	 */
	private boolean autoDeleteEnabled = false ;
	private long accountId ;
	
	
	
	public Dialog createDayDialog(){
		
		// Converts the stored day count to a zero-based position for the dialog. For example, 7
		// days gives 6.
		int dayChoose = AccountFlags.getDeleteDays(contentResolver,accountId)-1;
		
		
		Dialog frequencyDiaolog = new DialogBuilder(PeEmailDeleteSettingActivity.this)
		.setTitle(R.string.pe_setting_autodelete_time)
		.setCurrentValue(dayChoose)
		.setNegativeButton(R.string.dialog_cancel,new DayCancelListener(this))
		.setPositiveButton(R.string.dialog_ok_action, new DayConfirmListener(this))
		.create();
		
		
		return frequencyDiaolog;
	}
	/**
	 * Accepts only 1 to 999 days; text that is not a number becomes -1 and gets the toast. For
	 * example, "30" stores 30 and formats the summary through delete_time_summary.
	 */
	public void saveDeleteDays(String deleteChoose){
		int day;
		try{
			day = Integer.parseInt(deleteChoose);
		}catch(NumberFormatException e){
			day = -1;
		}
		if(day>=1&&day<=999){
			AccountFlags.setDeleteDays(contentResolver, accountId, day);
			String daySummary;
				daySummary = this.getString(R.string.delete_time_summary,day);		
			deleteTimePreference.setSummary(daySummary);	
		}else{
			Toast.makeText(this, this.getString(R.string.en_st_delete_mails_period_label)+"1天 ~999天", Toast.LENGTH_SHORT).show();
		}
		
	}
	public void initPreferences(){
		//初始化Preferece对象
		autoDeletePreference = (PeCheckBoxPreference)findPreference("pe_setting_mail_auto_delete");
		deleteTimePreference = findPreference("pe_setting_mail_auto_delete_time");
		//为Preference设置监听
		autoDeletePreference.setOnPreferenceClickListener(this);
		deleteTimePreference.setOnPreferenceClickListener(this);
		boolean checked = AccountFlags.isAutoDelete(contentResolver, accountId);
		autoDeletePreference.setChecked(checked);
		// The period can be edited only while auto delete is stored as on.
		if(!checked){
			deleteTimePreference.setEnabled(false);
		}else{
			deleteTimePreference.setEnabled(true);
		}
		
		
		// The summary shows the stored period even while the preference is disabled.
		String daySummary = this.getString(R.string.delete_time_summary,AccountFlags.getDeleteDays(contentResolver,accountId));
		
		deleteTimePreference.setSummary(daySummary);
	}


	//初始化标题栏
	public void initTitleBar(){
		
		TextView title = (TextView)findViewById(R.id.pe_preference_title);
		title.setText(R.string.pe_setting_auto_delete);
		Button backBtn = (Button)findViewById(R.id.pe_preference_back_btn);
		backBtn.setOnClickListener(new DeleteBackListener(this));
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
		// Window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.app_preference_with_title);
		this.addPreferencesFromResource(R.xml.email_setting_delete);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title);
			
		initTitleBar();
		initAccount();
		initPreferences();
		
		SessionTracker.getInstance().register(this, true);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().unregister(this);
        
		// 自动删除被勾选时，退出界面时重新安排自动删除任务
		if (autoDeleteEnabled) 
		{
			AutoDeleteScheduler.schedule(this, accountId);
			autoDeleteEnabled = false;
		}

    }
	
	public boolean onPreferenceClick(Preference preference){
		String key = preference.getKey();
		if("pe_setting_mail_auto_delete_time".equals(key)){//邮件删除频率
			dayDialog = createDayDialog();
			dayDialog.show();
		}else if("pe_setting_mail_auto_delete".equals(key)){//邮件自动删除
			// The checked state read here is the value that gets stored, and it also decides
			// whether the period preference is enabled.
			boolean checked = autoDeletePreference.isChecked();
			AccountFlags.setAutoDelete(contentResolver, accountId, checked);
			if(checked){
				deleteTimePreference.setEnabled(true);		
				autoDeleteEnabled = true;
				// Only the switch to on sets the flag and calls this refresh; switching off just
				// disables the period and clears the flag.
				AttachmentInitializer.refresh();
			}else{
				deleteTimePreference.setEnabled(false);
				autoDeleteEnabled = false;
			}
		}
		return true;
	}
	

	

}
