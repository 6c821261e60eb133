// Stand-in for the contacts service (contacts-api.example:8090, region1.example, 203.0.113.90,
// login-api.example): its sign-in is plain: a phone number with the dynamic password that the push
// gateway issued gets a single sign-on id and a token (ContactSyncManager). It tells a number's
// province (locations.txt), serves each user's server address book (addressbook/NUMBER.txt: name,
// email, mobile number and group, tab-separated) to that user with the dynamic password or the mail
// password, which the mail server on this machine checks, and keeps each user's display name
// (ContactSyncService). The same address book is the calendar's web address book
// (addressbook.example, ContactActivity) of the calendar session's user, and the cloud address book
// that the calendar imports into it (region1.example): being one, the import has nothing to add.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Contacts {
	static final String HOSTS = "contacts-api.example region1.example 203.0.113.90 login-api.example";
	/** The single sign-on id and the token issued to each phone number. */
	static final Map<String, String> SSOIDS = new ConcurrentHashMap<String, String>();
	static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
	/** The token of the activity pages issued to each phone number (ContactSyncManager.requestLogin). */
	static final Map<String, String> PAGE_TOKENS = new ConcurrentHashMap<String, String>();
	/** Each number's display name, under "86" and the number. */
	static final Map<String, String> NAMES = new ConcurrentHashMap<String, String>();
	private static final Path DATA = Paths.get("stubs", "server");

	private Contacts() {
	}

	static void serve() {
		StandIn.route(HOSTS, "/e/cloud/ssoid", exchange -> issue(exchange, "ssoid", SSOIDS));
		StandIn.route(HOSTS, "/e/cloud/get-token", exchange -> issue(exchange, "token", TOKENS));
		StandIn.route(HOSTS, "/e/resource/login", Contacts::login);
		StandIn.route(HOSTS, "/b/util/location", Contacts::location);
		StandIn.route(HOSTS, "/e/contact/retrieve", Contacts::retrieve);
		StandIn.route(HOSTS, "/IcontactInfo/peSingleService/PeSingleservice_sync_", Contacts::displayName);
		StandIn.route("addressbook.example", "/GetUserAddrJsonData", Contacts::webAddressBook);
		StandIn.route(HOSTS, "/addr_p3_gw/SyncUserInfo/addrlistservice_sync_get", Contacts::importCloud);
	}

	private static void issue(HttpExchange exchange, String name, Map<String, String> issued) throws IOException {
		String phone = PushGateway.signedIn(exchange);
		String answer = phone == null ? "{\"result\":\"1\"}"
				: "{\"result\":\"0\",\"" + name + "\":\"" + issued.computeIfAbsent(phone, p -> UUID.randomUUID().toString()) + "\"}";
		StandIn.reply(exchange, 200, "application/json", answer);
	}

	private static void login(HttpExchange exchange) throws IOException {
		String phone = StandIn.params(exchange).get("cellphone");
		try {
			JSONObject data = new JSONObject().put("token", PAGE_TOKENS.computeIfAbsent(phone, p -> UUID.randomUUID().toString()));
			StandIn.reply(exchange, 200, "application/json", new JSONObject().put("result", "0").put("data", data.toString()).toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The province of the signed-in number, by the longest number prefix in locations.txt. */
	private static void location(HttpExchange exchange) throws IOException {
		String phone = PushGateway.signedIn(exchange);
		String province = null;
		int longest = 0;
		for (String line : Files.readAllLines(DATA.resolve("locations.txt"), StandardCharsets.UTF_8)) {
			String[] entry = line.split("\\s+");
			if (phone != null && !line.startsWith("#") && entry.length == 2 && phone.startsWith(entry[0]) && entry[0].length() > longest) {
				province = entry[1];
				longest = entry[0].length();
			}
		}
		try {
			JSONObject answer = province == null ? new JSONObject().put("result", "1")
					: new JSONObject().put("result", "0").put("location", new JSONObject().put("province", province).toString());
			StandIn.reply(exchange, 200, "application/json", answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The address book of the user that the Basic authorization names; another password gets resultcode 401. */
	private static void retrieve(HttpExchange exchange) throws IOException {
		String[] login = StandIn.basicLogin(exchange);
		String phone = login == null ? null : login[0].replaceFirst("@139\\.com$", "");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><responsedata>");
		if (login == null || login.length < 2 || !(login[1].equals(PushGateway.PASSWORDS.get(phone)) || mailPassword(phone, login[1]))) {
			xml.append("<resultcode>401</resultcode><resultdesc>authentication failed</resultdesc>");
		} else {
			xml.append("<resultcode>000</resultcode><resultdesc>ok</resultdesc><addrinfos>");
			Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
			List<String> lines = book(phone);
			for (int sid = 1; sid <= lines.size(); sid++) {
				String[] contact = lines.get(sid - 1).split("\t", -1);
				xml.append("<addrinfo><name>").append(StandIn.escape(contact[0])).append("</name><email>").append(StandIn.escape(contact[1]))
						.append("</email><mobilenumber>").append(contact[2]).append("</mobilenumber><sid>").append(sid).append("</sid></addrinfo>");
				if (!contact[3].isEmpty()) {
					groups.computeIfAbsent(contact[3], g -> new ArrayList<String>()).add(String.valueOf(sid));
				}
			}
			xml.append("</addrinfos><GroupInfos>");
			int id = 0;
			for (Map.Entry<String, List<String>> group : groups.entrySet()) {
				xml.append("<GroupInfo><GroupId>").append(++id).append("</GroupId><GroupName>").append(StandIn.escape(group.getKey()))
						.append("</GroupName><CntNum>").append(group.getValue().size()).append("</CntNum><GroupType>0</GroupType></GroupInfo>");
			}
			xml.append("</GroupInfos><GroupListInfos>");
			id = 0;
			for (List<String> members : groups.values()) {
				xml.append("<GroupListInfo><GroupId>").append(++id).append("</GroupId><SerialIds>").append(String.join(",", members))
						.append("</SerialIds></GroupListInfo>");
			}
			xml.append("</GroupListInfos>");
		}
		StandIn.reply(exchange, 200, "text/xml; charset=UTF-8", xml.append("</responsedata>").toString());
	}

	/** The lines of the number's address book (none without its file). */
	private static List<String> book(String phone) throws IOException {
		Path book = DATA.resolve("addressbook").resolve(phone + ".txt");
		return Files.exists(book) ? Files.readAllLines(book, StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	/**
	 * The address book of the calendar session's user (sid) as UserAddrJsonDataParser reads it, JSON after an
	 * "=": ResultCode 0, and each contact's name (c, contactName), mobile number (p) and email (y, email).
	 */
	private static void webAddressBook(HttpExchange exchange) throws IOException {
		String phone = Calendar.phone(StandIn.params(exchange).get("sid"));
		try {
			JSONObject answer = new JSONObject().put("ResultCode", phone == null ? 1 : 0);
			if (phone != null) {
				JSONArray contacts = new JSONArray();
				for (String line : book(phone)) {
					String[] contact = line.split("\t", -1);
					contacts.put(new JSONObject().put("c", contact[0]).put("contactName", contact[0]).put("p", contact[2])
							.put("y", contact[1]).put("email", contact[1]));
				}
				answer.put("ResultMsg", "ok").put("UserNumber", phone).put("TotalRecord", contacts.length()).put("Contacts", contacts);
			} else {
				answer.put("summary", "session error");
			}
			StandIn.reply(exchange, 200, "text/javascript; charset=UTF-8", "var UserAddrJsonData=" + answer);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The import of the cloud address book into the web one (ImportMcloudAddrEntityV2): resultcode 0 for a calendar session. */
	private static void importCloud(HttpExchange exchange) throws IOException {
		String phone = Calendar.phone(StandIn.params(exchange).get("sid"));
		StandIn.reply(exchange, 200, "application/json", phone == null ? "{\"resultcode\":1,\"resultmsg\":\"session error\"}"
				: "{\"resultcode\":0,\"resultmsg\":\"ok\"}");
	}

	/** Whether the mailbox NUMBER@139.com of the mail server on this machine (melteza.mail.servers) takes the password. */
	private static boolean mailPassword(String phone, String password) {
		String[] address = StandIn.mailServer("imap.139.com:993");
		if (address == null) {
			return false;
		}
		Properties properties = new Properties();
		properties.put("mail.imaps.ssl.trust", "*");
		try {
			Store store = Session.getInstance(properties).getStore("imaps");
			store.connect(address[0], Integer.parseInt(address[1]), phone + "@139.com", password);
			store.close();
			return true;
		} catch (MessagingException e) {
			return false;
		}
	}

	/** PeSingleservice_sync_upload keeps the name of the usernumber, _sync_get answers it. */
	private static void displayName(HttpExchange exchange) throws IOException {
		String request = StandIn.body(exchange);
		String number = ScanWeb.text(request, "usernumber");
		if ("PeSingleservice_sync_upload".equals(ScanWeb.text(request, "request_method"))) {
			NAMES.put(number, ScanWeb.text(request, "name"));
		}
		StandIn.reply(exchange, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultcode>000</resultcode><name>"
				+ StandIn.escape(NAMES.getOrDefault(number, "")) + "</name></response>");
	}
}
