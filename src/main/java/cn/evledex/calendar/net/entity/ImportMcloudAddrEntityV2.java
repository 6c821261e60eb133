/*
 * Builds a request to the import URL held by the SDK's calendar account and reads its JSON reply.
 * The URL is built once, in the constructor, after the merge choice is stored. The reply is judged
 * only by whether it parses, not by a code field.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.exception.ParseException;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.util.EvtLog;

import org.json.JSONObject;

public class ImportMcloudAddrEntityV2 extends BaseEntity {
    private static final String TAG = "ImportMcloudAddrEntityV2";

    /**
     * Sent as the importtype query value; for example merge 1 becomes importtype=1.
     */
    public int merge;

    public ImportMcloudAddrEntityV2(Context context, ResultParser<ResultType> requestHandler,
                                  EntityListener listener, int merge) {
        super(context, requestHandler, listener);
        this.merge = merge;
        // Runs after merge is assigned so the importtype parameter carries the caller's value
        // rather than the field's default of 0.
        initUrl();
    }

    @Override
    public void decodeReceiveData(String responses) {
        // success starts true and is cleared on a null reply or on any exception below. Unlike
        // LoginEntityV2, no code field is checked, so a well-formed JSON reply that the parser
        // accepts counts as success.
        success = true;
        if (responses == null) {
            success = false;
            errorMsg = "响应数据非标准JSON格式！";
            return;
        }
        try {
            EvtLog.d(TAG, "responses: \n" + responses);
            JSONObject resJson = new JSONObject(responses);

            // A missing parser is raised as a ParseException so that it goes through the same
            // catch as a JSON error, setting success false and the generic errorMsg.
            if (mParser == null)
                throw new ParseException("Parser is null.");
            mType = mParser.parse(resJson);
        } catch (Exception e) {
            EvtLog.e(TAG, "decodeReceiveData error:" + e.getMessage(), e);
            success = false;
            errorMsg = "获取响应码错误！";
        }

    }

    /**
     * Left empty because the URL is produced by initUrl() from the constructor instead.
     */
    @Override
    protected void init() {
    }

    protected void initUrl() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        // The random token goes out as rnd instead of cguid, and comeFrom is fixed to sdk.
        params.put("rnd", getCguid());
        params.put("comeFrom", "sdk");
        params.put("importtype", String.valueOf(merge));

        // The base address is the account's import URL, not a calendar func path, so
        // getUrlWithQueryString only appends params to it.
        url = CalendarHttpApiV1.getUrlWithQueryString(CalendarSDK.getInstance(mContext).getCalAccount().getImportMcloudUrl(), params);
    }
}
