/*
 * Describes the addCalendar request, whose url is fullCalendarUrl applied to the func query with
 * sid and cguid parameters.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 添加日历
 */
public class AddCalendarEntity extends BaseEntity {

  private static final String TAG = "AddCalendarEntity";


  public AddCalendarEntity( Context context, ResultParser<ResultType> resultParser,
                            EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    // getCguid gives the current milliseconds, so two entities created in the same millisecond
    // carry the same cguid.
    params.put( "cguid", getCguid() );
    url = CalendarHttpApiV1.fullCalendarUrl( mContext, "?func=calendar:addCalendar", params );
  }

}
