/*
 * Web view that looks up WebSettings.setBlockNetworkLoads(boolean) by reflection once, when the
 * class loads. blockNetworkData calls it only if the lookup found it, and always blocks or
 * unblocks network images. It also reports whether horizontal scrolling is possible in a direction
 * and can send a shift key-down to itself.
 */
package cn.cj.pe.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import cn.cj.pe.activity.view.TitleBarWebView;

import java.lang.reflect.Method;

import unnamed.Logger;

public class ExtendedWebView extends TitleBarWebView {
	private static final Logger log = Logger.getLogger("ExtendedWebView");
	private static final String tag = (Logger.globalTag == null ? "ExtendedWebView" : Logger.globalTag);
	/**
	 * Null when the lookup fails; getMethod logs the failure instead of throwing.
	 */
	public static final Method mGetBlockNetworkLoads = getMethod(WebSettings.class, "setBlockNetworkLoads");

	public ExtendedWebView(Context context) {
		super(context);
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Uses reflection to obtain Method object
	 *
	 */
	public static Method getMethod(Class clazz, String methodName) {
		Method method = null;
		try {
			// Only a public method taking a single boolean argument is found.
			method = clazz.getMethod(methodName, boolean.class);
		} catch (NoSuchMethodException e) {
			Log.i(tag, "Can't get method " + clazz.toString() + "."+ methodName);
		} catch (Exception e) {
			Log.e(tag, "Error while using reflection to get method " + clazz.toString() + "."+ methodName, e);
		}
		return method;
	}

	/**
	 * @return true on SDK versions 8 to 10
	 */
	public static boolean isSingleColumnLayoutSupported() {
		return Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 11;
	}

	public void blockNetworkData(boolean bool) {
		if (this.getSettings() != null) {
			if (mGetBlockNetworkLoads != null ) {
				try {
					mGetBlockNetworkLoads.invoke(this.getSettings(), bool);
				} catch (Exception e) {
					Log.e(tag, "Error on invoking WebSettings.setBlockNetworkLoads()", e);
				}
			}
			this.getSettings().setBlockNetworkImage(bool);
		}
	}

	/**
	 * @return
	 *         Whether or not the WebView has horizontal scroll
	 *         space in the specified direction.
	 */
	public boolean canScrollHor(int direction) {
		int offset = this.computeHorizontalScrollOffset();
		// range is how far the content can scroll: total range minus visible extent, for example
		// 1000 - 400 = 600.
		int range = this.computeHorizontalScrollRange() - this.computeHorizontalScrollExtent();
		if (range == 0) return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			// Rightward scrolling counts as possible only while offset < range - 1, so with range
			// 600 an offset of 599 already returns false.
			return offset < range - 1;
		}
	}

	/**
	 * Dispatches a left shift key-down event to this view.
	 */
	@Override
	public void emulateShiftHeld() {
		try {
			// Down time and event time are both 0; any exception from dispatch is logged and
			// swallowed.
			KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
			shiftPressEvent.dispatch(this);
		} catch (Exception e) {
			Log.e(tag, "Exception in emulateShiftHeld()", e);
		}
	}
}
