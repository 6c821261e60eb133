package cn.cj.recipient;

/**
 * The application's globals (context, main handler) under the name the importer and the
 * statistics use: they are M9's.
 */
public final class AppGlobals extends M9 {
	/** How many times a message download is tried before it is given up. */
	public static final int MAX_RETRIES = 3;

	private AppGlobals() {
	}
}
