/*
 * Drives the settings screen reached from the inbox's side menu under Robolectric, against a
 * GreenMail SMTP and IMAP server that each test starts on its own ports. Before every test, setUp
 * starts that server, connects Wi-Fi and signs an account in, and tearDown stops the server
 * afterwards. openSettings taps the settings menu item and returns the settings container, and
 * rowLabels walks it for row labels. The tests check the labels and the screen each row opens, and
 * an alias that is saved and then read back through AliasService. They also check how a skin icon
 * is scaled on an ldpi screen, and how the traffic screen splits received bytes by network type
 * through the AppTraffic shadow.
 */
package com.melteza.account.activity;

import static com.melteza.JobsTestSupport.awaitStarted;
import static com.melteza.JobsTestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.format.Formatter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.pe.activity.MessageList;
import cn.cj.recipient.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.melteza.JobsTestSupport;
import com.melteza.about.AboutActivity;
import com.melteza.account.util.AliasCallback;
import com.melteza.account.util.AliasService;
import com.melteza.dropbox.activity.DropboxAccountActivity;
import com.melteza.menu.MenuView;
import com.melteza.protect.activity.PasswordActivity;
import com.melteza.skin.SkinManager;
import com.melteza.view.SettingRelativeLayout;
import com.melteza.view.SettingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import standin.StandIn;

