/*
 * Sends calendar requests to the server over HTTP and builds the absolute URLs they go to. A
 * BaseEntity carries its own URL, headers and body. sendRequest or sendSyncRequest checks the URL,
 * then post turns the headers into BasicHeader objects and the body into a UTF-8 StringEntity and
 * hands both, with the entity itself as callback, to the asynchronous or the synchronous client.
 * The URL helpers join a relative path either to the base URL stored at construction or to the
 * calendar URL of the current CalendarSDK account, then add query parameters.
 */
package cn.evledex.calendar.app;

import android.content.Context;

import cn.evledex.calendar.net.AsyncHttpClient;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.calendar.net.SyncHttpClient;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.StringUtil;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class CalendarHttpApiV1 {
    private static final String TAG = "CalendarHttpApiV1";
    /**
     * Sent as the content type with every posted body, so each body is declared as UTF-8 XML
     * whatever the BaseEntity puts in it.
     */
    private static final String CONTENTTYPE_VALUE = "application/xml; charset=utf-8";
    private static final String ACCEPT_VALUE = "text/javascript";
	
    private AsyncHttpClient mAsyncHttpClient;
    private SyncHttpClient mSyncHttpClient;
        
    /**
     * Static but assigned by the constructor: until an instance exists, fullUrl(url) returns text
     * starting with "null", and fullUrl(url, params) throws NullPointerException from the
     * StringBuilder constructor.
     */
    private static String mApiBaseUrl;


    public static final String URL_API_ROOT = "http://webmail.example";
    public static final String URL_DEBUG_ROOT = "http://webmail.example";  

    public static final String URL_NBSSOLOGIN = "http://sso.example:8080/ssointerface/NBSSOLogin";
    public static final String URL_USERLOGINAUTH = "http://sso.example:8080/ssointerface/UserLoginAuth";
    public static final String URL_USERLOGINAUTH_test = "http://203.0.113.10:19090/SSOInterface/UserLoginAuth";
    public static final String URL_SSOREG = "http://sso.example:8080/ssointerface/SSOReg";

    public static final String URL_CALENDAR_BASE = "http://staging1.example/calendar/s";
    public static final String URL_DOMAIN_QW = "http://region1.example/calendar/s";
    public static final String URL_DOMAIN_TS = "http://staging2.example/mw2/calendar/s";
    public static final String URL_DOMAIN_HD = "http://region0.example/calendar/s";

    /**
     * 配置标识
     */
	public static final int COMEFROM = 7;
	
    //Calendar
    public static final String URL_CALENDAR_LOGIN = "/Login/CalendarLogin.ashx";
    /**
     * Relative function paths: each starts with "?func=" and is appended to a base URL by fullUrl
     * or fullCalendarUrl, so it becomes the query string that selects the server function.
     */
    public static final String URL_CALENDAR_INIT = "?func=calendar:initCalendar";  // 初始化
    public static final String URL_CREATEORUPDATE_CALENDAR = "?func=calendar:syncPutLabel"; // 创建日历或修改日历
    public static final String URL_DETAIL_CALENDAR = "?func=calendar:syncgetLabel"; //获取日历详情
    public static final String URL_LIST_CALENDAR = "?func=calendar:syncgetLabels"; // 获取所有日历列表信息
    /**
     * This path and the label-by-id and subscribe paths below are not final and can be reassigned
     * at runtime; every URL built after such an assignment uses the new value.
     */
    public static String URL_CALENDAR_DEL_LABEL = "?func=calendar:deleteLabel"; // 删除日历标签
    public static String URL_CALENDAR_ADD_LABEL = "?func=calendar:addLabel";
    public static final String URL_DEL_CALENDAR = "?func=calendar:syncdelLabel"; // 删除日历
    public static final String URL_USER_GET_MAINDATA = "?func=user:getMainData";
    public static final String URL_FETCH_SCHEDULE_BY_CALENDARID = "?func=calendar:getCalendarList";
    public static String URL_CALENDAR_GETLABELBYID = "?func=calendar:getLabelById";
    public static final String URL_SEARCH_CALENDAR = "?func=calendar:searchPublicLabel";
    public static String URL_CALENDAR_SUBSCRIBELABEL = "?func=calendar:subscribeLabel";
    public static String URL_CALENDAR_CANCEL_SUBSCRIBELABEL = "?func=calendar:cancelSubscribeLabel";

    /**
     * 获取日程接口
     */
    public static final String URL_FETCH_SCHEDULE_DETAILS = "?func=calendar:getCalendar"; //根据日程id获取Calendar Item 详情
    public static final String URL_SYNC_FETCH_SCHEDULE_INCRE = "?func=sync:getUpdateCalendars";
    public static final String URL_SYNC_FETCH_SCHEDULE_INCRE_BY_TOKEN = "?func=calendar:getUpdateCalendars";
    public static final String URL_SYNC_CREATEORUPDATE_SCHEDULE = "?func=calendar:syncputCalendar";
    public static final String URL_SYNC_MULTIGET_SCHEDULE = "?func=calendar:syncMultigetCalendars"; // 根据日程ID获取日程信息
    public static final String URL_SYNC_DEL_SCHEDULE = "?func=calendar:syncNewDelCalendar"; // 删除日程

    /**
     * 日历分类接口
     */
    public static final String URL_FETCH_CALENDAR_CATEGORY = "?func=calendar:getAllLabelTypes"; // 获取日历分类
    public static final String URL_FETCH_CALENDAR_BY_CATEGORY = "?func=calendar:getLabelsByType"; // 获取分类下的日历列表
    
    public static final String URL_CALENDAR_LABELS = "?func=calendar:getLabels";
    public static final String URL_CALENDAR_LIST = "?func=calendar:getCalendarListView";
    public static final String URL_CALENDAR_RECENT_CALENDAR_LIST = "?func=calendar:getCalendarListViewByInterval";
    public static final String URL_CALENDAR_DEL = "?func=calendar:delCalendar";
    public static final String URL_CALENDAR_UPDATE = "?func=calendar:updateCalendar";
    public static final String URL_CALENDAR_ADD = "?func=calendar:addCalendar";
    public static final String URL_CALENDAR_GETCALENDAR = "?func=calendar:getCalendar"; 
    public static final String URL_CALENDAR_GETMESSAGECOUNT = "?func=calendar:getMessageCount";
    public static final String URL_CALENDAR_GETMESSAGELIST = "?func=calendar:getMessageList";
    public static final String URL_CALENDAR_GETMESSAGEBYID = "?func=calendar:getMessageById";
    public static final String URL_CALENDAR_DELMESSAGE = "?func=calendar:delMessage";
    public static final String URL_CALENDAR_UPDATEINVITESTATUS = "?func=calendar:updateInviteStatus";
    public static final String URL_CALENDAR_CANCELINVITEDINFO = "?func=calendar:cancelInvitedInfo";
    public static final String URL_CALENDAR_GET_DEL_CALENDARSEQNO = "?func=calendar:getDelCalendarSeqno";
    public static final String URL_CALENDAR_PROCESSSHARELABELINFO = "?func=calendar:processShareLabelInfo";
    public static final String URL_CALENDAR_DELETELABELSHARE = "?func=calendar:deleteLabelShare";
    
    //订阅日历
    public static final String URL_CALENDAR_GETBLACKWHITEITEM = "?func=calendar:getBlackWhiteItem";
    public static final String URL_CALENDAR_ADDBLACKWHITEITEM = "?func=calendar:addBlackWhiteItem";
    //提醒设置
    public static final String URL_CALENDAR_SETCALENDARREMIND = "?func=calendar:setCalendarRemind";
    
    //导入日历
    public static final String URL_CALENDAR_GETMAILCALENDAR = "?func=calendar:getMailCalendar";
	public static final String URL_CALENDAR_ADDMAILCALENDAR = "?func=calendar:addMailCalendar";
	public static final String URL_CALENDAR_DELMAILCALENDAR = "?func=calendar:delMailCalendar";
	public static final String URL_CALENDAR_UPDATEMAILCALENDAR = "?func=calendar:updateMailCalendar";
	
    // 通讯录
    public static String URL_ADDR_GETUSERADDRJSONDATA = "http://addressbook.example/GetUserAddrJsonData";
    /**
     * The address book entries are full URLs rather than relative paths to append to a base.
     */
    public static String URL_ADDR_IMPORT_MCLOUD = "http://region1.example/addr_p3_gw/SyncUserInfo/addrlistservice_sync_get";
    
    ///////////////////////////common/////////////////////////////////
	/**
	 * 构造函数
	 * @param apiBaseUrl
	 * @param infoString
	 */
    public CalendarHttpApiV1(String apiBaseUrl, final String infoString) {
        // Writing through this still sets the shared static field, so creating a second instance
        // changes the base used by every static fullUrl call; infoString is not stored.
        this.mApiBaseUrl = apiBaseUrl;
        mAsyncHttpClient = new AsyncHttpClient();
        mSyncHttpClient = new SyncHttpClient();
    }
	
	public static String fullUrl(String url) {
		return mApiBaseUrl + url;
	}

	/**
	 * Example: with base B and url "?func=calendar:getLabels", the result is B followed by that
	 * path, with the params joined on by AsyncHttpClient.getUrlWithQueryString.
	 */
	public static String fullUrl(String url, RequestParams params) {
		StringBuilder urlBuilder = new StringBuilder(mApiBaseUrl);
		urlBuilder.append(url);
		return getUrlWithQueryString(urlBuilder.toString(), params);
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		return AsyncHttpClient.getUrlWithQueryString(url, params);
	}
	
	/**
	 * 完成相对路径转化为设置接口的绝对路径
	 * @param at
	 * @param url
	 * @param params
	 * @return
	 */
    public static String fullSettingUrl(Context at,String url,RequestParams params) {
        // Derives the settings endpoint from the account's calendar URL: each "/calendar/s"
        // segment becomes "/setting/s" before the path and parameters are added; a URL without
        // that segment is used unchanged.
        String urlStr = CalendarSDK.getInstance(at).getCalAccount().getCalendarUrl().replace("/calendar/s", "/setting/s");
        urlStr = urlStr + url;
        return getUrlWithQueryString(urlStr, params);
    }
	
    public static String fullUrlSync(final Context context, String url, RequestParams params) {
        // Gives the same URL as fullCalendarUrl for the same arguments.
        return fullCalendarUrl(context, url, params);
    }
    
    /**
     * 完成相对路径转化为绝对路径
     * @param at
     * @param url
     * @param params
     * @return
     */
    public static String fullCalendarUrl(Context at,String url,RequestParams params) {
        // Unlike fullUrl, this reads the account's calendar URL from CalendarSDK on every call, so
        // a change of account takes effect on the next URL built.
        String urlStr = CalendarSDK.getInstance(at).getCalAccount().getCalendarUrl();
        urlStr = urlStr + url;
        return getUrlWithQueryString(urlStr, params);
    }

    /**
     * 完成相对路径转化为绝对路径
     * @param at
     * @param url
     * @param params
     * @return
     */
    public static String fullCalendarSquareUrl(Context at,String url,RequestParams params) {
        // Builds the same URL as fullCalendarUrl for the same arguments.
        String urlStr = CalendarSDK.getInstance(at).getCalAccount().getCalendarUrl();
        urlStr = urlStr + url;
        return getUrlWithQueryString(urlStr, params);
    } 
    
    
    
    /**
     * 判断是否为登录请求，注意判断的是相对路径
     * @param url
     * @return
     */
    public static boolean isLoginRequest(String url) {
    	// Compares the exact relative path, so a full URL, or one with parameters appended, is not
    	// recognised as a login request.
    	return URL_CALENDAR_LOGIN.equals(url);
    }
    
	public void setAsyncCookieStore (CookieStore cookieStore) {
		mAsyncHttpClient.setCookieStore(cookieStore);
	}

	public void setSyncCookieStore (CookieStore cookieStore) {
		mSyncHttpClient.setCookieStore(cookieStore);
	}
	
    public void sendRequest(final BaseEntity baseEntity) {
        // If the URL fails StringUtil.checkUrl, onReceive is called at once and nothing is sent,
        // so the entity's callback still runs.
        if (!StringUtil.checkUrl(baseEntity.url)) {
            baseEntity.onReceive();
            return;
        }
    	post(baseEntity, true);
    }
    
    public void sendSyncRequest(final BaseEntity baseEntity) {
        // Same URL check as sendRequest, then the request is posted through the synchronous
        // client.
        if (!StringUtil.checkUrl(baseEntity.url)) {
            baseEntity.onReceive();
            return;
        }
        post(baseEntity, false);
    }
    
    private void post(final BaseEntity baseEntity, boolean async) {
    	// getSendData is read twice, once for the entity and once for the log; the URL, headers
    	// and body are logged at info level before sending.
    	Header[] headers = getBaseHeaders(baseEntity.httpHeaders);
        HttpEntity entity = getHttpEntity(baseEntity.getSendData());
        EvtLog.i(CalendarHttpApiV1.class,TAG, "request url is: "+baseEntity.url);
        if(baseEntity.httpHeaders != null) {
        	EvtLog.i(CalendarHttpApiV1.class,TAG, "request header is: "+baseEntity.httpHeaders.toString());
        }
        if(baseEntity.getSendData() != null) {
        	EvtLog.i(CalendarHttpApiV1.class,TAG, "request body is: "+ baseEntity.getSendData());
        }
        // The two clients keep separate cookie stores, set through setAsyncCookieStore and
        // setSyncCookieStore, so this choice also decides which cookies go with the request.
        if (async) {
        	mAsyncHttpClient.post(null, headers, entity, CONTENTTYPE_VALUE,
                    baseEntity);
        } else {
        	mSyncHttpClient.post(null, headers, entity, CONTENTTYPE_VALUE,
                    baseEntity);
        }
    }

    /**
     * 获取HttpHeader信息
     * 
     * @param httpHeaders
     * @return
     */
    private Header[] getBaseHeaders(Map<String, String> httpHeaders) {
        Header[] headerArr = null;
        // A null map yields a null array rather than an empty one; an empty map yields a
        // zero-length array.
        if (httpHeaders == null)
            return headerArr;
        // The array is sized to the map, so the index fills it exactly in the map's iteration
        // order; for example, two entries fill headerArr[0] and headerArr[1].
        headerArr = new BasicHeader[httpHeaders.size()];
        int index = 0;
        Iterator<Map.Entry<String, String>> iter = httpHeaders.entrySet()
                .iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            headerArr[index] = new BasicHeader(entry.getKey(), entry.getValue());
            index++;
        }
        return headerArr;
    }

    /**
     * 获取HttpEntity信息
     * 
     * @param sendDataStr
     * @return
     */
    private HttpEntity getHttpEntity(String sendDataStr) {
        StringEntity StringEntity = null;
        // A null body yields a null entity, which post passes on to the client unchanged.
        if (sendDataStr != null) {
            try {
                StringEntity = new StringEntity(sendDataStr, HTTP.UTF_8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        return StringEntity;
    }

	
}
