/*
 * Prepares the request for the user's main data. init() sends sid and the getCguid() value under
 * the name rnd to the settings URL with func=user:getMainData. Response decoding is inherited from
 * BaseEntity.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.parser.ResultParser;

public class UserMainDataEntity extends BaseEntity {
	static final String TAG = "UserMainDataEntity";

    public UserMainDataEntity(Context context, ResultParser<ResultType> p, EntityListener listener) {
		super(context, p, listener);
	}
	
	@Override
	protected void init() {
        RequestParams params = new RequestParams();
        params.put("sid",sid);
        // Sent as rnd here, while the calendar entities send the same getCguid() value as cguid.
        params.put("rnd", getCguid());

        url = CalendarHttpApiV1.fullSettingUrl(
				mContext,
				"?func=user:getMainData",
				params);
	}
}
