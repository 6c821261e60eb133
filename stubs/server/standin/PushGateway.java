package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the push gateway (push.example, gateway.example, register.host.example,
 * sync-gateway.example, api.example, port 8090): the device register, a plain sign-in that
 * issues each phone number a dynamic password (RegisterRequest, AccountBinder).
 */
final class PushGateway {
	static final String HOSTS = "push.example gateway.example register.host.example sync-gateway.example api.example";
	/** The dynamic password issued to each phone number. */
	static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();

	private PushGateway() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/p/account/register", PushGateway::register);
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
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] login = new String(java.util.Base64.getDecoder().decode(authorization.substring(6).trim()),
				java.nio.charset.StandardCharsets.UTF_8).split(":", 2);
		return login.length == 2 && login[1].equals(PASSWORDS.get(login[0])) ? login[0] : null;
	}
}
