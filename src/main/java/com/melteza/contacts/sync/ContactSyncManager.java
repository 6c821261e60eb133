/*
 * Runs the cloud-contact HTTP flows for one phone number over a per-instance afinal FinalHttp
 * client. Most flows first get a dynamic password, either cached in CalendarManager or fetched by
 * RegisterRequest. notifyResult then posts NotifyResultTask to M9.handler, which passes the
 * password to the current WebLoadListener. That listener chooses the next request: location,
 * token, ssoid or contact retrieve. Response callbacks read the package-visible fields of this
 * manager. The retry counters are static, so their counts build up across all instances.
 */
package com.melteza.contacts.sync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.listener.WebLoadAdapter;
import com.melteza.contacts.listener.WebLoadListener;
import com.melteza.contacts.register.RegisterRequest;
import com.melteza.managers.ActivityInfoManager;
import com.melteza.managers.CalendarManager;
import com.melteza.managers.TempManager;
import com.melteza.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

public final class ContactSyncManager {
	/**
	 * Retry count for scheduleRetry; because it is static, the limit of 3 covers all manager
	 * instances together.
	 */
	private static int syncRetries = 0;
	/**
	 * Retry budgets for LocationCallback and HttpTokenCallback; each is compared with 3 and shared
	 * across instances.
	 */
	static int locationRetries = 0, tokenRetries = 0;
    private net.tsz.afinal.FinalHttp httpClient;
    /**
     * The next step of a flow; NotifyResultTask and the response callbacks read it when they run,
     * so it may be assigned after a request has started.
     */
    WebLoadListener listener;
    Context context;
    /**
     * Encodes authorization with a null password; later steps re-encode with the real password in
     * the request methods or in SyncStartCallback.
     */
    private ContactSyncManager(Context context, String phone) {
        init(context, phone, null);
    }

    public ContactSyncManager(Context context, String phone, String password) {
        init(context, phone, password);
    }

    String phone, authorization;
    /**
     * Reference that NotifyResultTask hands to the listener's onContactsLoaded.
     */
    ContactSyncManager self;

    private void init(Context context, String phone, String password) {
        this.context = context;
        this.phone = phone;
        this.authorization = encodeAuth(phone, password);
        this.httpClient = new net.tsz.afinal.FinalHttp();
        self = this;
    }

    /**
     * Only retry counts 1 to 4 reach the listener. For example, startSync passes 1 and ensureLogin
     * passes 4, so both are posted, while 0 or 5 fall through with no call.
     */
    void notifyResult(String password, int retryCount) {
        switch (retryCount) {
            case 1:
            case 2:
            case 3:
            case 4:
                M9.handler.post(new NotifyResultTask(this, password));
                break;	
        }
    }

    /**
     * Builds id-to-name and id-to-vip maps from groups, then sets both values on each list entry.
     * A duplicate group id keeps the last entry's values, and a list id with no group gets null
     * name and vip.
     */
    static void fillGroupNames(ArrayList<ContactsGroupList> groups, ArrayList<ContactsGroupList> lists) {
        HashMap<String, String> groupNames = new HashMap<String, String>();
        HashMap<String, String> groupVips = new HashMap<String, String>();
        for (ContactsGroupList group : groups) {
            groupNames.put(group.getId(), group.getName());
            groupVips.put(group.getId(), group.getVip());
        }

        for (ContactsGroupList list : lists) {
            list.setName(groupNames.get(list.getId()));
            list.setVip(groupVips.get(list.getId()));
        }
    }

