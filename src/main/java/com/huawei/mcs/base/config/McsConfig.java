/*
 * Keeps the SDK's process-wide settings in one static map from string keys to objects. init first
 * fills the map with defaults and a user-agent string built from device and package data, then
 * calls load, which reads, decrypts and parses the stored config file into the same map. Callers
 * read values as text, as booleans, as raw objects, or as prefix-filtered string maps, and the
 * setters write straight into the map. Setting the user token also derives an authorization value.
 * save encrypts a caller-supplied string map to the same file and leaves the in-memory map
 * unchanged.
 */
package com.huawei.mcs.base.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members, so every caller in the process shares one map and one context field.
 */
public final class McsConfig {
    private static final String TAG = "McsConfig";

    /**
     * Both load and save pass this name to ConfigUtil, so a file written by save is the one the
     * next load reads.
     */
    public final static String CONFIG_XML_NAME = "mcsConfig";

    public final static String AUTH_TOKEN_TIMEOUT = "Auth_Token_Timeout";

    /**
     * init stores this as an Integer, so get(AUTH_TOKEN_TIMEOUT) returns the text "600" until it
     * is overridden.
     */
    public final static int AUTH_TOKEN_TIMEOUT_DEF = 600;

    public final static String AUTH_AUTOFILL_CHECKVERSION = "autoFillCheckVersion";

    public final static String AUTH_AUTOFILL_ROUTECODE = "autoFillRouteCode";

    public final static String HICLOUD_FLASHUPLOAD = "hiCloud_flashupload";

    public final static String HICLOUD_FILE_EXTINFO = "hiCloud_File_ExtInfo";

    public final static String HICLOUD_FOLDER_PRESET_ID = "hiCloud_Folder_Preset_ID";

    public final static String HICLOUD_USERROOT_ID = "hiCloud_userroot_id";

    public final static String HICLOUD_SYNCACHEOPRETION = "hiCloud_SyncCacheOperation";

    /**
     * init seeds hiCloud_SyncCacheOperation with HICLOUD_SYNCACHEOPRETION_LOC (0), not with this
     * value.
     */
    public final static int HICLOUD_SYNCACHEOPRETION_DEF = 1;

    public final static int HICLOUD_SYNCACHEOPRETION_LOC = 0;

    public final static int HICLOUD_SYNCACHEOPRETION_SYNC = 2;

    public final static String HICLOUD_SYNCCACHETIMEOUT = "hiCloud_SyncCacheTimeout";

    public final static int HICLOUD_SYNCCACHETIMEOUT_DEF = 60;

    public final static String HICLOUD_UPLOAD_EXPIRETIME = "hiCloud_Upload_ExpireTime";

    public final static String HICLOUD_SDK_VERSION = "SDKVersion";

    public final static String HICLOUD_SDK_VERSION_FILE = "SDKVersionFILE";

    public final static String HICLOUD_SDK_VERSION_MSG = "SDKVersionMSG";

    public final static String MCS_SDK_VERSION_BASE = "SDKVersionBase";

    public final static String HICLOUD_APP_CHANNEL = "AppChannel";

    public final static int HICLOUD_UPLOAD_EXPIRETIME_DEF = 7;

    public final static String MCS_NETWORK_RETRYCOUNT = "Mcs_Network_RetryCount";

    public final static String MCS_PROGRESSINTERVAL = "Mcs_ProgressInterval";

    public final static String MCS_REQUEST_SOCKETBUFFER = "Mcs_Request_SocketBuffer";

    public final static String MCS_APPLICATION_VERSION = "applicationVersion";

    public final static String MCS_APPLICATION_CLIENTTYPE = "applicationClientType";

    public final static String MCS_GZIP_REQUEST = "Mcs_GZip_Request";

    public final static String MCS_GZIP_RESPONSE = "Mcs_GZip_Response";

    public final static String HICLOUD_GZIP_DOWNLOAD = "hiCloud_GZip_Download";

    public final static String HICLOUD_GZIP_UPLOAD = "hiCloud_GZip_Upload";

    public final static String HICLOUD_X_USERAGENT = "hiCloud_X_UserAgent";

    public final static String MCS_CONFLICTSTATUS_REPORT = "Mcs_ConflictStatus_Report";

