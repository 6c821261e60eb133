/*
 * Describes the getLabelsByType request against the calendar square url; the time value goes in an
 * rnd parameter instead of cguid.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 日历广场日历接口
 */
public class CalendarSquareCalendarEntity extends BaseEntity {

  public CalendarSquareCalendarEntity( Context context, ResultParser<ResultType> resultParser,
                                       EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    // getCguid is used here only for its millisecond value, under the name rnd.
    params.put( "rnd", getCguid() );
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, "?func=calendar:getLabelsByType", params );
  }
}
