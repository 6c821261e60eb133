/*
 * Hands the reply to a square label search to the ICalendarSquareSearchListener kept in listener.
 * A success passes the LabelsSearchResponse on as it is, and a failure passes an error code and
 * message. Search results are not cached locally.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CalendarSquareSearchEntity;
import cn.evledex.calendar.net.model.response.LabelsSearchResponse;
import cn.evledex.library.util.EvtLog;

final class CalendarSquareManager$SearchReplyListener implements EntityListener {
    final CalendarSquareManager$ICalendarSquareSearchListener listener;

	CalendarSquareManager$SearchReplyListener(CalendarSquareManager$ICalendarSquareSearchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		CalendarSquareSearchEntity entity = (CalendarSquareSearchEntity) netEntity;
		LabelsSearchResponse mType = (LabelsSearchResponse) entity.mType;
		if (entity.success) {
		    // A successful reply with no parsed response ends here silently.
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			// Exceptions thrown by onFetchSuccess are logged and swallowed, not turned into
			// onFetchError.
			try {
			    listener.onFetchSuccess(mType);
			} catch (Exception e) {
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    if (mType != null) {
			listener.onFetchError(mType.code, mType.summary);
		    } else {
			// Unlike the category and schedule listeners, this passes the transport error message
			// instead of null.
			listener.onFetchError(entity.code,
				entity.errorMsg);
		    }
		}
	    }
	}
