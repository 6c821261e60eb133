package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.net.RequestHandler;
import cn.evledex.library.model.ResultData;

/**
 * Subclasses UpdateInviteStatusEntity but overrides all of init(); this class sends
 * calendar:processShareLabelInfo, not updateInviteStatus.
 */
public class ProcessShareLabelEntity extends UpdateInviteStatusEntity {

	public ProcessShareLabelEntity(Context context, RequestHandler<ResultData> requestHandler,
								   EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		params.put("cguid", getCguid());

		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				"?func=calendar:processShareLabelInfo", params);

	}

}
