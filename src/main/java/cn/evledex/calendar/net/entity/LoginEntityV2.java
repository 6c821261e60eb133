/*
 * Sends the account name and token to the CalendarLogin endpoint and reads the JSON reply. The
 * constructor stores both values for init() to place in the query, and no extra headers are added.
 * decodeReceiveData turns the reply into success, code, errorMsg and the parsed mType.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.exception.ParseException;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.util.EvtLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求帐号登录类
 */
public class LoginEntityV2 extends BaseEntity {
	private static final String TAG = "LoginEntityV2";
	private String mAccount = "";
	private String mToken = "";
	/**
	 * Hides the inherited mContext field; inside this class mContext refers to this copy set in
	 * the constructor.
	 */
	private Context mContext;

	/**
	 * @param requestHandler
	 *            请求结果处理器
	 * @param listener
	 *            实体监听器
	 * @param account
	 *            登录账号
	 * @param token
	 *            登录令牌
	 */
	public LoginEntityV2(Context context, ResultParser<ResultType> requestHandler,
						 EntityListener listener, String account, String token) {
		super(context, requestHandler, listener);
		this.mContext = context;
		this.mAccount = account;
		this.mToken = token;

	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("loginName", mAccount);
		params.put("token", mToken);
		// isRedirect is always sent as the string "0".
		params.put("isRedirect", String.valueOf(0));


		// Uses fullUrl with a path rather than fullCalendarUrl with a func selector, and sends no
		// sid, since the session is what this call obtains.
		url = CalendarHttpApiV1.fullUrl("/Login/CalendarLogin.ashx",
				params);
	}

	@Override
	protected void initHttpHeader() {
		// 登录请求不设置额外请求头
	}

	@Override
	public void decodeReceiveData(String responses) {
		// success starts true; a null reply sets success false with the format message and returns
		// before any parsing.
		success = true;
		if (responses == null) {
			success = false;
			errorMsg = "响应数据非标准JSON格式！";
			return;
		}
		try {
			EvtLog.d(TAG, "responses: \n" + responses);
			// A missing code field makes getString throw, which the outer catch turns into success
			// false with the generic response-code message.
			JSONObject resJson = new JSONObject(responses);

			// 第一步: 判断是否有错误码(如出错时需要返回错误码及存在提示信息时)
			code = resJson.getString("code");
			EvtLog.i(TAG, "returnCode:" + code);

			// Any code other than S_OK marks failure; the summary, if present, becomes errorMsg.
			// For {"code":"FA_X","summary":"bad"}, success is false and errorMsg is "bad".
			if (!"S_OK".equals(code)) {
				success = false;
				try {
					if (resJson.has("summary")) {
						errorMsg = resJson.getString("summary");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The parser still runs on a failed code, so mType is filled for error replies too; a
			// null parser or a parse error replaces errorMsg with the generic message.
			if (mParser == null)
				throw new ParseException("Parser is null.");
			mType = mParser.parse(resJson);

		} catch (Exception e) {
			EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
			success = false;
			errorMsg = "获取响应码错误！";
		}

	}

}
