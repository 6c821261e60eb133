/*
 * Handles the reply to a fetch of one category's square calendars: parsed calendars become
 * LabelSquare rows tagged with seqNo, replace that category's stored rows, and the response goes
 * on to the ICalendarSquareCalendar callback.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.database.dao.LabelSquareDao;
import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CalendarSquareCalendarEntity;
import cn.evledex.calendar.net.model.response.CalendarSquareCalendarResponse;
import cn.evledex.calendar.sync.ServiceUtil;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;

import java.util.List;

final class CalendarSquareManager$CalendarReplyListener implements EntityListener {
    final int seqNo;
    final CalendarSquareManager$ICalendarSquareCalendar calendar;

    CalendarSquareManager$CalendarReplyListener(int seqNo, CalendarSquareManager$ICalendarSquareCalendar calendar) {
		this.seqNo = seqNo;
		this.calendar = calendar;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		CalendarSquareCalendarEntity entity = (CalendarSquareCalendarEntity) netEntity;
		CalendarSquareCalendarResponse mType = (CalendarSquareCalendarResponse) entity.mType;
		if (entity.success) {
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			try {
			    List<LabelSquare> labelSquares = ServiceUtil
				    .convertCalendarSquareToLabelSquare(
					    mType.calendarSquares, seqNo);
			    EvtLog.i("CalendarSquareManager", "labelSquares::"
				    + labelSquares.toString());
			    LabelSquareDao helper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    LabelSquareDao.class,
					    LabelSquare.class);
			    // Deleting first makes this a replacement, not an addition: with seqNo 3, rows
			    // stored by an earlier fetch of category 3 are gone before the new ones go in.
			    helper.deleteByCID(seqNo);
			    helper.batchInsert(labelSquares);
			    mType.labelSquares = labelSquares;
			    
			    // Once converted, the raw list is emptied, so the callback reads the data only
			    // through labelSquares.
			    if(mType.calendarSquares != null){
				mType.calendarSquares.clear();
			    }
			    
			    mType.categorySeqNo = seqNo;
			    calendar.onFetchSuccess(mType);
			} catch (Exception e) {
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    if (mType != null) {
			calendar.onFetchError(mType.code, mType.summary);
		    } else {
			// No parsed response means no summary, so the message passed is null.
			calendar.onFetchError(entity.code, null);
		    }
		}
	    }
	}
