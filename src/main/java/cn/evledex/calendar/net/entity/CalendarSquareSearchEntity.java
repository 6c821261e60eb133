/*
 * Describes the searchPublicLabel request; it uses the square url but, unlike the other square
 * entities, names its time value cguid.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 日历广场搜索接口
 */
public class CalendarSquareSearchEntity extends BaseEntity {


  public CalendarSquareSearchEntity( Context context, ResultParser<ResultType> resultParser,
                                     EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "cguid", getCguid() );
    // init adds only sid and cguid; any search terms have to come through setRequestObj or setUrl.
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, "?func=calendar:searchPublicLabel", params );
  }
}
