package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the contacts service (contacts-api.example:8090, region1.example, 203.0.113.90):
 * its sign-in is plain: a phone number with the dynamic password that the push gateway issued
 * gets a single sign-on id and a token (ContactSyncManager).
 */
final class Contacts {
	static final String HOSTS = "contacts-api.example region1.example 203.0.113.90";
	/** The single sign-on id and the token issued to each phone number. */
	static final Map<String, String> SSOIDS = new ConcurrentHashMap<String, String>();
	static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();

	private Contacts() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/e/cloud/ssoid", exchange -> issue(exchange, "ssoid", SSOIDS));
		StandIn.route(HOSTS, "/e/cloud/get-token", exchange -> issue(exchange, "token", TOKENS));
	}

	private static void issue(HttpExchange exchange, String name, Map<String, String> issued) throws IOException {
		String phone = PushGateway.signedIn(exchange);
		String answer = phone == null ? "{\"result\":\"1\"}"
				: "{\"result\":\"0\",\"" + name + "\":\"" + issued.computeIfAbsent(phone, p -> UUID.randomUUID().toString()) + "\"}";
		StandIn.reply(exchange, 200, "application/json", answer);
	}
}
