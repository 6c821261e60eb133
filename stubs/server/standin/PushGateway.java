// Stand-in for the push gateway (push.example, gateway.example, register.host.example,
// sync-gateway.example, api.example, port 8090): the device register, a plain sign-in that issues
// each phone number a dynamic password (RegisterRequest, AccountBinder); the push settings of a
// signed-in number and its IP push server (OpenPushTask); and the user's other mailboxes, saved,
// listed and removed (DirectSaveTask, AccountBinder, RemoveAccountTask).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PushGateway {
	static final String HOSTS = "push.example gateway.example register.host.example sync-gateway.example api.example";
	/** The dynamic password issued to each phone number. */
	static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
	/** The push settings of each phone number, and its other mailboxes by address. */
	static final Map<String, Map<String, String>> PUSH = new ConcurrentHashMap<String, Map<String, String>>();
	static final Map<String, Map<String, JSONObject>> MAILBOXES = new ConcurrentHashMap<String, Map<String, JSONObject>>();

	private PushGateway() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/p/account/register", PushGateway::register);
		StandIn.route(HOSTS, "/p/account/get", signedIn((exchange, phone, answer) -> PUSH.put(phone, StandIn.params(exchange))));
		StandIn.route(HOSTS, "/e/business/ippush_setting", signedIn((exchange, phone, answer) -> answer.put("ippush",
				new JSONObject().put("ip", "pushemail.example").put("port", 8090).toString())));
		StandIn.route(HOSTS, "/p/extmail/direct/save", signedIn((exchange, phone, answer) -> mailboxes(phone)
				.put(StandIn.params(exchange).get("address"), new JSONObject(StandIn.params(exchange)).put("send_auth", 1))));
		StandIn.route(HOSTS, "/p/extmail/direct/list", signedIn((exchange, phone, answer) -> answer.put("msg", "ok")
				.put("account_list", new JSONArray(mailboxes(phone).values()))));
		StandIn.route(HOSTS, "/p/extmail/direct/remove", signedIn((exchange, phone, answer) -> mailboxes(phone)
				.remove(StandIn.params(exchange).get("address"))));
	}

	private static Map<String, JSONObject> mailboxes(String phone) {
		return MAILBOXES.computeIfAbsent(phone, p -> new ConcurrentHashMap<String, JSONObject>());
	}

	/** What a request of a signed-in number does, and what it adds to the answer. */
	private interface Work {
		void run(HttpExchange exchange, String phone, JSONObject answer) throws IOException, JSONException;
	}

	/** Answers result 0 to a signed-in number, after the work, and 1 to anyone else. */
	private static HttpHandler signedIn(Work work) {
		return exchange -> {
			String phone = signedIn(exchange);
			JSONObject answer = new JSONObject();
			try {
				answer.put("result", phone == null ? 1 : 0);
				if (phone != null) {
					work.run(exchange, phone, answer);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			StandIn.reply(exchange, 200, "application/json", answer.toString());
		};
	}

	/** The caller's phone number, in X-UP-CALLING-LINE-ID, gets its password and push server. */
	private static void register(HttpExchange exchange) throws IOException {
		String phone = exchange.getRequestHeaders().getFirst("X-UP-CALLING-LINE-ID");
		JSONObject answer = new JSONObject();
		try {
			if (phone == null || phone.isEmpty()) {
				answer.put("result", "1");
			} else {
				JSONObject setting = new JSONObject().put("cellphone", phone)
						.put("pwd", PASSWORDS.computeIfAbsent(phone, p -> UUID.randomUUID().toString()))
						.put("cmpop_server", "pushemail.example").put("cmpop_port", 8090);
				answer.put("result", "0").put("profile", new JSONObject().put("setting", setting));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StandIn.reply(exchange, 200, "application/json", answer.toString());
	}

	/** Whether the request's Basic authorization names a phone number and the password issued to it. */
	static String signedIn(HttpExchange exchange) {
		String[] login = StandIn.basicLogin(exchange);
		return login != null && login.length == 2 && login[1].equals(PASSWORDS.get(login[0])) ? login[0] : null;
	}
}
