/*
 * Edits one account's mail receive frequency and the folders that are received. Frequencies are
 * stored as strings from R.array.recv_frequency_values, and R.array.recv_frequency_keys holds the
 * labels at matching positions; indexOfFrequency maps a stored value back to a position for the
 * summary and the dialog. saveFrequency stores a chosen position and starts or cancels
 * RecvScheduler for the account. The folder dialog lists selectable folders with their current
 * checks and hands the folder list to its OK listener, and saveFolderSelectionAsync saves a
 * selection on a SaveFoldersThread. The frequency dialog is rebuilt when the configuration
 * changes.
 */
package cn.cj.pe.activity.setup;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import cn.cj.pe.R;

import unnamed.AccountFlags;
import unnamed.AccountUtils;
import unnamed.DialogBuilder;
import unnamed.FolderChoiceListener;
import unnamed.FolderCancelListener;
import unnamed.FolderItem;
import unnamed.FolderOkListener;
import unnamed.FrequencyBackListener;
import unnamed.FrequencyCancelListener;
import unnamed.FrequencyChoiceListener;
import unnamed.Logger;
import unnamed.MailQueries;
import unnamed.RecvScheduler;
import unnamed.SaveFoldersThread;
import unnamed.SessionTracker;

public class PeEmailFrequencySettingActivity extends PreferenceActivity 
	implements OnPreferenceClickListener{
	
	private static final Logger logger = Logger.getLogger("PeEmailFrequencySettingActivity");
	

	
	private Preference recvFrequencyPreference;
	private Preference folderPreference;
	private Dialog frequencyDialog;
	private Dialog folderDialog;
	private ContentResolver contentResolver;
	private long accountId;
	
	//邮件接收频率改变，更新显示
	public void showFrequencySummary(int frequencyChoose){
		// Takes a position in the labels array, not a stored frequency; callers convert with
		// indexOfFrequency first.
		String[] freQsShow;
		int frequencyDisplayID = R.array.recv_frequency_keys;
		freQsShow = this.getResources().getStringArray(frequencyDisplayID);
		recvFrequencyPreference.setSummary(freQsShow[frequencyChoose]);
	}
	
	/**
	 * folders and selections are parallel: selections[i] is the check state of folders.get(i). The
	 * save runs on a separate thread.
	 */
	public void saveFolderSelectionAsync(List<FolderItem> folders,boolean[] selections){
		SaveFoldersThread thread = new SaveFoldersThread(this, folders, selections);
		thread.start();
	}
	
	/**
	 * Also returns true for an empty array. For example, {false, true} gives false and {false,
	 * false} gives true.
	 */
	public boolean isNoneSelected(boolean[] selections){
		boolean noneSelected = true;
		for(int index = 0; index < selections.length; index++){
			if(selections[index]){
				noneSelected = false;
				break;
			}
		}
		return noneSelected;
	}
	
	public void initAccount(){
		contentResolver = getContentResolver();
		Intent intent = getIntent();
		//获取传入的邮箱ID
		accountId = intent.getLongExtra("KEY_SETTING_ACCOUNTID", -1);	
	}
	
	public void initPreferences(){
		//初始化Preferece对象
		recvFrequencyPreference = findPreference("pe_recv_frequency");
		folderPreference = findPreference("pe_recv_frequency_folder");
		//为Preference设置监听
		recvFrequencyPreference.setOnPreferenceClickListener(this);
		folderPreference.setOnPreferenceClickListener(this);
		
		// A stored value found in no entry of the values array falls back to position 0.
		int frequencyChoose = AccountFlags.getRecvFrequency(contentResolver,accountId);
		int curPos = indexOfFrequency(frequencyChoose);
		showFrequencySummary(curPos);
		//更新要推送的邮箱文件夹信息
		folderPreference.setSummary(buildFolderSummary());
		// pop3 accounts cannot choose folders
		String protocol  = AccountUtils.getProtocol(accountId);
		// POP3 accounts cannot choose folders, so the preference is disabled; the folder summary
		// is still shown.
		if("pop3".equals(protocol)){
			folderPreference.setEnabled(false);
		}
	}
	//修改邮箱接收频率overall时间
	public void saveFrequency(int checkedPos){
		// checkedPos indexes the values array. For example, a value of "30" is stored and, being
		// positive, schedules receiving; "0" is stored and cancels it. A negative value is stored
		// with no scheduler call, and an entry that is not an integer makes Integer.valueOf throw
		// after the value has been stored.
		int frequencyID = R.array.recv_frequency_values;
		String[] freQsSave;
		freQsSave = this.getResources().getStringArray(frequencyID);
		AccountFlags.setRecvFrequency(contentResolver,accountId,freQsSave[checkedPos]);
		
		int interval = Integer.valueOf(freQsSave[checkedPos]);
		if(interval > 0){
			RecvScheduler.schedule(accountId, 0);
		}else if(interval == 0){
			RecvScheduler.cancel(accountId);
		}
		
	}
	/**
	 * Compares the number as a string against each stored entry and returns the first match. For
	 * example, 60 matches "60"; no match returns 0.
	 */
	public int indexOfFrequency(int frequency){
		int index = 0;
		int frequencyID = R.array.recv_frequency_values;
		String[] freQsInt;
		if((freQsInt = this.getResources().getStringArray(frequencyID))!= null){
			for(int i = 0; i < freQsInt.length; i++){
				if(String.valueOf(frequency).equals(freQsInt[i])){
					index = i;
					break;
				}
			}
		}
		return index;
	}
	/**
	 * Joins the folder names with a full-width comma and no comma after the last one. For example,
	 * Inbox and Sent give "Inbox，Sent", and no folders give "".
	 */
	public String buildFolderSummary(){
		String folderSummary = "";
		//从数据库中读取要推送的文件夹
		List<FolderItem> folderItems = MailQueries.getFolders(contentResolver,accountId);
		int foldersCount = folderItems.size();
		for(int index = 0; index < foldersCount; index++){
			if(index == (foldersCount-1)){
				folderSummary+=(folderItems.get(index)).getName();
			}
			else{
				folderSummary+=(folderItems.get(index)).getName()+"，";
			}
		}
		return folderSummary;
	}

	//收信频率选择的对话框
	public Dialog createFrequencyDialog(int currentFrequency){
		// The dialog shows the labels array with the current position preselected. It has only a
		// cancel button besides the single-choice listener.
		int frequencyID = R.array.recv_frequency_keys;
		String[] freQs;
		freQs = this.getResources().getStringArray(frequencyID);
		//新建对话框
		return new DialogBuilder(PeEmailFrequencySettingActivity.this)
		.setTitle(R.string.text_recv_frequency)
		.setSingleChoiceItems(freQs, currentFrequency, 
				new FrequencyChoiceListener(this))
		.setNegativeButton(getResources().getString(R.string.dialog_cancel),
				new FrequencyCancelListener(this))
		.create();
	}	
	
	//邮件接收文件夹选择对话框
	public Dialog createFolderDialog(int currentPos){
		// Names and checks are built from the same list, so their indexes match the list handed to
		// FolderOkListener.
		List<FolderItem> items = MailQueries.getSelectableFolders(contentResolver,accountId);
		String[] serverFolders = toFolderNames(items);
		boolean[] selections = toFolderChecked(items);
		//新建对话框
		return new DialogBuilder(PeEmailFrequencySettingActivity.this)
		.setTitle(R.string.email_setting_select_folders)
		.setMultiChoiceItems(serverFolders, selections, null, 
				new FolderChoiceListener(this))
		.setPositiveButton(R.string.dialog_ok_action, 
				new FolderOkListener(this, items))
		.setNegativeButton(getResources().getString(R.string.dialog_cancel), 
				new FolderCancelListener(this))
		.create();
	}
	
	public String[] toFolderNames(List<FolderItem> items){
		// A null list gives an empty array instead of null; toFolderChecked does the same.
		String[] folders = {};
		if(items != null){
			folders = new String[items.size()];
			for(int i = 0; i < items.size(); i++){
				folders[i] = (items.get(i)).getName();
			}
		}
		return folders;
	}
	
	public boolean[] toFolderChecked(List<FolderItem> items){
		boolean[] checks = {};
		if(items != null){
			checks = new boolean[items.size()];
			for(int i = 0; i < items.size(); i++){
				checks[i] = (items.get(i)).isSelected();
			}
		}
		return checks;
	}
	
	

	public void initTitleBar(){
		
		TextView title = (TextView)findViewById(R.id.pe_preference_title);
		title.setText(R.string.text_recv_frequency);
		Button backBtn = (Button)findViewById(R.id.pe_preference_back_btn);
		backBtn.setOnClickListener(new FrequencyBackListener(this));
	}
	
	//=================================================================
	// Life cycle methods
	//=================================================================
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.app_preference_with_title);
		this.addPreferencesFromResource(R.xml.email_setting_frequency);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.app_title);		
		
		initTitleBar();
		initAccount();
		initPreferences();
		
		SessionTracker.getInstance().register(this, true);
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		// Reopens only a frequency dialog that is showing, preselected at the stored frequency
		// rather than at any unconfirmed choice. Both orientations take the same steps, and the
		// folder dialog is not rebuilt.
		int checkedPos = indexOfFrequency(AccountFlags.getRecvFrequency(contentResolver,accountId));
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(frequencyDialog != null && frequencyDialog != null){
				if(frequencyDialog.isShowing()){	
					frequencyDialog.dismiss();
					frequencyDialog = createFrequencyDialog(checkedPos);
					frequencyDialog.show();
				}
			}
			
		}else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(frequencyDialog != null && frequencyDialog != null){
				if(frequencyDialog.isShowing()){	
					frequencyDialog.dismiss();
					frequencyDialog = createFrequencyDialog(checkedPos);
					frequencyDialog.show();
				}
			}
			
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        SessionTracker.getInstance().unregister(this);
    }
	
	//对preference进行onclick
	public boolean onPreferenceClick(Preference preference){
		String key = preference.getKey();
		if("pe_recv_frequency".equals(key)){//邮件接收频率
			int checkedPos = indexOfFrequency(AccountFlags.getRecvFrequency(contentResolver,accountId));
			frequencyDialog = createFrequencyDialog(checkedPos);
			frequencyDialog.show();
		}else if("pe_recv_frequency_folder".equals(key)){//接收文件夹
			
			folderDialog = createFolderDialog(0);
		
			folderDialog.show();
		}
		// Returns false, so the click is reported as not handled even though a dialog was opened.
		return false;
	}
	

	

	

}