/** The settings screen, from the inbox's side menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * A new server is built in every setUp, so no test sees mail or users left by another.
	 */
	private GreenMail server;
	private Context context;

	@Before
	public void setUp() {
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(), ServerSetupTest.IMAP.dynamicPort() });
		server.start();
		StandIn.start();
		context = RuntimeEnvironment.getApplication();
		JobsTestSupport.connectWifi(context);
		// The sign-in is given the running server, so the server has to be started before this
		// call.
		JobsTestSupport.signedIn(context, server, "zhang@localhost");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 设置 in the inbox's side menu is tapped; returns the settings screen. */
	public static View openSettings(MessageList inbox) {
		ListView menu = (ListView) inbox.getMenuView().findViewById(R.id.menu_list);
		// The loop does not stop at a match, so every item whose trimmed text equals the setting
		// label is clicked; with no match nothing is clicked, and the lookup below finds no
		// container.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View item = menu.getAdapter().getView(i, null, menu);
			if (textOf(item).trim().equals(inbox.getString(R.string.menu_setting))) {
				menu.performItemClick(item, i, i);
			}
		}
		// Idling the main looper runs the work the click posted, so the settings container is in
		// place before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return inbox.findViewById(R.id.message_setting_container);
	}

	/** The labels of the settings rows under the view. */
	private static List<String> rowLabels(View view) {
		List<String> labels = new ArrayList<String>();
		if (view instanceof SettingRelativeLayout) {
			labels.add(((TextView) view.findViewById(R.id.leftTextView)).getText().toString());
		} else if (view instanceof SettingSelectLayout) {
			labels.add(((TextView) view.findViewById(R.id.left_text)).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				labels.addAll(rowLabels(((ViewGroup) view).getChildAt(i)));
			}
		}
		return labels;
	}

	@Test
	public void eachRowIsLabelledAndOpensItsScreen() {
		MessageList inbox = JobsTestSupport.startFromLauncher(context);
		View settings = openSettings(inbox);
		List<String> labels = rowLabels(settings);
		assertEquals(13, labels.size());
		// Putting the labels in a set drops duplicates, so equal sizes mean no two rows share a
		// label.
		assertEquals(labels.size(), new HashSet<String>(labels).size());
		assertFalse(labels.contains(""));

		// rows and screens are parallel arrays: the row at index i must open the class at the same
		// index, so an added row needs an entry at the same place in both.
		int[] rows = { R.id.load_email_setting, R.id.notify_setting, R.id.password_protect, R.id.discharge,
				R.id.connected_dropbox, R.id.app_recommind, R.id.abount };
		Class<?>[] screens = { LoadEmaiSettingActivity.class, NotifySettingActivity.class, PasswordActivity.class,
				DischargeActivity.class, DropboxAccountActivity.class, AppRecommendActivity.class, AboutActivity.class };
		for (int i = 0; i < rows.length; i++) {
			JobsTestSupport.tap(settings.findViewById(rows[i]));
			// awaitStarted waits for the intent that the inbox started for that class, and open
			// builds the activity from it; every row is tapped on the same settings view.
			Activity screen = JobsTestSupport.open(awaitStarted(inbox, screens[i]));
			assertEquals(screens[i], screen.getClass());
		}
	}

	/** 设置 → the 139 account: the alias row opens the editor; the alias saved there reaches the server and shows on the row. */
	@Test
	public void anAliasIsSetFromTheAccountsAliasRow() {
		String phone = "13500135000";
		JobsTestSupport.signedIn139(context, server, phone);
		MessageList inbox = JobsTestSupport.startFromLauncher(context);
		ListView accounts = JobsTestSupport.laidOut((ListView) openSettings(inbox).findViewById(R.id.accounts_list));
		for (int i = 0; i < accounts.getChildCount(); i++) {
			// The account row is found by the address built from the phone, and every matching row
			// is clicked.
			if (textOf(accounts.getChildAt(i)).contains(phone + "@139.com")) {
				accounts.performItemClick(accounts.getChildAt(i), i, i);
			}
		}
		ActivityController<AccountSetupActivity> setup = Robolectric.buildActivity(AccountSetupActivity.class,
				awaitStarted(inbox, AccountSetupActivity.class)).setup();
		// the server's answer came
		JobsTestSupport.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		JobsTestSupport.tap(setup.get().findViewById(R.id.set_account_alias));
		final Activity editor = JobsTestSupport.open(awaitStarted(setup.get(), AccountNameActivity.class));
		// The setup screen is paused and stopped while the editor is in front, as leaving it would
		// do, so the restart and resume below make it show the row again.
		setup.pause().stop();
		((EditText) editor.findViewById(R.id.import_text)).setText("zhangwei35");
		JobsTestSupport.tap(editor.findViewById(R.id.hjl_btn_local_contact_sumbit_edit_add));
		// an alias can't be changed once set: the user confirms
		ShadowDialog.getLatestDialog().findViewById(R.id.right).performClick();
		JobsTestSupport.await(() -> editor.isFinishing());

		// After the editor has finished, the alias row is expected to show the alias with the
		// @139.com domain added.
		setup.restart().resume();
		TextView alias = (TextView) setup.get().findViewById(R.id.account_alias).findViewById(R.id.rightTextView);
		assertEquals("zhangwei35@139.com", alias.getText().toString());
		// A one-element array gives the anonymous callback a slot it can write, since a local it
		// uses must be effectively final.
		final String[] links = new String[1];
		// Only onQueryResult stores anything; a call to onSuccess or onFailure leaves links[0]
		// null, so the wait below does not end on it.
		AliasService.getInstance().queryAlias("1", phone, "secret", new AliasCallback() {
			public void onSuccess(String result) {
			}

			public void onFailure() {
			}

			public void onQueryResult(String result) {
				links[0] = result;
			}
		});
		JobsTestSupport.await(() -> links[0] != null);
		assertEquals(phone + ",2;zhangwei35,0", links[0]);
	}

	/** On a 120 dpi screen the blue skin is picked in the side menu: its add-account icon, drawn 16 px for 160 dpi, shows 12 px. */
	@Test
	@Config(qualifiers = "ldpi")
	public void aSkinsIconShowsAtTheScreensDensity() throws IllegalAccessException {
		// the screen's density is read when the skins are first used in a process
		JobsTestSupport.newProcess(SkinManager.class);
		MenuView menu = JobsTestSupport.startFromLauncher(context).getMenuView();
		JobsTestSupport.tap(menu.findViewById(R.id.skin_menu_click));
		JobsTestSupport.tap(menu.findViewById(R.id.skin_blue_click));
		shadowOf(Looper.getMainLooper()).idle();
		// 16 px drawn for 160 dpi, scaled to 120 dpi, is 16 × 120 / 160 = 12 px.
		assertEquals(12, menu.findViewById(R.id.menu_add_account).getBackground().getIntrinsicWidth());
		// Reset again, so later tests in the same process don't keep the ldpi density read here.
		JobsTestSupport.newProcess(SkinManager.class);
	}

	/** This program's own bytes received, which the host does not count. */
	@Implements(TrafficStats.class)
	public static class AppTraffic extends ShadowTrafficStats {
		/**
		 * Static and shared: the test sets it, and the shadowed method returns it for any uid.
		 */
		static long received;

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return received;
		}
	}

	/**
	 * Makes the shadow ConnectivityManager report a connected, available network of the given type
	 * as the active one.
	 */
	private void network(int type) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private static String shown(Activity traffic, int id) {
		return ((TextView) traffic.findViewById(id)).getText().toString();
	}

	@Test
	@Config(shadows = AppTraffic.class)
	public void trafficIsCountedByTheNetworkItWentOver() {
		network(ConnectivityManager.TYPE_MOBILE);
		Activity traffic = Robolectric.buildActivity(DischargeActivity.class).setup().get();
		// Expected values go through the same Formatter, so the comparison doesn't depend on the
		// locale's size units.
		String none = Formatter.formatFileSize(context, 0);
		assertEquals(none, shown(traffic, R.id.uid_total3G));
		assertEquals(none, shown(traffic, R.id.uid_totalWifi));

		// Trace: 3000 bytes are received while mobile is active, then the switch to Wi-Fi is
		// broadcast; the total then reaches 5000, and the assertions expect 3000 on 3G and 5000 −
		// 3000 = 2000 on Wi-Fi.
		AppTraffic.received = 3000;
		network(ConnectivityManager.TYPE_WIFI);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling lets the broadcast be handled while the counter still reads 3000, before it moves
		// to 5000.
		shadowOf(Looper.getMainLooper()).idle();
		AppTraffic.received = 5000;
		// A new activity is built so the screen reads the counter afresh.
		traffic = Robolectric.buildActivity(DischargeActivity.class).setup().get();
		assertEquals(Formatter.formatFileSize(context, 3000), shown(traffic, R.id.uid_total3G));
		assertEquals(Formatter.formatFileSize(context, 2000), shown(traffic, R.id.uid_totalWifi));
	}
}
