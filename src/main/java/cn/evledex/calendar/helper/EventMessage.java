package cn.evledex.calendar.helper;

import android.os.Message;

/**
 * Messages passed between the calendar's threads and handlers.
 */
public class EventMessage {

	public static Message obtain(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}
}
