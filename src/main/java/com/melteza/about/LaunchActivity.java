/*
 * Entry screen that picks a launch layout by channel and then routes the user. A notification or
 * alarm intent opens its search or message, and any other intent leads to account login after a
 * delay. When the app already has a current activity, the route runs at once in onCreate and the
 * screen finishes. Otherwise onResume posts LaunchRunnable, which repeats the same routing.
 */
package com.melteza.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.cj.pe.activity.MessageList;
import cn.cj.pe.activity.MessageReference;
import cn.cj.pe.search.LocalSearch;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.managers.UpdateManager;
import com.melteza.util.NetworkUtil;

import java.util.Date;

public class LaunchActivity extends Activity {
  private LocalSearch searchQuery;
  private MessageReference messageReference;
  boolean fromNotification;
  boolean fromAlarm;
  boolean jumpToMessageList;
  /**
   * Thirty days in milliseconds, 2,592,000,000. The 30L keeps the product in long arithmetic,
   * because as an int it would exceed Integer.MAX_VALUE.
   */
  private final long maxAgeMillis = 30L * 24 * 60 * 60 * 1000;
  /**
   * Does nothing when the intent carried no message_reference; openSearch likewise needs a search
   * extra.
   */
  final void openMessageReference() {
    if (messageReference == null) {
      return;
    }
    startActivity(MessageList.intentDisplayMessage(this, messageReference, true));
  }

  final void openSearch() {
    if (searchQuery == null) {
      return;
    }
    MessageList.actionDisplaySearch(this, searchQuery, true, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String channelCode = NetworkUtil.getChannel();
    // For channel 2003001 the layout depends on install age: an install less than maxAgeMillis old
    // gets hjl_launch_mm, and an older one gets hjl_launch.
    if (channelCode.equals("2003001")) {
      // The install time is appended to an empty string so it can be passed to parseDate as a
      // String.
      String longDateStr = NetworkUtil.getInstallTime(M9.appContext) + "";
      UpdateManager.getInstance();
      Date updateDate = UpdateManager.parseDate(longDateStr);
      if ((System.currentTimeMillis() - updateDate.getTime()) < maxAgeMillis) {
        setContentView(R.layout.hjl_launch_mm);
      } else {
        setContentView(R.layout.hjl_launch);
      }
    } else if (NetworkUtil.getChannel().equals("2093001")) {
      setContentView(R.layout.hjl_launch_taobao);
    } else {
      setContentView(R.layout.hjl_launch);
    }
    if (channelCode.equals("2024001")) {
      com.tencent.stat.b_2.c.c();
      com.tencent.stat.f.a(this, "onCreate", "");
    }
    Intent intent = getIntent();
    // These extra keys must match the ones the starting code sets, including the is_ontification
    // spelling.
    fromNotification = intent.getBooleanExtra("is_ontification", false);
    fromAlarm = intent.getBooleanExtra("is_alarm_to_messageView", false);
    jumpToMessageList = intent.getBooleanExtra("jump_to_messagelist", false);
    searchQuery = intent.getParcelableExtra("search");
    messageReference =
            intent.getParcelableExtra("message_reference");
    // A non-null M9.currentActivity means the target opens now and this screen finishes. Finishing
    // inside onCreate skips onResume, so no LaunchRunnable is posted.
    if (fromNotification && M9.currentActivity != null) {
      if (jumpToMessageList) {
        openSearch();
      } else {
        openMessageReference();
      }
      finish();
    } else if (fromAlarm && M9.currentActivity != null) {
      openMessageReference();
      finish();
    }
  }

  /**
   * Back is swallowed so the launch screen cannot be left before routing runs.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each resume posts a LaunchRunnable that routes after 666 ms and then finishes this activity.
    M9.handler.postDelayed(new LaunchRunnable(this), 666);
  }
}
