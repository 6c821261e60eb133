// Stand-in for the calendar service: its single sign-on (sso.mail.example:8080, 203.0.113.10:19090,
// and the calendar login of webmail.example) is plain: a phone number with the ssoid that the
// contacts service issued gets a session on calendar-a.mail.example (partId 12), and the calendar
// login names the address book's addresses, which the contacts service serves. There
// user:getMainData and the calendar:... calls (CalendarIf, the calendar screens) keep each user's
// calendars (labels), schedules and share messages in memory; a new user starts with the calendars
// of stubs/server/calendar-labels.json.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Calendar {
	static final String SSO_HOSTS = "sso.mail.example 203.0.113.10";
	static final String HOSTS = "calendar-a.mail.example calendar-b.mail.example";
	private static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();
	private static final Map<String, User> SESSIONS = new ConcurrentHashMap<String, User>();
	private static final AtomicLong IDS = new AtomicLong(100);

	/** One user's calendars, schedules (by seqNo, deleted ones kept for the sync), messages and senders kept or refused (1 white, 2 black). */
	private static final class User {
		final String phone;
		final Map<String, JSONObject> labels = new LinkedHashMap<String, JSONObject>();
		final Map<String, JSONObject> schedules = new LinkedHashMap<String, JSONObject>();
		final List<JSONObject> messages = new ArrayList<JSONObject>();
		final Map<String, Integer> senders = new ConcurrentHashMap<String, Integer>();
		int revision;

		User(String phone) {
			this.phone = phone;
		}
	}

	private Calendar() {
	}

	static void serve() {
		StandIn.route(SSO_HOSTS, "/ssointerface/UserLoginAuth", Calendar::signIn);
		StandIn.route("webmail.example sso.mail.example", "/Login/CalendarLogin.ashx", Calendar::login);
		StandIn.route(HOSTS, "/setting/s", Calendar::call);
		StandIn.route(HOSTS, "/calendar/s", Calendar::call);
	}

	/** The user of a phone number or of its mailbox, made with the default calendars at first sight. */
	private static synchronized User user(String uin) throws IOException {
		String phone = uin.replaceFirst("@.*$", "");
		User user = USERS.get(phone);
		if (user == null) {
			user = new User(phone);
			try {
				JSONArray labels = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/calendar-labels.json")),
						StandardCharsets.UTF_8));
				for (int i = 0; i < labels.length(); i++) {
					JSONObject label = labels.getJSONObject(i).put("author", phone).put("uin", phone);
					user.labels.put(label.getString("seqNo"), label);
				}
			} catch (JSONException e) {
				throw new IOException(e);
			}
			USERS.put(phone, user);
		}
		return user;
	}

	/** What the user's calendars, schedules (deleted ones marked) and messages hold now, for the tests. */
	public static JSONObject store(String phone) throws IOException, JSONException {
		User user = user(phone);
		synchronized (user) {
			return new JSONObject(new JSONObject().put("labels", new JSONArray(user.labels.values()))
					.put("schedules", new JSONArray(user.schedules.values())).put("messages", new JSONArray(user.messages)).toString());
		}
	}

	/** A new session of the number's user, where the ssoid is the one that the contacts service issued to it; null otherwise. */
	private static String session(String phone, String ssoid) throws IOException {
		if (phone == null || ssoid == null || !ssoid.equals(Contacts.SSOIDS.get(phone))) {
			return null;
		}
		String sid = UUID.randomUUID().toString();
		SESSIONS.put(sid, user(phone));
		return sid;
	}

	/** The phone number of the session's user; null for another sid. */
	static String phone(String sid) {
		User user = SESSIONS.get(String.valueOf(sid));
		return user == null ? null : user.phone;
	}

	private static void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIn.params(exchange);
		String phone = params.get("Mobile_No");
		String sid = session(phone, params.get("SSOID"));
		StringBuilder xml = new StringBuilder("<responsedata>");
		if (sid != null) {
			xml.append("<account>").append(phone).append("</account><returncode>000</returncode><realSid>").append(sid)
					.append("</realSid><mailSid>").append(UUID.randomUUID()).append("</mailSid><partId>12</partId>");
		} else {
			xml.append("<account>").append(phone).append("</account><returncode>001</returncode>");
		}
		StandIn.reply(exchange, 200, "text/xml", xml.append("</responsedata>").toString());
	}

	/** The other sign-in (CalendarSDK.setCredentials): the number and its ssoid as loginName and token. */
	private static void login(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIn.params(exchange);
		String phone = params.get("loginName");
		String sid = session(phone, params.get("token"));
		JSONObject answer;
		try {
			if (sid != null) {
				answer = new JSONObject().put("code", "S_OK").put("var", new JSONObject().put("sid", sid).put("userNumber", phone)
						.put("email", phone + "@139.com").put("svrInfoURL", "http://calendar-a.mail.example/calendar/s"
								+ "|http://addressbook.example/GetUserAddrJsonData|http://region1.example/addr_p3_gw/SyncUserInfo/addrlistservice_sync_get"));
			} else {
				answer = new JSONObject().put("code", "FA_UNAUTHORIZED");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StandIn.reply(exchange, 200, "application/json", answer.toString());
	}

	private static void call(HttpExchange exchange) throws IOException {
		Map<String, String> params = StandIn.params(exchange);
		User user = SESSIONS.get(String.valueOf(params.get("sid")));
		JSONObject answer;
		try {
			if (user == null) {
				answer = new JSONObject().put("code", "FS_SESSION_ERROR");
			} else {
				synchronized (user) {
					answer = answer(user, params.get("func"), object(StandIn.body(exchange)));
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		StandIn.reply(exchange, 200, "text/javascript", answer.toString());
	}

	private static JSONObject answer(User user, String func, JSONObject in) throws JSONException, IOException {
		JSONObject var = new JSONObject();
		Object result = var;
		switch (String.valueOf(func)) {
		case "user:getMainData":
			var.put("uidList", new JSONArray().put(new JSONObject().put("name", user.phone))
					.put(new JSONObject().put("name", user.phone + "@139.com")));
			break;
		case "calendar:initCalendar":
			// no short messages are sent here, so none are free
			var.put("freeInfo", "0");
			break;
		case "calendar:getLabels":
			result = new JSONArray(user.labels.values());
			break;
		case "calendar:addLabel":
			var.put("seqNo", addLabel(user, in));
			break;
		case "calendar:getLabelById":
			return label(user, in.optString("labelId"));
		case "calendar:deleteLabel":
		case "calendar:deleteLabelShare":
			deleteLabel(user, in.optString("labelId"));
			break;
		case "calendar:addCalendar":
		case "calendar:updateCalendar":
		case "calendar:setCalendarRemind":
			JSONObject schedule = "calendar:addCalendar".equals(func) ? addSchedule(user, in)
					: user.schedules.get(in.optString("seqNo"));
			if (schedule == null || schedule.optBoolean("deleted")) {
				return new JSONObject().put("code", "FS_UNKNOWN").put("errorCode", 115);
			}
			for (Iterator<String> names = in.keys(); names.hasNext();) {
				String name = names.next();
				schedule.put(name, in.get(name));
			}
			changed(user, schedule);
			var.put("seqNo", schedule.getString("seqNo")).put("modifyTime", time(schedule.getLong("modifyTime")));
			break;
		case "calendar:delCalendar":
		case "calendar:cancelInvitedInfo":
			JSONObject deleted = user.schedules.get(in.optString("seqNo"));
			if (deleted != null) {
				changed(user, deleted.put("deleted", true));
			}
			break;
		case "calendar:getCalendar":
			return schedule(user, in.optString("seqNo"));
		case "calendar:getUpdateCalendars":
			return updates(user, in);
		case "calendar:syncMultigetCalendars":
			JSONArray details = new JSONArray();
			for (String gid : in.optString("gid").split(",")) {
				if (user.schedules.containsKey(gid)) {
					details.put(detail(user.schedules.get(gid)));
				}
			}
			result = details;
			break;
		case "calendar:getMessageList":
			int size = in.optInt("pageSize", 20);
			int from = (in.optInt("pageIndex", 1) - 1) * size;
			JSONArray table = new JSONArray();
			for (int i = user.messages.size() - 1 - from; i >= 0 && table.length() < size; i--) {
				JSONObject message = user.messages.get(i);
				table.put(new JSONObject().put("seqno", message.get("seqno")).put("type", message.get("type"))
						.put("message", message.get("message")).put("createTime", message.get("createTime"))
						.put("status", message.has("read") ? 1 : 0));
			}
			var.put("count", user.messages.size()).put("table", table);
			break;
		case "calendar:getMessageById":
			JSONObject message = message(user, in.optString("seqNo"));
			if (message == null) {
				return new JSONObject().put("code", "FS_UNKNOWN").put("errorCode", 200);
			}
			message.put("read", true);
			var.put("type", message.getInt("type")).put(message.getInt("type") == 1 ? "calendar" : "label", invitation(message));
			break;
		case "calendar:delMessage":
			for (String seqno : in.optString("seqNos").split(",")) {
				user.messages.remove(message(user, seqno));
			}
			break;
		case "calendar:updateInviteStatus":
		case "calendar:processShareLabelInfo":
			JSONObject invitation = message(user, in.optString("seqNo"));
			if (invitation == null) {
				return new JSONObject().put("code", "FS_UNKNOWN").put("errorCode", 200);
			}
			answerInvitation(user, invitation, in.optInt("operation") == 0);
			break;
		case "calendar:getBlackWhiteItem":
			var.put("type", user.senders.getOrDefault(in.optString("uin"), 0));
			break;
		case "calendar:addBlackWhiteItem":
			user.senders.put(in.optString("uin"), in.optInt("type"));
			break;
		default:
			return new JSONObject().put("code", "FA_INVALID_REQUEST").put("summary", "unknown func " + func);
		}
		return new JSONObject().put("code", "S_OK").put("var", result);
	}

	private static String addLabel(User owner, JSONObject in) throws JSONException, IOException {
		String seqNo = String.valueOf(IDS.incrementAndGet());
		JSONObject label = new JSONObject().put("seqNo", seqNo).put("gid", seqNo).put("labelName", in.optString("labelName"))
				.put("color", in.optString("color")).put("description", in.optString("description"))
				.put("isShare", in.optInt("isShare")).put("calType", 0).put("author", owner.phone).put("uin", owner.phone)
				.put("createTime", time(System.currentTimeMillis())).put("shareInfo", new JSONArray());
		owner.labels.put(seqNo, label);
		JSONArray shares = in.optJSONArray("shareInfo");
		for (int i = 0; in.optInt("isShare") == 1 && shares != null && i < shares.length(); i++) {
			String uin = shares.getJSONObject(i).optString("shareUin");
			label.getJSONArray("shareInfo").put(new JSONObject().put("shareUin", uin));
			invite(owner, user(uin), 2, seqNo, owner.phone + "与您共享了日历“" + label.getString("labelName") + "”");
		}
		return seqNo;
	}

	private static void deleteLabel(User user, String seqNo) throws JSONException {
		user.labels.remove(seqNo);
		for (JSONObject schedule : schedules(user, seqNo)) {
			changed(user, schedule.put("deleted", true));
		}
	}

	/** The schedules of the user's calendar (label) that are not deleted. */
	private static List<JSONObject> schedules(User user, String labelId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject schedule : user.schedules.values()) {
			if (labelId.equals(schedule.optString("labelId")) && !schedule.optBoolean("deleted")) {
				found.add(schedule);
			}
		}
		return found;
	}

	private static JSONObject label(User user, String seqNo) throws JSONException {
		JSONObject label = user.labels.get(seqNo);
		if (label == null) {
			return new JSONObject().put("code", "FS_UNKNOWN").put("errorCode", 200);
		}
		JSONArray shares = new JSONArray().put(new JSONObject().put("shareUin", label.getString("uin")).put("status", 1));
		JSONArray sharees = label.optJSONArray("shareInfo");
		for (int i = 0; sharees != null && i < sharees.length(); i++) {
			String uin = sharees.getJSONObject(i).getString("shareUin");
			shares.put(new JSONObject().put("shareUin", uin).put("status", status(uin, 2, seqNo)));
		}
		return new JSONObject().put("code", "S_OK").put("var", new JSONObject(label.toString()).put("trueName", label.get("author"))
				.put("shareInfo", shares));
	}

	/** A new schedule: its id is the gid the program gave it; each invitee gets an invitation. */
	private static JSONObject addSchedule(User owner, JSONObject in) throws JSONException, IOException {
		String seqNo = in.optString("gid").isEmpty() ? String.valueOf(IDS.incrementAndGet()) : in.getString("gid");
		JSONObject schedule = new JSONObject().put("seqNo", seqNo).put("uin", owner.phone);
		owner.schedules.put(seqNo, schedule);
		for (String uin : in.optString("inviterUins").split(",")) {
			if (!uin.isEmpty()) {
				invite(owner, user(uin), 1, seqNo, owner.phone + "邀请您参加日程“" + in.optString("title") + "”");
			}
		}
		return schedule;
	}

	private static void invite(User from, User to, int type, String seqNo, String text) throws JSONException {
		to.messages.add(new JSONObject().put("seqno", String.valueOf(IDS.incrementAndGet())).put("type", type)
				.put("message", text).put("createTime", time(System.currentTimeMillis())).put("from", from.phone)
				.put("of", seqNo).put("status", 0));
	}

	private static JSONObject message(User user, String seqno) {
		for (JSONObject message : user.messages) {
			if (message.optString("seqno").equals(seqno)) {
				return message;
			}
		}
		return null;
	}

	/** What an invitation shows: the schedule or the calendar as its owner keeps it. */
	private static JSONObject invitation(JSONObject message) throws JSONException, IOException {
		User owner = user(message.getString("from"));
		JSONObject shown = new JSONObject().put("seqno", message.get("seqno")).put("uin", owner.phone).put("status",
				message.getInt("status"));
		if (message.getInt("type") == 1) {
			JSONObject schedule = owner.schedules.get(message.getString("of"));
			for (String name : new String[] { "title", "content", "site", "startDate", "startTime", "endDate", "endTime",
					"calendarType" }) {
				shown.put(name, schedule.opt(name));
			}
			return shown.put("conflictList", new JSONArray());
		}
		JSONObject label = owner.labels.get(message.getString("of"));
		return shown.put("labelName", label.opt("labelName")).put("color", label.opt("color"))
				.put("calendarCount", schedules(owner, label.getString("seqNo")).size());
	}

	/** An accepted invitation gives the invitee a copy of the schedule, or the shared calendar with its schedules. */
	private static void answerInvitation(User user, JSONObject message, boolean accept) throws JSONException, IOException {
		message.put("status", accept ? 1 : 2);
		User owner = user(message.getString("from"));
		if (!accept) {
			return;
		}
		List<JSONObject> shared = new ArrayList<JSONObject>();
		if (message.getInt("type") == 1) {
			shared.add(owner.schedules.get(message.getString("of")));
		} else {
			JSONObject label = new JSONObject(owner.labels.get(message.getString("of")).toString()).put("calType", 3)
					.put("isShare", 1);
			user.labels.put(label.getString("seqNo"), label);
			shared.addAll(schedules(owner, label.getString("seqNo")));
		}
		for (JSONObject schedule : shared) {
			JSONObject copy = new JSONObject(schedule.toString()).put("seqNo", String.valueOf(IDS.incrementAndGet()));
			if (message.getInt("type") == 1) {
				copy.put("labelId", "10").put("isInvitedCalendar", 1);
			} else {
				copy.put("isSharedCalendar", 1);
			}
			user.schedules.put(copy.getString("seqNo"), copy);
			changed(user, copy);
		}
	}

	private static JSONObject schedule(User user, String seqNo) throws JSONException {
		JSONObject schedule = user.schedules.get(seqNo);
		if (schedule == null || schedule.optBoolean("deleted")) {
			return new JSONObject().put("code", "FS_UNKNOWN").put("errorCode", 200);
		}
		JSONObject detail = new JSONObject(schedule.toString()).put("gid", seqNo)
				.put("dtStart", dateTime(schedule, "start")).put("dtEnd", dateTime(schedule, "end"))
				.put("modifyTime", time(schedule.getLong("modifyTime")));
		JSONArray invitees = new JSONArray();
		for (String uin : schedule.optString("inviterUins").split(",")) {
			if (!uin.isEmpty()) {
				String phone = uin.replaceFirst("@.*$", "");
				invitees.put(new JSONObject().put("recMobile", phone).put("recEmail", phone + "@139.com")
						.put("status", status(phone, 1, seqNo)));
			}
		}
		return new JSONObject().put("code", "S_OK").put("var",
				new JSONObject().put("calendarDetailVar", detail).put("vars", invitees));
	}

	/** How the invitee answered the invitation (type 1 a schedule, 2 a calendar): 0 not yet, 1 accepted, 2 refused. */
	private static int status(String uin, int type, String seqNo) {
		User invitee = USERS.get(uin.replaceFirst("@.*$", ""));
		if (invitee != null) {
			for (JSONObject message : invitee.messages) {
				if (seqNo.equals(message.optString("of")) && message.optInt("type") == type) {
					return message.optInt("status");
				}
			}
		}
		return 0;
	}

	private static void changed(User user, JSONObject schedule) throws JSONException {
		schedule.put("revision", ++user.revision).put("modifyTime", System.currentTimeMillis());
	}

	/** The schedules changed since the sync token (a revision of the user's schedules), a page at a time. */
	private static JSONObject updates(User user, JSONObject in) throws JSONException {
		int since = in.optString("syncToken").isEmpty() ? 0 : Integer.parseInt(in.getString("syncToken"));
		int pageSize = in.optInt("pageSize", 60);
		List<JSONObject> changed = new ArrayList<JSONObject>();
		for (JSONObject schedule : user.schedules.values()) {
			if (schedule.getInt("revision") > since) {
				changed.add(schedule);
			}
		}
		changed.sort((a, b) -> a.optInt("revision") - b.optInt("revision"));
		boolean more = in.optInt("isPage") == 1 && changed.size() > pageSize;
		if (more) {
			changed = changed.subList(0, pageSize);
		}
		JSONArray deleted = new JSONArray();
		JSONArray updated = new JSONArray();
		for (JSONObject schedule : changed) {
			JSONObject gid = new JSONObject().put("gid", schedule.get("seqNo")).put("labelGid", schedule.opt("labelId"));
			(schedule.optBoolean("deleted") ? deleted : updated).put(gid);
		}
		int token = more ? changed.get(changed.size() - 1).getInt("revision") : user.revision;
		return new JSONObject().put("code", "S_OK").put("var", new JSONObject().put("syncToken", String.valueOf(token))
				.put("isHasNextPage", more ? 1 : 0).put("delCalendars", deleted).put("updateCalendars", updated));
	}

	/** A schedule as the sync reads it: times in full, the repeat as a rule, the reminder as an alarm. */
	private static JSONObject detail(JSONObject schedule) throws JSONException {
		JSONObject detail = new JSONObject().put("gid", schedule.get("seqNo")).put("labelGid", schedule.opt("labelId"))
				.put("title", schedule.opt("title")).put("content", schedule.opt("content"))
				.put("location", schedule.opt("site")).put("allDay", schedule.optInt("allDay"))
				.put("dtStart", dateTime(schedule, "start")).put("dtEnd", dateTime(schedule, "end"))
				.put("calendarType", schedule.optInt("calendarType")).put("modifyTime", schedule.getLong("modifyTime"));
		String flag = schedule.optString("dateFlag");
		switch (schedule.optInt("sendInterval")) {
		case 3:
			detail.put("freq", "DAILY");
			break;
		case 4:
			StringBuilder days = new StringBuilder();
			String[] codes = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };
			for (int i = 0; i < flag.length() && i < codes.length; i++) {
				if (flag.charAt(i) == '1') {
					days.append(days.length() > 0 ? "," : "").append(codes[i]);
				}
			}
			detail.put("freq", "WEEKLY").put("byday", days.toString());
			break;
		case 5:
			detail.put("freq", "MONTHLY").put("byMonthDay", flag);
			break;
		case 6:
			detail.put("freq", "YEARLY").put("byMonth", flag.substring(0, 2)).put("byMonthDay", flag.substring(2));
			break;
		default:
			break;
		}
		if (schedule.optInt("enable") == 1) {
			int action = schedule.optInt("recMyEmail") == 1 ? 1 : schedule.optInt("recMySms") == 1 ? 2 : 0;
			detail.put("valarms", new JSONArray().put(new JSONObject().put("action", action)
					.put("beforeType", schedule.optInt("beforeType")).put("beforeTime", schedule.optInt("beforeTime"))));
		}
		return detail;
	}

	/** "yyyy-MM-dd" and "HHmm" as the program sent them, as "yyyy-MM-dd HH:mm:00". */
	private static String dateTime(JSONObject schedule, String which) {
		String time = schedule.optString(which + "Time", "0000");
		return schedule.optString(which + "Date") + " " + time.substring(0, 2) + ":" + time.substring(2) + ":00";
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A request body: an "object" of "int" and "string" values and "array"s of objects, by name. */
	private static JSONObject object(String xml) throws IOException, JSONException {
		return xml == null || xml.isEmpty() ? new JSONObject() : object(StandIn.document(xml).getDocumentElement());
	}

	private static JSONObject object(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element value = (Element) node;
				String name = value.getAttribute("name");
				if ("array".equals(value.getTagName())) {
					JSONArray array = new JSONArray();
					for (Node item = value.getFirstChild(); item != null; item = item.getNextSibling()) {
						if (item instanceof Element) {
							array.put(object((Element) item));
						}
					}
					object.put(name, array);
				} else if ("int".equals(value.getTagName())) {
					object.put(name, Integer.parseInt(value.getTextContent().trim()));
				} else {
					object.put(name, value.getTextContent());
				}
			}
		}
		return object;
	}
}
