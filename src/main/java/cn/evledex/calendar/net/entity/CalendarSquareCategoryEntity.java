/*
 * Describes the getAllLabelTypes request on the square url, with sid and a millisecond rnd value
 * as its only query parameters.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 日历广场类型接口
 */
public class CalendarSquareCategoryEntity extends BaseEntity {

  public CalendarSquareCategoryEntity( Context context, ResultParser<ResultType> resultParser,
                                       EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "rnd", getCguid() );
    // fullCalendarSquareUrl is used, as for the other square entities, rather than
    // fullCalendarUrl.
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, "?func=calendar:getAllLabelTypes", params );
  }
}
