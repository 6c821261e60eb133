/*
 * Records the splash pager's selected page for SplashActivity's swipe check and plays only that
 * page's GIF.
 */
package com.melteza.about;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
  final SplashActivity activity;

  PageChangeListener(SplashActivity splashActivity) {
    activity = splashActivity;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {}

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public final void onPageSelected(int position) {
    activity.currentPage = position;
    // b() is called on all three drawables before the new page's drawable is started; position 3,
    // the last page, has no GIF, so nothing starts there.
    activity.firstGif.b();
    activity.secondGif.b();
    activity.thirdGif.b();
    switch (position) {
      case 0:
        activity.firstGif.start();
        break;
      case 1:
        activity.secondGif.start();
        break;
      case 2:
        activity.thirdGif.start();
        break;
    }
  }
}
