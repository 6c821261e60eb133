package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserMainDataResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Element parser for "uidList". Each object's JSON text goes to Gson.fromJson with the MailUid class, and
 * that result is returned.
 */
class UserMainDataParser$MailUidParser extends
		JsonBaseParser<UserMainDataResponse.MailUid> {
	final UserMainDataParser userMainDataParser;

	UserMainDataParser$MailUidParser(UserMainDataParser usermaindataparser) {
		super();
		userMainDataParser = usermaindataparser;
	}

	@Override
	public UserMainDataResponse.MailUid parse(Object data) {
		
		JSONObject json = (JSONObject) data;
		UserMainDataResponse.MailUid mailUid = null;
		mailUid = new UserMainDataResponse.MailUid();
		
		mailUid = new Gson().fromJson(json.toString(), UserMainDataResponse.MailUid.class);
		
		return mailUid;
	}
	
}
