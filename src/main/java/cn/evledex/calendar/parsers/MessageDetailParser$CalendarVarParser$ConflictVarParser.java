/*
 * Maps one element of a calendar's "conflictList" array to a ConflictVar by handing the element's
 * JSON text to Gson. CalendarVarParser creates this parser with itself as the owner and runs it
 * through JsonArrayParser.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageDetailResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.google.gson.Gson;

import org.json.JSONObject;

public class MessageDetailParser$CalendarVarParser$ConflictVarParser extends
		JsonBaseParser<MessageDetailResponse.CalendarVar.ConflictVar> {
	final MessageDetailParser$CalendarVarParser calendarVarParser;
	@Override
	public MessageDetailResponse.CalendarVar.ConflictVar parse(Object data) {
		
		// The cast throws ClassCastException when data is anything other than a JSONObject.
		JSONObject json = (JSONObject) data;
		
		MessageDetailResponse.CalendarVar.ConflictVar conflictVar = null;
		conflictVar = new MessageDetailResponse.CalendarVar.ConflictVar();
		
		// Passes this object's JSON text and the ConflictVar class to Gson.fromJson and returns whatever
		// that call yields.
		conflictVar = new Gson().fromJson(json.toString(), MessageDetailResponse.CalendarVar.ConflictVar.class);
		
		return conflictVar;
	}
	
	/**
	 * Stores the owning CalendarVarParser, which passes itself in when it builds the array parser
	 * for "conflictList".
	 */
	public MessageDetailParser$CalendarVarParser$ConflictVarParser(
			MessageDetailParser$CalendarVarParser calendarvarparser) {
		super();
		calendarVarParser = calendarvarparser;
	}
	
}
