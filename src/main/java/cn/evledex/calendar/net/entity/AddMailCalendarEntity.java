/*
 * Describes the addMailCalendar request, building a calendar url with sid and a time-based cguid
 * when the base constructor calls init.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 添加日程
 */
public class AddMailCalendarEntity extends BaseEntity {

  static final String TAG = "AddMailCalendarEntity";

  public AddMailCalendarEntity( Context context, ResultParser<ResultType> resultParser,
                                EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "cguid", getCguid() );
    // Response handling, including the S_OK and session error codes, is inherited unchanged from
    // BaseEntity.
    url = CalendarHttpApiV1.fullCalendarUrl( mContext, "?func=calendar:addMailCalendar", params );
  }

}
