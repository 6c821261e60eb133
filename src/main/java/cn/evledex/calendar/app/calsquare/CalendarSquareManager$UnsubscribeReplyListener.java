/*
 * Handles the reply to an unsubscribe request: on success it sets the label's LabelSquare status
 * to 0, tells the caller, then deletes the label's local record and every stored event whose
 * label_id matches; on failure it reports the error with the label id. Unlike subscribing, no
 * broadcast is sent and no Context is kept.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.database.dao.LabelDao;
import cn.evledex.calendar.database.dao.LabelSquareDao;
import cn.evledex.calendar.database.dao.VEventDao;
import cn.evledex.calendar.database.model.Label;
import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.calendar.database.model.VEvent;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CancelSubscribeLabelEntity;
import cn.evledex.calendar.net.model.response.OperateCalendarResponse;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;

final class CalendarSquareManager$UnsubscribeReplyListener implements EntityListener {

    final String labelId;
    final CalendarSquareManager$ICalendarSquareDisSbuscribeListener disSubscribeListener;

    CalendarSquareManager$UnsubscribeReplyListener(String labelId,
	    CalendarSquareManager$ICalendarSquareDisSbuscribeListener disSubscribeListener) {
		this.labelId = labelId;
		this.disSubscribeListener = disSubscribeListener;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		CancelSubscribeLabelEntity entity = (CancelSubscribeLabelEntity) netEntity;
		OperateCalendarResponse mType = (OperateCalendarResponse) entity.mType;
		if (entity.success) {
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			try {
			    // 将本地SquareLabel的订阅信息修改为未订阅
			    LabelSquareDao labelSquareHelper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    LabelSquareDao.class,
					    LabelSquare.class);
			    labelSquareHelper.updateSubscribeStatus(
				    labelId, 0);
			    // onSuccess runs before the label and its events are deleted, so the callback
			    // still finds them in the database; if it throws, neither deletion happens.
			    disSubscribeListener.onSuccess(labelId);

			    // 删除本地labels
			    LabelDao labelHelper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    LabelDao.class, Label.class);
			    labelHelper.deleteLabelRecordById(labelId);

			    // 删除events表中相关event
			    VEventDao veventHelper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    VEventDao.class,
					    VEvent.class);
			    // labelId is bound as a query argument rather than joined into the where text.
			    veventHelper.delete("label_id=?",
				    new String[] { labelId });
			} catch (Exception e) {
			    // A failure at any step leaves the later steps undone and is only logged.
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    if (mType != null) {
			disSubscribeListener.onFail(labelId, mType.code,
				mType.summary);
		    } else {
			// entity.code and entity.errorMsg stand in when no response was parsed.
			disSubscribeListener.onFail(labelId, entity.code,
				entity.errorMsg);
		    }
		}
	    }
	}
