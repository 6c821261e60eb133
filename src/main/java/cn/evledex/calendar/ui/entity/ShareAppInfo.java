package cn.evledex.calendar.ui.entity;

import android.graphics.drawable.Drawable;

/**
 * An app that can share text: its package, the activity that receives the text, its label and
 * icon.
 */
public class ShareAppInfo {

	private String pkgName;
	private String appLauncherClassName;
	private String appName;
	private Drawable appIcon;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getAppLauncherClassName() {
		return appLauncherClassName;
	}

	public void setAppLauncherClassName(String appLauncherClassName) {
		this.appLauncherClassName = appLauncherClassName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}
}
