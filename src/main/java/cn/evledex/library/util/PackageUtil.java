/*
 * Static helpers over Android system services and this package's own manifest and resources. They
 * check whether the app's package owns the top activity of running tasks, read manifest meta-data,
 * report build and device identity, measure the screen and status bar, and turn resource names
 * into ids. The meta-data reads, getString, getTerminalSign and getLocalMacAddress go through the
 * static ApplicationHolder.application, so it must be set before they are called; the other
 * methods use the Context passed in. Meta-data and status-bar lookups catch failures and fall back
 * to defaults, while most typed identifier lookups throw NotFoundException when a name resolves to
 * 0.
 */
package cn.evledex.library.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources.NotFoundException;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import cn.evledex.library.app.ApplicationHolder;

import java.lang.reflect.Field;
import java.util.List;

/**
 * <p>Title: PackageUtil.java</p>
 * <p>Description:程序包工具类 </p>
 */
public class PackageUtil {

	private static final String TAG = "PackageUtil";
	/**
	 * Last fallback in getTerminalSign, returned when neither the telephony device id nor the MAC
	 * address is available.
	 */
	private static final String DEVICE_ID = "Unknow";

	/**
	 * 判断后台是否有进程在运行
	 * @param context
	 * @return true表示后台存在进程，否则false
	 */
	public static boolean isAppOpen(Context context) {
		// Scans up to 30 running tasks and returns true as soon as any task's top activity belongs
		// to this package, so a task lying behind others still counts; unlike isTopApplication, a
		// null context is not guarded here.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> taskInfo = am.getRunningTasks(30);
		for (RunningTaskInfo info : taskInfo) {
			if (context.getPackageName().equals(info.topActivity.getPackageName())) {
				EvtLog.d(TAG, "接收闹钟   存在后台进程");
				return true;
			}
		}
		EvtLog.d(TAG, "接收闹钟   不存在运行activity, 不唤醒服务.");
		return false;
	}

