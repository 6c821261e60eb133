package cn.evledex.calendar.event.listener;

import cn.evledex.calendar.request.base.NetEntity;

/**
 * Receives a request entity once its exchange has ended, successful or not.
 */
public interface EntityListener {

	void onReceive(NetEntity entity);
}
