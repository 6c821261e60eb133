/*
 * Builds the URL for the delMailCalendar function of the calendar API and stores it in the
 * inherited url field. The constructor only forwards the context, parser and listener to
 * BaseEntity.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

public class DelMailCalendarEntity extends BaseEntity {
    static final String TAG = "DelMailCalendarEntity";

    public DelMailCalendarEntity(Context context, ResultParser<ResultType> requestHandler, EntityListener listener) {
        super(context, requestHandler, listener);
    }

    @Override
    protected void init() {
        RequestParams params = new RequestParams();
        params.put("sid", sid);
        params.put("cguid", getCguid());

        // The func selector is a literal here, not a CalendarHttpApiV1 constant, so a renamed
        // endpoint has to be changed in this string. sid and cguid are the only query values.
        url = CalendarHttpApiV1.fullCalendarUrl(mContext, "?func=calendar:delMailCalendar", params);
    }
}
