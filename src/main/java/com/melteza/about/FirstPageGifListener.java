/*
 * Stops the first splash page's GIF when its animation completes, so it stays still until
 * PageChangeListener starts it again.
 */
package com.melteza.about;

import pl.droidsonroids.gif.AnimationListener;

final class FirstPageGifListener implements AnimationListener {
  final SplashActivity activity;

  FirstPageGifListener(SplashActivity splashActivity) {
    activity = splashActivity;
  }

  @Override
  public final void onAnimationCompleted() {
    activity.firstGif.stop();
  }
}
