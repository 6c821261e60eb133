/*
 * Shows a four-page introduction, with GIFs on the first three pages and a start button and terms
 * checkbox on the last. The user leaves for login through goToLogin, which the start button or a
 * left swipe on the last page reaches, and both paths are blocked while the checkbox is unticked.
 * PageChangeListener keeps currentPage and GIF playback in step with the pager. onDestroy releases
 * the drawables and the page images.
 */
package com.melteza.about;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cj.pe.activity.M9Activity;
import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.account.activity.AccountLoginActivity;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.statistics.StatsCollector;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends M9Activity implements View.OnClickListener {

  private ViewPager pager;
  private PagerAdapter adapter;
  List<View> pageViews;
  private View startButton;
  GifDrawable firstGif;
  GifDrawable secondGif;
  GifDrawable thirdGif;
  private View clauseView;
  private ImageView clauseCheckBox;
  /**
   * Index of the selected pager page, set by PageChangeListener; 3 is the last page.
   */
  int currentPage;
  /**
   * X position of the last ACTION_DOWN; it is reset to 0 on up, on cancel and after a swipe
   * triggers login.
   */
  private int touchStartX;
  /**
   * Terms agreement starts out ticked, and each checkbox tap toggles it.
   */
  private boolean agreed = true;

  /**
   * Both the start button and the swipe call this; without agreement it only shows a toast and the
   * splash stays open.
   */
  final void goToLogin() {
    if (agreed) {
      startActivity(new Intent(this, AccountLoginActivity.class));
      finish();
    } else {
      ToastUtil.makeText(SplashActivity.this, "请先阅读并同意服务条款和隐私政策。",
          Toast.LENGTH_SHORT);
      ToastUtil.show();
    }
  }

  /**
   * Compares the running version name with the one saved under version in the ContactCache prefs.
   * On a first run the saved value is an empty string, so it differs as well. When the two differ,
   * this opens the splash, saves the new name so the next launch skips the splash, and finishes
   * the caller.
   */
  public static void showIfVersionChanged(Activity context) {
    String currentVersion = NetworkUtil.getVersionName((Context) context);
    ContactCache.getInstance();
    String savedVersion = ContactCache.getPrefs()
        .getString("version", "");
    if (!currentVersion.equals(savedVersion)) {
      context.startActivity(new Intent(context, SplashActivity.class));
      ContactCache.getInstance();
      ContactCache
          .getPrefs()
          .edit()
          .putString("version", NetworkUtil.getVersionName((Context) context))
          .commit();
      context.finish();
    }
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = (int) ev.getX();
        break;
      case MotionEvent.ACTION_MOVE:
        // A move more than 120 px left of the press, while on the last page, opens login; for
        // example, a press at x 400 and a move to 250 gives -150. Resetting touchStartX to 0 moves
        // the reference point to the left edge for the rest of the gesture.
        if (agreed && ev.getX() - touchStartX < -120 && currentPage == 3) {
          touchStartX = 0;
          goToLogin();
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        touchStartX = 0;
        break;
    }
    // The event is always passed on, so the pager still scrolls while this check runs.
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.clause_img:
        // The old background is cleared before the drawable for the new check state is set.
        clauseCheckBox.setBackgroundDrawable(null);
        if (agreed) {
          agreed = false;
          clauseCheckBox
              .setBackgroundResource(R.drawable.hjl_contact_group_check_false);
        } else {
          agreed = true;
          clauseCheckBox
              .setBackgroundResource(R.drawable.hjl_splash_checkbox);
        }
        break;
      case R.id.clause:
        PublicWebView.start(this,
            "http://pushemail.example/download_wap/help_terms/s-8abe42.xhtml",
            "服务条款");
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hjl_splash);
    pageViews = new ArrayList<View>();

    // Pages are added in the order view1, view3, view4, view5, so index 3 is the last page, the
    // one holding the start controls.
    View page = getLayoutInflater().inflate(R.layout.hjl_splash_view1, null);
    pageViews.add(page);

    page = getLayoutInflater().inflate(R.layout.hjl_splash_view3, null);
    pageViews.add(page);

    page = getLayoutInflater().inflate(R.layout.hjl_splash_view4, null);
    pageViews.add(page);

    page = getLayoutInflater().inflate(R.layout.hjl_splash_view5, null);
    pageViews.add(page);

    // Each GIF drawable gets a listener that stops it when its animation completes; the third one
    // is wired further down.
    GifImageView v1 = (GifImageView) pageViews.get(0).findViewById(R.id.img);
    firstGif = v1.getGifDrawable();
    GifImageView v2 = (GifImageView) pageViews.get(1).findViewById(R.id.img);
    firstGif.addAnimationListener(new FirstPageGifListener(this));
    secondGif = v2.getGifDrawable();
    GifImageView v3 = (GifImageView) pageViews.get(2).findViewById(R.id.img);
    secondGif.addAnimationListener(new SecondPageGifListener(this));
    thirdGif = v3.getGifDrawable();
    pager = (ViewPager) findViewById(R.id.pager);
    adapter = new SplashPagerAdapter(this, (byte) 0);
    pager.setAdapter(adapter);
    // The start button and the terms controls are found in the last page view, at pageViews.size()
    // - 1.
    startButton = pageViews.get(pageViews.size() - 1).findViewById(R.id.start);
    clauseCheckBox = (ImageView) pageViews.get(pageViews.size() - 1).findViewById(R.id.clause_img);
    clauseView = pageViews.get(pageViews.size() - 1).findViewById(R.id.clause);
    clauseCheckBox.setOnClickListener(this);
    clauseView.setOnClickListener(this);
    thirdGif.addAnimationListener(new ThirdPageGifListener(this));
    pager.setOnPageChangeListener(new PageChangeListener(this));
    startButton.setOnClickListener(new StartClickListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The adapter is detached before the pager's views and the page list are cleared.
    pager.setAdapter(null);
    adapter = null;
    pager.removeAllViews();
    pager = null;
    startButton = null;
    // a() is called on each drawable before its field is dropped, and the null checks guard each
    // field.
    if (firstGif != null) {
      firstGif.a();
      firstGif = null;
    }
    if (secondGif != null) {
      secondGif.a();
      secondGif = null;
    }
    if (thirdGif != null) {
      thirdGif.a();
      thirdGif = null;
    }
    if (pageViews != null) {
      for (View page : pageViews) {
        // Every page view has an img view, and both its bitmap and its drawable are cleared before
        // the list is emptied.
        ImageView img = (ImageView) page.findViewById(R.id.img);
        img.setImageBitmap(null);
        img.setImageDrawable(null);
      }
      pageViews.clear();
      pageViews = null;
    }
  }

  /**
   * Back is swallowed so the splash can only be left through goToLogin.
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
    // Records the time since M9.startTime as launch_time on every resume, not only the first one.
    long launchTime = System.currentTimeMillis() - M9.startTime;
    StatsCollector.getInstance().setLongField("launch_time", launchTime);
  }
}
