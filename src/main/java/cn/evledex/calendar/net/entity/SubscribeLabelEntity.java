/*
 * Builds the URL for the label-subscribe call on the calendar square endpoint and stores it in the
 * inherited url field.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

public class SubscribeLabelEntity extends BaseEntity {

	public SubscribeLabelEntity(Context context,
								ResultParser<ResultType> requestHandler,
                                EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {
		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// The random token is sent as rnd here, not as cguid.
		params.put("rnd", getCguid());

		// fullCalendarSquareUrl is used instead of fullCalendarUrl, with the
		// URL_CALENDAR_SUBSCRIBELABEL constant as the path.
		url = CalendarHttpApiV1.fullCalendarSquareUrl(mContext,
				CalendarHttpApiV1.URL_CALENDAR_SUBSCRIBELABEL, params);

	}

}
