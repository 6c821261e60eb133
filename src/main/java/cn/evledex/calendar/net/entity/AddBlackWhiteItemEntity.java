/*
 * Describes the addBlackWhiteItem calendar request: init builds its url from the func query plus
 * sid and a cguid, while the base class supplies the RMKEY cookie and decodes the JSON reply.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 添加黑白名单项
 */
public class AddBlackWhiteItemEntity extends BaseEntity {

  private static final String TAG = "AddBlackWhiteItemEntity";

  public AddBlackWhiteItemEntity(Context context, ResultParser<ResultType> resultParser,
                                 EntityListener receiverListener ) {
    super( context, resultParser, receiverListener );
  }

  @Override
  protected void init() {
    // A fresh RequestParams is made on each call; init runs once, from the BaseEntity constructor,
    // after sid has been read from the account.
    RequestParams params = new RequestParams();
    params.put( "sid", sid );
    params.put( "cguid", getCguid() );
    url = CalendarHttpApiV1.fullCalendarUrl( mContext, "?func=calendar:addBlackWhiteItem", params );
  }


}
