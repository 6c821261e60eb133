/*
 * Builds the URL for the calendar getDelCalendarSeqno function and stores it in the inherited url
 * field. Apart from the cguid source it follows the same pattern as the other entities here.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

import java.util.Random;

public class GetDelCalendarListEntity extends BaseEntity {
	private static final String TAG = "GetDelCalendarListEntity";

	public GetDelCalendarListEntity(Context context, ResultParser<ResultType> requestHandler,
                                    EntityListener listener) {
		super(context, requestHandler, listener);
	}

	@Override
	protected void init() {

		RequestParams params = new RequestParams();
		params.put("sid", sid);
		// Here cguid is not taken from getCguid() but from the first nextInt() of a
		// java.util.Random built with the fixed seed 10000, which yields the same number on every
		// call.
		params.put("cguid", String.valueOf(new Random(10000).nextInt()));

		url = CalendarHttpApiV1.fullCalendarUrl(mContext,
				"?func=calendar:getDelCalendarSeqno", params);

	}

}
