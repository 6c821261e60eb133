/*
 * Applies the app's chosen language and theme to an activity as soon as the helper is created, and
 * passes touch events on to a gesture detector when one is set. create does all of this setup in
 * the constructor, so it must be called before the activity inflates its views, or the theme will
 * not take effect.
 */
package cn.cj.pe.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.cj.recipient.M9;
import cn.cj.recipient.helper.StringUtils;

import java.util.Locale;

public final class ActivityThemeHelper
{
  private GestureDetector gestureDetector;
  private Activity activity;

  private ActivityThemeHelper(Activity hostActivity)
  {
    this.activity = hostActivity;
    Activity activity = this.activity;
    // Null or empty means the device default; any value not in the five-character xx_YY form, such
    // as "en", is used whole as the language code.
    String str = M9.getLanguage();
    Locale locale;
    if (StringUtils.isNullOrEmpty(str))
      locale = Locale.getDefault();
    // 形如 "zh_CN" 的语言设置拆分为语言和地区
    else if ((str.length() == 5) && (str.charAt(2) == '_'))
      locale = new Locale(str.substring(0, 2), str.substring(3));
    else
      locale = new Locale(str);
    Configuration configuration = new Configuration();
    configuration.locale = locale;
    Resources resources = activity.getResources();
    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    this.activity.setTheme(M9.getAppTheme());
  }

  public static ActivityThemeHelper create(Activity activity)
  {
    return new ActivityThemeHelper(activity);
  }

  public final void dispatchTouchEvent(MotionEvent ev)
  {
    // Does nothing while no detector has been assigned.
    if (this.gestureDetector != null)
      this.gestureDetector.onTouchEvent(ev);
  }
}
