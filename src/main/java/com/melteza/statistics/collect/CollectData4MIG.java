/*
 * Collects usage statistics for the mail client, keeps them in a private SharedPreferences file,
 * and uploads them as three JSON documents. Most counters follow one pattern: a setter reads the
 * stored count through its getter, adds one and commits, and the getter re-reads the stored value
 * into a field that only caches it. assembleData builds the conversation, probe_data and
 * sequence_data payloads, the last two prefixed with device details from assembleRoutineData;
 * reportData then posts each through postData, which saves the server's next_report value when the
 * server accepts it. updateData wipes the collected state after a report but carries over the
 * report window, next_report and the on/off status. Object- and array-valued fields such as the
 * FaultTypeMIG entries live only in memory and are not written into any payload built here.
 */
package com.melteza.statistics.collect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.cj.recipient.M9;
import cn.cj.recipient.helper.NetworkTrafficRecord;
import cn.cj.recipient.helper.TrafficRecordStore;

import com.melteza.account.util.AccountSetup;
import com.melteza.http.HttpRequest2;
import com.melteza.skin.SkinManager;
import com.melteza.statistics.collect.datatype.CountAttachmentTypeMIG;
import com.melteza.statistics.collect.datatype.CountContactTypeMIG;
import com.melteza.statistics.collect.datatype.CountRemoveTypeMIG;
import com.melteza.statistics.collect.datatype.CountSettingTypeMIG;
import com.melteza.statistics.collect.datatype.CountSlidebarTypeMIG;
import com.melteza.statistics.collect.datatype.ExceptionTypeMIG;
import com.melteza.statistics.collect.datatype.FaultTypeMIG;
import com.melteza.statistics.collect.datatype.HitAccessTypeMIG;
import com.melteza.statistics.collect.datatype.ItemAccessTypeMIG;
import com.melteza.statistics.collect.datatype.StatsEmailTypeMIG;
import com.melteza.statistics.collect.datatype.StatsTrafficTypeMIG;
import com.melteza.statistics.collect.db.CollectDaoImplMIG;
import com.melteza.statistics.collect.db.CollectDaoMIG;
import com.melteza.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CollectData4MIG extends CollectDataImpl {
	/**
	 * Single shared instance, created lazily by getInstance; it keeps the Context passed on the
	 * first call, and later contexts are ignored.
	 */
	private static CollectData4MIG mInstacne;
	/**
	 * Base endpoint; assembleURI appends the whole query string to it.
	 */
	private final String URL = "https://statistics.example/s/util/statistics";

	/**
	 * Constant written as routine_data.platform in every probe and sequence payload.
	 */
	private String platform = "Android";
	/**
	 * os_ver through imsi are filled by inits the first time assembleRoutineData finds os_ver
	 * null, then reused for every later payload from this instance.
	 */
	private String os_ver;
	private String model;
	private String manufactor;
	private String resolution;
	private String imei;
	private String imsi;
	/**
	 * Cached copy of the "on"/"off" string kept under the "status" key; getStatus refreshes it.
	 */
	private String status;
	/**
	 * launch_count, launch_no_activate_count, launch_time and alive_time are caches that their
	 * getters overwrite from SharedPreferences on every call.
	 */
	private int launch_count;
	private int launch_no_activate_count;
	private long launch_time;
	private long alive_time;
	
	
	/**
	 * Report window bounds, formatted by assembleProbeData from mLastReportTime and
	 * mNextReportTime each time it runs.
	 */
	private String start_time;
	private String end_time;
	
	// 开始时间;结束时间，多次记录以|分隔
	private String activate_timestamp;
	/**
	 * Same layout as activate_timestamp: "start;end" pairs joined by "|", appended by
	 * setAlive_timestamp.
	 */
	private String alive_timestamp;

	/**
	 * Held in memory only through plain accessors; nothing here persists these containers or puts
	 * them into a payload.
	 */
	private CountSettingTypeMIG seting_container;
	private CountContactTypeMIG contact_container;
	private CountAttachmentTypeMIG attachment_container;
	private CountSlidebarTypeMIG slide_container;
	private CountRemoveTypeMIG remove_container;
	
	/**
	 * Like every int counter below, this field is only a cache: the matching getter overwrites it
	 * from SharedPreferences, so assigning it directly has no lasting effect.
	 */
	private int cite_count;
	private int edit_delete;
	private int edit_move;
	private int edit_mark;
	private int edit_unmark;

	private int bill;
	private int flush;
	private int help;
	private int about;
	private int about_count;
	private int reply_;

	private int forward_;
	
	private int menu_count;
	private int open_mail;
	private int next_mail;
	private int prev_mail;
	private int reply_all_;

	private int attachment_button;
	private int attachment_count;
	private int attachment_in_new;
	private int bcc_in_new;
	private int capture_in_new;
	private int draft_count;
	private int draft_in_new;
	private int picture_in_new;
	private int send_in_new;
	private int switch_account;
	private int switch_maillist;
	private int switch_sender;
	private int swtich_date;
	private int create_count;
	private int capture_count;
	
	private int contact;
	private int sort_count;
	private int contact_backup_count;
	private int contact_restore_count;
	private int send_count;
	
	private int mail_button;
	private int setting;
	private int setting_count;
	private int setting_cancel;
	private int feedback_count;
	
	private ItemAccessTypeMIG mail_item;
	
	/**
	 * In-memory arrays with plain accessors; they are never persisted or serialized by this class.
	 */
	private HitAccessTypeMIG[] horn_download;
	private HitAccessTypeMIG[] horn_play;
	private HitAccessTypeMIG[] horn_checked;
	private HitAccessTypeMIG[] horn_uchecked;
	
	private int sender_between_recipient;
	private int manual_receive;
	private int auto_delete;
	private int quick_reply;
	private int search_count;
	private int[] boot;
	private int[] launch;
	
	private int folder;
	private int inbox_edit;
	private int batch;
	private int reset;
	private int star_flag;
	private int unstar_flag;
	private int attachment;
	private int open_via_attachment;
	
	private int recv_count;
	private int access_mailbox;
	
	private int send_via_139;
	private int send_via_contact;
	private int send_via_attachment;
	private int recipient_from_contact;
	
	private int inbox_receive;
	private int inbox_write;
	private int inbox_delete;
	private int inbox_move;
	private int inbox_sort;
	private int inbox_asterisk;
	private int inbox_unasterisk;
	
	
	private ExceptionTypeMIG[] exception_data;

	
	/**
	 * FaultTypeMIG values are set and read only through the plain accessors below and are not
	 * stored in SharedPreferences.
	 */
	private FaultTypeMIG send_create;
	private FaultTypeMIG fail_activate;
	private FaultTypeMIG reply;
	private FaultTypeMIG reply_all;
	private FaultTypeMIG attachment_by_wifi;
	private FaultTypeMIG attachment_by_gprs;
	private FaultTypeMIG preview_attachment;
	private FaultTypeMIG auto_receive;
	private FaultTypeMIG forward;
	
	/**
	 * getTraffic_data builds a fresh StatsTrafficTypeMIG on each call and does not read or assign
	 * this field.
	 */
	private StatsTrafficTypeMIG traffic_data;
	private int left_cache_size;
	private int used_cache_size;
	
	private long activate_registered_time;
	private long activate_unregistered_time;
	
	/**
	 * Recomputed from zero by getTraffic on each call, so it never accumulates across calls.
	 */
	private long traffic = 0;
	private int register_account_ok;
	private boolean dormant = false;
	/**
	 * When true, assembleProbeData adds launch_no_activate_count and alive_timestamp to
	 * probe_data; when false those keys are left out.
	 */
	private boolean open = false;

	private int  jhpe_fail_count;
	/**
	 * Request URI built once by assembleURI on the first postData call and reused afterwards for
	 * the life of the instance.
	 */
	private String uri = null;
	
	/**
	 * In-memory guards so setLaunch_time and setLaunch_count record at most once per instance;
	 * they are not persisted, so a new process starts with them false again.
	 */
	private boolean launchClose = false;
	private boolean countClose = false;
	/**
	 * Guard checked by setLaunch_no_activate_count before it counts.
	 */
	private boolean countClose_ = false;
	/**
	 * Start times paired with the end times when setEndTimeActivate and setEndTimeAlive format a
	 * "start;end" record; each start must be set before its end setter runs, or the record starts
	 * at the epoch.
	 */
	private long startTimeActivate;
	private long startTimeAlive;
	private long endTimeActivate;
	private long endTimeAlive;

	/**
	 * Key shared by postData (writes the server's value), getNextReport (reads it, default 1) and
	 * updateData (carries it over the wipe).
	 */
	private static final String NEXT_REPORT = "next_report";

	/**
	 * Private so instances come only from getInstance.
	 */
	private CollectData4MIG(Context context) {
		super(context);
	}

	/**
	 * Double-checked locking: the unsynchronized null check skips the lock once the instance
	 * exists, and the second check inside the lock stops two threads that both saw null from
	 * creating two instances.
	 */
	public static CollectData4MIG getInstance(Context context) {
		if (mInstacne == null) {
			synchronized (CollectData4MIG.class) {
				if (mInstacne == null) {
					mInstacne = new CollectData4MIG(context);
				}
			}
		}
		return mInstacne;
	}

	/**
	 * Sums the traffic field of every record TrafficRecordStore returns for one network type
	 * between last and mNextReportTime; an empty result gives 0. For example, records of 100 and
	 * 250 give 350.
	 */
	private long getFlow(int type, long last) {
		ArrayList<NetworkTrafficRecord> networkTrafficRecords = TrafficRecordStore.getInstance().queryRecords(
				type, last, mNextReportTime);
		long count = 0;
		for (int i = 0; i < networkTrafficRecords.size(); i++) {
			count += networkTrafficRecords.get(i).traffic;
		}
		return count;
	}

	/**
	 * Builds {"conversation":{"status":...}} from the stored status, "off" when none is stored; on
	 * a JSONException the partially built text is still returned.
	 */
	private String assembleConversation() {
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("conversation");
			js.object();
			js.key("status");
			js.value(getStatus());
			js.endObject();
			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}
	
	/**
	 * Builds the probe payload: routine_data followed by probe_data with the report window and the
	 * launch and alive statistics read fresh from SharedPreferences.
	 */
	private String assembleProbeData() {
		JSONStringer js;
		// The 'Z' is a quoted literal, so the time is formatted in the device's default zone and
		// only suffixed with the letter Z, unlike the numeric zone offset that setEndTimeActivate
		// and setEndTimeAlive write.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		start_time = sdf.format(new Date(mLastReportTime));
		end_time = sdf.format(new Date(mNextReportTime));
		js = new JSONStringer();
		try {

			js.object();
			assembleRoutineData(js);
			js.key("probe_data");
			js.object();
			js.key("start_time");
			js.value(start_time);
			js.key("end_time");
			js.value(end_time);
			js.key("launch_count");
			js.value(getLaunch_count());
			js.key("launch_time");
			js.value(getLaunch_time());
			js.key("alive_time");
			js.value(getAlive_time());
			// launch_no_activate_count and alive_timestamp are included only while open is true.
			if(open){
				js.key("launch_no_activate_count");
				js.value(getLaunch_no_activate_count());
				js.key("alive_timestamp");
				js.value(getAlive_timestamp());
			}
			js.endObject();
			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return js.toString();
	}

	/**
	 * Builds the sequence payload: routine_data plus two arrays of per-mail records read from
	 * CollectDaoImplMIG, the "R" rows as fetching_email_data and the "S" rows as
	 * sending_email_data.
	 */
	private String assembleSequenceData() {
		JSONStringer js;
		js = new JSONStringer();
		try {
			js.object();
			assembleRoutineData(js);
			js.key("sequence_data");
			js.object();
			js.key("fetching_email_data");
			js.array();

			CollectDaoMIG collectDao;
			collectDao = new CollectDaoImplMIG(mContext);
			// Each call opens a new DAO; an empty list yields an empty JSON array rather than a
			// missing key.
			List<StatsEmailTypeMIG> fetchingEmails = collectDao.getAll("R");
			for (int i = 0; i < fetchingEmails.size(); i++) {
				js.object();
				js.key("uid");
				js.value(fetchingEmails.get(i).getUid());
				js.key("user_id");
				js.value(fetchingEmails.get(i).getUser_id());
				js.key("sender");
				js.value(fetchingEmails.get(i).getSender());
				js.key("date");
				js.value(fetchingEmails.get(i).getDate());
				js.key("size");
				// The stored size is a string and must parse as a long; a NumberFormatException is
				// not caught by the JSONException handler and leaves this method.
				js.value(Long.parseLong(fetchingEmails.get(i).getSize()));
				js.endObject();
			}
			js.endArray();
			js.key("sending_email_data");
			js.array();
			// Sending records are written without a sender key, unlike the fetching records above.
			List<StatsEmailTypeMIG> sendingEmails = collectDao.getAll("S");
			for (int i = 0; i < sendingEmails.size(); i++) {
				js.object();
				js.key("uid");
				js.value(sendingEmails.get(i).getUid());
				js.key("user_id");
				js.value(sendingEmails.get(i).getUser_id());
				js.key("date");
				js.value(sendingEmails.get(i).getDate());
				js.key("size");
				js.value(Long.parseLong(sendingEmails.get(i).getSize()));
				js.endObject();
			}
			js.endArray();
			js.endObject();
			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		print(js.toString());
		return js.toString();
	}

	/**
	 * Writes the routine_data object into an already open JSONStringer, so callers must have
	 * called object() first and must close their own object afterwards.
	 */
	private void assembleRoutineData(JSONStringer js) {
		// os_ver doubles as the "device fields loaded" flag: inits runs only while it is null.
		if (os_ver == null)
			inits();
		try {
			js.key("routine_data");
			js.object();
			js.key("platform");
			js.value(platform);
			js.key("os_ver");
			js.value(os_ver);
			js.key("manufactor");
			js.value(manufactor);
			js.key("model");
			js.value(model);
			js.key("resolution");
			js.value(resolution);
			// imei and imsi are omitted entirely, not written as empty values, when they are null
			// or empty.
			if (imei != null && !"".equals(imei)) {
				js.key("imei");
				js.value(imei);
			}

			if (imsi != null && !"".equals(imsi)) {
				js.key("imsi");
				js.value(imsi);
			}
			js.endObject();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the OS release, manufacturer and model from Build, the screen size from SkinManager as
	 * "width*height" (for example 720*1280), and the device and subscriber identifiers from
	 * TelephonyManager.
	 */
	private void inits() {
		os_ver = Build.VERSION.RELEASE;
		manufactor = Build.MANUFACTURER;
		model = Build.MODEL;
		resolution = SkinManager.getInstance().screenWidth + "*"
				+ SkinManager.getInstance().screenHeight;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		imsi = telephonyManager.getSubscriberId();
	}

	/**
	 * Sends one payload and reports success only when the HTTP call succeeds and the JSON reply
	 * has result "0"; every other reply and any exception, including a reply missing the result or
	 * next_report key, yields false.
	 */
	private boolean postData(String data) {
		try {
			// The URI is built lazily so assembleURI's account lookup happens on the first upload
			// rather than at construction.
			if (uri == null)
				uri = assembleURI();
			print(uri);
			HttpRequest2 request = HttpRequest2.get(uri).setConnectTimeout(15 * 1000)
					.setReadTimeout(15 * 1000).setBody(data);
			if (request.isSuccessful()) {
				String result = request.getResponse();
				org.json.JSONObject jsonObject = new org.json.JSONObject(result);
				print("MIG服务器返回数据" + result);
				String resultString = jsonObject.getString("result");
				// Only an accepted reply updates next_report, so a rejected or failed upload
				// leaves the previous value in place.
				if ("0".equals(resultString)) {
					mSharePreferences.edit().putInt(NEXT_REPORT, jsonObject.getInt(NEXT_REPORT))
							.commit();
					return true;
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the query string: protocol version 1.0, the default account as cellphone, the fixed
	 * phone type, an upper-cased digest token, and a client name and version made from the app's
	 * version name, build number and revision.
	 */
	private String assembleURI() {
		String ver = "1.0";
		String account = AccountSetup.getInstance()
				.getDefaultAccountUser(mContext);
		// The token is NetworkUtil.digest of the account joined with a fixed suffix, upper-cased
		// on the next line; the server side depends on this exact composition.
		String digest = NetworkUtil.digest(account + "TOKEN_SALT_PLACEHOLDER");
		String tokenValue = digest.toUpperCase();
		String phoneType = "AC20X";
		// Client name layout is prefix_phoneType_<versionName>B<build>.<revision>.apk; client_ver
		// below repeats the same version part without the prefix and extension.
		String clientName = "139PushEmail" + "_" + phoneType
				+ "_"
				+ NetworkUtil.getVersionName(mContext)
				+ "B" + NetworkUtil.getBuildNumber(mContext) + "."
				+ NetworkUtil.getRevision() + ".apk";

		return new StringBuilder(URL).append("?ver=").append(ver)
				.append("&cellphone=").append(account).append("&phone_type=")
				.append(phoneType).append("&token=").append(tokenValue)
				.append("&client_name=").append(clientName)
				.append("&client_ver=")
				.append(NetworkUtil.getVersionName(mContext)).append("B")
				.append(NetworkUtil.getBuildNumber(mContext)).append(".")
				.append(NetworkUtil.getRevision()).toString();
	}

	/**
	 * Uses the application context held by M9 rather than the argument; returns null while
	 * M9.appContext is not yet set.
	 */
	@Override
	public SharedPreferences getSharedPreferences(Context context) {
		if(M9.appContext == null)
			return null;
		return M9.appContext.getSharedPreferences("CollectDataMIG", Context.MODE_PRIVATE);
	}



	/**
	 * Server-supplied value saved by postData; 1 until the server has sent one.
	 */
	@Override
	public int getNextReport() {
		return mSharePreferences.getInt(NEXT_REPORT, 1);
	}

	/**
	 * Fixed interval of 10 * 60 * 1000 = 600000 ms, i.e. ten minutes.
	 */
	@Override
	public long testTime() {
		return 10 * 60 * 1000;
	}


	/**
	 * Posts the three payloads in order; the result is true only when both conversation and
	 * probe_data were accepted, and the outcome of sequence_data is ignored.
	 */
	@Override
	public boolean reportData(Map<String, String> datas) {
		// Locks the same monitor as assembleData, so a report cannot interleave with building the
		// payloads.
		synchronized (this) {
			// 如果成功，next_report将由postData自动更新
			boolean conversation = postData(datas.get("conversation"));
			// All three posts run even when an earlier one fails, because each postData call is
			// evaluated before the && below.
			boolean probe_data = postData(datas.get("probe_data"));
			postData(datas.get("sequence_data"));
			return (conversation && probe_data);
		}
	}

	/**
	 * Resets all collected statistics after a report while keeping the reporting schedule and the
	 * on/off status.
	 */
	@Override
	public void updateData() {
		// nextReport and status must be read before the clear below, or they would be lost with
		// everything else.
		int nextReport = getNextReport();
		status = getStatus();
		// Drops the database file named CollectMIG.db together with any records stored in it.
		mContext.deleteDatabase("CollectMIG.db");
		mSharePreferences.edit().clear().commit();
		// 这里就要用最后更新时间的概念了
		mSharePreferences.edit().putLong("report_last_time", mNextReportTime).commit();
		mSharePreferences.edit().putInt("next_report", nextReport).commit();
		setStatus(status);
		// Marks the fresh SharedPreferences state with test = true after every reset.
		mSharePreferences.edit().putBoolean("test", true).commit();
	}

	/**
	 * Builds all three payloads under the instance lock; the keys here are the ones reportData
	 * looks up.
	 */
	@Override
	public Map<String, String> assembleData() {
		synchronized (this) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("conversation", assembleConversation());
			params.put("probe_data", assembleProbeData());
			params.put("sequence_data", assembleSequenceData());
			return params;
		}
	}

	//-------------------------------------GET方法---------------------------------------

	public int getAbout() {
		// Every int getter follows this pattern: read the stored count (defValue when absent),
		// cache it in the field, and return it.
		about = mSharePreferences.getInt("about", defValue);
		return about;
	}

	public int getAbout_count() {
		about_count = mSharePreferences.getInt("about_count", defValue);
		return about_count;
	}

	public int getAccess_mailbox() {
		access_mailbox = mSharePreferences.getInt("access_mailbox", defValue);
		return access_mailbox;
	}

	/**
	 * Returns the stored registration time, or defValue before setActivate_registered_time has
	 * stored one.
	 */
	public long getActivate_registered_time() {
		activate_registered_time = mSharePreferences.getLong("activate_registered_time", defValue);
		return activate_registered_time;
	}
	
	/**
	 * Empty string until the first setActivate_timestamp call.
	 */
	public String getActivate_timestamp() {
		activate_timestamp = mSharePreferences.getString("activate_timestamp", "");
		return activate_timestamp;
	}

	public long getActivate_unregistered_time() {
		activate_unregistered_time = mSharePreferences.getLong("activate_unregistered_time", defValue);
		return activate_unregistered_time;
	}

	public long getAlive_time() {
		alive_time = mSharePreferences.getLong("alive_time", defValue);
		return alive_time;
	}

	public String getAlive_timestamp() {
		alive_timestamp = mSharePreferences.getString("alive_timestamp", "");
		return alive_timestamp;
	}

	public int getAttachment() {
		attachment = mSharePreferences.getInt("attachment", defValue);
		return attachment;
	}

	public int getAttachment_button() {
		attachment_button = mSharePreferences.getInt("attachment_button", defValue);
		return attachment_button;
	}

	/**
	 * Plain in-memory accessor; nothing is read from SharedPreferences.
	 */
	public FaultTypeMIG getAttachment_by_gprs() {
		return attachment_by_gprs;
	}

	public FaultTypeMIG getAttachment_by_wifi() {
		return attachment_by_wifi;
	}

	public CountAttachmentTypeMIG getAttachment_container() {
		return attachment_container;
	}

	public int getAttachment_count() {
		attachment_count = mSharePreferences.getInt("attachment_count", defValue);
		return attachment_count;
	}

	public int getAttachment_in_new() {
		attachment_in_new = mSharePreferences.getInt("attachment_in_new", defValue);
		return attachment_in_new;
	}

	public int getAuto_delete() {
		auto_delete = mSharePreferences.getInt("auto_delete", defValue);
		return auto_delete;
	}

	public FaultTypeMIG getAuto_receive() {
		return auto_receive;
	}

	public int getBatch() {
		batch = mSharePreferences.getInt("batch", defValue);
		return batch;
	}

	public int getBcc_in_new() {
		bcc_in_new = mSharePreferences.getInt("bcc_in_new", defValue);
		return bcc_in_new;
	}

	public int getBill() {
		bill = mSharePreferences.getInt("bill", defValue);
		return bill;
	}

	/**
	 * Returns the array reference itself, so a caller's changes to it show through here.
	 */
	public int[] getBoot() {
		return boot;
	}

	public int getCapture_count() {
		capture_count = mSharePreferences.getInt("capture_count", defValue);
		return capture_count;
	}

	public int getCapture_in_new() {
		capture_in_new = mSharePreferences.getInt("capture_in_new", defValue);
		return capture_in_new;
	}

	public int getCite_count() {
		cite_count = mSharePreferences.getInt("cite_count", defValue);
		return cite_count;
	}

	public int getContact() {
		contact = mSharePreferences.getInt("contact", defValue);
		return contact;
	}

	public int getContact_backup_count() {
		contact_backup_count = mSharePreferences.getInt("contact_backup_count", defValue);
		return contact_backup_count;
	}

	public CountContactTypeMIG getContact_container() {
		return contact_container;
	}

	public int getContact_restore_count() {
		contact_restore_count = mSharePreferences.getInt("contact_restore_count", defValue);
		return contact_restore_count;
	}

	public int getCreate_count() {
		create_count = mSharePreferences.getInt("create_count", defValue);
		return create_count;
	}

	public int getDraft_count() {
		return draft_count;
	}

	public int getDraft_in_new() {
		draft_in_new = mSharePreferences.getInt("draft_in_new", defValue);
		return draft_in_new;
	}

	public int getEdit_delete() {
		edit_delete = mSharePreferences.getInt("edit_delete", defValue);
		return edit_delete;
	}

	public int getEdit_mark() {
		edit_mark = mSharePreferences.getInt("edit_mark", defValue);
		return edit_mark;
	}

	public int getEdit_move() {
		edit_move = mSharePreferences.getInt("edit_move", defValue);
		return edit_move;
	}

	public int getEdit_unmark() {
		edit_unmark = mSharePreferences.getInt("edit_unmark", defValue);
		return edit_unmark;
	}

	public ExceptionTypeMIG[] getException_data() {
		return exception_data;
	}

	public FaultTypeMIG getFail_activate() {
		return fail_activate;
	}

	public int getFeedback_count() {
		feedback_count = mSharePreferences.getInt("feedback_count", defValue);
		return feedback_count;
	}

	public int getFlush() {
		flush = mSharePreferences.getInt("flush", defValue);
		return flush;
	}

	public int getFolder() {
		folder = mSharePreferences.getInt("folder", defValue);
		return folder;
	}

	public FaultTypeMIG getForward() {
		return forward;
	}

	/**
	 * Stored under "forward", not "forward_", so the key differs from the field name.
	 */
	public int getForward_() {
		forward_ = mSharePreferences.getInt("forward", defValue);
		return forward_;
	}

	public int getHelp() {
		help = mSharePreferences.getInt("help", defValue);
		return help;
	}

	public HitAccessTypeMIG[] getHorn_checked() {
		return horn_checked;
	}

	public HitAccessTypeMIG[] getHorn_download() {
		return horn_download;
	}

	public HitAccessTypeMIG[] getHorn_play() {
		return horn_play;
	}

	public HitAccessTypeMIG[] getHorn_uchecked() {
		return horn_uchecked;
	}

	public int getInbox_asterisk() {
		inbox_asterisk = mSharePreferences.getInt("inbox_asterisk", defValue);
		return inbox_asterisk;
	}

	public int getInbox_delete() {
		inbox_delete = mSharePreferences.getInt("inbox_delete", defValue);
		return inbox_delete;
	}
	
	public int getInbox_edit() {
		inbox_edit = mSharePreferences.getInt("inbox_edit", defValue);
		return inbox_edit;
	}

	public int getInbox_move() {
		inbox_move = mSharePreferences.getInt("inbox_move", defValue);
		return inbox_move;
	}
	
	public int getInbox_receive() {
		inbox_receive = mSharePreferences.getInt("inbox_receive", defValue);
		return inbox_receive;
	}

	public int getInbox_sort() {
		inbox_sort = mSharePreferences.getInt("inbox_sort", defValue);
		return inbox_sort;
	}

	public int getInbox_unasterisk() {
		inbox_unasterisk = mSharePreferences.getInt("inbox_unasterisk", defValue);
		return inbox_unasterisk;
	}

	public int getInbox_write() {
		inbox_write = mSharePreferences.getInt("inbox_write", defValue);
		return inbox_write;
	}

	public int getJhpe_fail_count() {
		jhpe_fail_count = mSharePreferences.getInt("jhpe_fail_count", defValue);
		return jhpe_fail_count;
	}

	public int[] getLaunch() {
		return launch;
	}

	/**
	 * Counts launches recorded by setLaunch_count; defValue before the first launch is stored.
	 */
	public int getLaunch_count() {
		launch_count = mSharePreferences.getInt("launch_count", defValue);
				
		return launch_count;
	}
	
	// 启动次数减去已记录的进入成功次数
	public int getLaunch_no_activate_count() {
		// Returns launches minus recorded successful entries, not the stored value: 5 launches
		// with 3 entries recorded gives 2.
		launch_no_activate_count = mSharePreferences.getInt("launch_no_activate_count", defValue);
		return getLaunch_count()-launch_no_activate_count;
		
	}

	/**
	 * Running average kept by setLaunch_time, not a total.
	 */
	public long getLaunch_time() {
		launch_time = mSharePreferences.getLong("launch_time", defValue);
		
		return launch_time;
	}

	public int getLeft_cache_size() {
		return left_cache_size;
	}

	public int getMail_button() {
		mail_button = mSharePreferences.getInt("mail_button", defValue);
		return mail_button;
	}

	public ItemAccessTypeMIG getMail_item() {
		return mail_item;
	}


	public int getManual_receive() {
		manual_receive = mSharePreferences.getInt("manual_receive", defValue);
		return manual_receive;
	}

	public int getMenu_count() {
		menu_count = mSharePreferences.getInt("menu_count", defValue);
		return menu_count;
	}

	public int getNext_mail() {
		next_mail = mSharePreferences.getInt("next_mail", defValue);
		return next_mail;
	}

	public int getOpen_mail() {
		open_mail = mSharePreferences.getInt("open_mail", defValue);
		return open_mail;
	}

	public int getOpen_via_attachment() {
		open_via_attachment = mSharePreferences.getInt("open_via_attachment", defValue);
		return open_via_attachment;
	}
	
	public int getPicture_in_new() {
		picture_in_new = mSharePreferences.getInt("picture_in_new", defValue);
		return picture_in_new;
	}

	public int getPrev_mail() {
		prev_mail = mSharePreferences.getInt("prev_mail", defValue);
		return prev_mail;
	}

	public FaultTypeMIG getPreview_attachment() {
		return preview_attachment;
	}

	public int getQuick_reply() {
		quick_reply = mSharePreferences.getInt("quick_reply", defValue);
		return quick_reply;
	}

	public int getRecipient_from_contact() {
		recipient_from_contact = mSharePreferences.getInt("recipient_from_contact", defValue);
		return recipient_from_contact;
	}
	
	public int getRecv_count() {
		recv_count = mSharePreferences.getInt("recv_count", defValue);
		return recv_count;
	}

	public int getRegister_account_ok() {
		register_account_ok = mSharePreferences.getInt("register_account_ok", defValue);
		return register_account_ok;
	}

	public CountRemoveTypeMIG getRemove_container() {
		return remove_container;
	}

	public FaultTypeMIG getReply() {
		return reply;
	}

	/**
	 * Stored under "reply".
	 */
	public int getReply_() {
		reply_ = mSharePreferences.getInt("reply", defValue);
		return reply_;
	}

	public FaultTypeMIG getReply_all() {
		return reply_all;
	}


	/**
	 * Stored under "reply_all".
	 */
	public int getReply_all_() {
		reply_all_ = mSharePreferences.getInt("reply_all", defValue);
		return reply_all_;
	}

	public int getReset() {
		reset = mSharePreferences.getInt("reset", defValue);
		return reset;
	}

	public int getSearch_count() {
		search_count = mSharePreferences.getInt("search_count", defValue);
		return search_count;
	}

	public int getSend_count() {
		send_count = mSharePreferences.getInt("send_count", defValue);
		return send_count;
	}

	public FaultTypeMIG getSend_create() {
		return send_create;
	}
	
	public int getSend_in_new() {
		send_in_new = mSharePreferences.getInt("send_in_new", defValue);
		return send_in_new;
	}

	public int getSend_via_139() {
		send_via_139 = mSharePreferences.getInt("send_via_139", defValue);
		return send_via_139;
	}

	public int getSend_via_attachment() {
		send_via_attachment = mSharePreferences.getInt("send_via_attachment", defValue);
		return send_via_attachment;
	}

	public int getSend_via_contact() {
		send_via_contact = mSharePreferences.getInt("send_via_contact", defValue);
		return send_via_contact;
	}

	public int getSender_between_recipient() {
		sender_between_recipient = mSharePreferences.getInt("sender_between_recipient", defValue);
		return sender_between_recipient;
	}

	public CountSettingTypeMIG getSeting_container() {
		return seting_container;
	}

	public int getSetting() {
		setting = mSharePreferences.getInt("setting", defValue);
		return setting;
	}


	public int getSetting_cancel() {
		setting_cancel = mSharePreferences.getInt("setting_cancel",
				defValue);
		return setting_cancel;
	}

	public int getSetting_count() {
		setting_count = mSharePreferences.getInt("setting_count", defValue);
		return setting_count;
	}

	public CountSlidebarTypeMIG getSlide_container() {
		return slide_container;
	}

	public int getSort_count() {
		sort_count = mSharePreferences.getInt("sort_count", defValue);
		return sort_count;
	}

	public int getStar_flag() {
		star_flag = mSharePreferences.getInt("star_flag", defValue);
		return star_flag;
	}

	// 当前用户开启状态 on：开启 off：关闭
	public String getStatus() {
		// Defaults to "off" when nothing is stored, which is also what assembleConversation
		// reports.
		status = mSharePreferences.getString("status", "off");
		return status;
	}

	public int getSwitch_account() {
		switch_account = mSharePreferences.getInt("switch_account",
				defValue);
		return switch_account;
	}

	public int getSwitch_maillist() {
		switch_maillist = mSharePreferences.getInt("switch_maillist",
				defValue);
		return switch_maillist;
	}

	public int getSwitch_sender() {
		switch_sender = mSharePreferences.getInt("switch_sender", defValue);
		return switch_sender;
	}

	public int getSwtich_date() {
		swtich_date = mSharePreferences.getInt("swtich_date", defValue);
		return swtich_date;
	}

	/**
	 * Sums getFlow over network types 1 through 4 for the current report window; getTraffic_data
	 * reports the same four types separately.
	 */
	public long getTraffic() {
		traffic = 0;
		for (int i = 1; i <= 4; i++) {
			traffic += getFlow(i, mLastReportTime);
		}
		return traffic;
	}


	/**
	 * Builds a new traffic summary for the default account: the date is the window start as
	 * yyyyMMddHH, type 1 goes to wifi, 2 to tg, 3 to thg and 4 to fg.
	 */
	public StatsTrafficTypeMIG getTraffic_data() {
		StatsTrafficTypeMIG statsTrafficType = new StatsTrafficTypeMIG();
		statsTrafficType.setUser_id(AccountSetup.getInstance().getDefaultAccountUser(mContext));
		statsTrafficType.setDate(new SimpleDateFormat("yyyyMMddHH")
				.format(new Date(mLastReportTime)));
		statsTrafficType.setTg(getFlow(2, mLastReportTime));
		statsTrafficType.setThg(getFlow(3, mLastReportTime));
		statsTrafficType.setFg(getFlow(4, mLastReportTime));
		statsTrafficType.setWifi(getFlow(1, mLastReportTime));
		return statsTrafficType;
	}

	public int getUnstar_flag() {
		unstar_flag = mSharePreferences.getInt("unstar_flag", defValue);
		return unstar_flag;
	}

	public int getUsed_cache_size() {
		return used_cache_size;
	}

	public boolean isDormant() {
		// Reads "dormant", defaulting to false, and caches it.
		dormant = mSharePreferences.getBoolean("dormant", false);
		return dormant;
	}

	// ----------------------设置属性的功能--------------------------------------//

	public void setAbout(int value) {
		// Every int counter setter follows this pattern: the argument is overwritten by the stored
		// count plus one, so each call adds exactly one whatever is passed; with nothing stored
		// the count becomes defValue + 1.
		value = getAbout() + 0x0001;
		mSharePreferences.edit().putInt("about", value).commit();
	}

	public void setAbout_count(int value) {
		value = getAbout_count() + 0x0001;
		mSharePreferences.edit().putInt("about_count", value).commit();
	}

	public void setAccess_mailbox(int value) {
		value = getAccess_mailbox() + 0x0001;
		mSharePreferences.edit().putInt("access_mailbox", value).commit();
	}

	/**
	 * Write-once: the value is stored only while the stored time is 0, so later calls are ignored
	 * once a nonzero time exists.
	 */
	public void setActivate_registered_time(long value) {
		if (getActivate_registered_time() == 0) {
			mSharePreferences.edit().putLong("activate_registered_time", value).commit();
		}
	}
	
	/**
	 * Appends to the stored list: "" plus "a;b" gives "a;b", and a second call with "c;d" gives
	 * "a;b|c;d". There is no upper bound, so the string keeps growing until updateData clears it.
	 */
	public void setActivate_timestamp(String value) {
		String string = "".equals(getActivate_timestamp()) ? "" : (getActivate_timestamp() + "|");
		string = string + value;
		mSharePreferences.edit().putString("activate_timestamp", string).commit();
	}

	/**
	 * Write-once, with the same rule as setActivate_registered_time.
	 */
	public void setActivate_unregistered_time(long value) {
		if (getActivate_unregistered_time() == 0) {
			mSharePreferences.edit().putLong("activate_unregistered_time", value).commit();
		}
	}

	/**
	 * Adds value to the stored total rather than replacing it: 3000 stored plus 500 gives 3500.
	 */
	public void setAlive_time(long value) {
		value = getAlive_time() + value;
		mSharePreferences.edit().putLong("alive_time", value).commit();
	}

	/**
	 * Appends a "start;end" pair with "|" as separator, as setActivate_timestamp does.
	 */
	public void setAlive_timestamp(String value) {
		String string = "".equals(getAlive_timestamp()) ? "" : (getAlive_timestamp() + "|");
		string = string + value;
		mSharePreferences.edit().putString("alive_timestamp", string).commit();
	}

	public void setAttachment(int value) {
		value = getAttachment() + 0x0001;
		mSharePreferences.edit().putInt("attachment", value).commit();
	}

	public void setAttachment_button(int value) {
		value = getAttachment_button() + 0x0001;
		mSharePreferences.edit().putInt("attachment_button", value).commit();
	}

	public void setAttachment_by_gprs(FaultTypeMIG value) {
		this.attachment_by_gprs = value;
	}

	public void setAttachment_by_wifi(FaultTypeMIG value) {
		this.attachment_by_wifi = value;
	}

	public void setAttachment_container(CountAttachmentTypeMIG value) {
		this.attachment_container = value;
	}

	public void setAttachment_count(int value) {
		value = getAttachment_count() + 0x0001;
		mSharePreferences.edit().putInt("attachment_count", value).commit();
	}

	public void setAttachment_in_new(int value) {
		value = getAttachment_in_new() + 0x0001;
		mSharePreferences.edit().putInt("attachment_in_new", value).commit();
	}

	public void setAuto_delete(int value) {
		value = getAuto_delete() + 0x0001;
		mSharePreferences.edit().putInt("auto_delete", value).commit();
	}

	public void setAuto_receive(FaultTypeMIG value) {
		this.auto_receive = value;
	}

	public void setBatch(int value) {
		value = getBatch() + 1;
		mSharePreferences.edit().putInt("batch", value).commit();
	}

	public void setBcc_in_new(int value) {
		value = getBcc_in_new() + 0x0001;
		mSharePreferences.edit().putInt("bcc_in_new", value).commit();
	}

	public void setBill(int value) {
		value = getBill() + 0x0001;
		mSharePreferences.edit().putInt("bill", value).commit();
	}

	public void setBoot(int[] value) {
		this.boot = value;
	}

	public void setCapture_count(int value) {
		value = getCapture_count() + 0x0001;
		mSharePreferences.edit().putInt("capture_count", value).commit();
	}

	public void setCapture_in_new(int value) {
		value = getCapture_in_new() + 0x0001;
		mSharePreferences.edit().putInt("capture_in_new", value).commit();
	}

	public void setCite_count(int value) {
		value = getCite_count() + 0x0001;
		mSharePreferences.edit().putInt("cite_count", value).commit();
	}

	public void setContact(int value) {
		value = getContact() + 0x0001;
		mSharePreferences.edit().putInt("contact", value).commit();
	}

	public void setContact_backup_count(int value) {
		value = getContact_backup_count() + 0x0001;
		mSharePreferences.edit().putInt("contact_backup_count", value)
				.commit();
	}

	public void setContact_container(CountContactTypeMIG value) {
		this.contact_container = value;
	}

	public void setContact_restore_count(int value) {
		value = getContact_restore_count() + 0x0001;
		mSharePreferences.edit().putInt("contact_restore_count", value)
				.commit();
	}

	/**
	 * Maps the flag to the stored status string "on" or "off".
	 */
	public void setConversation(boolean conversation) {
		if (conversation) {
			setStatus("on");
		} else {
			setStatus("off");
		}
	}

	public void setCreate_count(int value) {
		value = getCreate_count() + 0x0001;
		mSharePreferences.edit().putInt("create_count", value).commit();
	}

	public void setDormant(boolean dormant) {
		this.dormant = false;
		mSharePreferences.edit().putBoolean("dormant", this.dormant).commit();
	}

	public void setDraft_in_new(int value) {
		value = getDraft_in_new() + 0x0001;
		mSharePreferences.edit().putInt("draft_in_new", value).commit();
	}

	public void setEdit_delete(int value) {
		value = getEdit_delete() + 0x0001;
		mSharePreferences.edit().putInt("edit_delete", value).commit();
	}

	public void setEdit_mark(int value) {
		value = getEdit_mark() + 0x0001;
		mSharePreferences.edit().putInt("edit_mark", value).commit();
	}

	public void setEdit_move(int value) {
		value = getEdit_move() + 0x0001;
		mSharePreferences.edit().putInt("edit_move", value).commit();
	}

	public void setEdit_unmark(int value) {
		value = getEdit_unmark() + 0x0001;
		mSharePreferences.edit().putInt("edit_unmark", value).commit();
	}

	/**
	 * Records the end of an activation and appends one "start;end" pair built with
	 * startTimeActivate to activate_timestamp.
	 */
	public void setEndTimeActivate(long endTimeActivate) {
		this.endTimeActivate = endTimeActivate;
		
		// Unquoted Z writes the numeric zone offset such as +0800, unlike the literal Z in
		// assembleProbeData.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		
		setActivate_timestamp(sdf.format(new Date(startTimeActivate))+";"+
				sdf.format(new Date(this.endTimeActivate)));
	}

	/**
	 * Records the end of an alive period: adds endTimeAlive - M9.aliveOffset to alive_time and
	 * appends a "start;end" pair to alive_timestamp.
	 */
	public void setEndTimeAlive(long endTimeAlive) {
		this.endTimeAlive = endTimeAlive;
		
		// The amount added is the difference between the given end time and M9.aliveOffset: an end
		// of 90000 with an offset of 30000 adds 60000.
		setAlive_time(this.endTimeAlive-M9.aliveOffset);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		
		setAlive_timestamp(sdf.format(new Date(startTimeAlive))+";"+
			sdf.format(new Date(this.endTimeAlive)));
	}

	public void setException_data(ExceptionTypeMIG[] value) {
		this.exception_data = value;
	}

	public void setFail_activate(FaultTypeMIG value) {
		this.fail_activate = value;
	}

	public void setFeedback_count(int value) {
		value = getFeedback_count() + 1;
		mSharePreferences.edit().putInt("feedback_count", value).commit();
	}


	public void setFlush(int value) {
		value = getFlush() + 1;
		mSharePreferences.edit().putInt("flush", value).commit();
	}

	public void setFolder(int value) {
		value = getFolder() + 1;
		mSharePreferences.edit().putInt("folder", value).commit();
	}

	public void setForward(FaultTypeMIG value) {
		this.forward = value;
	}

	/**
	 * Increments the count stored under "forward", which getForward_ reads.
	 */
	public void setForward_(int value) {
		value = getForward_() + 0x0001;
		mSharePreferences.edit().putInt("forward", value).commit();
	}

	public void setHelp(int value) {
		value = getHelp() + 0x0001;
		mSharePreferences.edit().putInt("help", value).commit();
	}

	public void setHorn_checked(HitAccessTypeMIG[] value) {
		this.horn_checked = value;
	}

	public void setHorn_download(HitAccessTypeMIG[] value) {
		this.horn_download = value;
	}


	public void setHorn_play(HitAccessTypeMIG[] value) {
		this.horn_play = value;
	}

	public void setHorn_uchecked(HitAccessTypeMIG[] value) {
		this.horn_uchecked = value;
	}

	public void setInbox_asterisk(int value) {
		value = getInbox_asterisk() + 0x0001;
		mSharePreferences.edit().putInt("inbox_asterisk", value).commit();
	}

	public void setInbox_delete(int value) {
		value = getInbox_delete() + 0x0001;
		mSharePreferences.edit().putInt("inbox_delete", value).commit();
	}

	public void setInbox_edit(int value) {
		value = getInbox_edit() + 0x0001;
		mSharePreferences.edit().putInt("inbox_edit", value).commit();
	}

	public void setInbox_move(int value) {
		value = getInbox_move() + 0x0001;
		mSharePreferences.edit().putInt("inbox_move", value).commit();
	}

	public void setInbox_receive(int value) {
		value = getInbox_receive() + 0x0001;
		mSharePreferences.edit().putInt("inbox_receive", value).commit();
	}
	
	public void setInbox_sort(int value) {
		value = getInbox_sort() + 1;
		mSharePreferences.edit().putInt("inbox_sort", value).commit();
	}

	public void setInbox_unasterisk(int value) {
		value = getInbox_unasterisk() + 0x0001;
		mSharePreferences.edit().putInt("inbox_unasterisk", value).commit();
	}

	public void setInbox_write(int value) {
		value = getInbox_write() + 0x0001;
		mSharePreferences.edit().putInt("inbox_write", value).commit();
	}

	public void setJhpe_fail_count(int value) {
		value = getJhpe_fail_count() + 0x0001;
		mSharePreferences.edit().putInt("jhpe_fail_count", value).commit();
	}

	public void setLaunch(int[] value) {
		this.launch = value;
	}

	/**
	 * Counts a launch at most once per instance: the first call adds one and sets countClose, and
	 * later calls only log.
	 */
	public void setLaunch_count(int value) {
		if (!countClose) {
			print("MIG记录启动次数");
			value = getLaunch_count() + 0x0001;
			mSharePreferences.edit().putInt("launch_count", value).commit();
			// Set only after the commit, so the count stays unguarded if the write throws.
			countClose = true;
		} else {
			print("MIG不再记录启动次数");
		}
		
	}
	
	/**
	 * Counts one successful entry unless countClose_ is set; getLaunch_no_activate_count subtracts
	 * this count from the launch count.
	 */
	public void setLaunch_no_activate_count(int value) {
		if (!countClose_) {
			print("MIG记录进入成功次数");
			// Reads the raw stored value directly because getLaunch_no_activate_count returns a
			// difference, and adding one to that would store the wrong number.
			value = mSharePreferences.getInt("launch_no_activate_count", defValue) + 1;
			mSharePreferences.edit().putInt("launch_no_activate_count", value).commit();
		} else {
			print("MIG不再记录进入成功次数");
		}
		
	}

	/**
	 * Keeps launch_time as a running average, recorded at most once per instance.
	 */
	public void setLaunch_time(long value) {
		if (!launchClose) {
			print("启动时间:" + value);
			// The formula treats getLaunch_count() as already including this launch, so it
			// averages correctly only after setLaunch_count has run: stored average 200 with count
			// 3 and a new value of 500 gives (200*2+500)/3 = 300. With a count of 0 the value is
			// stored as is.
			if (getLaunch_count() != 0) {
				value = (getLaunch_time() * (getLaunch_count()-1) + value)
					/ getLaunch_count();
			}
			mSharePreferences.edit().putLong("launch_time", value).commit();
			// Closing the guard after one write keeps repeated calls within the same process from
			// skewing the average.
			launchClose = true;
		} else {
			print("已记录启动时间");
		}
	}

	public void setMail_button(int value) {
		value = getMail_button() + 0x0001;
		mSharePreferences.edit().putInt("mail_button", value).commit();
	}

	public void setMail_item(ItemAccessTypeMIG value) {
		this.mail_item = value;
	}

	public void setManual_receive(int value) {
		value = getManual_receive() + 0x0001;
		mSharePreferences.edit().putInt("manual_receive", value).commit();
	}

	public void setMenu_count(int value) {
		value = getMenu_count() + 0x0001;
		mSharePreferences.edit().putInt("menu_count", value).commit();
	}

	public void setNext_mail(int value) {
		value = getNext_mail() + 0x0001;
		mSharePreferences.edit().putInt("next_mail", value).commit();
	}

	public void setOpen_mail(int value) {
		value = getOpen_mail() + 0x0001;
		mSharePreferences.edit().putInt("open_mail", value).commit();
	}

	public void setOpen_via_attachment(int value) {
		value = getOpen_via_attachment() + 0x0001;
		mSharePreferences.edit().putInt("open_via_attachment", value).commit();
	}

	public void setPicture_in_new(int value) {
		value = getPicture_in_new() + 0x0001;
		mSharePreferences.edit().putInt("picture_in_new", value).commit();
	}

	public void setPrev_mail(int value) {
		value = getPrev_mail() + 0x0001;
		mSharePreferences.edit().putInt("prev_mail", value).commit();
	}

	public void setPreview_attachment(FaultTypeMIG preview_attachment) {
		this.preview_attachment = preview_attachment;
	}

	public void setQuick_reply(int value) {
		value = getQuick_reply() + 0x0001;
		mSharePreferences.edit().putInt("quick_reply", value).commit();
	}

	public void setRecipient_from_contact(int value) {
		value = getRecipient_from_contact() + 0x0001;
		mSharePreferences.edit().putInt("recipient_from_contact", value).commit();
	}
	
	public void setRecv_count(int value) {
		value = getRecv_count() + 0x0001;
		mSharePreferences.edit().putInt("recv_count", value).commit();
	}

	public void setRegister_account_ok(int value) {
		value = getRegister_account_ok() + 0x0001;
		mSharePreferences.edit().putInt("register_account_ok", value).commit();
	}

	public void setRemove_container(CountRemoveTypeMIG value) {
		this.remove_container = value;
	}


	public void setReply(FaultTypeMIG value) {
		this.reply = value;
	}



	/**
	 * Increments the count stored under "reply", which getReply_ reads.
	 */
	public void setReply_(int value) {
		value = getReply_() + 0x0001;
		mSharePreferences.edit().putInt("reply", value).commit();
	}

	public void setReply_all(FaultTypeMIG value) {
		this.reply_all = value;
	}


	/**
	 * Increments the count stored under "reply_all", which getReply_all_ reads.
	 */
	public void setReply_all_(int value) {
		value = getReply_all_() + 0x0001;
		mSharePreferences.edit().putInt("reply_all", value).commit();
	}

	public void setReset(int value) {
		value = getReset() + 0x0001;
		mSharePreferences.edit().putInt("reset", value).commit();
	}

	public void setSearch_count(int value) {
		value = getSearch_count() + 0x0001;
		mSharePreferences.edit().putInt("search_count", value).commit();
	}

	public void setSend_count(int value) {
		value = getSend_count() + 0x0001;
		mSharePreferences.edit().putInt("send_count", value).commit();
	}

	public void setSend_create(FaultTypeMIG value) {
		this.send_create = value;
	}

	public void setSend_in_new(int value) {
		value = getSend_in_new() + 0x0001;
		mSharePreferences.edit().putInt("send_in_new", value).commit();
	}
	
	public void setSend_via_139(int value) {
		value = getSend_via_139() + 0x0001;
		mSharePreferences.edit().putInt("send_via_139", value).commit();
	}

	public void setSend_via_attachment(int value) {
		value = getSend_via_attachment() + 0x0001;
		mSharePreferences.edit().putInt("send_via_attachment", value).commit();
	}

	public void setSend_via_contact(int value) {
		value = getSend_via_contact() + 0x0001;
		mSharePreferences.edit().putInt("send_via_contact", value).commit();
	}

	public void setSender_between_recipient(int value) {
		value = getSender_between_recipient() + 0x0001;
		mSharePreferences.edit().putInt("sender_between_recipient", value).commit();
	}

	public void setSeting_container(CountSettingTypeMIG value) {
		this.seting_container = value;
	}

	public void setSetting(int value) {
		value = getSetting() + 0x0001;
		mSharePreferences.edit().putInt("setting", value).commit();
	}
	

	public void setSetting_cancel(int value) {
		value = getSetting_cancel() + 0x0001;
		mSharePreferences.edit().putInt("setting_cancel", value).commit();
	}

	public void setSetting_count(int value) {
		value = getSetting_count() + 0x0001;
		mSharePreferences.edit().putInt("setting_count", value).commit();
	}

	public void setSlide_container(CountSlidebarTypeMIG value) {
		this.slide_container = value;
	}

	public void setSort_count(int value) {
		value = getSort_count() + 0x0001;
		mSharePreferences.edit().putInt("sort_count", value).commit();
	}

	public void setStar_flag(int value) {
		value = getStar_flag() + 0x0001;
		mSharePreferences.edit().putInt("star_flag", value).commit();
	}
	
	/**
	 * Must be called before setEndTimeActivate, which pairs this start with the end it is given.
	 */
	public void setStartTimeActivate(long startTimeActivate) {
		this.startTimeActivate = startTimeActivate;
	}
	
	/**
	 * Stores the string as given; getStatus and assembleConversation report it, and updateData
	 * carries it across a reset.
	 */
	public void setStatus(String status) {
		mSharePreferences.edit().putString("status", status).commit();
	}

	public void setSwitch_account(int value) {
		value = getSwitch_account() + 0x0001;
		mSharePreferences.edit().putInt("switch_account",
				value).commit();
	}

	public void setSwitch_maillist(int value) {
		value = getSwitch_maillist() + 0x0001;
		mSharePreferences.edit().putInt("switch_maillist",
				value).commit();
	}

	public void setSwitch_sender(int value) {
		value = getSwitch_sender() + 0x0001;
		mSharePreferences.edit().putInt("switch_sender", value).commit();
	}

	public void setSwtich_date(int value) {
		value = getSwtich_date() + 0x0001;
		mSharePreferences.edit().putInt("swtich_date", value).commit();
	}

	public void setUnstar_flag(int value) {
		value = getUnstar_flag() + 0x0001;
		mSharePreferences.edit().putInt("unstar_flag", value).commit();
	}
}
