package cn.evledex.library.http;

public class HttpDebugConfig {

	/** Whether HTTP replies are written to the log in full. */
	public static boolean debugHttpResultLog = false;
}
