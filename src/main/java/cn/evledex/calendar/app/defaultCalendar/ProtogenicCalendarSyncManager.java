/*
 * Sends create, update, delete, detail-fetch and token-based sync requests for events (schedules)
 * and labels (calendars) through the SDK's calendar proxy, and turns each reply into a call on a
 * typed listener. Every public method follows the same steps: build a parser and an anonymous
 * EntityListener, wrap both in an entity bound to the manager's Context, attach a request object,
 * then hand the entity to CalendarSDK's proxy with sendSyncRequest. When the entity reports back,
 * the listener picks exactly one outcome. A transport failure becomes CODE_ERROR. An empty parse
 * result becomes CODE_UNKNOWN. A server code other than S_OK is passed through. Otherwise the
 * parsed data goes to onSuccess. The only state held is the Context captured when the single
 * shared instance is created through getInstance.
 */
package cn.evledex.calendar.app.defaultCalendar;

import android.content.Context;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.app.defaultCalendar.listener.EventCreateOrUpdateListener;
import cn.evledex.calendar.app.defaultCalendar.listener.EventDeleteListener;
import cn.evledex.calendar.app.defaultCalendar.listener.EventDetailListener;
import cn.evledex.calendar.app.defaultCalendar.listener.EventSyncListener;
import cn.evledex.calendar.app.defaultCalendar.listener.LabelCreateOrUpdateListener;
import cn.evledex.calendar.app.defaultCalendar.listener.LabelDeleteListener;
import cn.evledex.calendar.app.defaultCalendar.listener.LabelDetailListener;
import cn.evledex.calendar.app.defaultCalendar.listener.LabelDetailsAllListener;
import cn.evledex.calendar.event.listener.EntityListener;
import cn.evledex.calendar.request.base.NetEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.CalendarCreateOrUpdateEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.CalendarDeleteEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.CalendarFetchDetailEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.CalendarListFetchFullEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.ScheduleCreateOrUpdateEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.ScheduleDeleteEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.SyncScheduleDetailFetchBatchEntity;
import cn.evledex.calendar.net.entity.defaultCalendar.SyncScheduleListIncremByTokenEntity;
import cn.evledex.calendar.net.model.request.defaultCalendar.CalendarCreateOrUpdateRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.CalendarFetchDetailRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.CalendarListFetchFullRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.CalendarOrScheduleDeleteRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.ScheduleCreateOrUpdateRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.SyncScheduleDetailFetchBatchRequest;
import cn.evledex.calendar.net.model.request.defaultCalendar.SyncScheduleListIncremByTokenRequest;
import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarCreateOrUpdateResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarFetchDetailResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarListFetchFullResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.CalendarOrScheduleDeleteResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.ScheduleCreateOrUpdateResponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.SyncVEventListReponse;
import cn.evledex.calendar.net.model.response.defaultCalendar.VEventDetailReponse;
import cn.evledex.calendar.parsers.defaultCalendar.CalendarCreateOrUpdateParser;
import cn.evledex.calendar.parsers.defaultCalendar.CalendarFetchDetailParser;
import cn.evledex.calendar.parsers.defaultCalendar.CalendarListFetchFullParser;
import cn.evledex.calendar.parsers.defaultCalendar.CalendarOrScheduleDeleteParser;
import cn.evledex.calendar.parsers.defaultCalendar.ScheduleCreateOrUpdateParser;
import cn.evledex.calendar.parsers.defaultCalendar.SyncScheduleDetailParser;
import cn.evledex.calendar.parsers.defaultCalendar.SyncScheduleListByTokenParser;
import cn.evledex.library.util.EvtLog;

import java.util.List;

/**
 *
 * 内置默认日历同步类
 */
public class ProtogenicCalendarSyncManager {
	/**
	 * Used only as the log tag when a reply is dumped because the entity produced no parsed
	 * result.
	 */
	private static final String TAG = "ProtogenicCalendarSyncUtils";

	/**
	 * Only this exact, case-sensitive string counts as success in isOperationOK; any other server
	 * code, including null, is forwarded to onError with the server's own code and summary.
	 */
	public static final String CODEOK = "S_OK";

	/**
	 * 未知错误
	 */
	public static final String CODE_UNKNOWN = "FS_UNKNOWN";

	/**
	 * 非法请求，如格式错误，协议错误等
	 */
	public static final String CODE_INVALID_REQUEST = "FR_INVALID_REQUEST";

