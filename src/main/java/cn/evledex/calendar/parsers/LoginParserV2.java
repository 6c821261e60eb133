/*
 * Builds a CalAccount from a login reply held in a JSONObject. It copies the session id, user
 * number, email and a pipe-separated list of server URLs from the "var" object onto the account. A
 * missing key leaves its setter uncalled, so an absent "var" yields an unfilled account.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.config.CalAccount;
import cn.evledex.library.parser.json.JsonBaseParser;

import org.json.JSONObject;

public class LoginParserV2 extends JsonBaseParser<CalAccount> {
	
	static final String TAG = LoginParserV2.class.getSimpleName();
	
	@Override
	public CalAccount parse(Object data) {

		JSONObject json = (JSONObject) data;
		CalAccount calAccount = new CalAccount();
		
		try {

			// optJSONObject returns null for a value that is not an object, so a "var" holding a
			// string or JSON null is skipped rather than failing in getJSONObject.
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject tmpData= json.getJSONObject("var");
				if (tmpData.has("sid")) {
	            	calAccount.setSid(tmpData.getString("sid"));
				}
				if (tmpData.has("userNumber")) {
	            	calAccount.setPhoneNumber(tmpData.getString("userNumber"));
				}
				if (tmpData.has("email")) {
					calAccount.setEmail(tmpData.getString("email"));
				}
				if (tmpData.has("svrInfoURL")) {
					String urls = tmpData.getString("svrInfoURL");
					// split drops trailing empty pieces. "a|b|c" fills the three URLs in order,
					// and "a||c" sets the address-book URL to an empty string. "a||" gives a
					// single piece, so only the calendar URL is set. Pieces after the third are
					// ignored.
					String[] splitUrls = urls.split("\\|");
					for (int i = 0; i < splitUrls.length; i++) {
						if (i == 0) { // 日程服务器的URL
							calAccount.setCalendarUrl(splitUrls[i]);
						} else if (i == 1) { // 通讯录服务器的URL
							calAccount.setUserAddrUrl(splitUrls[i]);
						} else if (i == 2) { // 日程助手导入mcloud的URL
							calAccount.setImportMcloudUrl(splitUrls[i]);
						}
					}
				}
				
			}
		} catch (Throwable tr) {
			// The throw before sneakyThrow lets the catch block end without a return, while
			// checked JSON exceptions reach callers undeclared.
			throw sneakyThrow(tr);
		}
		
		return calAccount;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
