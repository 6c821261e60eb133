// Stand-in for the app recommendations (recommend.example:8080/peActivity/AppRecommendImp/
// findAppRecommendList.action?page=&rows=, FetchRecommendListTask): the apps of
// stubs/server/recommend.json, a page of rows at a time, the first page 0.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Recommend {
	static final String HOSTS = "recommend.example";

	private Recommend() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/peActivity/AppRecommendImp/findAppRecommendList.action", Recommend::page);
	}

	private static void page(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIn.params(exchange);
		try {
			JSONArray apps = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "server", "recommend.json")), StandardCharsets.UTF_8));
			int rows = Integer.parseInt(params.get("rows"));
			JSONArray page = new JSONArray();
			for (int i = Integer.parseInt(params.get("page")) * rows; i < apps.length() && page.length() < rows; i++) {
				page.put(apps.get(i));
			}
			StandIn.reply(exchange, 200, "application/json; charset=UTF-8", new JSONObject().put("status", 1).put("data", page).toString());
		} catch (JSONException | NumberFormatException e) {
			StandIn.reply(exchange, 400, "text/plain", String.valueOf(e));
		}
	}
}
