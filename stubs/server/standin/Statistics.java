// Stand-in for the statistics services: stats.example/peStatistics/clientInterface/ issues an
// installation id to each device (install) and a login profile id to each mobile number (login,
// upgrade) and takes crash reports (StatisticsReporter); collect.example takes the counters and
// events (CollectData4PE), statistics.example/s/util/statistics the usage reports
// (CollectData4MIG). It keeps what each mobile number sent.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Statistics {
	static final String HOSTS = "stats.example collect.example statistics.example";
	private static final String PATH = "/peStatistics/clientInterface/";
	private static final Map<String, String> INSTALLATIONS = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> PROFILES = new ConcurrentHashMap<String, String>();
	private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<String, List<String>>();

	private Statistics() {
	}

	static void serve() {
		StandIn.route(HOSTS, PATH + "install", exchange -> issued(exchange,
				INSTALLATIONS.computeIfAbsent(String.valueOf(StandIn.params(exchange).get("fingerPrint")), f -> UUID.randomUUID().toString()), null));
		StandIn.route(HOSTS, PATH + "login", exchange -> {
			String mobileNum = StandIn.params(exchange).get("mobileNum");
			boolean first = !PROFILES.containsKey(mobileNum);
			issued(exchange, PROFILES.computeIfAbsent(mobileNum, m -> UUID.randomUUID().toString()), first ? "1" : "0");
		});
		StandIn.route(HOSTS, PATH + "upgrade", exchange -> issued(exchange, StandIn.params(exchange).get("loginProfileId"), "0"));
		StandIn.route(HOSTS, PATH + "crash", exchange -> {
			Map<String, String> params = StandIn.params(exchange);
			keep(params.containsKey("loginProfileId") ? mobileNum(params.get("loginProfileId")) : params.get("installationId"), params.toString());
			StandIn.reply(exchange, 200, "application/json", "{\"returnMessage\":\"Return OK\"}");
		});
		StandIn.route(HOSTS, PATH + "event/collect", Statistics::collect);
		StandIn.route(HOSTS, "/s/util/statistics", exchange -> {
			// the body is JSON, whatever its content type says: the query alone holds parameters
			keep(exchange.getRequestURI().getQuery().replaceFirst(".*\\bcellphone=([^&]*).*", "$1"), StandIn.body(exchange));
			StandIn.reply(exchange, 200, "application/json", "{\"result\":\"0\",\"next_report\":1}");
		});
	}

	/** What the mobile number sent, in the order it came. */
	public static List<String> received(String mobileNum) {
		return RECEIVED.getOrDefault(mobileNum, new CopyOnWriteArrayList<String>());
	}

	private static void keep(String user, String data) {
		RECEIVED.computeIfAbsent(String.valueOf(user), u -> new CopyOnWriteArrayList<String>()).add(data);
	}

	private static String mobileNum(String loginProfileId) {
		for (Map.Entry<String, String> profile : PROFILES.entrySet()) {
			if (profile.getValue().equals(loginProfileId)) {
				return profile.getKey();
			}
		}
		return loginProfileId;
	}

	/** "Return OK" with the issued id as returnObject's value. */
	private static void issued(HttpExchange exchange, String value, String firstLogin) throws IOException {
		try {
			JSONObject issued = new JSONObject().put("value", value).putOpt("firstLogin", firstLogin);
			StandIn.reply(exchange, 200, "application/json",
					new JSONObject().put("returnMessage", "Return OK").put("returnObject", issued.toString()).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The form's data, a JSON array of each user's date, mobileNum, active_events and counting_events. */
	private static void collect(HttpExchange exchange) throws IOException {
		String success = "0";
		try {
			JSONArray users = new JSONArray(String.valueOf(StandIn.params(exchange).get("data")));
			for (int i = 0; i < users.length(); i++) {
				keep(users.getJSONObject(i).getString("mobileNum"), users.getJSONObject(i).toString());
			}
			success = "1";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StandIn.reply(exchange, 200, "application/json", "{\"success\":\"" + success + "\"}");
	}
}
