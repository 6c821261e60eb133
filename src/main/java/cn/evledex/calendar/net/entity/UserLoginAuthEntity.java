/*
 * Checks a mobile number and session id against a login service and parses the XML reply. The
 * constructor builds the complete URL with Mobile_No and SSOID query parameters. init() is empty,
 * so that URL is the one that stands. decodeReceiveData() feeds the response text through an XML
 * pull parser into the supplied ResultParser and records any failure in success and errorMsg.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.exception.ResponseException;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.parser.xml.XmlBaseParser;
import cn.evledex.library.util.EvtLog;

import java.io.ByteArrayInputStream;

public class UserLoginAuthEntity extends BaseEntity {
	private static final String TAG = "UserLoginAuthEntity";
    public UserLoginAuthEntity(Context context, ResultParser<ResultType> p, EntityListener listener, String mobileno, String sid) {
		super(context, p, listener);
		RequestParams params = new RequestParams();
        params.put("Mobile_No", mobileno);
        params.put("SSOID", sid);
		url = CalendarHttpApiV1.getUrlWithQueryString(
				"http://sso.mail.example:8080/ssointerface/UserLoginAuth", params);
	}
	
	
	@Override
	public void decodeReceiveData(String responses) {
		 // No result code is read here, so success stays true whenever parsing finishes without an
		 // exception.
		 success = true;
	        if (responses == null) {
	            success = false;
	            errorMsg = "响应数据非标准JSON格式！";
	            return;
	        }
	        try {
	            EvtLog.d(TAG, "responses length: " + responses.length());
	            // 关键,获取对象
	            if(mParser == null) {
	                throw new ResponseException("Parser is null.");
	            }

	            // getBytes() encodes with the platform default charset, which is UTF-8 on Android,
	            // so the pull parser reads the text in that encoding.
	            ByteArrayInputStream stream=new ByteArrayInputStream(responses.getBytes());
	            mType = mParser.parse(XmlBaseParser.createXmlPullParser(stream));
	        } catch (Exception e) {
	            EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
	            success = false;
	            errorMsg = "获取响应码错误！";
	        }
	}

	
	@Override
	protected void init() {
	}
}