    /**
     * Produces the HTTP Basic credential text: phone and password joined by a colon, then Base64
     * encoded with NO_WRAP so no line break ends up in the header.
     */
    static String encodeAuth(String phone, String password) {
        String auth = phone + ":" + password;
        return Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The int is passed on as the retry count for ensurePassword, so it must be between 1 and 4
     * for the listener to be called.
     */
    public static void start(Context context, WebLoadAdapter listener, int password) {
        AccountSetup.getInstance();
        ContactSyncManager syncManager = new ContactSyncManager(context, AccountSetup.getDefaultAccountUser(context));
        syncManager.ensurePassword(password);
        // Assigned after ensurePassword; this still works because the result arrives through a
        // posted task that reads listener when it runs.
        syncManager.listener = listener;
    }

    /**
     * With no cached location, starts the password then location chain through
     * LocationRequestCallback; otherwise goes straight to loading activities.
     */
    public static void ensureLogin(Context context) {
        if (TextUtils.isEmpty(TempManager.getInstance().getLocation())) {
            start(context, new LocationRequestCallback(), 4);
        } else {
            ActivityInfoManager.getInstance().loadActivities((WebLoadListener) null);
        }
    }

    public static void requestLogin(Context context) {
        // Skips when the last call was within 2000 ms, as judged by NetworkUtil, or when an HTTP
        // token is already stored.
        if (!NetworkUtil.isTooFrequent(2000) && TextUtils.isEmpty(TempManager.getInstance().getHttpToken())) {
            AccountSetup.getInstance();
            ContactSyncManager syncManager = new ContactSyncManager(context, AccountSetup.getDefaultAccountUser(context));
            Date curDate = new Date();
            String date = (new SimpleDateFormat("yyyyMMddHHmmss")).format(curDate);
            String sigStr = syncManager.phone + date + "pushemail";
            // The signature is the lowercase MD5 of phone, then the 14-digit yyyyMMddHHmmss local
            // time, then the fixed suffix; the same time string is sent as timestamp so the server
            // can rebuild it.
            String sig = (NetworkUtil.md5(sigStr)).toLowerCase();
            String url = "http://login-api.example/e/resource/login" 
                    + "?ver=1.0" 
                    + "&cellphone=" 
                    + syncManager.phone 
                    + "&timestamp=" 
                    + date 
                    + "&md5=" 
                    + sig;
            syncManager.httpClient.get(url, new HttpTokenCallback(syncManager));
        }
    }
	
    /**
     * A cached dynamic password skips the RegisterRequest round trip; either way the password ends
     * up in notifyResult with the same retry count.
     */
    private void ensurePassword(int retryCount) {
        if (TextUtils.isEmpty(CalendarManager.getInstance().getDynamicPsw())) {
            (new RegisterRequest(new PasswordCallback(this, retryCount), phone)).start();
        } else {
            notifyResult(CalendarManager.getInstance().getDynamicPsw(), retryCount);
        }
    }

  //获取区域
    public final void requestLocation(String password) {
        // Basic auth is rebuilt from the password given here, not taken from the authorization
        // field; LocationCallback handles the JSON reply.
        String auth = encodeAuth(phone, password);
        httpClient.addHeader("Authorization", "Basic " + auth);
        String url = "http://contacts-api.example:8090/b/util/location?ver=1.0";
        httpClient.get(url, new LocationCallback(this));
    }

    /**
     * Same auth pattern as requestLocation; TokenCallback hands the token to the listener's
     * onMessage.
     */
    public final void requestToken(String password) {
        String auth = encodeAuth(phone, password);
        httpClient.addHeader("Authorization", "Basic " + auth);
        String url = "http://contacts-api.example:8090/e/cloud/get-token?ver=1.0";
        httpClient.get(url, new TokenCallback(this));
    }

    
    /**
     * Requests the ssoid with the given password; SsoIdCallback stores it and passes credentials
     * to the calendar SDK.
     */
    public final void onSuccess(String password) {
        String auth = encodeAuth(phone, password);
        httpClient.addHeader("Authorization", "Basic " + auth);
        String url = "http://contacts-api.example:8090/e/cloud/ssoid?ver=1.0";
        httpClient.get(url, new SsoIdCallback(this));
    }
    
    /**
     * Posts an empty contact retrieve with user type 2 and a 30 s timeout, using the authorization
     * made at construction. ContactsXmlCallback reports only whether the result code was 000.
     */
    public final void onFailure() {
    	String host = "http://contacts-api.example:8090";
        String url = host + "/e/contact/retrieve?ver=1.0&usertype=2";
        httpClient.addHeader("Authorization", "Basic " + authorization);
        httpClient.addHeader("Content-Type", "text/xml;charset=UTF-8");
        httpClient.configTimeout(30000);
        AjaxParams params = new AjaxParams();
        httpClient.post(url, params, new ContactsXmlCallback(this));
    }

    /**
     * Sets ContactCache's first-load flag on every call. After that, only the first three calls in
     * the process post a reload, each 10 s later.
     */
    final void scheduleRetry() {
        ContactCache.getInstance();
        ContactCache.setFirstLoadWebContacts(true);
        if (syncRetries < 3) {
            syncRetries++;
            M9.handler.postDelayed(new RetrySyncTask(this), 10000);
        }
    }
	//云通讯录同步
    public final void startSync(CompletionListener callback) {
        // A mobile primary account goes through the password and SyncStartCallback, then retrieves
        // with type 1. Any other account retrieves type 2 at once with the existing authorization.
        AccountSetup.getInstance();
        Account2 account = AccountSetup.findPrimaryAccount(M9.app);
        if (account != null && account.isMobileUser()) {
            ensurePassword(1);
            listener = new SyncStartCallback(this, callback);
        } else {
            retrieveContactsOfType(2, callback);
        }
    }
    
    /**
     * Posts an empty form to the retrieve endpoint; ContactsRetrieveCallback parses the XML and
     * either loads the contacts or schedules a retry.
     */
    void retrieveContactsOfType(int type, CompletionListener callback) {
    	String host = "http://contacts-api.example:8090";
        String url = host + "/e/contact/retrieve?ver=1.0&usertype=" + type;
        httpClient.addHeader("Authorization", "Basic " + authorization);
        httpClient.addHeader("Content-Type", "text/xml;charset=UTF-8");
        httpClient.post(url, new AjaxParams(), new ContactsRetrieveCallback(this, callback));
    }

    public final void setListener(WebLoadListener listener) {
        this.listener = listener;
    }
}
