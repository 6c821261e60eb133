/*
 * Runs LaunchActivity's delayed routing: the notification or alarm target when flagged, otherwise
 * account login, and then it finishes the launch screen. If the flagged target's extra is missing,
 * nothing opens but the screen still finishes.
 */
package com.melteza.about;

import com.melteza.account.activity.AccountLoginActivity;

final class LaunchRunnable implements Runnable {
  final LaunchActivity activity;

  LaunchRunnable(LaunchActivity launchActivity) {
    activity = launchActivity;
  }

  @Override
  public final void run() {
    if (activity.fromNotification) {
      if (activity.jumpToMessageList) {
        activity.openSearch();
      } else {
        activity.openMessageReference();
      }
    } else if (activity.fromAlarm) {
      activity.openMessageReference();
    } else {
      AccountLoginActivity.launch(activity);
    }
    activity.finish();
  }
}
