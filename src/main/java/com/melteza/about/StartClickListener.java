/*
 * Forwards taps on the last splash page's start button to goToLogin, which checks the terms
 * agreement first.
 */
package com.melteza.about;

import android.view.View;

final class StartClickListener implements View.OnClickListener {
  final SplashActivity activity;

  StartClickListener(SplashActivity splashActivity) {
    activity = splashActivity;
  }

  @Override
  public final void onClick(View v) {
    activity.goToLogin();
  }
}
