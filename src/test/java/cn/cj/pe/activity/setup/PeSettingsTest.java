/*
 * Tests that settings screens store what is changed on them: each test changes preferences, then
 * builds the same screen again and reads the values back. tap delivers a click to a preference the
 * way the list would. The first test also follows the signature through its editor screen and into
 * the body of a new mail; the second checks that pausing an account is stored and turns off its
 * sync. PeTests.reset runs after each test.
 */
package cn.cj.pe.activity.setup;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.recipient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.AccountFactory;
import unnamed.AccountFlags;
import unnamed.AccountUtils;
import unnamed.DisplayUtil;

/** The settings screens of the earlier version keep what is set on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class)
public class PeSettingsTest {
    @After
    public void tearDown() throws Exception {
        PeTests.reset();
    }

    /** A tap on a preference, as the list hands it on: checkboxes toggle, then the screen is told. */
    static void tap(PreferenceActivity screen, String key) {
        // Preference.performClick(PreferenceScreen) is not public, so it is called by reflection
        // with the screen's root; this is the path that toggles a checkbox before the activity
        // hears of the click.
        ReflectionHelpers.callInstanceMethod(screen.findPreference(key), "performClick",
                ClassParameter.from(PreferenceScreen.class, screen.getPreferenceScreen()));
    }

    @Test
    public void mailSettingsAndSignatureAreKept() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // An account must exist for the composer built at the end.
        long accountId = AccountUtils.saveAccount(cr, -1L, AccountFactory.create(USER, "secret", "imap"), 2);
        PeMailSettingActivity settings = Robolectric.buildActivity(PeMailSettingActivity.class).setup().get();
        // The starting values are read first, since the test does not fix the stored defaults.
        boolean sign = ((PeCheckBoxPreference) settings.findPreference("pe_setting_sign")).isChecked();
        boolean reply = ((PeCheckBoxPreference) settings.findPreference("reply_edit")).isChecked();
        // Signing is turned on only if it was off, so it ends on either way; reply_edit is
        // toggled, so it must end as the opposite of its start.
        if (!sign) {
            tap(settings, "pe_setting_sign");
        }
        tap(settings, "reply_edit");
        tap(settings, "pe_setting_sign_default");
        // Tapping the default signature opened the signature editor for a result.
        ShadowActivity.IntentForResult open = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        PeSignedSettingsActivity signature = Robolectric.buildActivity(PeSignedSettingsActivity.class, open.intent)
                .setup().get();
        // Two lines, which the summary and the editor show differently below.
        type(signature, R.id.old_pwd_input, "张三\n研发部");
        signature.findViewById(R.id.title_bar_next_btn).performClick();
        assertTrue(signature.isFinishing());
        // Delivers RESULT_OK to the settings screen as the editor's return would.
        Shadows.shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, null);

        PeMailSettingActivity again = Robolectric.buildActivity(PeMailSettingActivity.class).setup().get();
        assertTrue(((PeCheckBoxPreference) again.findPreference("pe_setting_sign")).isChecked());
        assertEquals(!reply, ((PeCheckBoxPreference) again.findPreference("reply_edit")).isChecked());
        // The summary joins the signature's lines with a space instead of the line break.
        assertEquals("张三 研发部", again.findPreference("pe_setting_sign_default").getSummary().toString());
        // Built with no intent, the editor shows the saved text with its line break kept.
        PeSignedSettingsActivity signatureAgain = Robolectric.buildActivity(PeSignedSettingsActivity.class).setup().get();
        assertEquals("张三\n研发部", ((EditText) signatureAgain.findViewById(R.id.old_pwd_input)).getText().toString());

        // a new mail carries it
        DisplayUtil.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class,
                new Intent().putExtra("account_id", accountId)).setup().get();
        // The signature is placed at the end of the new mail's body.
        assertTrue(((EditText) composer.findViewById(R.id.body)).getText().toString().endsWith("张三\n研发部"));
    }

    @Test
    public void pausingAnAccountIsKept() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        final long accountId = AccountUtils.saveAccount(cr, -1L, AccountFactory.create(USER, "secret", "imap"), 2);
        // The settings screen reads the account id from KEY_SETTING_ACCOUNTID.
        Intent intent = new Intent().putExtra("KEY_SETTING_ACCOUNTID", accountId);
        PeBaseAccountSettingsActivity settings = Robolectric.buildActivity(PeBaseAccountSettingsActivity.class, intent)
                .setup().get();
        assertFalse(((PeCheckBoxPreference) settings.findPreference("pe_setting_account_pause")).isChecked());
        tap(settings, "pe_setting_account_pause");
        // The pause is stored in the background, so its flag is polled; once it is set, sync for
        // the account must be off.
        waitFor(() -> AccountFlags.isAccountPaused(cr, accountId));
        assertFalse(AccountUtils.isSyncEnabled(accountId));

        // A fresh screen from the same intent must show the stored pause.
        PeBaseAccountSettingsActivity again = Robolectric.buildActivity(PeBaseAccountSettingsActivity.class, intent)
                .setup().get();
        assertTrue(((PeCheckBoxPreference) again.findPreference("pe_setting_account_pause")).isChecked());
    }
}
