/*
 * Handles the reply to the square category fetch: the parsed categories are converted to CLabel
 * rows that replace the whole stored category table, then the response is passed to the
 * ICalendarSquareCategory callback.
 */
package cn.evledex.calendar.app.calsquare;

import cn.evledex.calendar.database.dao.CLabelDao;
import cn.evledex.calendar.database.model.CLabel;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.entity.CalendarSquareCategoryEntity;
import cn.evledex.calendar.net.model.response.CalendarSquareCategoryResponse;
import cn.evledex.calendar.sync.ServiceUtil;
import cn.evledex.library.database.DaoManagerFactory;
import cn.evledex.library.util.EvtLog;

import java.util.List;

/**
 * 广场日历分类请求回应监听类
 */
final class CalendarSquareManager$CategoryReplyListener implements EntityListener {
    final CalendarSquareManager$ICalendarSquareCategory category;

    CalendarSquareManager$CategoryReplyListener(CalendarSquareManager$ICalendarSquareCategory category) {
		this.category = category;
	}

	@Override
	public final void onReceive(NetEntity netEntity) {
		CalendarSquareCategoryEntity entity = (CalendarSquareCategoryEntity) netEntity;
		CalendarSquareCategoryResponse mType = (CalendarSquareCategoryResponse) entity.mType;
		// The raw reply text is logged before success is checked, so failed replies are logged
		// too.
		EvtLog.i("CalendarSquareManager", netEntity.receiveData);
		if (entity.success) {
		    if (entity.mType != null) {
			EvtLog.i("CalendarSquareManager", "request events end.");
			try {
			    List<CLabel> list = ServiceUtil
				    .convertToLabelCategory(mType.calendarCategories);
			    CLabelDao helper = DaoManagerFactory
				    .getDaoManager().getDataHelper(
					    CLabelDao.class, CLabel.class);
			    // The whole table is cleared, not merged, so categories missing from this reply
			    // disappear locally.
			    helper.deleteAll();// 删除以前的数据
			    helper.batchInsert(list);// 保存分类信息
			    category.onFetchSuccess(mType);
			} catch (Exception e) {
			    // Errors here are only logged; onFetchError is not called.
			    EvtLog.e("CalendarSquareManager", e);
			}
		    }
		} else {
		    if (mType != null) {
			category.onFetchError(mType.code, mType.summary);
		    } else {
			// entity.code is the only detail left when no response was parsed, so the message is
			// null.
			category.onFetchError(entity.code, null);
		    }
		}
	    }
	}
