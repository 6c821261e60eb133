package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageListResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Element parser for the "table" array. Each object's JSON text goes to Gson.fromJson with the MessageVar
 * class, and that result is returned.
 */
class MessageListParser$MessageVarParser extends
		JsonBaseParser<MessageListResponse.MessageVar> {
	final MessageListParser messageListParser;
	@Override
	public MessageListResponse.MessageVar parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageListResponse.MessageVar messageVar = messageVar = new MessageListResponse.MessageVar();
		
		messageVar = new Gson().fromJson(json.toString(), MessageListResponse.MessageVar.class);
		
		return messageVar;
	}
	
	MessageListParser$MessageVarParser(MessageListParser messagelistparser) {
		super();
		messageListParser = messagelistparser;
	}
	
}
