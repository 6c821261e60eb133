/*
 * Shows the new-mail alert settings: a master notification switch plus ringtone, vibration, voice
 * and quiet-hours items, all read from MailSettings through the content resolver. onCreate
 * inflates the preference XML, then initPreferences binds the items by key and fills them from
 * stored values. Clicks arrive in onPreferenceTreeClick, which stores checkbox states or opens the
 * ringtone or quiet-time dialog. The ringtone list is rebuilt on every use with two fixed entries
 * ahead of the system ringtones, so list positions, dialog choices and the summary share one
 * layout.
 */
package cn.cj.pe.activity.setup;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.cj.pe.R;

import unnamed.RingtoneItem;
import unnamed.VoiceSupportChecker;
import unnamed.PeDialog;
import unnamed.RingtoneOptions;
import unnamed.QuietTimeConfirmListener;
import unnamed.QuietTimeCancelListener;
import unnamed.RingtoneConfirmListener;
import unnamed.RingtoneSelectListener;
import unnamed.RingtoneCancelListener;
import unnamed.AlarmSettingsBackListener;
import unnamed.PeDialogBuilder;
import unnamed.MailSettings;

/**
 * 新邮件提醒设置
 */

public class PeAlarmWakeupSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * 新邮件通知
	 */
	private PeCheckBoxPreference newEmailPreference;
	/**
	 * 铃声
	 */
	private Preference ringPreference;
	/**
	 * 振动
	 */
	private PeCheckBoxPreference vibratePreference;
	/**
	 * 语音播报
	 */
	private PeCheckBoxPreference voicePreference;
	/**
	 * 免打扰
	 */
	private PeCheckBoxPreference noDisturbPreference;
	/**
	 * 免打扰时段
	 */
	private Preference noDisturbTimePreference;

	/**
	 * 铃声选择对话框
	 */
	private PeDialog dialog;

	public Ringtone ringtone = null;

	/**
	 * 查找当前铃声在列表中的位置，未设置铃声时返回静音项
	 */
	private int findRingtoneIndex(Uri[] uris) {
		// Maps the stored ringtone URI to a list position by string comparison. A null stored URI
		// selects index 1, the fixed entry whose URI is null. A URI that matches nothing falls
		// back to index 0, the first fixed entry. Null entries are skipped, so index 1 never
		// matches a stored URI. For example, a stored URI equal to the third system ringtone
		// returns 4, because the two fixed entries come first.
		Uri ringtoneUri = MailSettings.getRingtoneUri(getContentResolver(), -1L);
		if (ringtoneUri != null) {
			for (int i = 0; i < uris.length; i++) {
				if (uris[i] != null
						&& uris[i].toString().equals(ringtoneUri.toString())) {
					return i;
				}
			}
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 从系统所有铃声resolver中解析到列表中
	 * 
	 * @param ringtoneType
	 * @param context
	 * @return
	 */
	private List buildRingtoneList(int ringtoneType, Context context) {
		List<RingtoneItem> titles = new ArrayList<RingtoneItem>();
		Cursor cursor;
		RingtoneManager ringtonemanager = new RingtoneManager(context);
		ringtonemanager.setType(ringtoneType);
		cursor = ringtonemanager.getCursor();

		// The two fixed entries come first, whether or not the phone has ringtones: callers
		// index the result by the positions findRingtoneIndex returns.
		titles.add(new RingtoneItem(this, "\u9ed8\u8ba4\u94c3\u58f0", Uri
				.parse("file:///data/data/cn.cj.pe/files/notice.mp3")));
		titles.add(new RingtoneItem(this, "\u9759\u97f3", null));
		// With no cursor, or an empty one, the list holds only the two fixed entries.
		if (cursor != null && cursor.moveToFirst()) {
			do {

				// Columns 0, 1 and 2 of the RingtoneManager cursor hold the row id, the title and
				// the base URI. Appending the id gives the URI that findRingtoneIndex compares
				// with the stored one.
				String s = cursor.getString(1);
				Uri uri = Uri.parse(cursor.getString(2));
				uri = ContentUris.withAppendedId(uri, cursor.getLong(0));
				titles.add(new RingtoneItem(this, s, uri));
			} while (cursor.moveToNext());
		}

		return titles;
	}

	/**
	 * 铃声选择
	 * 
	 * @param preference
	 */
	private void showRingtoneDialog(Preference preference) {
		// 第一项是默认铃声，第二项是静音，其余按系统铃声表顺序添加
		List ringtoneList = buildRingtoneList(2, getApplicationContext());
		// Titles and URIs come back as parallel arrays, so a position chosen in the dialog indexes
		// both.
		RingtoneOptions ringtoneOpts = buildRingtoneOptions(ringtoneList);

		String[] ringtoneNames = ringtoneOpts.getTitles();
		Uri ringtoneUris[] = ringtoneOpts.getUris();

		// The dialog is kept in a field so onConfigurationChanged can rebuild it. The checked item
		// starts at the stored ringtone's position, and the select and confirm listeners share one
		// URI array to resolve positions.
		dialog = (new PeDialogBuilder(this)).setTitle(2131494033).setSingleChoiceItems(ringtoneNames,
				findRingtoneIndex(ringtoneUris), new RingtoneSelectListener(this,
						ringtoneUris))
				.setPositiveButton(2131493684, new RingtoneConfirmListener(this, ringtoneUris))
				.setNegativeButton(2131493290, new RingtoneCancelListener(this)).create();
		dialog.show();
	}

	/**
	 * 设置铃声概述
	 */
	
	public static void refreshRingtoneSummary(PeAlarmWakeupSettingsActivity ringtoneSettingsActivity) {
		// Static hook that lets code outside the class refresh the private ringtone summary.
		ringtoneSettingsActivity.updateRingtoneSummary();
	}

	/**
	 * 设置邮箱通知状态
	 * 
	 * @param state
	 *            true:开启; fasle:关闭
	 */
	private void setNewEmailState(boolean state) {

		// Stores the master switch, then sets which items can be used. When it is off, all five
		// items are disabled. When it is on, the quiet-time item is enabled only if quiet hours
		// are also checked, so noDisturbPreference must already hold its state.
		newEmailPreference.setChecked(state);
		MailSettings.setNewMailNotifyEnabled(getContentResolver(), state);
		if (state) {
			ringPreference.setEnabled(true);
			vibratePreference.setEnabled(true);
			voicePreference.setEnabled(true);
			noDisturbPreference.setEnabled(true);
			if (noDisturbPreference.isChecked()) {
				noDisturbTimePreference.setEnabled(true);
			} else {
				noDisturbTimePreference.setEnabled(false);
			}
		} else {
			ringPreference.setEnabled(false);
			vibratePreference.setEnabled(false);
			voicePreference.setEnabled(false);
			noDisturbPreference.setEnabled(false);
			noDisturbTimePreference.setEnabled(false);
		}
	}

	/**
	 * 初始化preferences设置
	 */
	private void initPreferences() {
		// These keys must match the preference XML and the keys tested in onPreferenceTreeClick.
		newEmailPreference = (PeCheckBoxPreference) findPreference("newemail");
		ringPreference = findPreference("ring");
		vibratePreference = (PeCheckBoxPreference) findPreference("vibrate");
		voicePreference = (PeCheckBoxPreference) findPreference("voice");
		noDisturbPreference = (PeCheckBoxPreference) findPreference("nodisturb");
		noDisturbTimePreference = findPreference("nodisturbtime");

		// 准备设置铃声概述
		updateRingtoneSummary();

		// 振动
		boolean vibrateEnabled = MailSettings.isVibrateEnabled(getContentResolver(), -1L);
		vibratePreference.setChecked(vibrateEnabled);
		// voice
		boolean voiceEnabled = MailSettings.isVoiceEnabled(getContentResolver(), -1L);
		voicePreference.setChecked(voiceEnabled);
		// nodisturb
		boolean nodisturbEnabled = MailSettings
				.isNoDisturbEnabled(getContentResolver(), -1L);
		// Quiet hours are checked before setNewEmailState runs, because that method reads this
		// checkbox to enable or disable the time item.
		noDisturbPreference.setChecked(nodisturbEnabled);
		noDisturbTimePreference.setSummary(getQuietTimeSummary());
		boolean newEmailEnabled = MailSettings.isNewMailNotifyEnabled(getContentResolver());
		newEmailPreference.setChecked(newEmailEnabled);

		// setNewEmailState also writes its argument back to MailSettings, so on startup the stored
		// notification flag is rewritten unchanged.
		setNewEmailState(newEmailEnabled);
	}

	/**
	 * 更新铃声设置项的概述，显示当前铃声名称
	 */
	private void updateRingtoneSummary() {
		List ringtoneList = buildRingtoneList(2, getApplicationContext());
		RingtoneOptions ringtoneOpts = buildRingtoneOptions(ringtoneList);
		String[] ringtoneNames = ringtoneOpts.getTitles();
		Uri ringtoneUri[] = ringtoneOpts.getUris();
		// The index is always within the array: findRingtoneIndex returns 0, 1 or a found
		// position, and the two fixed entries are always present.
		String ringtoneTitle = ringtoneNames[findRingtoneIndex(ringtoneUri)];
		ringPreference.setSummary(ringtoneTitle);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.title_title_txv);
		titleView.setText(2131493688);
		Button backButton = (Button) findViewById(R.id.title_back_bnt);
		backButton.setOnClickListener(new AlarmSettingsBackListener(this));
	}

	/**
	 * 获得时间段
	 * 
	 * @return
	 */
	private String getQuietTimeSummary() {
		int start = MailSettings.getNoDisturbStartHour(getContentResolver(), -1L);
		int end = MailSettings.getNoDisturbEndHour(getContentResolver(), -1L);
		// Hours are zero-padded to two digits: a start of 22 and an end of 7 give 22:00-07:00.
		return String.format("%02d:00-%02d:00", start, end);
	}

	/**
	 * 设置铃声
	 * 
	 * @param flag
	 * @return
	 */
	public RingtoneOptions buildRingtoneOptions(List flag) {
		String titles[] = new String[flag == null ? 0 : flag.size()];
		Uri uris[] = new Uri[flag == null ? 0 : flag.size()];
		// Index i of titles and uris always describes the same ringtone.
		for (int i = 0; i < flag.size(); i++) {
			titles[i] = ((RingtoneItem) flag.get(i)).getTitle();
			uris[i] = ((RingtoneItem) flag.get(i)).getUri();
		}

		return new RingtoneOptions(this, titles, uris);
	}

	/**
	 * 加载铃声
	 * 
	 * @param uri
	 * @return
	 */
	public Ringtone loadRingtone(Uri uri) {
		return RingtoneManager.getRingtone(getApplicationContext(), uri);
	}

	/**
	 * 免打扰时段
	 */
	public void showQuietTimeDialog() {
		// The current start and end hours seed the dialog as a two-element array, start first.
		int time[] = new int[2];
		time[0] = MailSettings.getNoDisturbStartHour(getContentResolver(), -1L);
		time[1] = MailSettings.getNoDisturbEndHour(getContentResolver(), -1L);
		PeDialogBuilder builder = new PeDialogBuilder(this).setTitle("\u514d\u6253\u6270\u65f6\u6bb5");
		builder.setHourRange(time).setTimeLabel("\u5f00\u59cb\u65f6\u95f4")
				.setNegativeButton(2131493290, new QuietTimeCancelListener(this))
				.setPositiveButton(2131493286, new QuietTimeConfirmListener(this)).create().show();
	}

	/**
	 * 配置改变事件
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both orientations do the same thing: an open ringtone dialog is dismissed and built
		// again, which also resets its checked item to the stored ringtone.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				showRingtoneDialog(ringPreference);
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				showRingtoneDialog(ringPreference);
			}
		}
	}

	/**
	 * 创建设置界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The custom title must be requested before the content view is set. setFeatureInt
		// afterwards installs the title layout whose views initTitleBar looks up.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pe_activity_setup_alarm_wakeup);
		addPreferencesFromResource(R.xml.pe_prf_setup_settings_alarm_wakeup);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.pe_titlebar_layout);

		initTitleBar();
		initPreferences();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

	/**
	 * PreferenceScreen的点击事件，看类型执行指定功能
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Each checkbox branch reads the box's state when the click is delivered and stores it.
		// The ring and quiet-time items open dialogs instead and store nothing here.
		if (preference.getKey().equals("newemail")) {
			boolean selected = newEmailPreference.isChecked();
			setNewEmailState(selected);
		} else if (preference.getKey().equals("nodisturb")) {
			boolean selected = noDisturbPreference.isChecked();
			noDisturbTimePreference.setEnabled(selected);
			MailSettings.setNoDisturbEnabled(getContentResolver(), -1L, selected);
		} else if (preference.getKey().equals("ring")) {
			showRingtoneDialog(preference);
		} else if (preference.getKey().equals("nodisturbtime")) {
			showQuietTimeDialog();
		} else if (preference.getKey().equals("voice")) {
			boolean selected = voicePreference.isChecked();
			// Turning voice on is stored only if VoiceSupportChecker reports it available.
			// Otherwise the box is unchecked again and the stored value stays as it was. Turning
			// it off is always stored.
			if (selected) {
				VoiceSupportChecker pevoice = new VoiceSupportChecker(this);
				if (!pevoice.isAvailable()) {
					PeCheckBoxPreference prefence = (PeCheckBoxPreference) preference;
					prefence.setChecked(false);
				} else {

					MailSettings.setVoiceEnabled(getContentResolver(), -1L, selected);
				}
			} else {
				MailSettings.setVoiceEnabled(getContentResolver(), -1L, selected);

			}
		} else if (preference.getKey().equals("vibrate")) {
			boolean selected = vibratePreference.isChecked();
			MailSettings.setVibrateEnabled(getContentResolver(), -1L, selected);
		}
		
		return super
				.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
