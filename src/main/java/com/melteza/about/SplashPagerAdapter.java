/*
 * Feeds the splash pager straight from the activity's pageViews list. instantiateItem attaches the
 * view at a position and returns that same view as the page key, which is why isViewFromObject
 * compares by identity. destroyItem detaches that view again.
 */
package com.melteza.about;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

//启动页引导的适配器
final class SplashPagerAdapter extends PagerAdapter {

	final SplashActivity activity;

	private SplashPagerAdapter(SplashActivity activity) {
		this.activity = activity;
	}

	// 供SplashActivity创建实例
	SplashPagerAdapter(SplashActivity activity, byte unused) {
		this(activity);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(this.activity.pageViews.get(position));
	}

	@Override
	public final int getCount() {
		// A list that is not yet set counts as zero pages.
		return this.activity.pageViews == null ? 0 : this.activity.pageViews
				.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.activity.pageViews.get(position));
		return this.activity.pageViews.get(position);
	}
}
