/*
 * Stops the second splash page's GIF when its animation completes, so it stays still until
 * PageChangeListener starts it again.
 */
package com.melteza.about;

import pl.droidsonroids.gif.AnimationListener;

final class SecondPageGifListener implements AnimationListener {
  final SplashActivity activity;

  SecondPageGifListener(SplashActivity splashActivity) {
    activity = splashActivity;
  }

  @Override
  public final void onAnimationCompleted() {
    activity.secondGif.stop();
  }
}
