/*
 * Describes the label creation request; unlike most of its siblings it takes its func query from
 * the URL_CALENDAR_ADD_LABEL constant rather than from a literal.
 */
package cn.evledex.calendar.net.entity;

import android.content.Context;

import cn.evledex.calendar.app.CalendarHttpApiV1;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.net.RequestParams;
import cn.evledex.library.parser.ResultParser;
import cn.evledex.library.type.ResultType;

/**
 * 创建日历标签接口
 */
public class AddLabelEntity extends BaseEntity {

  private static final String TAG = "AddLabelEntity";

  public AddLabelEntity(Context context, ResultParser<ResultType> resultParser,
                             EntityListener receiverListener) {
    super(context, resultParser, receiverListener);
  }


  @Override
  protected void init() {
    RequestParams params = new RequestParams();
    params.put("sid", sid);
    params.put("cguid", getCguid());
    // The url is fixed here at construction; setUrl can later replace it with a string of its own
    // plus &sid.
    url = CalendarHttpApiV1.fullCalendarUrl(mContext, CalendarHttpApiV1.URL_CALENDAR_ADD_LABEL, params);
  }



}
