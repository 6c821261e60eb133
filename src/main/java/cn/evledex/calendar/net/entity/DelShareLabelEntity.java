/*
 * Builds the URL for the calendar deleteLabelShare function, reusing UpdateInviteStatusEntity only
 * as its parent type.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * Overrides init without calling super.init(), so only the deleteLabelShare URL is built and the
 * parent's updateInviteStatus URL is never produced for this class.
 */
public class DelShareLabelEntity extends UpdateInviteStatusEntity {

	public DelShareLabelEntity(Context context, ResultParser<ResultType> requestHandler,
							   EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// sid and cguid are the only query values, the same pair the parent uses.
		params.put("cguid", getCguid());

		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				"?func=calendar:deleteLabelShare", params);

	}

}
