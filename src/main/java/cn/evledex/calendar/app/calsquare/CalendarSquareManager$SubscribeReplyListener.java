/*
 * Handles the reply to a subscribe request: on success it marks the label as subscribed (status 1)
 * in the local LabelSquare table, tells the caller, and broadcasts an Intent with
 * AppConfig.syncAlarmAction through the stored Context; on failure it reports the error together
 * with the label id.
 */
package cn.evledex.calendar.app.calsquare;

import android.content.Context;
import android.content.Intent;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.database.dao.LabelSquareDao;
import cn.evledex.calendar.database.model.LabelSquare;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.SubscribeLabelEntity;
import cn.evledex.calendar.net.model.response.OperateCalendarResponse;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;

final class CalendarSquareManager$SubscribeReplyListener implements EntityListener {
    final String labelId;
    final CalendarSquareManager$ICalendarSquareSubscribeListener subscribeListener;
    /**
     * Kept only to send the broadcast after a successful subscribe.
     */
    final Context context;

    CalendarSquareManager$SubscribeReplyListener(String labelId,
	    CalendarSquareManager$ICalendarSquareSubscribeListener subscribeListener, Context context) {
		this.labelId = labelId;
		this.subscribeListener = subscribeListener;
		this.context = context;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		SubscribeLabelEntity entity = (SubscribeLabelEntity) netEntity;
		OperateCalendarResponse mType = (OperateCalendarResponse) entity.mType;
		if (entity.success) {
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			try {
			    // 将本地SquareLabel的订阅信息修改为已订阅
			    LabelSquareDao helper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    LabelSquareDao.class,
					    LabelSquare.class);
			    // The status is stored before onSuccess runs, so a callback that reads the table
			    // already sees the label as subscribed.
			    helper.updateSubscribeStatus(labelId, 1);
			    subscribeListener.onSuccess(labelId);
			    // Sent only after onSuccess returns; if the callback throws, the broadcast is
			    // skipped and the exception is logged.
			    Intent intent = new Intent(AppConfig.syncAlarmAction);
			    context.sendBroadcast(intent);
			} catch (Exception e) {
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    if (mType != null) {
			subscribeListener.onFail(labelId, mType.code,
				mType.summary);
		    } else {
			// Unlike the fetch listeners, this fallback passes entity.errorMsg rather than null.
			subscribeListener.onFail(labelId, entity.code,
				entity.errorMsg);
		    }
		}
	    }
	}