    public final static String HICLOUD_TRANSTASK_MAXTOTAL = "HiCloud_TransTask_MaxTotal";

    public final static String HICLOUD_TRANSTASK_ORDER_FAIL = "HiCloud_TransTask_Order_Fail";

    public final static String HICLOUD_TRANSTASK_ORDER_PAUSE = "HiCloud_TransTask_Order_Pause";

    public final static String HICLOUD_TRANSTASK_ORDER_START = "HiCloud_TransTask_Order_Start";

    public final static String HICLOUD_FILETASK_THREADS = "HiCloud_FileTask_Threads";

    public final static String HICLOUD_TRANSTASK_DELTMPFILE = "HiCloud_TransTask_DelTmpFile";

    public final static String HICLOUD_FILETASK_OVERWRITE = "HiCloud_FileTask_Overwrite";

    public final static String HICLOUD_BAKTASK_OVERWRITE = "HiCloud_BakTask_Overwrite";

    public final static String HICLOUD_MSG_BACKUP_THREADS = "HiCloudMsgBackupThreads";

    public final static int HICLOUD_CONFLICTSTATUS_REPORT_NO = 0;

    public final static int HICLOUD_CONFLICTSTATUS_REPORT_YES = 1;

    public final static int HICLOUD_PROGRESSINTERVAL_DEF = 1000;

    public final static String HICLOUD_FILEOPRLISTDIRRATE = "hiCloud_FileOprListDirRate";

    public final static int HICLOUD_FILEOPRLISTDIRRATE_DEF = 200;

    public final static String HICLOUD_FILEOPRLISTDIRSYNCTYPE = "hiCloud_FileOprListDirSyncType";

    public final static int HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF = 0;

    /**
     * The non-default alternative to HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF (0), which init seeds.
     */
    public final static int HICLOUD_FILEOPRLISTDIRSYNCTYPE_ROOT = 1;

    /**
     * NetMonitor
     */
    /** 数据稳定态的信号延迟阈值，移动网络 **/
    public final static String NETMONITOR_STABLEDELAY_MOBILE = "NetMonitor_StableDelay_Mobile";

    /** 数据稳定态的信号延迟阈值，WIFI **/
    public final static String NETMONITOR_STABLEDELAY_WIFI = "NetMonitor_StableDelay_WIFI";

    /** 数据稳定态的信号强度阈值，移动网络 **/
    public final static String NETMONITOR_STABLESIGNAL_MOBILE = "NetMonitor_StableSignal_Mobile";

    /** 数据稳定态的信号强度阈值，WIFI **/
    public final static String NETMONITOR_STABLESIGNAL_WIFI = "NetMonitor_StableSignal_WIFI";

    public final static String HICLOUD_TIMELINE_BACKUP_PHOTO = "HiCloud_TimeLine_Backup_Photo";

    public final static String HICLOUD_TIMELINE_BACKUP_APP = "HiCloud_TimeLine_Backup_App";

    public final static String HICLOUD_TIMELINE_BACKUP_VIDEO = "HiCloud_TimeLine_Backup_Video";

    public final static String HICLOUD_TIMELINE_RESTORE_PHOTO = "HiCloud_TimeLine_Restore_Photo";

    public final static String HICLOUD_TIMELINE_RESTORE_APP = "HiCloud_TimeLine_Restore_App";

    public final static String HICLOUD_TIMELINE_RESTORE_VIDEO = "HiCloud_TimeLine_Restore_Video";

    public final static String HICLOUD_TRANSTASK_PHOTOQUALITY = "HiCloud_TransTask_PhotoQuality";

    public static final String STATUS_NETWORK_ID = "Status_Network_ID";

    public static final String STATUS_NETWORK_STATE = "Status_Network_State";

    public static final String STATUS_NETWORK_TYPE = "Status_Network_Type";

    // 短信每批的获取条数配置参数
    public static final String SMS_BACKUP_BATCH_COUNT = "SmsBackupBatchCount";

    // 删会话时每批删除的消息条数
    public static final String HICLOUD_MSG_DELSESSIONMSGS = "HiCloud_Msg_DelSessionMsgs";

    // 删会话时每次最多删除的会话数
    public static final String HICLOUD_MSG_DELSESSIONMAX = "HiCloud_Msg_DelSessionMax";

