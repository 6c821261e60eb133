// Stand-in for the alias and SMS-notice service (203.0.113.186:7139/scanWeb): the aliases bound to
// each number (AliasService: the query answers "number,2[;alias,0]", the setting refuses an alias
// in use) and each number's SMS notice switch, On until the user sets it (MailNotifyService).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.NodeList;

final class ScanWeb {
	static final String HOSTS = "203.0.113.186";
	/** Each number ("86" and the phone number) with its alias, and with its notice switch. */
	static final Map<String, String> ALIASES = new ConcurrentHashMap<String, String>();
	static final Map<String, String> NOTICES = new ConcurrentHashMap<String, String>();

	private ScanWeb() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/scanWeb/QueryAliasService", ScanWeb::queryAlias);
		StandIn.route(HOSTS, "/scanWeb/SetAliasService", ScanWeb::setAlias);
		StandIn.route(HOSTS, "/scanWeb/MailnotifyInterface", ScanWeb::notice);
	}

	/** OpType 1 asks by number, 0 by alias; a name bound to no number is answered 2994. */
	private static void queryAlias(HttpExchange exchange) throws IOException {
		String request = StandIn.body(exchange);
		String name = text(request, "UserNumber");
		String number = null;
		if ("1".equals(text(request, "OpType"))) {
			number = name;
		} else {
			for (Map.Entry<String, String> alias : ALIASES.entrySet()) {
				if (alias.getValue().equals(name)) {
					number = alias.getKey();
				}
			}
		}
		String alias = number == null ? null : ALIASES.get(number);
		String list = number == null ? "" : number.substring(2) + ",2" + (alias == null ? "" : ";" + alias + ",0");
		reply(exchange, "AliasResp", number == null ? "2994" : "0", "UserAlias", list);
	}

	/** 3001: this number has an alias already; 3000: the alias belongs to another number. */
	private static void setAlias(HttpExchange exchange) throws IOException {
		String request = StandIn.body(exchange);
		String number = text(request, "UserNumber");
		String alias = text(request, "NewAlias");
		String code = ALIASES.containsKey(number) ? "3001" : ALIASES.containsValue(alias) ? "3000" : "0";
		if (code.equals("0")) {
			ALIASES.put(number, alias);
		}
		reply(exchange, "AliasResp", code, "UserAlias", ALIASES.getOrDefault(number, ""));
	}

	/** ActionID 1 reads the switch, 2 sets it to ActionMsg; both answer its state. */
	private static void notice(HttpExchange exchange) throws IOException {
		String request = StandIn.body(exchange);
		String number = text(request, "UserNumber");
		if ("2".equals(text(request, "ActionID"))) {
			NOTICES.put(number, text(request, "ActionMsg"));
		}
		reply(exchange, "MailnotifyResp", "0", "ActionMsg", NOTICES.getOrDefault(number, "On"));
	}

	private static void reply(HttpExchange exchange, String root, String code, String name, String value) throws IOException {
		StandIn.reply(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + "><RespCode>"
				+ code + "</RespCode><" + name + ">" + StandIn.escape(value) + "</" + name + "></" + root + ">");
	}

	/** The text of the first element of this name in the XML, or "" if there is none. */
	static String text(String xml, String tag) throws IOException {
		NodeList found = StandIn.document(xml).getElementsByTagName(tag);
		return found.getLength() == 0 ? "" : found.item(0).getTextContent();
	}
}
