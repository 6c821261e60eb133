package cn.evledex.library.app;

import android.app.Application;
import android.content.Context;

/**
 * The process-wide application and context the calendar library reads its settings, resources
 * and services from.
 */
public class ApplicationHolder {

	public static Application application;
	public static Context appContext;
}