	/**
	 * Session不合法，通常表示用户超时。
	 */
	public static final String CODE_INVALID_SESSION = "FA_INVALID_SESSION";

	/**
	 * 提交的session没有通过安全检查，例如IP或cookie不匹配
	 */
	public static final String CODE_SECURITY = "FA_SECURITY";

	/**
	 * 参数错误
	 */
	public static final String CODE_INVALID_PARAMETER = "FA_INVALID_PARAMETER";

	/**
	 * Not referenced by the shown methods, which report transport failures with CODE_ERROR
	 * instead.
	 */
	static final String CODE_NET_ERROR = "Net Error";

	/**
	 * Sent to a listener when the entity reports success == false; it is paired with the entity's
	 * errorMsg rather than with a fixed summary.
	 */
	static final String CODE_ERROR = "ERROR";

	static final String SUMMARY_NET_ERROR = "网络相关错误";

	static final String SUMMARY_INVALID_REQUEST = "非法请求，如格式错误，协议错误等";

	static final String SUMMARY_INVALID_SESSION = "Session不合法，通常表示用户超时。";

	static final String SUMMARY_SECURITY = "提交的session没有通过安全检查，例如IP或cookie不匹配";

	static final String SUMMARY_INVALID_PARAMETER = "参数错误";

	/**
	 * Always paired with CODE_UNKNOWN when the request succeeded but the entity holds no parsed
	 * response.
	 */
	static final String SUMMARY_UNKNOWN = "未知错误";

	/**
	 * Captured once by the first getInstance call and reused for every entity built here and for
	 * every CalendarSDK.getInstance lookup.
	 */
	private Context mContext;

	/**
	 * Private, so callers must go through getInstance and share one Context.
	 */
	private ProtogenicCalendarSyncManager(Context mContext) {
		super();
		this.mContext = mContext;
	}

	private static ProtogenicCalendarSyncManager instance = null;

	/**
	 * Only the first call creates the instance; later calls return it and ignore their argument,
	 * so getInstance(a) followed by getInstance(b) leaves the manager holding a.
	 */
	public static ProtogenicCalendarSyncManager getInstance(Context mContext) {
		if (instance == null) {
			instance = new ProtogenicCalendarSyncManager(mContext);
		}
		return instance;
	}

	/**
	 * The constant is the receiver of equals, so a null code returns false instead of throwing,
	 * and the caller treats it as a server error.
	 */
	static boolean isOperationOK(String code) {
		return CODEOK.equals(code);
	}

