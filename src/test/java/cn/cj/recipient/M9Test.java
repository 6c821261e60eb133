package cn.cj.recipient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.cj.recipient.helper.CommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application as the manifest starts it, and the settings it reads at its start. */
@RunWith(RobolectricTestRunner.class)
public class M9Test {

	@Test
	public void applicationStartsAndSetsUpTheAppWideState() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof M9);
		assertSame(app, M9.app);
		assertSame(app, M9.appContext);
		assertSame(Looper.getMainLooper(), M9.handler.getLooper());
		assertNotNull(M9.instance.controller);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CommonService.class.getName(), service.getComponent().getClassName());
		// without accounts there is nothing to upgrade
		assertTrue(M9.areDatabasesUpToDate());
	}

	@Test
	public void settingsTheScreensStoreAreReadUnderTheSameKeys() {
		SharedPreferences prefs = AccountManager.getInstance(M9.app).getPreferences();
		prefs.edit().putBoolean("isLoadAppenddix", true).putBoolean("delevePolicyButton", true)
				.putString("lingxiNotifyMode", NotifyMode.SENDER_SPEAK.name())
				.putBoolean("quietTimeEnabled", true).putString("quietTimeEnds", "22:00")
				.putBoolean("notifySms", false).commit();
		M9.loadPrefs(prefs);

		assertTrue(M9.isLoadAppendix());
		assertTrue(M9.isDeletePolicy());
		assertEquals(NotifyMode.SENDER_SPEAK, M9.getNotifyMode());
		// quiet time that ends where it starts lasts all day
		assertTrue(M9.isQuietTime());
		assertFalse(M9.needSyncNotifySms());

		prefs.edit().clear().putString("lingxiNotifyMode", "GONE").commit();
		M9.loadPrefs(prefs);
		assertEquals(NotifyMode.CLOSE, M9.getNotifyMode());
		assertFalse(M9.isQuietTime());
		assertTrue(M9.needSyncNotifySms());
	}
}
