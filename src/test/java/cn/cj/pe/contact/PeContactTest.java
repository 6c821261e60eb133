/*
 * Tests the contact screens under Robolectric. The first test adds a contact through the contact
 * list and the edit screen, opens a composer for a newly saved account, picks the contact in the
 * picker screen and hands the picker's result back to the composer. The second checks that Back
 * after typing in the editor shows a dialog instead of closing. Each screen is built from the
 * intent the previous one recorded, and PeTests.reset runs after each test.
 */
package cn.cj.pe.contact;

import static cn.cj.pe.PeTests.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import cn.cj.pe.PeApplication;
import cn.cj.pe.PeTests;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.pe.mail.LocalAddress;
import cn.cj.recipient.R;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.Account2;
import unnamed.AccountFactory;
import unnamed.AccountUtils;
import unnamed.DisplayUtil;

/** The contacts of the earlier version: one is added, then picked as the recipient of a new mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeApplication.class, shadows = { PeTests.NoSandboxScreens.class, PeTests.HeldScreen.class,
        PeTests.TabScreen.class })
public class PeContactTest {
    @After
    public void tearDown() throws Exception {
        PeTests.reset();
    }

    @Test
    public void contactAddedAndPickedAsRecipient() throws Exception {
        PeContactActivity contacts = Robolectric.buildActivity(PeContactActivity.class).setup().get();
        contacts.findViewById(R.id.action_button_add_contact).performClick();
        // The add button starts the editor with edit type 1; the editor is then built from that
        // intent.
        Intent edit = Shadows.shadowOf((Activity) contacts).getNextStartedActivity();
        assertEquals(PeContactEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("pe_contact_constant_edit_type", 0));
        PeContactEditActivity editor = Robolectric.buildActivity(PeContactEditActivity.class, edit).setup().get();
        type(editor, R.id.et_name, "李四");
        type(editor, R.id.et_content_1, "li@pe.test");
        // The title-bar right button saves, closes the editor and sets RESULT_OK.
        editor.findViewById(R.id.btn_title_right).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(editor).getResultCode());

        Account2 account = AccountFactory.create(USER, "secret", "imap");
        // The composer needs an account, which is saved only now, after the contact.
        long accountId = AccountUtils.saveAccount(editor.getContentResolver(), -1L, account, 2);
        DisplayUtil.setLoggedIn(RuntimeEnvironment.getApplication(), true);
        Intent compose = new Intent(editor, PeComposerActivity.class).putExtra("account_id", accountId);
        PeComposerActivity composer = Robolectric.buildActivity(PeComposerActivity.class, compose).setup().get();
        // The To card starts the contact picker for a result.
        composer.findViewById(R.id.pe_cardview_to).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(composer).getNextStartedActivityForResult();
        assertEquals(PeContactComposerActivity.class.getName(), pick.intent.getComponent().getClassName());

        PeContactComposerActivity picker = Robolectric.buildActivity(PeContactComposerActivity.class, pick.intent)
                .setup().get();
        // Runs a second of posted main-thread work, so the picker's groups can start loading.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_group_list);
        final ExpandableListAdapter groups = list.getExpandableListAdapter();
        // the address book group (1) holds the contact
        waitFor(() -> groups.getChildrenCount(1) == 1);
        // The adapter makes the row and it is clicked directly, which selects the contact.
        View row = groups.getChildView(1, 0, true, null, list);
        row.performClick();
        // The send button closes the picker with the selected addresses under extra_to_address.
        picker.findViewById(R.id.select_emailaddress_send_button).performClick();
        assertTrue(picker.isFinishing());
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        ArrayList<LocalAddress> to = result.getParcelableArrayListExtra("extra_to_address");
        assertEquals(1, to.size());
        assertEquals("li@pe.test", to.get(0).getAddress());

        // The picker's result goes back to the composer, which must then hold exactly one To
        // address.
        Shadows.shadowOf(composer).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(1, PeComposerActivity.getToAddresses(composer).size());
    }

    @Test
    public void backAfterTypingAsksBeforeLeavingTheEditor() {
        PeContactEditActivity editor = Robolectric.buildActivity(PeContactEditActivity.class,
                new Intent().putExtra("pe_contact_constant_edit_type", 1)).setup().get();
        type(editor, R.id.et_name, "李四");
        // Both key down and key up are sent, as a real press of Back would send them.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // the typed name stays until the exit dialog is answered
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(editor.isFinishing());
    }
}
