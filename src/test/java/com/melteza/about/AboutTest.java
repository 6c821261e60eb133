package com.melteza.about;

import static com.melteza.JobsTestSupport.await;
import static com.melteza.JobsTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.JobsTestSupport;
import com.melteza.account.activity.AppRecommendActivity;
import com.melteza.managers.dialog.UpdateDialog;
import com.melteza.util.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** The about screen; the launcher, the guide pages of a first start and the sign-in are StartTest's. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void theAboutScreenOpens() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.version);
		assertEquals("V" + NetworkUtil.getVersionName(about), version.getText().toString());
	}

	/** What the update check of the about screen says. */
	private static String checkForUpdate(AboutActivity about) {
		JobsTestSupport.tap(about.findViewById(R.id.checkVersion));
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, awaitStarted(about, UpdateDialog.class)).setup().get();
		final TextView message = (TextView) dialog.findViewById(R.id.text);
		await(() -> message.getText().length() > 0);
		return message.getText().toString();
	}

	@Test
	// the JDK's own TLS, which the update service's https takes
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void theUpdateCheckOffersANewerVersionOnly() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(checkForUpdate(about).startsWith(about.getString(R.string.hjl_update_new_version) + "9.0"));
		// with that version installed
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "9.0";
		assertEquals(about.getString(R.string.hjl_update_newest), checkForUpdate(about));
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF)
	public void theUpdateCheckOffersNoOlderVersion() {
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		// a newer version installed than the 9.0 that the service offers
		shadowOf(about.get().getPackageManager()).getInternalMutablePackageInfo(about.get().getPackageName()).versionName = "10.0";
		assertEquals(about.get().getString(R.string.hjl_update_newest), checkForUpdate(about.get()));
		// back on the about screen, the check's row marks no new version
		about.pause().resume();
		assertEquals(View.GONE, about.get().findViewById(R.id.checkVersion).findViewById(R.id.new_img).getVisibility());
	}

	@Test
	public void theAppRecommendationsComePageByPage() {
		AppRecommendActivity screen = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.app_recommend_list);
		// ten apps and the footer that asks for more
		await(() -> list.getAdapter().getCount() == 11);
		ListAdapter rows = list.getAdapter();
		View first = rows.getView(0, null, list);
		assertEquals("天气助手", ((TextView) first.findViewById(R.id.appName)).getText().toString());
		assertEquals("下载", ((TextView) first.findViewById(R.id.download)).getText().toString());
		rows.getView(10, null, list).performClick();
		await(() -> list.getAdapter().getCount() == 13);
	}
}
