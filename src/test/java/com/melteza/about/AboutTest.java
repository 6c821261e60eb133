package com.melteza.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
