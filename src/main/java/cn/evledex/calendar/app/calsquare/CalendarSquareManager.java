/*
 * Static entry points for the calendar square server calls. Each method builds a parser, a network
 * entity wrapping a reply listener that holds the caller's callback, and a request object,
 * attaches the request with setRequestObj, and hands the entity to the CalendarSDK proxy's
 * sendRequest. The methods return nothing; results reach the caller only through the callback,
 * from the reply listener's onReceive, where the category, calendar, subscribe and unsubscribe
 * listeners also update local tables. The class keeps no state between calls.
 */
package cn.evledex.calendar.app.calsquare;

import android.content.Context;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.net.entity.CalendarSquareCalendarEntity;
import cn.evledex.calendar.net.entity.CalendarSquareCategoryEntity;
import cn.evledex.calendar.net.entity.CalendarSquareSearchEntity;
import cn.evledex.calendar.net.entity.CalendarSquareShceduleDetailsEntity;
import cn.evledex.calendar.net.entity.CalendarSquareShceduleEntity;
import cn.evledex.calendar.net.entity.CancelSubscribeLabelEntity;
import cn.evledex.calendar.net.entity.SubscribeLabelEntity;
import cn.evledex.calendar.net.model.request.CalendarDetailRequest;
import cn.evledex.calendar.net.model.request.CalendarSquareCalendarRequest;
import cn.evledex.calendar.net.model.request.CalendarSquareCategoryRequest;
import cn.evledex.calendar.net.model.request.CalendarSquareSearchRequest;
import cn.evledex.calendar.net.model.request.CalendarSquareShceduleRequest;
import cn.evledex.calendar.net.model.request.CancelSubscribeLabelRequest;
import cn.evledex.calendar.net.model.request.SubscribeLabelRequest;
import cn.evledex.calendar.parsers.CalendarDetailParser;
import cn.evledex.calendar.parsers.CalendarSquareCalendarParser;
import cn.evledex.calendar.parsers.CalendarSquareCategoryParser;
import cn.evledex.calendar.parsers.CalendarSquareSearchParser;
import cn.evledex.calendar.parsers.CalendarSquareShceduleParser;
import cn.evledex.calendar.parsers.OperateCalendarParser;

/**
 * 日历广场服务器相关接口管理类
 */
public class CalendarSquareManager {

    private static final String TAG = "CalendarSquareManager";


    /**
     * Requests the full category list; on success the reply listener replaces the stored CLabel
     * table before calling back.
     */
    public static final void fetchCalendarCategories(Context context,
	    final CalendarSquareManager$ICalendarSquareCategory category) {
	CalendarSquareCategoryParser parser = new CalendarSquareCategoryParser();
	CalendarSquareCategoryEntity entity = new CalendarSquareCategoryEntity(
		context, parser, new CalendarSquareManager$CategoryReplyListener(category));
	CalendarSquareCategoryRequest request = new CalendarSquareCategoryRequest();
	entity.setRequestObj(request);
	// Each call creates a fresh entity and listener, so separate requests never share a callback.
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(entity);
    }

    /**
     * seqNo selects the category and is also kept by the reply listener to tag and replace that
     * category's stored LabelSquare rows; page and count go to the request in that order.
     */
    public static final void fetchCalendarListByCategory(Context context,
	    final CalendarSquareManager$ICalendarSquareCalendar calendar, final int seqNo,
	    int page, int count) {
	CalendarSquareCalendarParser parser = new CalendarSquareCalendarParser();
	CalendarSquareCalendarEntity entity = new CalendarSquareCalendarEntity(
		context, parser, new CalendarSquareManager$CalendarReplyListener(seqNo, calendar));
	CalendarSquareCalendarRequest request = new CalendarSquareCalendarRequest(
		seqNo, page, count);
	entity.setRequestObj(request);
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(entity);
    }

