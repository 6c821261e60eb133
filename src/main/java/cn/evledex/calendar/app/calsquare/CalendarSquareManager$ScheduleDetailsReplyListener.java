/*
 * Hands the reply to a square schedule-details request to the ICalendarSquareShcedules callback
 * given at construction. onReceive casts the entity and its parsed CalendarDetailResponse, then
 * passes the response on success or an error code and message on failure. Nothing is written to
 * the local database on either path.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CalendarSquareShceduleDetailsEntity;
import cn.evledex.calendar.net.model.response.CalendarDetailResponse;
import cn.evledex.library.util.EvtLog;

final class CalendarSquareManager$ScheduleDetailsReplyListener implements
    EntityListener {
    final CalendarSquareManager$ICalendarSquareShcedules shcedules;

	CalendarSquareManager$ScheduleDetailsReplyListener(CalendarSquareManager$ICalendarSquareShcedules shcedules) {
		this.shcedules = shcedules;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
	    CalendarSquareShceduleDetailsEntity entity = 
		    (CalendarSquareShceduleDetailsEntity) netEntity;
	    CalendarDetailResponse mType = (CalendarDetailResponse) entity.mType;
		if (entity.success) {
		    // A successful reply without a parsed response reaches neither callback, so the caller
		    // hears nothing.
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			try {
			    // An exception thrown by onFetchSuccess is only logged; onFetchError is not called
			    // for it.
			    shcedules.onFetchSuccess(mType);
			} catch (Exception e) {
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    // Server code and summary are preferred; otherwise the transport code is passed with a
		    // null message.
		    if (mType != null) {
			shcedules.onFetchError(mType.code, mType.summary);
		    } else {
			shcedules.onFetchError(entity.code, null);
		    }
		}
	    }
	}
