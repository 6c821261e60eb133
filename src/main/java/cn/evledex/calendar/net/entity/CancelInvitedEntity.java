/*
 * Describes the cancelInvitedInfo request on the calendar url, with sid and cguid in the query and
 * the RMKEY cookie set by the base constructor.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

 /** 忽略邀请 */
public class CancelInvitedEntity extends BaseEntity {
  private static final String TAG = "CancelInvitedEntity";

  public CancelInvitedEntity( Context context, ResultParser<ResultType> resultParser,
                                     EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "cguid", getCguid() );
    // Nothing identifying an invitation is added to the url here; only sid and cguid are passed.
    url = CalendarHttpApiV1.fullCalendarUrl( mContext, "?func=calendar:cancelInvitedInfo", params );
  }


}
