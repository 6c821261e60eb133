/*
 * Describes the request that cancels a label subscription, sent to the square url with the func
 * query taken from URL_CALENDAR_CANCEL_SUBSCRIBELABEL.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 取消标签订阅
 */
public class CancelSubscribeLabelEntity extends BaseEntity {

  private static final String TAG = "CancelSubscribeLabelEntity";

  public CancelSubscribeLabelEntity( Context context, ResultParser<ResultType> resultParser,
                                     EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    // The time value is passed as rnd, matching the other square url entities except the search
    // one.
    params.put( "rnd", getCguid() );
    url = CalendarHttpApiV1.fullCalendarSquareUrl( mContext, CalendarHttpApiV1.URL_CALENDAR_CANCEL_SUBSCRIBELABEL, params );
  }


}