    /**
     * init seeds this flag true and HiCloud_Msg_IgnorMMS false.
     */
    public static final String HICLOUD_MSG_IGNORDRAF = "HiCloud_Msg_IgnorDraft";

    public static final String HICLOUD_MSG_IGNOREMMS = "HiCloud_Msg_IgnorMMS";

    public final static String USER_ACCOUNT = "user_account";

    public final static String USER_TOKEN = "user_token";

    public final static String USER_TOKEN_EXPIRE = "user_token_expire";

    public final static String USER_HTTPS_AUTH = "use_https_auth";

    public final static String USER_DEVICEID = "user_deviceid";

    public static final String CAB_HTTPS_NEED = "cab_https_need";

    public static final String OSE_TATA_HTTPS_NEED = "ose_tata_https_need";

    public static final String CONF_SVNUSER = "conf_svnuser";

    public static final String CONF_SVNPWD = "conf_svnpwd";

    public static final String CONF_RVCENABLED = "conf_rvcenabled";

    public static final String SERVER_CERT_CONTENT = "server_cert_content";

    public static final String SERVER_CERT_NOT_BEFORE = "server_cert_not_before";

    // config
    public final static String COM_CONF = "ComConf_";

    public static final String CONF_ENDDATE = "conf_enddate";

    public static final String CONF_MMS_MAXSIZE = "conf_mms_maxsize";

    public static final String CONF_EMAIL_MAXSIZE = "conf_email_maxsize";

    public static final String CONF_SMS_MAXSIZE = "conf_sms_maxsize";

    public static final String CONF_HBTIME = "conf_hbtime";

    public static final String CONF_SERVER_VER = "conf_server_ver";

    public static final String CONF_PUBKEY = "conf_pubkey";

    public static final String CONF_IMSUSER = "conf_imsuser";

    public static final String CONF_IMSPWD = "conf_imspwd";

    public static final String CONF_IMSDOMAIN = "conf_imsdomain";

    public static final String CONF_CTDACCESSCODE = "conf_ctdaccesscode";

    public static final String CONF_ORDERSTAT = "conf_orderstat";

    public static final String CONF_POPUP = "conf_popup";

    public static final String CONF_SMS_SCHEDULE = "conf_sms_schedule";

    public static final String COM_CONF_VERSION = "ComConf_Version";

    // use https
    public static final String USER_HTTPS_ALL = "use_https_all";

    public static final String USER_HTTPS_HICLOUD_FILE = "use_https_hicloud_file";

    public static final String USER_HTTPS_HICLOUD_MSG = "use_https_hicloud_msg";

    public static final String USER_HTTPS_HICLOUD_SHARE = "use_https_hicloud_share";

    public static final String USER_HTTPS_HICLOUD_TRANS = "use_https_hicloud_trans";

    public static final String USER_HTTPS_HICLOUD_CONF = "use_https_hicloud_conf";

    public static final String USER_HTTPS_HICLOUD_CONTACT = "use_https_hicloud_contact";

    // addr
    public static final String ADDR_BOSH = "addr_bosh";

    public static final String ADDR_AAS = "addr_aas";

    public static final String ADDR_AAS_HTTPS = "addr_aas_https";

    public static final String ADDR_RIF = "addr_rif";

    public static final String ADDR_RIF_HTTPS = "addr_rif_https";

    public static final String ADDR_PORTAL = "addr_portal";

    public static final String ADDR_CABGROUP = "addr_cabgroup";

    public static final String ADDR_CABSYNCML = "addr_cabsyncml";

    public static final String ADDR_TEP = "addr_tep";

    public static final String ADDR_XMPP = "addr_xmpp";

    public static final String ADDR_IMS = "addr_ims";

    public static final String ADDR_INNERIMS = "addr_innerims";

    public static final String ADDR_SVNLIST = "addr_svnlist";

    public static final String ADDR_VOIPSTUN = "addr_voipstun";

    public static final String ADDR_LIVEUPDATE = "addr_liveupdate";

    public static final String ADDR_SNSCONNECTOR = "addr_snsconnector";

    public static final String ADDR_CHATSIPURI = "addr_chatsipuri";

    public static final String ADDR_CAB_HTTP = "addr_cab_http";

    public static final String ADDR_CAB_HTTPS = "addr_cab_https";

    public static final String ADDR_XMPPADAPTOR = "addr_xmppadaptor";

