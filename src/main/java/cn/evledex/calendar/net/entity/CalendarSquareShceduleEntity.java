/*
 * Describes the getCalendarList request on the square url, with sid and a millisecond rnd value.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 日历广场日程接口
 */
public class CalendarSquareShceduleEntity extends BaseEntity {

  public CalendarSquareShceduleEntity( Context context, ResultParser<ResultType> resultParser,
                                       EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "rnd", getCguid() );
    // Status codes and the reply fields are read by the inherited decodeReceiveData, not here.
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, "?func=calendar:getCalendarList", params );
  }
}
