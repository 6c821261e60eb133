/*
 * Converts an address-book reply into a UserAddrJsonDataResponse. The reply uses capitalized keys:
 * "ResultCode", "ResultMsg", "TotalRecord" and "UserNumber" are copied when present. ContactParser
 * turns each element of the "Contacts" array into a Contact, and JsonArrayParser runs it over the
 * array. Parsing errors are rethrown unchecked.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserAddrJsonDataResponse;
import cn.evledex.library.parser.json.JsonArrayParser;
import cn.evledex.library.parser.json.JsonBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAddrJsonDataParser extends JsonBaseParser<UserAddrJsonDataResponse> {

	private static final String TAG = UserAddrJsonDataParser.class.getSimpleName();
	
	@Override
	public UserAddrJsonDataResponse parse(Object data) {

		JSONObject json = (JSONObject) data;
		UserAddrJsonDataResponse userAddrJsonData = new UserAddrJsonDataResponse();
		List<UserAddrJsonDataResponse.Contact> contacts = new ArrayList<UserAddrJsonDataResponse.Contact>();
		
		try {
			if (json.has("ResultCode")) {
				userAddrJsonData.resultCode = json.getString("ResultCode");
			}
			if (json.has("ResultMsg")) {
				userAddrJsonData.resultMsg = json.getString("ResultMsg");
			}
			if (json.has("TotalRecord")) {
				// "TotalRecord" is read with getInt, so a value that cannot be read as a number
				// throws and aborts the parse.
				userAddrJsonData.totalRecord = json.getInt("TotalRecord");
			}
			if (json.has("UserNumber")) {
				userAddrJsonData.userNumber = json.getString("UserNumber");
			}
			
			// optJSONArray returns null when "Contacts" is not an array, so a JSON null or an object
			// value is skipped instead of aborting the whole parse.
			if (json.has("Contacts") && json.optJSONArray("Contacts") != null) {
				JSONArray _contacts = json.getJSONArray("Contacts");
				JsonArrayParser<UserAddrJsonDataResponse.Contact> jsonArrayParser = new JsonArrayParser<UserAddrJsonDataResponse.Contact>(new UserAddrJsonDataParser$ContactParser(this));
				contacts.addAll(jsonArrayParser.parse(_contacts));
			}
			// Assigned after the Contacts check, so contacts is an empty list, never null, when
			// the key is absent or is not an array. "TotalRecord" is stored separately and nothing
			// compares it with this list's size.
			userAddrJsonData.contacts = contacts;
			
		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return userAddrJsonData;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
