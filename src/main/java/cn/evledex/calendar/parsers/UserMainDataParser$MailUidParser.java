package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserMainDataResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.c.a.j;

import org.json.JSONObject;

/**
 * Element parser for "uidList". Each object's JSON text goes to j.a with the MailUid class, and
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
		
		mailUid = new j().a(json.toString(), UserMainDataResponse.MailUid.class);
		
		return mailUid;
	}
	
}
