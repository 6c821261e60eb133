/*
 * Holds the app's global settings as mutable static fields and fills them from named package
 * config values in loadConfig. Call loadConfig before reading the fields: until then they keep
 * their defaults, and queryPageSize and maxPageSize stay 0. If any step throws, the remaining
 * assignments are skipped and the exception is only logged.
 */
package cn.evledex.calendar.config;

import android.content.Context;

import cn.evledex.library.config.LibraryConfig;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

/**
 * 应用程序全局静态配置
 */
public class AppConfig {

	/** 编译构建类型 */
	public static BuildMode buildMode = BuildMode.RELEASE;
	public static ProviderType providerType = ProviderType.YYJ;
	/** 是否启用本地提醒 */
	public static boolean hasLocalReminder = false;
	//------------------------------------------------------------
	public static int codeSuccess = 0;

	public static int maxRetry = 3;
	public static int retryInterval = 4;
	public static int pageLimit = 5;
	public static int timeoutSeconds = 6;
	
	/**
	 * Stays 0 until loadConfig sets it to 20; maxPageSize likewise starts at 0 and becomes 50.
	 */
	public static int queryPageSize;
	public static int maxPageSize;

	public static String versionCode = "11";

	public static int typeNone = 0;
	public static int typeAll = 1;
	public static int typeLocal = 2;
	public static int typeServer = 3;
	public static int typeShared = 4;
	
	public static int modeOff = 0;
	public static int modeOn = 1;
	public static int modeAuto = 2;
	
	public static String charsetName = "UTF-8";
	
	/** action：同步提醒 */
	public static String syncAlarmAction = "cn.evledex.calendar.action.SYNC_ALARM";
	/** action：同步服务 */
	public static String syncServiceAction = "cn.evledex.calendar.action.SYNC_SERVICE";

	/** 加载程序配置 */
	public static void loadConfig(Context context) {
		try {
			// Needs a live Context, so this is done in loadConfig rather than in a static
			// initializer.
			LibraryConfig.databasePath = context.getDatabasePath(LibraryConfig.databaseName).getAbsolutePath();
			
			LibraryConfig.isDeveloping = PackageUtil.getConfigBoolean("is_developing");
			
			queryPageSize = 20;
			maxPageSize = 50;
			
			hasLocalReminder = PackageUtil.getConfigBoolean("has_local_reminder");
			// Enum.valueOf throws if the config string matches no BuildMode constant; the catch
			// then skips both log flags below, so they keep their earlier values.
			buildMode = Enum.valueOf(BuildMode.class, PackageUtil.getConfigString("use_server_mode"));
			EvtLog.IS_DEBUG_LOGGABLE = PackageUtil.getConfigBoolean("debug_log_enable");
			EvtLog.IS_ERROR_LOGGABLE = PackageUtil.getConfigBoolean("error_log_enable");
		} catch (Exception e) {
			EvtLog.w("Constants", e);
		}
	}
}
