/*
 * Builds the URL for the calendar getLabels function and stores it in the inherited url field; the
 * constructor only forwards its arguments to BaseEntity.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

public class LabelsEntity extends BaseEntity {
	private static final String TAG = "LabelsEntity";

	public LabelsEntity(Context context, ResultParser<ResultType> requestHandler,
                        EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// sid and cguid are the only query values, so the URL asks for labels without naming any
		// filter.
		params.put("cguid", getCguid());

		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				"?func=calendar:getLabels", params);

	}

}