    public static final String ADDR_AP = "addr_ap";

    /**
     * getExtInfo returns entries whose keys start with this case-sensitive prefix.
     */
    public final static String USER_EXT = "Userext_";

    /**
     * getServInfo selects keys by this prefix, and setDynamicConfig prepends it, so the INFO_*
     * keys below appear in that map when they hold non-empty strings.
     */
    public final static String INFO = "Info_";

    public static final String INFO_MARKET_URL = "Info_marketurl";

    public static final String INFO_FEEDBACK_URL = "Info_fburl";

    public static final String INFO_CYTXL_URL = "Info_cytxlurl";

    public static final String USER_EXT_PASSID = "Userext_passID";

    public static final String USER_AUTHOR_KEY = "user_author_key";

    /**
     * The key starts with a lowercase "userext_", so the case-sensitive USER_EXT test in
     * getExtInfo does not include it.
     */
    public static final String USER_ACCESS_TOKEN = "userext_accessToken";

    public static final String USER_NDUID = "user_nduid";

    public static final String USER_PASS_TYPE = "user_passtype";

    public static final String USER_PASS_SHA = "user_pass_sha";

    public static final String USER_SYSID = "user_sysid";

    public static final String USER_LOGIN_ID = "user_loginid";

    public static final String USER_LOGIN_NAME = "user_loginname";

    public static final String USER_LOGIN_PASS = "user_loginpass";

    public static final String USER_LOGIN_SOURCE = "user_loginxsource";

    public static final String USER_LOGIN_TYPE = "user_logintype";

    public static final String USER_LOGIN_EXTINFO = "user_loginextinfo";

    public static final String USER_PINTYPE = "user_pintype";

    public static final String USER_SECURE1 = "user_secure1";

    public static final String USER_SECURE2 = "user_secure2";

    /**
     * Only setContext writes this field. init does not store its context argument here, and
     * initUserAgent reads McsRuntime's context instead.
     */
    private static Context mContext = null;

    /**
     * Values are mixed types (Integer, Boolean, String), so readers convert through get or
     * getBoolean. All static methods share this HashMap without synchronization.
     */
    private static Map<String, Object> configMap = new HashMap<String, Object>();

    /**
     * Converts whatever is stored with String.valueOf: Integer 600 becomes "600" and Boolean true
     * becomes "true". Returns null both for a missing key and for a key mapped to null.
     */
    public static String get(String key) {
        if (configMap.containsKey(key)) {
            if (configMap.get(key) != null)
                return String.valueOf(configMap.get(key));
        }
        return null;
    }

    /**
     * Boolean.valueOf is true only for "true" in any letter case, so a stored Integer 1 or the
     * string "yes" yields false, not defValue. defValue is used only when get returns null.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        if (get(key) == null) {
            return defValue;
        } else {
            return Boolean.valueOf(get(key));
        }
    }

    public static Context getContext() {
        return McsConfig.mContext;
    }

    /**
     * Builds a new map on each call. Entries are kept only if the key has the Userext_ prefix and
     * the value is a non-empty String, so a Boolean or Integer stored under such a key is skipped.
     */
    public static Map<String, String> getExtInfo() {
        Map<String, String> extInfo = new HashMap<String, String>();

        for (Map.Entry<String, Object> kv : configMap.entrySet()) {
            if (kv.getKey().startsWith(USER_EXT) && kv.getValue() != null && kv.getValue() instanceof String
                    && !StringUtil.isNullOrEmpty((String) kv.getValue())) {
                extInfo.put(kv.getKey(), (String) kv.getValue());
            }
        }

        return extInfo;
    }

    /**
     * Returns the stored object unconverted. As with get, absence and a stored null both give
     * null.
     */
    public static Object getObject(String key) {
        if (configMap.containsKey(key)) {
            return configMap.get(key);
        }
        return null;
    }

    /**
     * Same filter as getExtInfo but on the Info_ prefix, so values added through setDynamicConfig
     * show up here once they are non-empty strings.
     */
    public static Map<String, String> getServInfo() {
        Map<String, String> servInfo = new HashMap<String, String>();

        for (Map.Entry<String, Object> kv : configMap.entrySet()) {
            if (kv.getKey().startsWith(INFO) && kv.getValue() != null && kv.getValue() instanceof String
                    && !StringUtil.isNullOrEmpty((String) kv.getValue())) {
                servInfo.put(kv.getKey(), (String) kv.getValue());
            }
        }

        return servInfo;
    }

