// Stand-in for the operator's campaigns: campaign.example serves the lists of
// stubs/server/campaign.json, the numbers that see test activities (namelist), the activity
// square's information and activities (ActivityInfoManager, SquareFragment) and the top notices;
// status.example/api/getCaiYunStatus.php keeps whether a number took its cloud capacity gift
// (from=2) and tells it (from=1: retn 1 once taken, else 0; CloudManager).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class Campaign {
	static final String HOSTS = "campaign.example";
	private static final Map<String, Boolean> GIFTS_TAKEN = new ConcurrentHashMap<String, Boolean>();

	private Campaign() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/pe/activity/hot/province/namelist.json", exchange -> list(exchange, "namelist"));
		StandIn.route(HOSTS, "/peActivity/topNotice/getTopNoticeInfoImp.action", exchange -> list(exchange, "notices"));
		StandIn.route(HOSTS, "/peActivity/activityImp/findActivityListInfo.action", exchange -> {
			JSONObject lists = lists();
			try {
				answer(exchange, new JSONObject().put("information", lists.getJSONArray("information").toString())
						.put("activity", lists.getJSONArray("activity").toString()).toString());
			} catch (JSONException e) {
				throw new IOException(e);
			}
		});
		StandIn.route("status.example", "/api/getCaiYunStatus.php", exchange -> {
			Map<String, String> params = StandIn.params(exchange);
			boolean taken = "2".equals(params.get("from")) ? GIFTS_TAKEN.put(params.get("mobileno"), true) != null
					: GIFTS_TAKEN.containsKey(params.get("mobileno"));
			answer(exchange, "{\"retn\":\"" + (taken ? 1 : 0) + "\"}");
		});
	}

	private static JSONObject lists() throws IOException {
		try {
			return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "server", "campaign.json")), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void list(HttpExchange exchange, String name) throws IOException {
		try {
			answer(exchange, lists().getJSONArray(name).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		StandIn.reply(exchange, 200, "application/json; charset=UTF-8", json);
	}
}