    /**
     * calendarId, page and count reach the request constructor as calendarId, count, page, so
     * count comes before page there.
     */
    public static void fetchShceduleByCalendarId(Context context,
	    final CalendarSquareManager$ICalendarSquareShcedule shcedule, int calendarId, int page,
	    int count) {
	CalendarSquareShceduleParser parser = new CalendarSquareShceduleParser();
	CalendarSquareShceduleEntity entity = new CalendarSquareShceduleEntity(
		context, parser, new CalendarSquareManager$ScheduleReplyListener(shcedule));
	CalendarSquareShceduleRequest request = new CalendarSquareShceduleRequest(
		calendarId, count, page);
	entity.setRequestObj(request);
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(entity);
    }

    public final static void fetchLabelSearchByCCID(Context context,
	    int cCalendarID) {

    }

    /**
     * 根据用户key搜索日历
     * 
     * @param key
     */
    public static void searchCaleandar(Context context, String key,
	    final CalendarSquareManager$ICalendarSquareSearchListener listener) {
	// key is passed to the request unchanged; the outcome reaches listener through the search
	// reply listener.
	CalendarSquareSearchParser labelsSearchParser = new CalendarSquareSearchParser();
	CalendarSquareSearchEntity labelsSearchEntity = new CalendarSquareSearchEntity(
		context, labelsSearchParser, new CalendarSquareManager$SearchReplyListener(listener));

	CalendarSquareSearchRequest request = new CalendarSquareSearchRequest(
		key);
	labelsSearchEntity.setRequestObj(request);
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(labelsSearchEntity);
    }

    /**
     * Requests a label's schedule details by labelId; shcedules receives the parsed detail
     * response or the error.
     */
    public static void fetchShceduleDetailsByCalendarId(Context context,
	    String labelId, final CalendarSquareManager$ICalendarSquareShcedules shcedules) {
	CalendarDetailParser parser = new CalendarDetailParser();
	CalendarSquareShceduleDetailsEntity entity = new CalendarSquareShceduleDetailsEntity(
		context, parser, new CalendarSquareManager$ScheduleDetailsReplyListener(shcedules));
	CalendarDetailRequest request = new CalendarDetailRequest(labelId, "");
	entity.setRequestObj(request);
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(entity);
    }

    /**
     * 订阅
     * 
     * @param labelId
     */
    public static void subscribeLabel(final Context context, String labelId,
	    String lid, final CalendarSquareManager$ICalendarSquareSubscribeListener subscribeListener) {
	// context is also handed to the reply listener, which uses it to broadcast the sync alarm
	// action after a successful subscribe; labelId and lid both go into the request, while only
	// labelId is used locally.
	SubscribeLabelEntity subscribeLabelEntity = new SubscribeLabelEntity(
		context, new OperateCalendarParser(),
		new CalendarSquareManager$SubscribeReplyListener(labelId, subscribeListener, context));
	SubscribeLabelRequest request = new SubscribeLabelRequest(labelId, lid);
	subscribeLabelEntity.setRequestObj(request);

	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(subscribeLabelEntity);
    }

    /**
     * 退订指定标签
     * 
     * @param labelId
     */
    public static void disSubscribeLabel(Context context, String labelId,
	    final CalendarSquareManager$ICalendarSquareDisSbuscribeListener disSubscribeListener) {
	// Unlike subscribeLabel, the reply listener here gets no Context; on success it clears the
	// subscribe status and deletes the label and its events locally.
	CancelSubscribeLabelEntity cancelSubscribeLabelEntity = new CancelSubscribeLabelEntity(
		context, new OperateCalendarParser(),
		new CalendarSquareManager$UnsubscribeReplyListener(labelId, disSubscribeListener));
	CancelSubscribeLabelRequest request = new CancelSubscribeLabelRequest(
		labelId);
	cancelSubscribeLabelEntity.setRequestObj(request);
	CalendarSDK.getInstance(context).getCalendarProxy()
		.sendRequest(cancelSubscribeLabelEntity);
    }
}
