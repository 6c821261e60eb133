/*
 * Shows the settings home screen from a preference resource, with a custom title bar whose back
 * button gets MainSettingsBackListener, and registers the visit with SessionTracker. The
 * password-protection entry is looked up by key and then removed, so it never appears on this
 * screen.
 */
package cn.cj.pe.activity.setup;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import unnamed.MainSettingsBackListener;
import unnamed.SessionTracker;

/**
 * 设置主页面
 */
public class PeMainSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    // preferences
    private Preference passwordPref;
    /**
     * Key of the entry that onCreate removes from the screen.
     */
    private final String passwordKey = "pe_setting_password_protect";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(2130903079);
        addPreferencesFromResource(2131034124);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 2130903161);
        initTitleBar();
        passwordPref = findPreference(passwordKey);
     // statstic
     SessionTracker.getInstance().track(this, true);
      // The removal runs after addPreferencesFromResource and findPreference, since the entry must
      // first be inflated and found.
      getPreferenceScreen().removePreference(passwordPref);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }
    
    private void initTitleBar() {
        TextView header = (TextView) findViewById(2131230856);
        header.setText(2131493687);
        Button v = (Button) findViewById(2131230855);
        v.setOnClickListener(new MainSettingsBackListener(this));
    }
}
