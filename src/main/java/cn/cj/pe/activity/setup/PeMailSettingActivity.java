/*
 * Builds the general mail settings screen from a preference resource and keeps each entry in step
 * with values stored through AccountFlags and AccountUtils. onCreate inflates the preferences,
 * then loadSettings binds the fields and fills in summaries and check states.
 * onPreferenceTreeClick either writes a toggle straight back to the store or opens a dialog or
 * child screen. The two child screens report back through onActivityResult with request codes 16
 * (attachment folder) and 32 (signature), and each result refreshes only the summary it affects.
 * The account picker dialog is kept in a field so that a configuration change can dismiss and
 * rebuild it.
 */
package cn.cj.pe.activity.setup;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import unnamed.AccountChoiceListener;
import unnamed.AccountCancelListener;
import unnamed.AccountConfirmListener;
import unnamed.AccountInfo;
import unnamed.AccountUtils;
import unnamed.AccountFlags;
import unnamed.AppDialog;
import unnamed.DialogBuilder;
import unnamed.MailNavigator;
import unnamed.MailSettingBackListener;
import unnamed.ReplyPrefixCancelListener;
import unnamed.ReplyPrefixChoiceListener;
import unnamed.ReplyPrefixConfirmListener;
import unnamed.SessionTracker;
import unnamed.StorageHelper;

/**
 * 邮箱通用设置
 */
