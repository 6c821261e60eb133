// Stand-in for the settings backup (stats.example, www.stats-server.example,
// www.settings-host.example, www.vendor.example: /peStatistics/clientInterface/user/settings/):
// "save" keeps each mobile number's settings string (AccountNameActivity, AccountSignActivity,
// IPPushSettingActivity and the other setting screens), and a GET of the number answers it
// (AccountBinder).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Settings {
	static final String HOSTS = "stats.example www.stats-server.example www.settings-host.example www.vendor.example";
	private static final String PATH = "/peStatistics/clientInterface/user/settings/";
	private static final Map<String, String> SAVED = new ConcurrentHashMap<String, String>();

	private Settings() {
	}

	static void serve() {
		StandIn.route(HOSTS, PATH, Settings::settings);
	}

	/** The settings string saved for the mobile number, or null. */
	public static String of(String mobileNum) {
		return SAVED.get(mobileNum);
	}

	private static void settings(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		if (name.equals("save")) {
			Map<String, String> params = StandIn.params(exchange);
			String mobileNum = params.get("mobileNum");
			boolean saved = mobileNum != null && !mobileNum.isEmpty() && params.get("settingString") != null;
			if (saved) {
				SAVED.put(mobileNum, params.get("settingString"));
			}
			StandIn.reply(exchange, 200, "application/json", "{\"result\":" + (saved ? 0 : 1) + "}");
		} else {
			String settings = SAVED.getOrDefault(name, "noAccountSettints");
			StandIn.reply(exchange, 200, "application/json", "{\"settings\":" + org.json.JSONObject.quote(settings) + "}");
		}
	}
}
