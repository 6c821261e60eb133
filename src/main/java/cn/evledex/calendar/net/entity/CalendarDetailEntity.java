/*
 * Describes the getCalendar request on the calendar url, sending sid and cguid and leaving
 * response parsing to the supplied ResultParser through BaseEntity.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 获取日历详细信息
 */
public class CalendarDetailEntity extends BaseEntity {

  private static final String TAG = "CalendarDetailEntity";


  public CalendarDetailEntity( Context context, ResultParser<ResultType> resultParser,
                               EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    // A null parser makes every reply decode as a failure in BaseEntity, so callers must pass one.
    params.put( "cguid", getCguid() );
    url = CalendarHttpApiV1.fullCalendarUrl( mContext, "?func=calendar:getCalendar", params );
  }


}
