/*
 * Turns the "calendar" object of a message detail into a CalendarVar. String and integer fields
 * are copied when their keys exist, and the start and end date/time strings are converted to
 * milliseconds through DateUtil. Each "conflictList" element is parsed by a ConflictVarParser run
 * through JsonArrayParser. MessageDetailParser creates this parser with itself as owner, and JSON
 * errors are rethrown unchecked.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageDetailResponse;
import cn.evledex.library.parser.json.JsonArrayParser;
import cn.evledex.library.parser.json.JsonBaseParser;
import cn.evledex.library.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class MessageDetailParser$CalendarVarParser extends
		JsonBaseParser<MessageDetailResponse.CalendarVar> {
	/**
	 * The owning MessageDetailParser, supplied by the constructor.
	 */
	final MessageDetailParser messageDetailParser;

	MessageDetailParser$CalendarVarParser(MessageDetailParser messagedetailparser) {
		super();
		messageDetailParser = messagedetailparser;
	}

	@Override
	public MessageDetailResponse.CalendarVar parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageDetailResponse.CalendarVar calendarVar = calendarVar = new MessageDetailResponse.CalendarVar();
		List<MessageDetailResponse.CalendarVar.ConflictVar> conflictVars = new ArrayList<MessageDetailResponse.CalendarVar.ConflictVar>();
		
		try {
			
			if (json.has("seqno")) {
				calendarVar.seqno = json.getString("seqno");
			}
			if (json.has("title")) {
				calendarVar.title = json.getString("title");
			}
			if (json.has("content")) {
				calendarVar.content = json.getString("content");
			}
			if (json.has("startDate")) {
				calendarVar.startDate = json.getString("startDate");
			}
			if (json.has("startTime")) {
				calendarVar.startTime = json.getString("startTime");
			}
			if (json.has("endDate")) {
				calendarVar.endDate = json.getString("endDate");
			}
			if (json.has("endTime")) {
				calendarVar.endTime = json.getString("endTime");
			}
			// Must stay after the four date and time reads. When one of those keys is absent, its
			// string is still null here and is passed to DateUtil as null.
			calendarVar.dtstart = DateUtil.fmtServerDateStringToTimemills(calendarVar.startDate, calendarVar.startTime);
			calendarVar.dtend = DateUtil.fmtServerDateStringToTimemills(calendarVar.endDate, calendarVar.endTime);
			
			if (json.has("site")) {
				calendarVar.site = json.getString("site");
			}
			if (json.has("status")) {
				calendarVar.status = json.getInt("status");
			}
			if (json.has("uin")) {
				calendarVar.uin = json.getString("uin");
			}
			// A "conflictList" that is not a JSON array makes getJSONArray throw, which aborts the
			// whole calendar parse through sneakyThrow.
			if (json.has("conflictList")) {
				JsonArrayParser<MessageDetailResponse.CalendarVar.ConflictVar> JsonArrayParser = new JsonArrayParser<MessageDetailResponse.CalendarVar.ConflictVar>(new MessageDetailParser$CalendarVarParser$ConflictVarParser(this));
				conflictVars.addAll(JsonArrayParser.parse(json.getJSONArray("conflictList")));
			}
			// Assigned whether or not "conflictList" exists, so a successful parse never leaves
			// conflictVars null; with no list it is empty.
			calendarVar.conflictVars = conflictVars;
			
			if (json.has("calendarType")) {
				calendarVar.calendarType = json.getString("calendarType");
			}
			
		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return calendarVar;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
