/*
 * Builds the URL for the calendar processShareLabelInfo function, reusing UpdateInviteStatusEntity
 * only as its parent type.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * Overrides init without calling super.init(), so the updateInviteStatus URL of the parent is not
 * built for this class.
 */
public class ProcessShareLabelEntity extends UpdateInviteStatusEntity {

	public ProcessShareLabelEntity(Context context, ResultParser<ResultType> requestHandler,
								   EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// Same sid and cguid pair as the parent's query.
		params.put("cguid", getCguid());

		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				"?func=calendar:processShareLabelInfo", params);

	}

}
