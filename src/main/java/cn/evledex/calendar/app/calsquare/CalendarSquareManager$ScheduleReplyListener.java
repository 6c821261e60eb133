/*
 * Hands the reply to a square schedule request to the ICalendarSquareShcedule callback held in
 * shcedule. Both casts run first and throw ClassCastException if any other entity type arrives. On
 * success the parsed response is passed on unchanged, with no local caching.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CalendarSquareShceduleEntity;
import cn.evledex.calendar.net.model.response.CalendarSquareShceduleResponse;
import cn.evledex.library.util.EvtLog;

final class CalendarSquareManager$ScheduleReplyListener implements EntityListener {
    final CalendarSquareManager$ICalendarSquareShcedule shcedule;

	CalendarSquareManager$ScheduleReplyListener(CalendarSquareManager$ICalendarSquareShcedule shcedule) {
		this.shcedule = shcedule;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		CalendarSquareShceduleEntity entity = (CalendarSquareShceduleEntity) netEntity;
		CalendarSquareShceduleResponse mType = (CalendarSquareShceduleResponse) entity.mType;
		if (entity.success) {
		    // If success is set but mType is null, the method ends without any callback.
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			// Exceptions from the callback are caught and logged, so they never leave onReceive.
			try {
			    shcedule.onFetchSuccess(mType);
			} catch (Exception e) {
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    // Server code and summary are preferred; otherwise the transport code is passed with a
		    // null message.
		    if (mType != null) {
			shcedule.onFetchError(mType.code, mType.summary);
		    } else {
			shcedule.onFetchError(entity.code, null);
		    }
		}
	    }
	}
