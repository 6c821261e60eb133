/*
 * Describes the getCalendar request on the square url; it shares its func name with
 * CalendarDetailEntity but differs in its base url and in sending rnd.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 日历广场日历详情接口
 */
public class CalendarSquareShceduleDetailsEntity extends BaseEntity {

  public CalendarSquareShceduleDetailsEntity( Context context, ResultParser<ResultType> resultParser,
                                              EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    // The millisecond rnd differs only between entities built at least a millisecond apart.
    params.put( "rnd", getCguid() );
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, "?func=calendar:getCalendar", params );
  }
}
