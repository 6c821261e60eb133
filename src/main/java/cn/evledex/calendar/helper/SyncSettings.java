package cn.evledex.calendar.helper;

/**
 * 同步事件相关配置
 */
public class SyncSettings {

	/**
	 * 获取同步token
	 * 
	 * @param userId
	 *            用户ID
	 */
	public static String getSyncToken(String userId) {
		// Tokens are kept per user under key "sync_t" plus userId in "cx_settings". An empty
		// string means none is stored.
		return PreferenceHelper.getString2("cx_settings", "sync_t" + userId,
				"");
	}

	/**
	 * 更新同步token
	 * 
	 * @param userId
	 *            用户ID
	 * @param token
	 *            同步token
	 */
	public static void setSyncToken(String userId, String token) {
		PreferenceHelper.putString2("sync_t" + userId, token, "cx_settings");
	}

}