public class PeMailSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    // preferences
    private Preference accountDefaultPref;       // 默认帐户
    private PeCheckBoxPreference signPref;            // 签名
    private Preference signDefaultPref;          // 默认签名
    private PeCheckBoxPreference replyEditPref;       // 回复原文
    private PeCheckBoxPreference securityPref;        // 移动设备显示
    private Preference replyPrefixPref;          // 回复前缀
    private Preference defaultPositionPref;      // 默认位置
    /**
     * Passed as the id argument to every AccountFlags read and write in this class, so all the
     * settings here go to the same -1 entry.
     */
    private final long unsetId = -1L;
    /**
     * Held so onConfigurationChanged can tell whether the picker is on screen and rebuild it.
     */
    private AppDialog accountDialog; 

    /**
     * Labels for the reply prefix. The stored prefix value is used as an index into this array, so
     * it must be 0 or 1.
     */
    public final String[] replyPrefixes = {"回复/转发", "Re/Fw"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom-title feature has to be requested before setContentView adds content, and the
        // title layout is applied with setFeatureInt only after setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2130903079);
        addPreferencesFromResource(2131034118);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);
        initTitleBar();
        // loadSettings runs after addPreferencesFromResource because every findPreference call in
        // it needs the inflated hierarchy.
        loadSettings();
        SessionTracker.getInstance().track(this, true);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        //选择默认帐户
        if(preference.getKey().equals("pe_setting_account_default")){
            showAccountPicker();
        }
        //开启签名
        else if (preference.getKey().equals("pe_setting_sign")) {
            // The checked state read here is written to the store as-is and also enables or
            // disables the signature editing entry, matching what loadSettings sets up.
            PeCheckBoxPreference checkPref = (PeCheckBoxPreference)preference;
            boolean isChecked = checkPref.isChecked();
            signDefaultPref.setEnabled(isChecked);
            AccountFlags.setSignatureEnabled(getContentResolver(), unsetId, isChecked);
        }
        //回复原文
        else if(preference.getKey().equals("reply_edit")){
            PeCheckBoxPreference checkPref = (PeCheckBoxPreference)preference;
            AccountFlags.setQuoteEnabled(getContentResolver(), unsetId, checkPref.isChecked());
        }
        //移动设备显示
        else if (preference.getKey().equals("security")){
            PeCheckBoxPreference checkPref = (PeCheckBoxPreference)preference;
            AccountFlags.setSentFromMobileShown(getContentResolver(), unsetId, checkPref.isChecked());
        }
        //回复前缀
        else if(preference.getKey().equals("reply_prefix")){
            // The dialog preselects the stored prefix index, and the confirm listener is handed
            // the clicked preference along with the activity.
            new DialogBuilder(this)
                .setTitle("回复/转发前缀")
                .setSingleChoiceItems(replyPrefixes, AccountFlags.getReplyPrefix(getContentResolver(), unsetId),
                        new ReplyPrefixChoiceListener(this))
                .setPositiveButton("确定", new ReplyPrefixConfirmListener(this, preference))
                .setNegativeButton("取消", new ReplyPrefixCancelListener(this))
                .create().show();
        }
        //默认位置
        else if(preference.getKey().equals("default_postion")) {
       	 // Request code 16 is the one onActivityResult matches to read the chosen folder back.
       	 MailNavigator.openFileBrowser(this, 16, 1, true);
        }//打开签名编辑的activity
        else if(preference.getKey().equals("pe_setting_sign_default")){
        	openSignatureSettings();
        }
        // Every branch falls through to the superclass call, so its return value is what the
        // framework receives.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    /**
     * Returning false tells the framework to reject, and not persist, a new value for any
     * preference that reports to this listener.
     */
    @Override
    public boolean onPreferenceChange(Preference arg0, Object arg1) {
        return false;
    }
    
    
    /**
     * Maps each stored account to its display address in the same order. It returns null rather
     * than an empty array when AccountUtils yields null, and showAccountPicker skips its search in
     * that case.
     */
    private CharSequence[] getAccountNames(
            PeMailSettingActivity mailSettingActivity) {
        AccountInfo[] accounts = AccountUtils.getAccountInfos(mailSettingActivity.getContentResolver());
        CharSequence[] names = null;
        if (accounts != null) {
            names = new String[accounts.length];
            for (int i = 0; i < accounts.length; i++) {
                names[i] = accounts[i].getDisplayAddress();
            }
        }
        return names;
    }

    public void loadSettings() {
        // get preferences
        accountDefaultPref = findPreference("pe_setting_account_default");

        signPref = (PeCheckBoxPreference)findPreference("pe_setting_sign");
        signDefaultPref = findPreference("pe_setting_sign_default");
        replyEditPref = (PeCheckBoxPreference)findPreference("reply_edit");
        securityPref = (PeCheckBoxPreference)findPreference("security");
        replyPrefixPref = findPreference("reply_prefix");
        defaultPositionPref = findPreference("default_postion");
        
        // 默认邮箱地址
        String account = AccountUtils.getDefaultAddress(getContentResolver());
        // The summary shows the stored default address, the same value showAccountPicker compares
        // against when choosing the preselected row.
        accountDefaultPref.setSummary(account);
        // 是否显示签名
        boolean showSign = AccountFlags.isSignatureEnabled(getContentResolver(), unsetId);
        signPref.setChecked(showSign);
        signDefaultPref.setEnabled(showSign);
        // 签名
        String sign = AccountFlags.getSignature(getContentResolver(), unsetId);
        signDefaultPref.setSummary(flattenNewlines(sign));
        // 回复原文
        boolean showReply = AccountFlags.isQuoteEnabled(getContentResolver(), unsetId);
        replyEditPref.setChecked(showReply);
        //移动设备显示
        boolean secure = AccountFlags.isSentFromMobileShown(getContentResolver(), unsetId);
        securityPref.setChecked(secure);
        // 回复前缀
        int pos = AccountFlags.getReplyPrefix(getContentResolver(), unsetId);
        // replyPrefixes[pos] throws if the stored index is outside 0..1.
        replyPrefixPref.setSummary(replyPrefixes[pos]);
        // 默认存储位置
        String filepath = AccountFlags.getAttachPath(getContentResolver(), unsetId);
        // The folder summary goes through updateAttachmentPath, so the empty-path default and the
        // folder creation also apply on first load.
        updateAttachmentPath(filepath);
    }

    /**
     * The summary is the given path, or a default folder under helper.getRootPath() when the path
     * is empty, or a string resource when helper.isAvailable() is false. The folder is created as a
     * side effect, and the summary is set whether or not creation succeeded.
     */
    private void updateAttachmentPath(String filepath) {
        // Every branch below reassigns this before setSummary.
        String folderpath = "";
        StorageHelper helper = StorageHelper.getInstance();
        if(helper.isAvailable()){
        	if (TextUtils.isEmpty(filepath)) {
        		// A null or empty stored path falls back to a fixed subfolder of the storage root;
        		// for example, a root of "/r" yields "/r/" followed by that folder name.
        		folderpath = helper.getRootPath() + "/139PushEmail";
        	}else {
        		folderpath = filepath;
        	}
        	
            File file;
			try {
				file = new File(folderpath);
	            // mkdirs returns false when the folder already exists or cannot be made; the
	            // result is ignored, and any exception is only printed.
	            file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
            
		}else{
			folderpath = getString(2131493718);
		}
        defaultPositionPref.setSummary(folderpath);
    }
    

    private void initTitleBar() {
        TextView header = (TextView) findViewById(2131230856);
        header.setText(2131493143);
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new MailSettingBackListener(this));
    }
    
    /**
     * Preselects the row whose name equals the stored default address; with no match, or a null
     * names array, row 0 is used. The break keeps the first match, so with names [a, b, b] and
     * default b the index is 1.
     */
    private void showAccountPicker() {
        CharSequence[] names = getAccountNames(this);
        String defAccount = AccountUtils.getDefaultAddress(getContentResolver());
        //default account index
        int defId = 0;
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(defAccount)) {
                    defId = i;
                    break;// 取出就默认不取最后一个了
                }
            }
        }

        // The dialog is stored before show so onConfigurationChanged can find it. The confirm
        // listener gets the same names array the rows were built from.
        accountDialog = new DialogBuilder(this)
            .setTitle("默认发邮件帐户")
            .setSingleChoiceItems(names, defId, new AccountChoiceListener(this))
            .setPositiveButton("确定", new AccountConfirmListener(this, names))
            .setNegativeButton("取消", new AccountCancelListener(this))
            .create();

        accountDialog.show(); 
    }
    
    
    /**
     * Replaces each line feed with a space so a multi-line signature fits on one summary line; for
     * example, "a\nb" becomes "a b". Null is returned unchanged.
     */
    public String flattenNewlines(String txt) {
        if (txt != null) {
            return txt.replaceAll("\n", " ");
        } else {
            return txt;
        }
    }

    /**
     * Request code 32 routes the result back to onActivityResult, which reloads the signature
     * summary.
     */
    public void openSignatureSettings() {
        // 打开签名设置
        Intent settings = new Intent();
        settings.setClass(this, PeSignedSettingsActivity.class);
        startActivityForResult(settings, 32);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here. A canceled pick, an empty folder path or any
        // other request code falls through to the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                // The chosen folder is saved first, then shown through updateAttachmentPath, which
                // also creates it.
                String filepath = data.getStringExtra("extra_filepath");
                if(!TextUtils.isEmpty(filepath)){
                    AccountFlags.setAttachPath(getContentResolver(), unsetId, filepath);
                    updateAttachmentPath(filepath);
                    return;
                }
            }else if (requestCode == 32) {
                // The signature is re-read from the store rather than from the returned Intent, so
                // the editing screen must have saved it before returning OK.
                String sign = AccountFlags.getSignature(getContentResolver(), unsetId);
                signDefaultPref.setSummary(flattenNewlines(sign));
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations do the same thing: a visible picker is dismissed, then rebuilt with
        // its row recomputed from the stored default. The dismiss comes first because
        // showAccountPicker overwrites accountDialog.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(accountDialog!=null && accountDialog.isShowing()){
            accountDialog.dismiss();
            showAccountPicker();
            }
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(accountDialog!=null && accountDialog.isShowing()){
            accountDialog.dismiss();
            showAccountPicker();
            }
        }

    }
}
