package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse;
import cn.evledex.library.parser.json.JsonBaseParser;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Element parser for the "Contacts" array. Each contact object's JSON text goes to Gson.fromJson with the
 * Contact class, and that result is returned.
 */
class UserAddrJsonDataParser$ContactParser extends
		JsonBaseParser<UserAddrJsonDataResponse.Contact> {
	final UserAddrJsonDataParser userAddrJsonDataParser;
	
	UserAddrJsonDataParser$ContactParser(UserAddrJsonDataParser useraddrjsondataparser) {
		super();
		userAddrJsonDataParser = useraddrjsondataparser;
	}

	@Override
	public UserAddrJsonDataResponse.Contact parse(Object data) {

		JSONObject contactObject = (JSONObject) data;
		UserAddrJsonDataResponse.Contact contact = null;
		contact = new UserAddrJsonDataResponse.Contact();
		
		contact = new Gson().fromJson(contactObject.toString(), UserAddrJsonDataResponse.Contact.class);
		
		return contact;
	}
	
}
