/*
 * Builds the request URL for a user address lookup and turns its JSON reply into a parsed result.
 * init() puts four query parameters onto the address URL held by the calendar account.
 * decodeReceiveData() drops everything up to the first equals sign, reads ResultCode, and passes
 * the JSON root to the parser only when that code is zero. Failures are recorded in the inherited
 * success and errorMsg fields rather than thrown.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.exception.ResponseException;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.util.EvtLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddrJsonDataEntity extends BaseEntity {

	private static final String TAG = "UserAddrJsonDataEntity";


	/**
	 * 初始化
	 */
	public UserAddrJsonDataEntity(Context context, ResultParser<ResultType> p, EntityListener listener) {
		super(context, p, listener);
	}

	@Override
	public void decodeReceiveData(String responses) {
		// Reset on every call so an earlier failure does not carry over; each failure path below
		// sets it back to false.
		success = true;
		if (responses == null) {
			success = false;
			errorMsg = "响应数据非标准JSON格式！";
			return;
		}
		try {
			EvtLog.d(TAG, "responses: \n" + responses);
			// 取第一个等号之后的内容作为 JSON
			JSONObject root = new JSONObject(responses.substring(responses.indexOf("=") + 1));
			// getInt throws when ResultCode is missing or not numeric, which lands in the outer
			// catch with the generic message.
			errorCode = root.getInt("ResultCode");
			EvtLog.i(TAG, "returnCode:" + errorCode);
			
			if (errorCode != 0) {
				success = false;
					try {
						// When summary is absent, errorMsg keeps whatever value it already held.
						if (root.has("summary")) {
							errorMsg = root.getString("summary");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				return;
			}

            // 关键,获取对象
            if(mParser == null) {
                // Thrown only to reach the catch below, which marks the call failed.
                throw new ResponseException("Parser is null.");
            }
            mType = mParser.parse(root);


		} catch (Exception e) {
			EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
			success = false;
			errorMsg = "获取响应码错误！";
		}
	}

	@Override
	protected void init() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("cguid", getCguid());
        params.put("formattype", "json");
        params.put("comefrom", "54");
        url = CalendarHttpApiV1.getUrlWithQueryString(
						CalendarSDK.getInstance(mContext).getCalAccount().getUserAddrUrl(),
						params);
	}

	@Override
	protected void initHttpHeader() {

	}

	
}