	/**
	 * 判断应用程序的栈顶Activity是否在前台：
	 * 1,主Activity在栈低
	 * 2,主Activity已经finish
	 * 3,程序已经退到后台
	 * 以上三种情况都认为不是在前台， 返回false
	 * @param context
	 * @return
	 */
	public static boolean isTopApplication(Context context) {
		if (context == null) {
			return false;
		}
		boolean isTopApplication = false;
		try {
			String packageName = context.getPackageName();
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only one task is requested, so the result is true only when this package's activity
			// tops the first task returned; any exception along the way is logged and leaves the
			// result false.
			List<RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
			if (tasksInfo.size() > 0) {
				// 应用程序位于堆栈的顶层
				if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
					isTopApplication = true;
				}
			}
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		}
		return isTopApplication;
	}

	/**
	 * 当前ANDROID环境是否支持ActionBar
	 * @return 支持ActionBar返回True，否则返回False
	 */
	public static boolean hasActionBar() {
		// Compares against the API level constant declared below, e.g. SDK_INT 10 gives false and
		// 11 gives true.
		return Build.VERSION.SDK_INT >= HONEYCOMB;
	}

	/**
	 * Plain API level numbers for comparing with Build.VERSION.SDK_INT.
	 */
	public static final int FROYO = 8;
	public static final int GINGERBREAD = 9;
	public static final int HONEYCOMB = 11;
	public static final int ICECREAMSANDWICH = 14;

	/**
	 * 获取程序的SDK版本
	 * @return
	 */
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取系统版本号
	 * @return
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * <p>Title: getConfigString</p>
	 * <p>Description: 获取对应配置文件中对应的配置内容</p>
	 * @param key
	 * @return
	 */
	public static String getConfigString(String key) {
		// The empty default is returned when the lookup throws, e.g. when the manifest has no
		// meta-data bundle; a missing key instead makes getString return null, which is logged and
		// returned, so callers may get either "" or null.
		String value = "";
		try {
			ApplicationInfo appInfo = ApplicationHolder.application.getPackageManager()
					.getApplicationInfo(ApplicationHolder.application.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString(key);
			if (value == null) {
				EvtLog.e(TAG, "please set config value for " + key + " in manifest.xml first");
			}
		} catch (Exception e) {
			EvtLog.w(TAG, e);
		}
		return value;
	}

	/**
	 * <p>Title: getConfigInt</p>
	 * <p>Description: 返回配置文件中的int值</p>
	 * @param key
	 * @return
	 */
	public static int getConfigInt(String key) {
		int value = 0;
		try {
			ApplicationInfo appInfo = ApplicationHolder.application.getPackageManager()
					.getApplicationInfo(ApplicationHolder.application.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt yields 0 for a missing key, the same as the failure default, so an
			// absent key cannot be told apart from a configured 0.
			value = appInfo.metaData.getInt(key);
		} catch (Exception e) {
			EvtLog.e(TAG, e);
		}
		return value;
	}

	/**
	 * <p>Title: getConfigBoolean</p>
	 * <p>Description: 返回配置文件中的boolean值</p>
	 * @param key
	 * @return
	 */
	public static boolean getConfigBoolean(String key) {
		boolean value = false;
		try {
			ApplicationInfo appInfo = ApplicationHolder.application.getPackageManager()
					.getApplicationInfo(ApplicationHolder.application.getPackageName(), PackageManager.GET_META_DATA);
			// As with getConfigInt, a missing key and a failed lookup both give false.
			value = appInfo.metaData.getBoolean(key);
		} catch (Exception e) {
			EvtLog.e(TAG, e);
		}
		return value;
	}

	/**
	 * 返回终端型号
	 * @return
	 */
	public static String getDeviceType() {
		return Build.MODEL;
	}

	/**
	 * 获取手机终端的唯一标识号
	 *
	 * @return
	 */
	public static String getTerminalSign() {
		String terminalSign = null;
		//取得手机唯一终端标识码
		TelephonyManager tm = (TelephonyManager) ApplicationHolder.application.getSystemService(Context.TELEPHONY_SERVICE);
		// Fallback order is telephony device id, then Wi-Fi MAC address, then the DEVICE_ID
		// constant; each step runs only if the one before produced null.
		terminalSign = tm.getDeviceId();
		if (terminalSign == null) {
			//获取不到手机唯一终端标识码时，获取MAC
			terminalSign = getLocalMacAddress();
		}
		if (terminalSign == null) {
			//依旧不能获取到DeviceId的情况
			terminalSign = DEVICE_ID;
		}
		EvtLog.d(TAG, "唯一终端标识号：" + terminalSign);
		return terminalSign;
	}

	/**
	 * 获取手机MAC地址
	 * @return
	 */
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) ApplicationHolder.application.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// A null MAC address is passed straight back, which lets getTerminalSign move on to its
		// final fallback.
		return info.getMacAddress();
	}

	/**
	 * 获取状态栏的高度
	 * @param context
	 * @return
	 */
	public static int getStatusBarHeight(Context context) {
		// The default of 38 pixels is returned if any reflective step below throws.
		int statusBarHeight = 38;//默认值
		try {
			// Reads the resource id stored in the status_bar_height field of the platform's
			// internal dimen class through reflection, then turns that id into a pixel size with
			// this context's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 获取屏幕的宽度
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		try {
			// Display.getSize is missing on older platforms; there the NoSuchMethodError is caught
			// and the deprecated getWidth fills point.x, which otherwise keeps the value written
			// by getSize.
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
		}
		return point.x;
	}

	/**
	 * Mirrors getScreenWidth for the height, using the same fallback from getSize to the
	 * deprecated getHeight.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.y = display.getHeight();
		}
		return point.y;
	}

	/**
	 * Resolves the string through the application's resources, so no Context is needed, but
	 * ApplicationHolder.application must already be set.
	 */
	public static String getString(int resId) {
		return ApplicationHolder.application.getResources().getString(resId);
	}

	public static int getIdentifier(Context context, String resourceName, String resourceType) {
		// Looks the name up only within the context's own package; Resources.getIdentifier returns
		// 0 when nothing matches, and the typed wrappers below turn that 0 into an exception.
		return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	}

	// anim
	public static int getIdentifierAnim(Context context, String resourceName) {
		// For example, a name with no anim resource resolves to 0 and throws NotFoundException
		// carrying that name; the wrappers that follow work the same way and differ only in the
		// type string.
		int id = getIdentifier(context, resourceName, "anim");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// array
	public static int getIdentifierArray(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "array");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// attr
	public static int getIdentifierAttr(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "attr");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// bool
	public static int getIdentifierBool(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "bool");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// color
	public static int getIdentifierColor(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "color");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// dimen
	public static int getIdentifierDimen(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "dimen");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// drawable
	public static int getIdentifierDrawable(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "drawable");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// id
	public static int getIdentifierId(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "id");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// integer
	public static int getIdentifierInteger(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "integer");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// layout
	public static int getIdentifierLayout(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "layout");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// raw
	public static int getIdentifierRaw(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "raw");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// string
	public static int getIdentifierString(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "string");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// style
	public static int getIdentifierStyle(Context context, String resourceName) {
		int id = getIdentifier(context, resourceName, "style");
		if (id == 0) {
			throw new NotFoundException(resourceName);
		}
		return id;
	}

	// styleable
	public static int getIdentifierStyleable(Context context, String resourceName) {
		// Unlike the other typed wrappers, this one does not check for 0, so an unknown name
		// returns 0 instead of throwing.
		return getIdentifier(context, resourceName, "styleable");
	}
}
