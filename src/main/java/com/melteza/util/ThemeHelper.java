/*
 * Builds backgrounds that change with view state, and passes views to the skin manager. The create
 * and new methods all funnel into createSelector(Drawable[]), which maps the pressed, selected and
 * focused states onto up to three drawables. applyTheme asks the single SkinManager instance to
 * set a pressed background on the view. Every apply, load and tint method only calls applyTheme,
 * so they differ in name alone, and the Context they take is not used.
 */
package com.melteza.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.melteza.skin.SkinManager;

/**
 * 按当前皮肤给可点的视图（标题栏图标、列表项、弹出菜单项）换上按下时的背景，
 * 以及由几张图拼出按状态切换的背景。
 */
public final class ThemeHelper {

	private ThemeHelper() {}

	/**
	 * drawables 依次是平常、按下、选中（或获得焦点）时的背景，缺的位置沿用平常的。
	 */
	public static StateListDrawable createSelector(Drawable[] drawables) {
		// An empty array throws ArrayIndexOutOfBoundsException here, and entries past the third
		// are ignored.
		Drawable normal = drawables[0];
		Drawable pressed = drawables.length > 1 ? drawables[1] : normal;
		Drawable selected = drawables.length > 2 ? drawables[2] : normal;
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so pressed wins over selected
		// and focused. The empty state set added last is the fallback; adding it earlier would
		// hide the entries after it.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_selected }, selected);
		selector.addState(new int[] { android.R.attr.state_focused }, selected);
		selector.addState(new int[0], normal);
		return selector;
	}

	public static StateListDrawable createLayers(Drawable[] drawables) {
		return createSelector(drawables);
	}

	public static StateListDrawable createStateDrawable(Drawable[] drawables) {
		return createSelector(drawables);
	}

	public static StateListDrawable newSelector(Drawable[] drawables) {
		return createSelector(drawables);
	}

	/** 平常透明，按下时为 pressed */
	public static StateListDrawable createSelector(Context context, Drawable pressed) {
		// The transparent normal layer leaves the view's look unchanged until it is touched.
		// Because pressed also fills the selected slot, selected and focused views show it too.
		return createSelector(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), pressed, pressed });
	}

	/** 按当前皮肤换上按下时的背景 */
	public static void applyTheme(Context context, View view) {
		SkinManager.getInstance().applySelectDrawable(view);
	}

	public static void applyHeadIcon(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyBackIcon(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyIconStyle(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyIconTheme(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyActionBarTheme(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyItemStyle(Context context, View view) {
		applyTheme(context, view);
	}

	public static void applyListItemTheme(Context context, View view) {
		applyTheme(context, view);
	}

	public static void loadHeadIcon(Context context, View view) {
		applyTheme(context, view);
	}

	public static void tintIcon(Context context, View view) {
		applyTheme(context, view);
	}
}