    /**
     * The map is never cleared. A second call resets every default listed here and re-applies the
     * file, while keys outside both sets keep their current values.
     */
    public static void init(Context context) {

        configMap.put(AUTH_TOKEN_TIMEOUT, AUTH_TOKEN_TIMEOUT_DEF);

        // Seeds the per-service HTTPS flags as part of the defaults, before load can replace them.
        setAllHttps();

        configMap.put(HICLOUD_FLASHUPLOAD, true);

        configMap.put(MCS_PROGRESSINTERVAL, HICLOUD_PROGRESSINTERVAL_DEF);

        configMap.put(HICLOUD_GZIP_DOWNLOAD, false);

        configMap.put(HICLOUD_GZIP_UPLOAD, true);

        configMap.put(MCS_GZIP_REQUEST, true);

        configMap.put(MCS_GZIP_RESPONSE, true);

        configMap.put(HICLOUD_FILEOPRLISTDIRSYNCTYPE, HICLOUD_FILEOPRLISTDIRSYNCTYPE_DEF);

        configMap.put(HICLOUD_FILEOPRLISTDIRRATE, HICLOUD_FILEOPRLISTDIRRATE_DEF);

        configMap.put(HICLOUD_UPLOAD_EXPIRETIME, HICLOUD_UPLOAD_EXPIRETIME_DEF);

        configMap.put(HICLOUD_SYNCACHEOPRETION, HICLOUD_SYNCACHEOPRETION_LOC);

        configMap.put(HICLOUD_SYNCCACHETIMEOUT, HICLOUD_SYNCCACHETIMEOUT_DEF);

        configMap.put(MCS_CONFLICTSTATUS_REPORT, HICLOUD_CONFLICTSTATUS_REPORT_YES);

        configMap.put(SMS_BACKUP_BATCH_COUNT, 50);

        configMap.put(HICLOUD_MSG_DELSESSIONMSGS, 400);

        configMap.put(HICLOUD_MSG_DELSESSIONMAX, 50);

        configMap.put(NETMONITOR_STABLEDELAY_MOBILE, 2000);

        configMap.put(NETMONITOR_STABLEDELAY_WIFI, 2000);

        configMap.put(NETMONITOR_STABLESIGNAL_MOBILE, 20);

        configMap.put(NETMONITOR_STABLESIGNAL_WIFI, 20);

        configMap.put(HICLOUD_TRANSTASK_MAXTOTAL, 10);

        configMap.put(HICLOUD_TRANSTASK_ORDER_FAIL, true);

        configMap.put(HICLOUD_TRANSTASK_ORDER_PAUSE, false);

        configMap.put(HICLOUD_TRANSTASK_ORDER_START, false);

        configMap.put(HICLOUD_FILETASK_THREADS, 1);

        configMap.put(HICLOUD_TRANSTASK_DELTMPFILE, true);

        configMap.put(MCS_NETWORK_RETRYCOUNT, 3);

        // These literals equal AUTH_AUTOFILL_CHECKVERSION and AUTH_AUTOFILL_ROUTECODE, so lookups
        // through those constants find these entries.
        configMap.put("autoFillCheckVersion", true);

        configMap.put("autoFillRouteCode", true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_PHOTO, true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_APP, true);

        configMap.put(HICLOUD_TIMELINE_BACKUP_VIDEO, true);

        configMap.put(HICLOUD_TIMELINE_RESTORE_PHOTO, true);

        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);

        configMap.put(HICLOUD_TIMELINE_RESTORE_APP, true);

        configMap.put(MCS_REQUEST_SOCKETBUFFER, 65536);

        configMap.put(HICLOUD_SDK_VERSION, "2.0");

        configMap.put(HICLOUD_SDK_VERSION_FILE, "2.0");

        configMap.put(HICLOUD_SDK_VERSION_MSG, "2.0");

        configMap.put(MCS_SDK_VERSION_BASE, "2.0");

        configMap.put(MCS_APPLICATION_VERSION, "2.0");

        // Stored as a String rather than an int, so getObject returns a String here while get
        // returns the same text.
        configMap.put(MCS_APPLICATION_CLIENTTYPE, "200001");

