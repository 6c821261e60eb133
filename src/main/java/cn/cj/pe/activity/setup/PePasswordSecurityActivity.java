/*
 * Shows a password-protection checkbox and an edit-password entry, kept consistent with the stored
 * password and enabled flag. refreshState derives both preference states, forcing protection off
 * when no password is stored. Checking the box with no password opens the detail screen under
 * request code 8888. Its result turns protection on only if a password now exists and the box is
 * still checked, and refreshState then runs for every result.
 */
package cn.cj.pe.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.AccountFlags;
import unnamed.PasswordSecurityBackListener;
import unnamed.SessionTracker;

/**
 * 密码保护主界面
 */
public class PePasswordSecurityActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    private PeCheckBoxPreference protectedPref;
    private Preference editPasswordPref;
    /**
     * Refreshed in refreshState and onActivityResult; the click handler uses it to decide whether
     * a password must be set first.
     */
    private String cachedPassword;//密码缓存

    //检查密码设置情况来刷新设置界面
    private void refreshState() {
        protectedPref = (PeCheckBoxPreference)findPreference("mima_protected");
        editPasswordPref = findPreference("edit_password");
        cachedPassword = AccountFlags.getPassword(getContentResolver(), -1L);
        
        // Turns off the stored flag as well as the checkbox, so protection cannot stay on without
        // a password.
        if (TextUtils.isEmpty(cachedPassword)) {
        	//表示没有设置密码
            AccountFlags.setPasswordEnabled(getContentResolver(), -1L, false);
            protectedPref.setChecked(false);
            editPasswordPref.setEnabled(false);
        } else {
            boolean isProtected = AccountFlags.isPasswordEnabled(getContentResolver(), -1L);
            protectedPref.setChecked(isProtected);
            editPasswordPref.setEnabled(isProtected);
        }
    }

    //设置标题
    private void setupTitleBar() {
        TextView header = (TextView) findViewById(2131230856);
        header.setText(2131493172);
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new PasswordSecurityBackListener(this));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, if the box is checked with no password and the detail screen is then
        // canceled, this block is skipped; refreshState finds the password still empty, unchecks
        // the box and clears the flag.
        if (resultCode == RESULT_OK && requestCode == 8888) {
            cachedPassword = AccountFlags.getPassword(getContentResolver(), -1L);
            //修改成功后可能改变密码保护状态
            if(!TextUtils.isEmpty(cachedPassword) && protectedPref.isChecked()){
                AccountFlags.setPasswordEnabled(getContentResolver(), -1L, true);
            }
        }
        // Runs for every request and result code, so the screen reflects stored state after any
        // child screen returns.
        refreshState();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2130903079);
        addPreferencesFromResource(2131034121);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);
        setupTitleBar();
     // statstic
        SessionTracker.getInstance().track(this, true);
        refreshState();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    	//密码保护
        if(preference.getKey().equals("mima_protected")){
        	//如果是选中了密码保护
            if (protectedPref.isChecked()) {
            	//如果缓存密码为空，则先去设置密码和保护问题
                if (TextUtils.isEmpty(cachedPassword)) {
                    // The flag is not set here; onActivityResult sets it once a password has been
                    // saved.
                    Intent intent = new Intent(this, PePasswordDetailActivity.class);
                    startActivityForResult(intent, 8888);
                }else{
                	//如果有密码，则启用编辑密码的功能
                	//同时开启密码保护
                    editPasswordPref.setEnabled(true);
                    AccountFlags.setPasswordEnabled(getContentResolver(), -1L, true);
                }
            } else {
            	//如果没有把密码保护勾选上，则关闭密码保护，同时不启用编辑密码
                editPasswordPref.setEnabled(false);
                AccountFlags.setPasswordEnabled(getContentResolver(), -1L, false);
            }
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public boolean onPreferenceChange(Preference arg0, Object arg1) {
        return false;
    }
}
