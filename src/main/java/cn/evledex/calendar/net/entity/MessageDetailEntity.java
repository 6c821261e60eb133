/*
 * Builds the URL for the calendar getMessageById function and stores it in the inherited url
 * field. The constructor forwards its arguments to BaseEntity without keeping state.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

public class MessageDetailEntity extends BaseEntity {

    private static final String TAG = "MessageDetailEntity";

    public MessageDetailEntity(Context context, ResultParser<ResultType> requestHandler,
                               EntityListener listener) {
        super(context, requestHandler, listener);
    }

    @Override
    protected void init() {

        RequestParams params = new RequestParams();
        params.put("sid", sid);
        // Only sid and cguid go into the query; no message id is placed in the URL by this method,
        // so it must come from elsewhere.
        params.put("cguid", getCguid());

        url = CalendarHttpApiV1.fullCalendarUrl(mContext,
                "?func=calendar:getMessageById", params);
    }

}
