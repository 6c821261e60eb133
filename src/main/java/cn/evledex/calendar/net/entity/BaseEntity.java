/*
 * Holds the request and response handling shared by the calendar API entities. The constructor
 * reads the account's sid and RMKEY, sets the RMKEY cookie header and then calls the subclass
 * init, which builds the url. After a response, decodeReceiveData turns the JSON body into the
 * parsed ResultType and the code, summary and errorCode fields. getSendData supplies the request
 * body from requestObj.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.config.CalAccount;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.model.request.IContentRequest;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.exception.ParserException;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.util.EvtLog;

import org.json.JSONObject;

public abstract class BaseEntity extends NetEntity {
  static final String TAG = BaseEntity.class.getSimpleName();

  public static final String ERROR_BADDATAFORMAT = "响应数据非标准JSON格式！";
  public static final String ERROR_BADRETURNCODE = "获取响应码错误！";

  /**
   * 返回码
   */
  public static final String RETURN_CODE = "code";

  public static final String RETURN_CODE_SUCCESS = "S_OK";
  public static final String RETURN_CODE_ERROR_TOKEN = "S000";
  public static final String RETURN_CODE_ERROR_USER = "S002";
  public static final String RETURN_CODE_ERROR_SESSION = "FS_SESSION_ERROR";

  /** 错误描述 */
  public static final String RETURN_ERROR_MSG = "summary";

  public static final String ERROR_CODE = "errorCode";

  /** 添加日历本错误码 */
  public static final int ERROR_CODE_CALENDAR_ERROR_NOT_EXIST = 115;
  public static final int ERROR_CODE_CALENDAR_BEEN_ADDED = 128;
  /** 未知错误 */
  public static final int ERROR_CODE_CALENDAR_ERROR_OTHER = 999;

  /** 添加标签错误码 */
  public static final int ERROR_CODE_LABEL_INVITE_SELF = 7;

  /** 日历或标签不存在错误码 */
  public static final int ERROR_CODE_CALENDAR_NOT_EXIST = 200;

  /**
   * 字段
   */

  // 是否成功
  public boolean success = false;

  // 错误码
  public String code = "";

  // 错误描述
  public String errorMsg = "";

  // 解析,可为空
  public ResultParser<ResultType> mParser = null;

  // 解析后的数据
  public ResultType mType = null;

  //保留字段
  public JSONObject result;

  public int errorCode;

  /** 请求request对象 */
  protected IContentRequest requestObj;

  public Object mRequestTag;

  private EntityListener mReceiverListener = null;

  protected Context mContext;

  protected String sid = "";

  protected String rmkey = "";

  /**
   * Order matters: sid and rmkey must be read before initHttpHeader and init use them. Because
   * init runs inside this constructor, subclass fields are not yet initialized when it executes,
   * so init can rely only on fields set here.
   */
  public BaseEntity(Context context, ResultParser<ResultType> resultParser, EntityListener receiverListener) {
    super(receiverListener);
    mParser = resultParser;
    mReceiverListener = receiverListener;
    mContext = context;
    CalAccount calAccount = CalendarSDK.getInstance(mContext).getCalAccount();
    sid = calAccount.getSid();
    rmkey = calAccount.getRmkey();
    initHttpHeader();
    init();
  }

  @Override
  protected void initHttpHeader() {
    //授权 rmkey
    httpHeaders.put("Cookie", "RMKEY=" + rmkey);
  }

  protected abstract void init();

  @Override
  public void decodeReceiveData() {
  }

  @Override
  public void decodeReceiveData(String data) {
    // success only reports that the body was non-null, was JSON and was parsed; a code other than
    // S_OK still leaves it true, so callers must also check code.
    success = true;
    if (null == data) {
      success = false;
      errorMsg = ERROR_BADDATAFORMAT;
      return;
    } else {
      try {
        EvtLog.d(TAG, "responses: \n" + data);
        JSONObject obj = new JSONObject(data);
        if (null == mParser) {
          throw new ParserException("Parser is null.");
        }

        // Parsing runs before the fields are read, so a parser failure leaves code and errorCode
        // at their earlier values, by default "" and 0.
        mType = mParser.parse(obj);

        if (obj.has(RETURN_CODE)) {
          code = obj.getString(RETURN_CODE);
        }
        if (obj.has(RETURN_ERROR_MSG)) {
          errorMsg = obj.getString(RETURN_ERROR_MSG);
        }

        if (obj.has(ERROR_CODE)) {
          errorCode = obj.getInt(ERROR_CODE);
        }

        // An FS_SESSION_ERROR code triggers the SDK's session error callback on top of the fields
        // being set.
        if (RETURN_CODE_ERROR_SESSION.equals(code)) {
          CalendarSDK.getInstance(mContext).onSessionErrorCallback();
        }
      } catch (Exception e) {
        EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
        success = false;
        errorMsg = ERROR_BADRETURNCODE;
      }
    }
  }

  @Override
  public String getSendData() {
    // Returns null when no request object is set or when formatting it throws; the failure is only
    // logged.
    String xml = null;
    if (null != requestObj) {
      try {
        xml = requestObj.fmtRequestToXmlString();
      } catch (Exception e) {
        EvtLog.w(TAG, e);

      }
    }
    return xml;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String s) {
    // Appends sid as one more query parameter, so s must already contain a '?'; for example, s
    // "…?func=a" with sid "x" gives "…?func=a&sid=x".
    this.url = s + "&sid=" + sid;
  }

  public IContentRequest getRequestObj() {
    return requestObj;
  }

  public void setRequestObj(IContentRequest mRequestObj) {
    this.requestObj = mRequestObj;
  }

  public ResultType getType() {
    return mType;
  }

  public EntityListener getReceiverListener() {
    return mReceiverListener;
  }

  protected String getCguid() {
    // Uses the current time in milliseconds as a decimal string, so entities built within the same
    // millisecond get the same value.
    return String.valueOf(System.currentTimeMillis());
  }

}
