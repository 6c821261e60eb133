package cn.evledex.library.config;

/**
 * Library settings filled in by the host's configuration.
 */
public class LibraryConfig {

	/** File name of the calendar database. */
	public static String databaseName = "calendar.db";
	/** Absolute path of the calendar database, set from databaseName at start. */
	public static String databasePath;
	public static boolean isDeveloping = false;
}
