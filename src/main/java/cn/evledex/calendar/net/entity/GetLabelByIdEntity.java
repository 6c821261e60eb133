/*
 * Builds the URL for the calendar get-label-by-id call and stores it in the inherited url field.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

public class GetLabelByIdEntity extends BaseEntity {
	private static final String TAG = "GetLabelByIdEntity";

	public GetLabelByIdEntity(Context context, ResultParser<ResultType> requestHandler,
							  EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// Only sid and cguid are set; the label id is not added in this method.
		params.put("cguid", getCguid());

		// The endpoint comes from the URL_CALENDAR_GETLABELBYID constant, so it changes with that
		// constant.
		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				CalendarHttpApiV1.URL_CALENDAR_GETLABELBYID, params);

	}

}