        configMap.put(HICLOUD_MSG_IGNORDRAF, true);

        configMap.put(HICLOUD_MSG_IGNOREMMS, false);

        configMap.put(HICLOUD_FILETASK_OVERWRITE, 0);

        configMap.put(HICLOUD_BAKTASK_OVERWRITE, 0);

        // The user agent is built before load, and load runs last, so anything load puts into the
        // map takes precedence over these defaults.
        initUserAgent();

        load();
    }

    /**
     * Produces "android|<model>|android <release>|<versionName>-<channel>". For example, model
     * "X1", release "9", version "3.1" and channel 7 give "android|X1|android 9|3.1-007".
     */
    private static void initUserAgent() {
        // Null Build fields become empty segments. When RELEASE is null the "android " prefix is
        // dropped as well, leaving an empty field between the bars.
        String Model = (Build.MODEL == null) ? "" : Build.MODEL;
        String OsVersion = (Build.VERSION.RELEASE == null) ? "" : new StringBuffer("android ").append(Build.VERSION.RELEASE).toString();
        String ClientVersion = "";
        int ClientChannel = 0;
        // Both lookups share one try block. If the version lookup succeeds and the metadata lookup
        // then fails (including a null metaData bundle), the version is kept and the channel stays
        // 0. A missing "apk_channl" entry makes Bundle.getInt return 0.
        try {
            ClientVersion = McsRuntime.getContext().getPackageManager()
                    .getPackageInfo(McsRuntime.getContext().getPackageName(), 0).versionName;
            ClientChannel = McsRuntime.getContext().getPackageManager()
                    .getApplicationInfo(McsRuntime.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getInt("apk_channl");
        } catch (Exception ex) {
            Logger.e(TAG, "initUserAgent, get appVersion error, e = ", ex);
        }

        // versionName can be null, so it is normalised to avoid the text "null" in the header.
        ClientVersion = (ClientVersion == null) ? "" : ClientVersion;
        // channel is zero-padded to three digits
        String strChannel;
        // Pads to three digits: 7 gives "007", 42 gives "042", and 123 or larger is used as is.
        if (ClientChannel < 10) {
            strChannel = "00" + ClientChannel;
        } else if (ClientChannel < 100) {
            strChannel = "0" + ClientChannel;
        } else {
            strChannel = String.valueOf(ClientChannel);
        }

        String strUserAgent = new StringBuffer("android").append("|").append(Model).append("|")
                .append(OsVersion).append("|").append(ClientVersion).append("-").append(strChannel).toString();
        // Stored like any other default, so it is reachable through get(HICLOUD_X_USERAGENT).
        configMap.put(HICLOUD_X_USERAGENT, strUserAgent);
    }

    /**
     * Runs four steps in order: read the file, get the key, decrypt, then parse into the map. A
     * failure in any of the first three returns early and leaves the defaults untouched.
     */
    private static void load() {
        Logger.d(TAG, "BEGIN load");
        byte[] data = null;
        byte[] key = null;
        try {
            data = ConfigUtil.readFromFile(CONFIG_XML_NAME);
        } catch (Exception ex) {
            Logger.w(TAG, "get data from file failed.", ex);
            return;
        }
        try {
            key = ConfigUtil.getKey();
        } catch (Exception ex) {
            Logger.w(TAG, "get encrypt key failed.", ex);
            return;
        }
        try {
            data = ConfigUtil.aes128decrypt(data, key);
        } catch (Exception ex) {
            Logger.w(TAG, "encryptAES failed.", ex);
            return;
        }
        try {
            // new String uses the platform default charset, matching the data.getBytes() call in
            // save, so text written by save decodes the same way here.
            ConfigUtil.writeXml2Map(configMap, new String(data));
        } catch (Exception ex) {
            // This step's failure is only logged, so "end load" is still logged afterwards.
            Logger.w(TAG, "write to map failed.", ex);
        }

        Logger.d(TAG, "end load");
    }

    /**
     * After removal, get and getObject return null for the key until it is set again.
     */
    public static void remove(String key) {
        configMap.remove(key);
    }

    /**
     * Persists only the given map and does not copy it into configMap, so the values take effect
     * in memory only after the next load, which init performs.
     */
    public static void save(Map<String, String> config) {
        Logger.d(TAG, "BEGIN save");
        String data = ConfigUtil.map2Xml(config);
        byte[] encrypted = null;
        byte[] key = null;
        // If the map serialises to null or empty text, nothing is encrypted or written.
        if (StringUtil.isNullOrEmpty(data)) {
            Logger.w(TAG, "data is null or empty.");
            return;
        }

        try {
            key = ConfigUtil.getKey();
        } catch (Exception ex) {
            Logger.w(TAG, "get encrypt key failed.", ex);
            return;
        }
        try {
            // Uses the same key source and AES-128 pair as load, so load can decrypt what this
            // writes.
            encrypted = ConfigUtil.aes128encrypt(data.getBytes(), key);
        } catch (Exception ex) {
            Logger.w(TAG, "encryptAES failed.", ex);
            return;
        }
        try {
            ConfigUtil.write2File(encrypted, CONFIG_XML_NAME);
        } catch (Exception ex) {
            Logger.w(TAG, "write file failed.", ex);
        }

        Logger.d(TAG, "end save");
    }

    /**
     * Replacing the token recomputes USER_AUTHOR_KEY from the token and the current account. The
     * account must be set first, because setting the account later does not refresh the derived
     * value.
     */
    public static void set(String key, Object value) {
        configMap.put(key, value);
        if (USER_TOKEN.equals(key)) {
            String authorKey = CommonUtil.getBase64Token(get(McsConfig.USER_TOKEN), get(McsConfig.USER_ACCOUNT));
            // When getBase64Token returns null, any previous USER_AUTHOR_KEY is kept unchanged.
            if (authorKey != null) {
                configMap.put(McsConfig.USER_AUTHOR_KEY, "Basic " + authorKey);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }
    }

    /**
     * Writes a fixed mix rather than all true: auth, conf and contact on; file, msg, share, trans,
     * CAB and OSE off. Both init and setBoolean(USER_HTTPS_ALL, …) apply it.
     */
    private static void setAllHttps() {
        configMap.put(USER_HTTPS_AUTH, true);
        configMap.put(USER_HTTPS_HICLOUD_FILE, false);
        configMap.put(USER_HTTPS_HICLOUD_MSG, false);
        configMap.put(USER_HTTPS_HICLOUD_SHARE, false);
        configMap.put(USER_HTTPS_HICLOUD_TRANS, false);
        configMap.put(USER_HTTPS_HICLOUD_CONF, true);
        configMap.put(USER_HTTPS_HICLOUD_CONTACT, true);
        configMap.put(CAB_HTTPS_NEED, false);
        configMap.put(OSE_TATA_HTTPS_NEED, false);
    }

    public static void setBoolean(String key, boolean value) {
        // Any write to use_https_all, whether true or false, first resets the individual HTTPS
        // flags to the fixed mix, and only then stores the passed value under use_https_all
        // itself.
        if (USER_HTTPS_ALL.equals(key)) {
            setAllHttps();
        }
        configMap.put(key, value);
    }

    /**
     * Stores the reference as given. getContext returns it, or null if this was never called.
     */
    public static void setContext(Context context) {
        McsConfig.mContext = context;
    }

    /**
     * Prepends Info_, so setDynamicConfig("marketurl", url) writes the INFO_MARKET_URL key and
     * makes url visible through getServInfo.
     */
    public static void setDynamicConfig(String key, String value) {
        configMap.put(INFO + key, value);
    }

    /**
     * Stored as an Integer, so get returns its decimal text and getBoolean treats it as false.
     */
    public static void setInt(String key, int value) {
        configMap.put(key, value);
    }

    /**
     * Repeats the token handling in set, so both entry points keep USER_AUTHOR_KEY in step.
     * setInt, setBoolean and setDynamicConfig do not derive it.
     */
    public static void setString(String key, String value) {
        configMap.put(key, value);

        if (USER_TOKEN.equals(key)) {
            String authorKey = CommonUtil.getBase64Token(get(McsConfig.USER_TOKEN), get(McsConfig.USER_ACCOUNT));
            if (authorKey != null) {
                configMap.put(McsConfig.USER_AUTHOR_KEY, "Basic " + authorKey);
                Logger.d(TAG, "USER_AUTHOR_KEY updated");
            }
        }
    }
}
