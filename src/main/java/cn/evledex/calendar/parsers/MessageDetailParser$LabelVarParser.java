package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.MessageDetailResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Parses the "label" object of a message detail by passing its JSON text and the LabelVar class to
 * Gson.fromJson and returning that result.
 */
class MessageDetailParser$LabelVarParser extends
		JsonBaseParser<MessageDetailResponse.LabelVar> {
	final MessageDetailParser messageDetailParser;

	MessageDetailParser$LabelVarParser(MessageDetailParser messagedetailparser) {
		super();
		messageDetailParser = messagedetailparser;
	}

	@Override
	public MessageDetailResponse.LabelVar parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		MessageDetailResponse.LabelVar labelVar = labelVar = new MessageDetailResponse.LabelVar();
		
		labelVar = new Gson().fromJson(json.toString(), MessageDetailResponse.LabelVar.class);
		
		return labelVar;
	}
	
}