	/**
	 * 创建或修改一个日程
	 * 
	 * @param req
	 *            创建或修改一个日程请求
	 */
	public void createOrUpdateEvent(ScheduleCreateOrUpdateRequest req,
			final EventCreateOrUpdateListener listener) {
		// The parser goes into the entity with the listener below; the entity exposes its parsed
		// result as mType, which the callback reads.
		ScheduleCreateOrUpdateParser parser = new ScheduleCreateOrUpdateParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				// This listener is passed only to the entity built at the end of this method, so
				// the received NetEntity is that ScheduleCreateOrUpdateEntity.
				ScheduleCreateOrUpdateEntity mEntity = (ScheduleCreateOrUpdateEntity) entity;
				// Casting a null mType yields null without throwing, so the cast can safely come
				// before the null check that follows.
				ScheduleCreateOrUpdateResponse response = (ScheduleCreateOrUpdateResponse) mEntity.mType;
				// Outcome order: success false gives CODE_ERROR; success true with null mType
				// gives CODE_UNKNOWN; a non-S_OK code gives the server's code and summary;
				// otherwise onSuccess.
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							// The event's gid and modifyTime are taken from the server reply, not
							// from the request.
							listener.onSuccess(response.gid, response.modifyTime);
						} else {
							listener.onError(response.code, response.summary);
						}
					} else {
						// The raw received text is logged because the entity holds no parsed
						// response to report.
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}

		};
		ScheduleCreateOrUpdateEntity entity = new ScheduleCreateOrUpdateEntity(
				mContext, parser, entityListener);
		// The request object must be attached before sending, because the entity carries it to the
		// proxy.
		entity.setRequestObj(req);
		// From here the entity and its listener belong to the proxy; this method returns without
		// waiting for any result.
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendSyncRequest(entity);
	}

	/**
	 * 创建或修改一个标签
	 */
	public void createOrUpdateLabel(CalendarCreateOrUpdateRequest req,
			final LabelCreateOrUpdateListener listener) {
		CalendarCreateOrUpdateParser parser = new CalendarCreateOrUpdateParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				CalendarCreateOrUpdateEntity mEntity = (CalendarCreateOrUpdateEntity) entity;
				CalendarCreateOrUpdateResponse response = (CalendarCreateOrUpdateResponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							// labelId is converted with String.valueOf before being handed to the
							// listener, so a value 42 arrives as "42", followed by the label's
							// gid.
							listener.onSuccess(String.valueOf(response.labelId),
									response.gid);
						} else {
							listener.onError(response.code, response.summary);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}
		};
		CalendarCreateOrUpdateEntity entity = new CalendarCreateOrUpdateEntity(
				mContext, parser, entityListener);
		entity.setRequestObj(req);
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendSyncRequest(entity);
	}

	/**
	 * 删除日程
	 * 
	 * @param gids
	 *            要删除的日程GID列表。
	 */
	public void deleteEvent(List<String> gids,
			final EventDeleteListener listener) {
		// Event and label deletion use the same parser and request class and differ only in the
		// entity type and the listener's signature.
		CalendarOrScheduleDeleteParser parser = new CalendarOrScheduleDeleteParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				ScheduleDeleteEntity mEntity = (ScheduleDeleteEntity) entity;
				CalendarOrScheduleDeleteResponse response = (CalendarOrScheduleDeleteResponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							listener.onSuccess();
						} else {
							// Event-deletion errors also carry the entity's sentStatus as a third
							// argument on all three error paths, which label deletion does not
							// pass.
							listener.onError(response.code, response.summary, mEntity.sentStatus);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN, mEntity.sentStatus);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg, mEntity.sentStatus);
				}
			}
		};
		ScheduleDeleteEntity entity = new ScheduleDeleteEntity(mContext, parser, entityListener);
		// The gid list is wrapped in the request unchanged, so an empty or duplicate-filled list
		// is sent as given.
		entity.setRequestObj(new CalendarOrScheduleDeleteRequest(gids));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(entity);
	}

	/**
	 * 删除标签
	 * 
	 * @param gids
	 *            要删除的标签GID列表。
	 * @param listener
	 *            删除标签监听
	 */
	public void deleteLabel(List<String> gids,
			final LabelDeleteListener listener) {
		CalendarOrScheduleDeleteParser parser = new CalendarOrScheduleDeleteParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				CalendarDeleteEntity mEntity = (CalendarDeleteEntity) entity;
				CalendarOrScheduleDeleteResponse response = (CalendarOrScheduleDeleteResponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							listener.onSuccess();
						} else {
							// Label-deletion errors receive only a code and a summary; no
							// sentStatus is forwarded.
							listener.onError(response.code, response.summary);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}
		};
		CalendarDeleteEntity entity = new CalendarDeleteEntity(mContext, parser, entityListener);
		entity.setRequestObj(new CalendarOrScheduleDeleteRequest(gids));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(entity);
	}

	/**
	 * 获取一批日程的详细内容
	 * 
	 * @param calendarGID
	 *            日程所在日历的gid
	 * @param eventGIDs
	 *            日程的gid
	 */
	public void fetchEventDetailsBatch(String calendarGID,
			List<String> eventGIDs, final EventDetailListener listener) {
		SyncScheduleDetailParser parser = new SyncScheduleDetailParser();
		// The request is built before the listener and sent with the entity; the callback itself
		// never reads it.
		SyncScheduleDetailFetchBatchRequest request = new SyncScheduleDetailFetchBatchRequest(
				calendarGID, eventGIDs);
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				SyncScheduleDetailFetchBatchEntity mEntity = (SyncScheduleDetailFetchBatchEntity) entity;
				VEventDetailReponse response = (VEventDetailReponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.getCode())) {
							// The whole parsed response object goes to the listener, which reads
							// the event details from it.
							listener.onSuccess(response);
						} else {
							// Code and summary come from getters here, whereas the create, update,
							// delete and sync callbacks read public fields.
							listener.onError(response.getCode(),
									response.getSummary(), mEntity.sentStatus);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						// As in event deletion, the detail-fetch error paths forward sentStatus
						// alongside the code and summary.
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN, mEntity.sentStatus);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg, mEntity.sentStatus);
				}
			}
		};
		SyncScheduleDetailFetchBatchEntity entity = new SyncScheduleDetailFetchBatchEntity(
				mContext, parser, entityListener);
		entity.setRequestObj(request);
		CalendarSDK.getInstance(mContext).getCalendarProxy()
				.sendSyncRequest(entity);
	}

	/**
	 * 获取一个标签的基本信息
	 * 
	 * @param gid
	 *            Calendar的gid
	 * @param listener
	 *            返回标签的基本信息
	 */
	public void getLabelDetail(String gid,
			final LabelDetailListener listener) {
		CalendarFetchDetailParser parser = new CalendarFetchDetailParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				CalendarFetchDetailEntity mEntity = (CalendarFetchDetailEntity) entity;
				CalendarFetchDetailResponse response = (CalendarFetchDetailResponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.getCode())) {
							// The entire detail response is passed on, and the listener reads the
							// label's fields from it.
							listener.onSuccess(response);
						} else {
							listener.onError(response.getCode(),
									response.getSummary());
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}
		};
		CalendarFetchDetailEntity entity = new CalendarFetchDetailEntity(mContext, parser, entityListener);
		// One label gid is wrapped per request; this method never fetches several labels in a
		// batch.
		entity.setRequestObj(new CalendarFetchDetailRequest(gid));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(entity);
	}

	/**
	 * 获取所有标签的详细内容。
	 * 
	 * @param type
	 *            返回类型
	 */
	public void getLabelDetailsAll(LabelType type,
			final LabelDetailsAllListener listener) {
		CalendarListFetchFullParser parser = new CalendarListFetchFullParser();
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				CalendarListFetchFullEntity mEntity = (CalendarListFetchFullEntity) entity;
				CalendarListFetchFullResponse response = (CalendarListFetchFullResponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							// Only the labels field of the response reaches the listener; the code
							// and summary stay here.
							listener.onSuccess(response.labels);
						} else {
							listener.onError(response.code, response.summary);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}
		};
		CalendarListFetchFullEntity entity = new CalendarListFetchFullEntity(mContext, parser, entityListener);
		// The LabelType argument goes into the request unchanged and decides what kind of list the
		// server returns.
		entity.setRequestObj(new CalendarListFetchFullRequest(type));
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(entity);
	}


	/**
	 * 获取指定token之后的日程（增量同步）
	 * 
	 * @param calendarGID
	 *            指定日历的gid
	 * @param startToken
	 *            日程改变后生成的token
	 */
	public void syncEventByToken(String calendarGID, String startToken,
			final EventSyncListener listener) {
		SyncScheduleListByTokenParser parser = new SyncScheduleListByTokenParser();
		// The startToken is passed to the server as is; the listener then gets the whole reply and
		// must take any later token from that response.
		SyncScheduleListIncremByTokenRequest request = new SyncScheduleListIncremByTokenRequest(
				calendarGID, startToken);
		EntityListener entityListener = new EntityListener() {

			@Override
			public void onReceive(NetEntity entity) {
				SyncScheduleListIncremByTokenEntity mEntity = (SyncScheduleListIncremByTokenEntity) entity;
				SyncVEventListReponse response = (SyncVEventListReponse) mEntity.mType;
				if (mEntity.success) {
					if (mEntity.mType != null) {
						if (isOperationOK(response.code)) {
							// On success the full SyncVEventListReponse is handed over so the
							// caller can apply the changed events it contains.
							listener.onSuccess(response);
						} else {
							listener.onError(response.code, response.summary);
						}
					} else {
						EvtLog.e(TAG, "receiver data is:"
								+ mEntity.receiveData);
						listener.onError(CODE_UNKNOWN, SUMMARY_UNKNOWN);
					}
				} else {
					listener.onError(CODE_ERROR, mEntity.errorMsg);
				}
			}
		};
		// Built last, like every other method here, so that the parser and listener already exist
		// when the entity is created.
		SyncScheduleListIncremByTokenEntity entity = new SyncScheduleListIncremByTokenEntity(mContext, parser, entityListener);
		entity.setRequestObj(request);
		// The call returns at once; the result arrives only through the listener's onSuccess or
		// onError.
		CalendarSDK.getInstance(mContext).getCalendarProxy().sendSyncRequest(entity);
	}
}
