/*
 * Builds the sync URL for calendar:syncNewDelCalendar with sid and cguid as query parameters.
 * Headers and reply decoding are inherited from BaseEntity.
 */
package cn.evledex.calendar.net.entity.defaultCalendar;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.library.type.ResultType;
import cn.evledex.library.parser.ResultParser;

public class ScheduleDeleteEntity extends BaseEntity {

    public ScheduleDeleteEntity(Context context, ResultParser<ResultType> p, EntityListener listener) {
        super(context, p, listener);
    }


    @Override
    protected void init() {
        RequestParams params = new RequestParams();
        // sid comes from the inherited field as it stands when init() runs, so it must already be
        // set for the request to carry it.
        params.put("sid", sid);
        params.put("cguid", getCguid());
        url = CalendarHttpApiV1.fullUrlSync(
				mContext,
				"?func=calendar:syncNewDelCalendar", params);



    }
}
