package com.melteza.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.JobsTestSupport;
import com.melteza.account.activity.AccountLoginActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.util.NetworkUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: launcher, guide pages of a first start, sign-in; and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndAboutTest {

	@Before
	public void setUp() {
		JobsTestSupport.keepWebServicesLocal();
	}

	@After
	public void tearDown() {
		JobsTestSupport.releaseWebServices();
	}

	@Test
	public void aFirstStartShowsTheGuidePagesThenTheSignIn() {
		// no version seen yet: the guide pages come instead of the sign-in screen, and the sign-in
		// screen finishes in onCreate, which Android follows with onDestroy alone
		ContactCache.getInstance();
		ContactCache.getPrefs().edit().remove("version").commit();
		LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent start = shadowOf(launcher).getNextStartedActivity();
		assertEquals(AccountLoginActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
		AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, start).create().get();
		Intent guide = shadowOf(login).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(login.isFinishing());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, guide).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		splash.pageViews.get(3).findViewById(R.id.start).performClick();
		assertEquals(AccountLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// the guide is shown once a version
		AccountLoginActivity again = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void theAboutScreenOpens() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		TextView version = (TextView) about.findViewById(R.id.version);
		assertEquals("V" + NetworkUtil.getVersionName(about), version.getText().toString());
	}
}
