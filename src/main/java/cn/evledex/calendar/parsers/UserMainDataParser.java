/*
 * Parses a main-data reply into a UserMainDataResponse. It reads "code" and "summary" from the top
 * level and the "uidList" array inside "var". MailUidParser converts each "uidList" element to a
 * MailUid, and JsonArrayParser applies it across the array. Failures inside parsing are rethrown
 * unchecked.
 */
package cn.evledex.calendar.parsers;

import cn.evledex.calendar.net.model.response.UserMainDataResponse;
import cn.evledex.library.parser.json.JsonArrayParser;
import cn.evledex.library.parser.json.JsonBaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMainDataParser extends JsonBaseParser<UserMainDataResponse> {

	static final String TAG = UserMainDataParser.class.getSimpleName();
	
	@Override
	public UserMainDataResponse parse(Object data) {

		JSONObject json = (JSONObject) data;
		UserMainDataResponse userMainData = new UserMainDataResponse();
		List<UserMainDataResponse.MailUid> uidList = new ArrayList<UserMainDataResponse.MailUid>();
		
		try {

			if (json.has("code")) {
				userMainData.code = json.getString("code");
            }
			if (json.has("summary")) {
				userMainData.summary = json.getString("summary");
            }
			
			if (json.has("var") && json.optJSONObject("var") != null) {
				JSONObject jsonVar = json.getJSONObject("var");
				// Only "var" is type-checked. A "uidList" that is not a JSON array makes
				// getJSONArray throw, and the parse fails.
				if (jsonVar.has("uidList")) {
					JSONArray _uidList = jsonVar.getJSONArray("uidList");
					JsonArrayParser<UserMainDataResponse.MailUid> jsonArrayParser = new JsonArrayParser<UserMainDataResponse.MailUid>(new UserMainDataParser$MailUidParser(this));
					uidList.addAll(jsonArrayParser.parse(_uidList));
				}
			}
			// Assigned outside the "var" block, so uidList is an empty list, not null, when "var"
			// or "uidList" is missing.
			userMainData.uidList = uidList;

		} catch (Throwable tr) {
			throw sneakyThrow(tr);
		}
		
		return userMainData;
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
