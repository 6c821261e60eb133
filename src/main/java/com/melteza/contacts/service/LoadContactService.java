/*
 * Rebuilds contact rows in the contact2db SQLite database on the IntentService worker thread,
 * picking the work from the intent's int "type" extra: 0 replaces group -4 rows with the phone's
 * address book on a first local load, 2 replaces "temp" rows with the contacts selected in
 * ContactCache, 4 replaces group -5 rows with cached web contacts, and 3 hands off to
 * ContactsChangedService.importContacts. Loader methods fill the rawList, dataList and stateList
 * buffers, then the save methods insert them in batched transactions. Once a loader or save fails
 * and clears loadSucceeded, every later save method returns without writing.
 */
package com.melteza.contacts.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.contacts.cache.ContactCache;
import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsData;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.dbmodel.ContactsRaw;
import com.melteza.contacts.dbmodel.ContactsState;
import com.melteza.contacts.indexListView.pinyin.PinyinUtils;
import com.melteza.contacts.listener.CompletionListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.contacts.provider2.ContactLoader;
import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LoadContactService extends IntentService
{
  /**
   * Told of completion by LoadContactRunnable about 3000 ms after a type-4 import; when null, no
   * runnable is posted.
   */
  public static CompletionListener sharedLoader;
  /**
   * Set true at the start of each intent; loaders and saves clear it on failure, and the saves and
   * saveSysLoadTime skip their work while it is false.
   */
  private boolean loadSucceeded;
  /**
   * Each buffered data row stores its raw row's id as counted by a loader, not an id read back
   * from the database.
   */
  private List<ContactsData> dataList = new ArrayList();
  private List<ContactsRaw> rawList = new ArrayList();
  /**
   * Filled only by loadSystemContacts and written only by saveContactsState, so only type 0 stores
   * state rows.
   */
  private List<ContactsState> stateList = new ArrayList();
  private int syncType;

  public LoadContactService()
  {
    super("");
  }

  /**
   * Imports the phone address book for the user signed in now, who becomes the contact owner.
   */
  public static void start(Context context)
  {
    ContactCache.getInstance();
    // commit writes the owner synchronously, so it is stored before the load service is started.
    ContactCache.getPrefs().edit().putString("contactOwner", AccountSetup.getDefaultAccountUser(context)).commit();
    ContactCache.startLoadService(context, 0);
  }

  /**
   * Predicts the next contacts_raw id as the current maximum plus one, or 0 if the lookup throws;
   * with a maximum of 120 the first buffered contact is counted as 121, the next as 122. Data rows
   * only point at the right raw rows if the raw inserts receive consecutive ids from there.
   */
  private int nextRawId()
  {
    int rawId = 0;
    try
    {
      rawId = ContactDataManager.getMaxRawId(getApplicationContext()) + 1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return rawId;
  }

  /**
   * Builds one raw row per cached web contact in group -5, plus its phone and email data rows.
   * An exception sets loadSucceeded to false, so nothing buffered is saved and the cached web data
   * is kept.
   */
  private void loadWebContacts(int id)
  {
    try
    {
      clearBuffers();
      List<ContactInfo> wcontacts = ContactCache.getInstance().getLocalContacts();

      List<ContactsGroupList> allGroupContacts = ContactCache.getInstance().getDisplayGroups();

      // saveGroups runs before the contact loop, so an exception in the loop does not undo its
      // call.
      ContactDataManager.saveGroups(allGroupContacts);

      List<String> vipId = new ArrayList();

      for (ContactsGroupList group : allGroupContacts)
      {
        if ("vip-vip-vip-联系人".equals(group.getName()))
        {
          // A serial id list such as "a,b,c" becomes three ids, which are compared below with each
          // contact's sort key.
          String[] ids = group.getSerialIds().split(",");

          for (String j : ids) {
            vipId.add(j);
          }
          break;
        }
      }

      for (int i = 0; i < wcontacts.size(); i++)
      {
        ContactInfo f = wcontacts.get(i);
        ContactsRaw r = new ContactsRaw();

        // group -5 holds contacts loaded from the web address book
        r.setGroup_id(String.valueOf(-5));
        if (vipId.contains(f.getSortKey()))
          r.setVip("1");
        else {
          r.setVip("0");
        }

        // clearWebContacts deletes only group -5 rows whose web_contact is "1", so this value
        // decides which web rows a later type-4 run removes.
        r.setWeb_contact(f.getBirthday());

        r.setName(f.getFullName());
        r.setSys_contact_id(f.getSortKey());

        r.setSys_contact_photo("0");
        rawList.add(r);

        List mobiles = new ArrayList();
        // getEmails() supplies the phone numbers here; dashes and spaces are stripped, so
        // "123-4567 8901" is stored as "12345678901".
        for (String phone : f.getEmails())
        {
          if ((phone == null) || ("".equals(phone))) {
            continue;
          }
          if (phone.contains("-")) {
            phone = phone.replaceAll("-", "");
          }
          if (phone.contains(" ")) {
            phone = phone.replaceAll(" ", "");
          }
          String suffix = NetworkUtil.getSuffix(phone);
          if (!TextUtils.isEmpty(suffix))
          {
            // getSuffix finds a suffix only for numbers of at least 11 characters. The address
            // built here is added to getPhones() so that the email loop below stores it.
            String mobile = phone.substring(phone.length() - 11) + suffix;
            f.getPhones().add(mobile);
          }
          ContactsData data = new ContactsData();
          data.setContacts_raw_id(id + "");
          data.setType("phone");
          data.setData(phone);
          dataList.add(data);
        }

        mobiles = new ArrayList();
        // getPhones() supplies the addresses, including any built above; entries failing isEmail
        // and repeats within one contact are skipped.
        for (String mail : f.getPhones())
        {
          if ((mail == null) || ("".equals(mail)) || (!NetworkUtil.isEmail(mail)) || 
            (mobiles.contains(mail))) {
            continue;
          }
          mobiles.add(mail);
          ContactsData data = new ContactsData();
          data.setContacts_raw_id(id + "");
          data.setType("email");
          data.setData(mail);
          dataList.add(data);
        }

        // id advances once per contact, even one without data rows, to stay in step with the
        // contact's position in rawList.
        id++;
      }
    }
    catch (Exception e)
    {
      this.loadSucceeded = false;
    }
  }

  /**
   * Deletes group -5 rows marked web_contact "1", then data rows whose raw row no longer exists,
   * then every contact group; the raw delete must come first for the orphan delete to catch their
   * data.
   */
  public static void clearWebContacts(Context ctx)
  {
    SQLiteDatabase db = ctx.openOrCreateDatabase("contact2db", 0, null);

    db.execSQL("delete from contacts_raw where group_id=? AND web_contact=?", new String[] { String.valueOf(-5), "1" });

    db.execSQL("delete from contacts_data where contacts_raw_id NOT in (select id from contacts_raw)");

    db.execSQL("delete from contacts_group");

    db.close();
  }

  /**
   * Deletes each selected contact's earlier temp row before loadTempContacts adds it again,
   * matching group "temp", the first address as temp_mail and the name as a substring; a blank
   * name is replaced by one NetworkUtil derives from that address.
   */
  private void removeTempContacts()
  {
    SQLiteDatabase db = null;
    List<ContactInfo> tcontactList = ContactCache.getInstance().getSelectedContacts();
    try
    {
      db = openOrCreateDatabase("contact2db", 0, null);
      db.beginTransaction();

      for (int i = 0; i < tcontactList.size(); i++)
      {
        ContactInfo contact = tcontactList.get(i);
        String name = contact.getFullName();
        if (TextUtils.isEmpty(name))
          name = NetworkUtil.getNameFromPhone(contact.getPhones().get(0));
        db.delete("contacts_raw", "name like ? AND temp_mail=? AND group_id=?", new String[] { "%" + name.trim() + "%", contact.getPhones().get(0), "temp" });

        // Only one intermediate commit happens, after the 801st contact; with 2000 contacts the
        // remaining 1199 are committed together at the end.
        if (i == 800) {
          db.setTransactionSuccessful();
          db.endTransaction();
          db.beginTransaction();
        }
      }
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      this.loadSucceeded = false;
    } finally {
      if (db != null) {
        db.endTransaction();
        // The orphan data delete runs even after a failure, removing data rows of raw rows deleted
        // in committed batches.
        db.execSQL("delete from contacts_data where contacts_raw_id NOT in (select id from contacts_raw)");
        db.close();
      }
    }
  }

  /**
   * Buffers one "temp" raw row and one email data row per selected contact, all stamped with the
   * same lasttime and using the first entry of getPhones() as the address. Exceptions are caught
   * without changing loadSucceeded, so contacts buffered before one are still saved.
   */
  private void loadTempContacts(int id)
  {
    try
    {
      clearBuffers();
      List contactList = ContactCache.getInstance().getSelectedContacts();

      Long lasttime = Long.valueOf(System.currentTimeMillis());
      for (int i = 0; i < contactList.size(); i++)
      {
        ContactInfo f = (ContactInfo)contactList.get(i);
        ContactsRaw r = new ContactsRaw();
        r.setGroup_id("temp");
        r.setVip("0");
        r.setLasttime(lasttime + "");
        r.setName(f.getFullName());
        r.setSys_contact_id("0");
        r.setSys_contact_photo("0");
        r.setTemp_mail(f.getPhones().get(0));
        rawList.add(r);

        ContactsData data = new ContactsData();
        data.setContacts_raw_id(id + "");
        data.setType("email");
        data.setData(f.getPhones().get(0));
        dataList.add(data);
        id++;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Holds M9.syncLock, the lock the type-0 save also takes, and writes raw rows before data rows;
   * no state rows are written here.
   */
  private void saveAll() {
    synchronized (M9.syncLock)
    {
      saveContactsRaw();

      saveContactsData();
    }
  }

  /**
   * Buffers a group -4 raw row, a state row and phone and email data rows for each contact
   * ContactLoader reads. A null or empty result clears loadSucceeded, so the saves write nothing
   * while the group -4 rows deleted earlier in onHandleIntent stay deleted.
   */
  private void loadSystemContacts(int id)
  {
    long timeStart = System.currentTimeMillis();

    Set<ContactInfo> systemContacts = ContactLoader.loadAllContacts(getApplicationContext());

    long timeEnd = System.currentTimeMillis();
    StringBuilder getAllLog = new StringBuilder().append("ContactSysUtil.getAll:");
    if ((systemContacts == null) || (systemContacts.size() <= 0)) {
      this.loadSucceeded = false;
    }
    else {
      this.dataList = new ArrayList();
      this.rawList = new ArrayList();
      this.stateList = new ArrayList();
      for (ContactInfo f : systemContacts)
      {
        ContactsRaw r = new ContactsRaw();

        // group -4 holds contacts read from the phone's address book
        r.setGroup_id("-4");
        r.setVip("0");
        r.setName(f.getFullName());
        // The sort key is stored as sys_contact_id here and as the state row's id below, with
        // getAddress() as that row's version.
        r.setSys_contact_id(f.getSortKey());
        r.setSys_contact_photo(f.getEmail());
        rawList.add(r);

        ContactsState state = new ContactsState();
        state.setSysContact_id(f.getSortKey());
        state.setSysContact_verson(f.getAddress());
        stateList.add(state);

        List mobiles = new ArrayList();
        for (String phone : f.getEmails())
        {
          if ((phone == null) || ("".equals(phone))) {
            continue;
          }
          if (phone.contains("-")) {
            phone = phone.replaceAll("-", "");
          }
          if (phone.contains(" ")) {
            phone = phone.replaceAll(" ", "");
          }
          // For a number with a suffix, up to two addresses built from its last 11 characters are
          // added to getPhones(): one ending "@139.com" unless is139Number holds, and one ending
          // in the suffix; for "8612345678901" both start with "12345678901". If the two are
          // equal, the email loop stores it once.
          String mobile = NetworkUtil.getSuffix(phone);
          if (!TextUtils.isEmpty(mobile))
          {
            if (!NetworkUtil.is139Number(phone)) {
              f.getPhones().add(phone.substring(phone.length() - 11) + "@139.com");
            }
            mobile = phone.substring(phone.length() - 11) + mobile;
            f.getPhones().add(mobile);
          }
          ContactsData data = new ContactsData();
          data.setContacts_raw_id(id + "");
          data.setType("phone");
          data.setData(phone);
          dataList.add(data);
        }

        mobiles = new ArrayList();
        for (String mail : f.getPhones())
        {
          if ((mail == null) || ("".equals(mail)) || (!NetworkUtil.isEmail(mail)) || 
            (mobiles.contains(mail))) {
            continue;
          }
          mobiles.add(mail);
          ContactsData data = new ContactsData();
          data.setContacts_raw_id(id + "");
          data.setType("email");
          data.setData(mail);
          dataList.add(data);
        }

        id++;
      }
      StringBuilder dataSizeLog = new StringBuilder().append("dataList size :");
      StringBuilder rawSizeLog = new StringBuilder().append("rawList size :");
      StringBuilder stateSizeLog = new StringBuilder().append("stateList size :");
    }
  }

  /**
   * Runs after the save whether or not it succeeded: stores the system contacts version and the
   * current saved version, then sends the import-finished broadcast.
   */
  private void updateSyncFlags()
  {
    ContactDataManager.setSysVersion(ContactDataManager.getSysVersion(getApplicationContext()));
    ContactDataManager.setSavedVersion(ContactDataManager.currentVersion());
    ContactCache.getInstance(); ContactCache.sendImportFinishBroadcast();
  }

  /**
   * For type 3, loadSucceeded still holds the true set at the start of the intent, so this always
   * runs there.
   */
  private void saveSysLoadTime() {
    if (this.loadSucceeded)
    {
      ContactCache.getInstance().setContactList(
        ContactDataManager.getSyncedContacts(this));
      ContactCache.getInstance(); ContactCache.markLocalContactsLoaded();
      ContactCache.getInstance(); ContactCache.getPrefs().edit().putLong("loadSysTime", System.currentTimeMillis()).commit();
    }
  }

  /**
   * Inserts stateList with one compiled statement, binding NULL for empty strings; version is
   * column 1 and id column 2.
   */
  private void saveContactsState()
  {
    if (this.loadSucceeded)
    {
      SQLiteDatabase db = openOrCreateDatabase("contact2db", 0, null);
      long begin = System.currentTimeMillis();
      try
      {
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("INSERT INTO contacts_state (sysContact_verson, sysContact_id) VALUES (?,?)");
        for (int i = 0; i < this.stateList.size(); i++)
        {
          sqLiteStatement.clearBindings();
          ContactsState data = this.stateList.get(i);
          if (!TextUtils.isEmpty(data.getSysContact_verson()))
            sqLiteStatement.bindString(1, data.getSysContact_verson());
          else
            sqLiteStatement.bindNull(1);

          if (!TextUtils.isEmpty(data.getSysContact_id()))
            sqLiteStatement.bindString(2, data.getSysContact_id());
          else {
            sqLiteStatement.bindNull(2);
          }
          sqLiteStatement.executeInsert();
          // commit in batches of 500 rows
          if ((i > 0) && (i % 500 == 0)) {
            // The first commit comes at i = 500, after 501 rows, then one every 500 rows; an
            // exception rolls back only the open batch, so earlier batches stay in the table.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.beginTransaction();
          }
        }
        db.setTransactionSuccessful();
      }
      catch (Exception e) {
        this.loadSucceeded = false;
      } finally {
        db.endTransaction();
        db.close();
        StringBuilder timeLog = new StringBuilder().append("saveContactsState time:");
      }
    }
  }

  /**
   * Inserts rawList in the same batches as saveContactsState, binding NULL for each empty field;
   * row order must match the ids the loaders counted from nextRawId.
   */
  private void saveContactsRaw()
  {
    if (this.loadSucceeded)
    {
      SQLiteDatabase db = openOrCreateDatabase("contact2db", 0, null);
      long begin = System.currentTimeMillis();
      try
      {
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("INSERT INTO contacts_raw(web_contact, name, sort_key, simple_sort_key, sys_contact_id, sys_contact_photo, vip, group_id, lasttime, temp_mail) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");

        for (int i = 0; i < this.rawList.size(); i++)
        {
          sqLiteStatement.clearBindings();
          ContactsRaw data = this.rawList.get(i);
          if (!TextUtils.isEmpty(data.getWeb_contact()))
            sqLiteStatement.bindString(1, data.getWeb_contact());
          else
            sqLiteStatement.bindNull(1);

          if (!TextUtils.isEmpty(data.getName()))
            sqLiteStatement.bindString(2, data.getName());
          else
            sqLiteStatement.bindNull(2);

          // sort_key and simple_sort_key are computed from the name through PinyinUtils, not taken
          // from the buffered row.
          if (!TextUtils.isEmpty(PinyinUtils.toPinyin(data.getName())))
            sqLiteStatement.bindString(3, PinyinUtils.toPinyin(data.getName()));
          else
            sqLiteStatement.bindNull(3);

          if (!TextUtils.isEmpty(PinyinUtils.toPinyinInitials(data.getName())))
            sqLiteStatement.bindString(4, PinyinUtils.toPinyinInitials(data.getName()));
          else {
            sqLiteStatement.bindNull(4);
          }
          if (!TextUtils.isEmpty(data.getSys_contact_id()))
            sqLiteStatement.bindString(5, data.getSys_contact_id());
          else {
            sqLiteStatement.bindNull(5);
          }

          if (!TextUtils.isEmpty(data.getSys_contact_photo()))
            sqLiteStatement.bindString(6, data.getSys_contact_photo());
          else {
            sqLiteStatement.bindNull(6);
          }
          if (!TextUtils.isEmpty(data.getVip()))
            sqLiteStatement.bindString(7, data.getVip());
          else {
            sqLiteStatement.bindNull(7);
          }
          if (!TextUtils.isEmpty(data.getGroup_id()))
            sqLiteStatement.bindString(8, data.getGroup_id());
          else {
            sqLiteStatement.bindNull(8);
          }
          if (!TextUtils.isEmpty(data.getLasttime()))
            sqLiteStatement.bindString(9, data.getLasttime());
          else {
            sqLiteStatement.bindNull(9);
          }
          if (!TextUtils.isEmpty(data.getTemp_mail()))
            sqLiteStatement.bindString(10, data.getTemp_mail());
          else {
            sqLiteStatement.bindNull(10);
          }
          sqLiteStatement.executeInsert();
          if ((i > 0) && (i % 500 == 0)) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.beginTransaction();
          }
        }
        db.setTransactionSuccessful();
      }
      catch (Exception e)
      {
        // A failure here clears loadSucceeded, so saveContactsState and saveContactsData then
        // write nothing, while raw batches already committed remain.
        e.printStackTrace();
        this.loadSucceeded = false;
      } finally {
        db.endTransaction();
        db.close();
        StringBuilder timeLog = new StringBuilder().append("saveContactsRaw time:");
      }
    }
  }

  /**
   * Inserts dataList in the same batches, storing each row's counted raw id as a string in
   * contacts_raw_id.
   */
  private void saveContactsData()
  {
    if (this.loadSucceeded)
    {
      SQLiteDatabase db = openOrCreateDatabase("contact2db", 0, null);
      long begin = System.currentTimeMillis();
      try
      {
        db.beginTransaction();
        SQLiteStatement sqLiteStatement = db.compileStatement("INSERT INTO contacts_data (type, data, contacts_raw_id) VALUES (?,?,?)");
        for (int i = 0; i < this.dataList.size(); i++)
        {
          sqLiteStatement.clearBindings();
          ContactsData data = this.dataList.get(i);
          if (!TextUtils.isEmpty(data.getType()))
            sqLiteStatement.bindString(1, data.getType());
          else
            sqLiteStatement.bindNull(1);

          if (!TextUtils.isEmpty(data.getData()))
            sqLiteStatement.bindString(2, data.getData());
          else
            sqLiteStatement.bindNull(2);

          if (!TextUtils.isEmpty(data.getContacts_raw_id()))
            sqLiteStatement.bindString(3, data.getContacts_raw_id());
          else {
            sqLiteStatement.bindNull(3);
          }
          sqLiteStatement.executeInsert();
          if ((i > 0) && (i % 500 == 0)) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.beginTransaction();
          }
        }
        db.setTransactionSuccessful();
      } catch (Exception e) {
        this.loadSucceeded = false;
      } finally {
        db.endTransaction();
        db.close();
        StringBuilder timeLog = new StringBuilder().append("saveContactsData time:");
      }
    }
  }

  private void clearBuffers() {
    this.dataList.clear();
    this.rawList.clear();
    this.stateList.clear();
  }

  /**
   * Type 0 does nothing when the first local load has already happened, other unknown types do
   * nothing, and -1 also calls onDestroy.
   */
  protected void onHandleIntent(Intent intent)
  {
    this.syncType = intent.getIntExtra("type", -1);
    this.loadSucceeded = true;

    if (this.syncType == 0) {
      ContactCache.getInstance();
      if (ContactCache.isFirstLoadLocalContacts()) {
        int rawId = nextRawId();
        long begin = System.currentTimeMillis();

        SQLiteDatabase db = openOrCreateDatabase("contact2db", 0, null);
        // All earlier group -4 rows and their now orphaned data rows are removed before the
        // reload; this is not undone if loading fails.
        db.execSQL("delete from contacts_raw where group_id=? ", new String[] { String.valueOf(-4) });

        db.execSQL("delete from contacts_data where contacts_raw_id NOT in (select id from contacts_raw)");

        db.close();
        StringBuilder deleteTimeLog = new StringBuilder().append("delectContacts time:");

        begin = System.currentTimeMillis();

        loadSystemContacts(rawId);

        StringBuilder initTimeLog = new StringBuilder().append("InitContacts time:");

        begin = System.currentTimeMillis();

        // Raw rows are inserted before state and data rows, all under M9.syncLock like saveAll.
        synchronized (M9.syncLock) {
          saveContactsRaw();

          saveContactsState();

          saveContactsData();
        }
        StringBuilder saveTimeLog = new StringBuilder().append("saveContacts time:");

        saveSysLoadTime();

        begin = System.currentTimeMillis();
        ContactDataManager.loadContacts(this);
        updateSyncFlags();

        StringBuilder updateTimeLog = new StringBuilder().append("updateContacts time:");

        clearBuffers();
        return;
      }
    }

    if (2 == this.syncType) {
      int rawId = nextRawId();

      // Old temp rows go first, so a failure there clears loadSucceeded and saveAll writes
      // nothing; the selected contacts are cleared either way.
      removeTempContacts();

      loadTempContacts(rawId);

      saveAll();

      clearBuffers();
      ContactCache.getInstance().clearSelectedContacts();
    }
    else if (4 == this.syncType) {
      int rawId = nextRawId();

      // Web rows and groups are deleted before loading, so a failed load leaves the database
      // without them while the cache keeps its web contacts and groups.
      clearWebContacts(getApplicationContext());

      loadWebContacts(rawId);

      saveAll();

      // On success the contact list is reloaded from the database, loadWebTime is stored and the
      // cached web contacts and display groups are dropped.
      if (this.loadSucceeded)
      {
        ContactCache.getInstance().setContactList(ContactDataManager.getSyncedContacts(this));
        ContactCache.getInstance(); ContactCache.getPrefs().edit().putLong("loadWebTime", System.currentTimeMillis()).commit();
        ContactCache.getInstance().clearLocalContacts();
        ContactCache.getInstance().setDisplayGroups(null);
      }
      updateSyncFlags();

      clearBuffers();
      ContactCache.getInstance(); ContactCache.saveLoadWebContactsTime(System.currentTimeMillis());
      // The listener is notified on M9.handler about 3000 ms later, through LoadContactRunnable.
      if (sharedLoader != null)
        M9.handler.postDelayed(new LoadContactRunnable(this), 3000L); 
    }
    else if (3 == this.syncType) {
      // Type 3 skips the buffers: ContactsChangedService.importContacts does the import, then the
      // load time is stored and the finish broadcast sent.
      ContactsChangedService.importContacts(this);

      saveSysLoadTime();
      ContactCache.getInstance(); ContactCache.sendImportFinishBroadcast();
    }

    if (-1 == this.syncType) {
      onDestroy();
    }
  }
}
