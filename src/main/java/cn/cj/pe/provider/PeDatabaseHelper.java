/*
 * Creates, upgrades and rebuilds the SQLite mail database "pe.db" at schema version 27 through one
 * process-wide helper instance. On first open, onCreate builds every table, the attachment view,
 * the account-delete triggers and the indexes, loads bundled resources, and inserts the shared
 * default folders under account 0. onUpgrade switches on the stored version and falls through each
 * later case, so every step from that version onward runs in order; runCommonUpgrades then adds
 * the newest columns and rewrites data. Downgrades and unhandled old versions drop every schema
 * object and call onCreate again. The helper methods share only the stored Context and the
 * database handle passed to them.
 */
package cn.cj.pe.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountFactory;
import unnamed.AccountFlags;
import unnamed.AccountRecord;
import unnamed.AccountUpgradeThread;
import unnamed.Logger;
import unnamed.Contact;
import unnamed.ContactDao;
import unnamed.ContactDetail;
import unnamed.Account2;
import unnamed.SortKeyInfo;
import unnamed.ResourceLoader;
import unnamed.MailQueries;
import unnamed.SortKeyUtil;
import unnamed.EmailValidator;
import unnamed.ModeChecker;
import unnamed.DisplayUtil;
import unnamed.AccountUtils;
import unnamed.FavoriteUtil;

/**
 * PE数据库 DBHelper，负责管理当前的数据库和表的创建。
 *
 */
public class PeDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * log标识
     */
    private static final Logger logger = Logger.getLogger("PeDatabaseHelper");

    /**
     * 数据库版本
     */
    private static final int MAILMST_DB_VERSION = 27;

    /**
     * 系统表名称
     */
    private static final String[] systemTableNames = { "SQLITE_MASTER", "SQLITE_SEQUENCE",
            "SQLITE_TEMP_MASTER"};

    /**
     * Schema 对象类型
     */
    private static final String[] schemaObjectTypes = { "TABLE", "INDEX", "VIEW", "TRIGGER"};

    /**
     * 实例对象
     */
    private static PeDatabaseHelper instance = null;

    /**
     * 上下文对象
     */
    private final Context context;

    /**
     * 构造函数
     *
     * @param context Context for the database
     */
    private PeDatabaseHelper(Context context)
    {
        // Passing version 27 makes SQLiteOpenHelper call onCreate for a new file, onUpgrade when
        // the stored version is lower and onDowngrade when it is higher; the null factory selects
        // the default cursor factory.
        super(context, "pe.db", null, PeDatabaseHelper.MAILMST_DB_VERSION);
        // Kept for string lookups, resource loading and preference reads during creation and
        // upgrade, so it must stay valid for as long as the singleton lives.
        this.context = context;
    }

    /**
     * 通过上下文获取当前对象的实例
     * @param context 上下文对象
     * @return 当前类的实例对象
     */
    public static synchronized PeDatabaseHelper getInstance(Context context)
    {
        // The method is synchronized, so concurrent first callers still get a single instance; the
        // Context of whichever caller arrives first is the one kept, and later arguments are
        // ignored.
        if (PeDatabaseHelper.instance == null)
        {
            PeDatabaseHelper.instance = new PeDatabaseHelper(context);
        }
        return PeDatabaseHelper.instance;
    }

    /**
     * 创建数据库表
     * 
     * @param db 事务的 DB
     */
    private void createTables(SQLiteDatabase db)
    {
        // Column set of a freshly created database; it already contains every column that the
        // upgrade path adds later with ALTER TABLE, such as properties and isShowDel. The flags
        // bits are read elsewhere in this class: 0x800 in migrateSignature and 0x80 in
        // upgradeAccountsAndFolders.
        db.execSQL("CREATE TABLE accounts (" + 
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT," 
                + "flags INTEGER,"
                + "userName TEXT," 
                + "password TEXT," 
                + "inServer TEXT," 
                + "inPort INTEGER,"
                + "outServer TEXT," 
                + "outPort INTEGER," 
                + "fromName TEXT," 
                + "mailAddress TEXT," 
                + "signaTure TEXT," 
                + "autoDelete INTEGER," 
                + "lastAutoDelete INTEGER," 
                + "version TEXT," 
                + "companyId TEXT," 
                + "apn TEXT," 
                + "proxyAddress TEXT," 
                + "proxyPort INTEGER," 
                + "serviceNumber TEXT," 
                + "attqconvertmode INTEGER," 
                + "contextmaxsize INTEGER," 
                + "imagemaxsize INTEGER," 
                + "mailboxName TEXT," 
                + "displayName TEXT," 
                + "attachstorage TEXT," 
                + "accounttype INTEGER," 
                + "properties TEXT," 
                + "isShowDel INTEGER DEFAULT 0  " + ");");

        // Folder rows whose account is 0 form the shared default set that addAllFolder inserts.
        // Other rows belong to real accounts and are removed by the folders_clear trigger when
        // their account is deleted. type holds the folder type codes passed to
        // MailQueries.getFolderName.
        db.execSQL("CREATE TABLE folders (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account INTEGER NOT NULL," 
                + "parent INTEGER," 
                + "name TEXT," 
                + "type INTEGER," 
                + "sort INTEGER," 
                + "bindaddress TEXT," 
                + "delimiter TEXT," 
                + "baseFolderId TEXT," 
                + "isFetchHist INTEGER DEFAULT 0 ," 
                + "isSynch INTEGER " + ");");

        // folderType copies the type of the message's folder, so the attachment view and list
        // queries can filter without joining folders; updateMessageFolderTypes fills it for older
        // rows.
        db.execSQL("CREATE TABLE messages (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uidl TEXT," 
                + "baseUidl TEXT," 
                + "mimeMessageId TEXT," 
                + "account INTEGER,"
                + "folder INTEGER," 
                + "fromAddress TEXT," 
                + "fromName TEXT,"
                + "toAddress TEXT," 
                + "toName TEXT," 
                + "ccAddress TEXT,"
                + "bccAddress TEXT," 
                + "replyTo TEXT," 
                + "date INTEGER,"
                + "subject TEXT," 
                + "flags INTEGER," 
                + "localSize INTEGER,"
                + "bodySnippet TEXT," 
                + "originalUri TEXT,"
                + "folderType INTEGER," 
                + "totalSize INTEGER," 
                + "star INTEGER,"
                + "sort_subject TEXT," 
                + "originalrecipients TEXT,"
                + "failedcount INTEGER,"
                + "editbody TEXT," 
                + "originalinfo TEXT," 
                + "originalbody TEXT,"
                + "is_have_original_date INTEGER " + ");");

        // account and message are NOT NULL, so a part insert without either fails. part_type is 0
        // for an HTML body part and 1 otherwise (see updatePartTypes), and the attachment view
        // selects only part_type 1.
        db.execSQL("CREATE TABLE parts (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "account INTEGER NOT NULL,"
                // 非空
                + "message INTEGER NOT NULL,"
                + "cid TEXT," 
                + "mimeType TEXT," 
                + "charSet TEXT,"
                + "encoding TEXT," 
                + "fileName TEXT," 
                + "size INTEGER," 
                + "flags INTEGER," 
                + "_data TEXT,"
                + "download_status INTEGER," 
                + "converted_type TEXT,"
                + "generated_by_other INTEGER," 
                + "thumb_filename TEXT,"
                + "section_id TEXT," 
                + "part_type INTEGER" + ");");

        // delFlag is NOT NULL, so every insert into tracks must supply it; rows are removed by the
        // tracks_clear trigger when their account is deleted.
        db.execSQL("CREATE TABLE tracks (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account INTEGER NOT NULL," 
                + "uidl TEXT," 
                // 不可为空
                + "delFlag INTEGER NOT NULL,"
                + "ruid TEXT," 
                + "accountAddress TEXT," 
                + "rFolderId TEXT,"
                + "hasGotFlag INTEGER," 
                + "hasSentEsto INTEGER," 
                + "receiveMailDate INTEGER" + ");");

        // Most server fields are NOT NULL, so an insert missing any of sender, ssl, maxInMailSize,
        // the in/out servers and ports, or mailAddress fails.
        db.execSQL("CREATE TABLE pushes (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sender TEXT NOT NULL," 
                + "companyId TEXT," 
                + "ssl INTEGER NOT NULL,"
                + "maxInMailSize INTEGER NOT NULL," 
                // 非空
                + "outServer TEXT NOT NULL,"
                + "outPort INTEGER NOT NULL," 
                + "inServer TEXT NOT NULL," 
                + "inPort INTEGER NOT NULL,"
                + "mailAddress TEXT NOT NULL," 
                + "proxyAddress TEXT," 
                + "proxyPort INTEGER,"
                + "sms TEXT," 
                + "fee TEXT," 
                + "apn TEXT," 
                + "accounttype INTEGER" + ");");

        // convertmode is the only required field besides account; the three target names are
        // optional.
        db.execSQL("CREATE TABLE attachmentrule (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "account INTEGER NOT NULL," 
                + "name TEXT," 
                + "convertmode INTEGER NOT NULL,"
                + "targetname1 TEXT," 
                + "targetname2 TEXT," 
                + "targetname3 TEXT" + ");");

        db.execSQL("CREATE TABLE filterrules (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "filterfield INTEGER NOT NULL," 
                + "filtermode INTEGER NOT NULL," 
                + "FILTERTEXT TEXT" + ");");

        // Upgrades empty this table in deleteLegacyAccountData, and it is created with IF NOT
        // EXISTS in the version 14 step.
        db.execSQL("CREATE TABLE publicservers (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "displayname TEXT," 
                + "domain TEXT," 
                + "icon BLOB," 
                + "serverid TEXT" + ");");

        // A fresh table already has avatar, pin_yin_first_chars, sortkey_type and sys_contact_id,
        // the columns that upgrades from versions 20, 23/24 and 25 add one by one.
        db.execSQL("CREATE TABLE pe_contacts (" 
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
                + "displayname TEXT,"
                + "sortkey TEXT," 
                + "type INTEGER, " 
                + "date LONG, " 
                + "detailcount INTEGER, " 
                + "avatar TEXT,"
                + "pin_yin_first_chars TEXT," 
                + "sortkey_type INTEGER, " 
                + "sys_contact_id INTEGER" + ");");

        // Details point to their contact through pecontact_id; createContactIndexes indexes that
        // column and detailorder.
        db.execSQL(" CREATE TABLE pe_contacts_detail ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "detail TEXT, "
                + "detailtype INTEGER, " 
                + "detailorder INTEGER, " 
                + "pecontact_id INTEGER );");

        // Key/value store. The migration code writes global rows with account -1, using mailType 1
        // for sign, ring, vibrate and default-account rows and mailType 2 for the auto-delete row.
        db.execSQL(" CREATE TABLE pe_settings ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "mailType INTEGER NOT NULL, "
                + "account INTEGER , "
                + "key TEXT , "
                + "value TEXT );");

        // 增加用户操作表
        db.execSQL(" CREATE TABLE IF NOT EXISTS " 
                + "pe_user_action ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "account TEXT ,"
                + "folder TEXT ," 
                + "base_folder TEXT , " 
                + "dest_base_folderid TEXT , "
                + "uidls TEXT ," 
                + "base_uidls TEXT ," 
                + "mime_messageIds TEXT ,"
                + "action TEXT,"
                + "type TEXT );" );
        
        // Same definition as the one created with IF NOT EXISTS in upgradeAccountsAndFolders, so
        // new and upgraded databases match.
        db.execSQL("CREATE TABLE pe_apps_info ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
                + "uid TEXT ,"
                + "display_name TEXT ,"
                + "launcher TEXT , " 
                + "version TEXT ,"
                + "category TEXT ,"
                + "download_url TEXT,"
                + "icon_url TEXT," 
                + "icon_data TEXT );");
   }

    /**
     * Pop3 Account Default Folder
     * 
     * @param db database
     * @param accountId Account ID
     */
    public final void addDefaultFoldersForPop3(SQLiteDatabase db, long accountId)
    {

        // One ContentValues is reused for all six rows: account, parent and sort stay fixed, and
        // each insert only overwrites name and type.
        ContentValues cv = new ContentValues();

        cv.put("account", accountId);
        cv.put("parent", 0L);
        cv.put("sort", 4);

        // Only the type 1 row receives a baseFolderId; that key is removed right after the insert.
        cv.put("name", MailQueries.getFolderName(this.context, 1));
        cv.put("type", 1);
        cv.put("baseFolderId", "INBOX");
        db.insert("folders", null, cv);

        // Delete Inbox setting "baseFolderId", after that can put other
        // folders.
        cv.remove("baseFolderId");

        // The types are inserted in the order 1, 17, 2, 4, 3, 12, the same set and order that
        // addAllFolder uses for account 0, but bound to accountId.
        cv.put("name", MailQueries.getFolderName(this.context, 17));
        cv.put("type", 17);
        db.insert("folders", null, cv);

        cv.put("name", MailQueries.getFolderName(this.context, 2));
        cv.put("type", 2);
        db.insert("folders", null, cv);

        cv.put("name", MailQueries.getFolderName(this.context, 4));
        cv.put("type", 4);
        db.insert("folders", null, cv);

        cv.put("name", MailQueries.getFolderName(this.context, 3));
        cv.put("type", 3);
        db.insert("folders", null, cv);

        cv.put("name", MailQueries.getFolderName(this.context, 12));
        cv.put("type", 12);
        db.insert("folders", null, cv);
    }

    /**
     * 为 139 邮箱，创建默认存储文件夹。
     * 
     * @param db database
     * @param accountID Account ID
     */
    private void addDefaultFoldersForAccount(SQLiteDatabase db, long accountID)
    {
        //Inbox
        ContentValues value = new ContentValues();
        // Inserts seven folders for the account, one fresh ContentValues each, with types 1, 2, 5,
        // 14, 4, 3 and 13. Every row gets delimiter "."; names come from string resources looked
        // up by id.
        value.put("account", accountID);
        value.put("parent", 0L);
        value.put("sort", 4);
        // Type 1 is the only row here whose baseFolderId is the plain "INBOX"; the other rows with
        // a baseFolderId use the fixed strings given below.
        value.put("type", 1);
        value.put("name", context.getString(2131493307));
        value.put("delimiter", ".");
        value.put("baseFolderId", "INBOX");
        db.insert("folders", null, value);
        
        // Types 2 and 4 (this row and valuesFour) get no baseFolderId, so that column stays NULL
        // for them.
        ContentValues valueOne = new ContentValues();
        valueOne.put("account", accountID);
        valueOne.put("parent", 0L);
        valueOne.put("sort", 4);
        valueOne.put("type", 2);
        valueOne.put("name", context.getString(2131493309));
        valueOne.put("delimiter", ".");
        db.insert("folders", null, valueOne);
        
        ContentValues valuesTwo = new ContentValues();
        valuesTwo.put("account", accountID);
        valuesTwo.put("parent", 0L);
        valuesTwo.put("sort", 4);
        // Type 5 is also the type that ensureDefaultFolder creates when an account lacks one.
        valuesTwo.put("type", 5);
        valuesTwo.put("name", context.getString(2131493319));
        valuesTwo.put("delimiter", ".");
        valuesTwo.put("baseFolderId", "&YhF2hF4QU1U-");
        db.insert("folders", null, valuesTwo);
        
        ContentValues valuesThree = new ContentValues();
        valuesThree.put("account", accountID);
        valuesThree.put("parent", 0L);
        valuesThree.put("sort", 4);
        valuesThree.put("type", 14);
        valuesThree.put("name", context.getString(2131493314));
        valuesThree.put("delimiter", ".");
        valuesThree.put("baseFolderId", "&YhF2hIuilgU-");
        db.insert("folders", null, valuesThree);
        
        ContentValues valuesFour = new ContentValues();
        valuesFour.put("account", accountID);
        valuesFour.put("parent", 0L);
        valuesFour.put("sort", 4);
        valuesFour.put("type", 4);
        valuesFour.put("name", context.getString(2131493311));
        valuesFour.put("delimiter", ".");
        db.insert("folders", null, valuesFour);
        
        ContentValues valuesfive = new ContentValues();
        valuesfive.put("account", accountID);
        valuesfive.put("parent", 0L);
        valuesfive.put("sort", 4);
        valuesfive.put("type", 3);
        valuesfive.put("name", context.getString(2131493308));
        valuesfive.put("delimiter", ".");
        valuesfive.put("baseFolderId", "&XfJT0ZAB-");
        db.insert("folders", null, valuesfive);
        
        ContentValues valuesSix= new ContentValues();
        valuesSix.put("account", accountID);
        valuesSix.put("parent", 0L);
        valuesSix.put("sort", 4);
        valuesSix.put("type", 13);
        valuesSix.put("name", context.getString(2131493313));
        valuesSix.put("delimiter", ".");
        valuesSix.put("baseFolderId", "&V4NXPpCuTvY-");
        db.insert("folders", null, valuesSix);
    }

    /**
     * add attachment view
     * 
     * @param db database
     */
    private void createAttachmentView(SQLiteDatabase db) {
        // The view joins parts to their message and keeps only messages whose folderType is in the
        // listed set, and only parts that have a cid or generated_by_other equal to 2. SELECT *
        // brings both tables' columns, so names such as _id, account and flags appear twice in the
        // view.
        db.execSQL("CREATE VIEW IF NOT EXISTS view_att AS "
                +"SELECT * FROM parts INNER JOIN messages ON " 
                + "parts.message=messages._id AND messages.folderType "
                + "in ( 1 , 11 , 12 , 13 , 14 , 15 , 16 ) "
                + "AND (parts.cid IS NOT NULL OR parts.generated_by_other=2)");

    }

    /**
     * add trigger
     * 
     * @param db database
     */
    private void createTriggers(SQLiteDatabase db)
    {
        // Deleting an accounts row deletes its folders through old._id.
        db.execSQL("CREATE TRIGGER folders_clear DELETE ON accounts BEGIN DELETE FROM folders WHERE account=old._id;"
                + "END;");

        // Tracks are cleared the same way. These two triggers touch only folders and tracks.
        db.execSQL("CREATE TRIGGER tracks_clear DELETE ON accounts BEGIN DELETE FROM tracks WHERE account=old._id;"
                + "END;");
    }

    /**
     * when create message table then create Indexes.
     * 
     * @param db Database
     */
    private void createMessageIndexes(SQLiteDatabase db)
    {
        // Both indexes lead with (account, folder), so a query for one folder's messages can use
        // them when ordering by date or by subject.
        db.execSQL("CREATE INDEX messages_index_date ON messages (account, folder, date);");
        db.execSQL("CREATE INDEX messages_index_subject ON messages (account, folder, subject);");
    }

    /**
     * createContactIndexes
     * 
     * @param db Database
     */
    private void createContactIndexes(SQLiteDatabase db)
    {
        // Plain CREATE INDEX fails if an index already exists. These run once from onCreate and
        // once from migrateContacts, right after that method creates the contact tables.
        db.execSQL("CREATE INDEX contact_detail_index_1 ON pe_contacts_detail (pecontact_id);");
        db.execSQL("CREATE INDEX contact_detail_index_2 ON pe_contacts_detail (detailorder);");
        db.execSQL("CREATE INDEX contacts_index_1 ON pe_contacts (sortkey);");
        db.execSQL("CREATE INDEX contacts_index_2 ON pe_contacts (type);");
    }

    /**
     * 检查表
     * 
     * @param tableName Table Name
     * @return true OR false
     */
    private boolean isSystemTable(String tableName)
    {
        // Matches the name case-insensitively against the three names in systemTableNames, so
        // lower-case names read from sqlite_master still match.
        for (String systemTable : PeDatabaseHelper.systemTableNames)
        {
            if (systemTable.equalsIgnoreCase(tableName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 除去New文件夹
     * 
     * @param db Database
     */
    public static void deleteNewFolder(SQLiteDatabase db)
    {
        // Deletes rows named exactly 'New' in every account, including the shared account 0 set.
        // The returned row count is not used.
        db.delete("folders", "name= 'New'", null);
    }

    /**
     * drop all
     * 
     * @param db Database
     */
    private void dropAllTables(SQLiteDatabase db)
    {
        // The two placeholders take the object type and name; for example type TABLE and name
        // messages give " DROP TABLE IF EXISTS messages".
        final String sql = " DROP %s IF EXISTS %s";

        // Types are processed in the order TABLE, INDEX, VIEW, TRIGGER. Dropping a table also
        // drops its indexes and triggers, so the later passes only find objects that are still
        // left.
        for (String type : PeDatabaseHelper.schemaObjectTypes)
        {
            Cursor cursor = null;
            try
            {
                // The type text comes from the fixed schemaObjectTypes array. COLLATE NOCASE lets
                // the upper-case constant match the lower-case type values stored in
                // sqlite_master.
                cursor = db.query("sqlite_master", new String[] { "name"}, "type = '" + type
                        + "' COLLATE NOCASE ", null, null, null, null);

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        final String object = cursor.getString(0);

                        // system tables not manageable by drop table
                        if (type.equalsIgnoreCase("TABLE") && isSystemTable(object))
                        {
                            // SQLite's own tables such as sqlite_sequence cannot be dropped;
                            // skipping them keeps the loop from ending on an error.
                            continue;
                        }
                        db.execSQL(String.format(sql, type, object));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Tables must exist before the view, triggers and indexes that refer to them.
        // recreateAttachmentView is used here, so a new database gets the same part_type-based
        // view that upgrades end with.
        createTables(db);

        recreateAttachmentView(db);
        
        createTriggers(db);

        createMessageIndexes(db);

        createContactIndexes(db);

        // Resources are loaded only after all tables exist. A failure inside is printed and
        // creation still continues.
        initResources(db);
        
        // Adds the shared account 0 folders last, after resource loading has written its data.
        addAllFolder(this.context,db);
    }

    private void initResources(SQLiteDatabase db) {
        try {
            // prepare runs before load; an IOException from either skips the rest and is only
            // printed.
            ResourceLoader.prepare(this.context);
            ResourceLoader.load(this.context, db);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * create default folders
     */
    public static void addAllFolder(Context con, SQLiteDatabase db){
        // Builds the shared default folders under account 0 with six inserts of types 1, 17, 2, 4,
        // 3 and 12. A single ContentValues is reused, so each put overwrites type and name while
        // account, parent and sort stay 0, 0 and 4. No check is made for existing rows, which is
        // why upgrade steps call deleteNewFolder before this. No baseFolderId or delimiter is set.
        ContentValues cv = new ContentValues();
        
        cv.put("account", 0);
        cv.put("parent", 0);
        cv.put("sort", 4);

        // INBOX
        cv.put("type", 1);
        cv.put("name", MailQueries.getFolderName(con, 1));
        db.insert("folders", null, cv);

        // Star
        cv.put("type", 17);
        cv.put("name", MailQueries.getFolderName(con, 17));
        db.insert("folders", null, cv);

        cv.put("type", 2);
        cv.put("name", MailQueries.getFolderName(con, 2));
        db.insert("folders", null, cv);

        cv.put("type", 4);
        cv.put("name", MailQueries.getFolderName(con, 4));
        db.insert("folders", null, cv);

        cv.put("type", 3);
        cv.put("name", MailQueries.getFolderName(con, 3));
        db.insert("folders", null, cv);

        cv.put("type", 12);
        cv.put("name", MailQueries.getFolderName(con, 12));
        db.insert("folders", null, cv);
    }

    /**
     * {@inheritDoc}
     * @see SQLiteOpenHelper#onDowngrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Marks that no account exists before every table is dropped, so code reading that flag
        // sees the wiped state.
        final boolean isExistAccount = false;
        DisplayUtil.setAccountExists(isExistAccount);

        // Drops every table, index, view and trigger (system tables excepted), then rebuilds from
        // onCreate; all stored mail, accounts and settings are lost.
        this.dropAllTables(db);
        this.onCreate(db);
    }

    /**
     * {@inheritDoc}
     * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A database that still has a queryable mailsync table takes the legacy path. The flag
        // selects branches in cases 15 to 18, and case 17 clears it.
        boolean isIntoVersion0 = this.hasMailSyncTable(db);

        try
        {
            // No case before 25 ends with break, so control falls through every later case. For
            // example, oldVersion 22 runs the 22/23 block, then 24, then 25, breaks, and runs
            // runCommonUpgrades. oldVersion 14 runs all blocks from 14 to 25.
            switch (oldVersion)
            {
            // Adds the columns and the publicservers table introduced after version 14, then
            // continues into case 15.
            case 14:
                db.execSQL("ALTER TABLE accounts ADD mailboxName TEXT");
                db.execSQL("ALTER TABLE accounts ADD displayName TEXT");

                db.execSQL("ALTER TABLE messages ADD bodySnippet TEXT");
                db.execSQL("ALTER TABLE messages ADD originalUri TEXT");
                db.execSQL("ALTER TABLE messages ADD folderType TEXT");

                db.execSQL("CREATE TABLE IF NOT EXISTS publicservers ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "displayname TEXT,"
                        + "domain TEXT," + "icon BLOB," + "serverid TEXT" + ");");
            case 15:
                // Skipped on the legacy path, because upgradeToVersion17 in case 17 adds these
                // columns for such databases. Adding the same column twice would throw.
                if (!isIntoVersion0)
                {
                    db.execSQL("ALTER TABLE accounts ADD attachstorage TEXT");
                    db.execSQL("ALTER TABLE folders ADD bindaddress TEXT");
                    db.execSQL("ALTER TABLE messages ADD originalrecipients TEXT");
                    db.execSQL("ALTER TABLE parts ADD thumb_filename TEXT");

                    // recentcontacts is read and then dropped later by migrateContacts in case 18.
                    db.execSQL("CREATE TABLE IF NOT EXISTS recentcontacts (" 
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "account INTEGER," 
                            + "displayname TEXT," 
                            + "emailaddress TEXT,"
                            + "date INTEGER," 
                            + "frequency INTEGER" 
                            + ");");
                }

            case 16:
                if (!isIntoVersion0)
                {
                    db.execSQL("ALTER TABLE accounts ADD accounttype INTEGER");
                    db.execSQL("ALTER TABLE pushes ADD accounttype INTEGER");
                    db.execSQL("ALTER TABLE messages ADD star INTEGER");
                    db.execSQL("ALTER TABLE parts ADD download_status INTEGER");
                    db.execSQL("ALTER TABLE parts ADD converted_type TEXT");
                    db.execSQL("ALTER TABLE parts ADD generated_by_other INTEGER");
                    db.execSQL("ALTER TABLE messages ADD sort_subject TEXT");

                    // The order matters: message folder types are computed before the 'New'
                    // folders are deleted and the default set is re-added, and the download status
                    // and thumbnail names are filled in after their columns were added just above.
                    this.updateMessageFolderTypes(db);
                    PeDatabaseHelper.deleteNewFolder(db);
                    PeDatabaseHelper.addAllFolder(this.context, db);
                    this.updateDownloadStatus(db);
                    this.ensureDefaultAccountFolders(db);
                    this.copyDataToThumbFilename(db);

                    // migrate signature and vibrate
                    this.migrateSignature(db);
                    // copy settings into pe_settings table
                    this.migrateSettings(db);
                }
            case 17:
                // Legacy databases are brought to version 17 in one step. If no account remains
                // afterwards, the database is wiped and rebuilt, and the return skips all later
                // cases and runCommonUpgrades.
                if (isIntoVersion0)
                {
                    this.upgradeToVersion17(db);
                    if (!this.hasAccounts(db))
                    {
                        DisplayUtil.setAccountExists(false);
                        this.dropAllTables(db);
                        this.onCreate(db);
                        return;
                    }
                    // Clearing the flag keeps case 18 from running upgradeLegacySchema, which
                    // would try to add the same columns again.
                    isIntoVersion0 = false;
                }
                else
                {
                    // Non-legacy databases only need missing stars set to 0 and a type 5 folder
                    // added for account 0 and for each account.
                    this.resetNullStars(db);
                    this.ensureDefaultFolder(db, 0L);
                    this.ensureFoldersForAllAccounts(db);
                }
            case 18:
                // The flag can still be true here only when oldVersion is exactly 18, because any
                // legacy database starting at 17 or lower had it cleared in case 17.
                if (isIntoVersion0)
                {
                    this.upgradeLegacySchema(db);
                    if (!this.hasAccounts(db))
                    {
                        DisplayUtil.setAccountExists(false);
                        this.dropAllTables(db);
                        this.onCreate(db);
                        return;
                    }
                }

                // Runs for every path that reaches version 18 or below. It creates pe_contacts
                // from scratch and drops the old contact tables, so it must run only once per
                // database.
                this.migrateContacts(db);

            case 19:
                // Copies signature, vibrate and ring settings into pe_settings.
                this.migrateSettings(db);

            case 20:
                // Adds the avatar column; runCommonUpgrades later sets it to NULL for every
                // contact.
                db.execSQL("ALTER TABLE pe_contacts ADD avatar TEXT ");

            case 21:
            {
                this.addFolderColumns(db);
                this.addBaseUidlColumn(db);
                this.addTrackColumns(db);

                // Removes every track row before the default account's data is rebuilt below.
                db.execSQL("DELETE FROM tracks"); // clear the tracks record
                // This definition lacks dest_base_folderid and mime_messageIds;
                // addFolderAndMessageColumns adds both at the end of every upgrade.
                db.execSQL(" CREATE TABLE IF NOT EXISTS pe_user_action ( " 
                            + "_id INTEGER PRIMARY KEY "
                            + "AUTOINCREMENT, " 
                            + "account TEXT ," 
                            + "folder TEXT ,"
                            + "base_folder TEXT , " 
                            + "uidls TEXT ," 
                            + "base_uidls TEXT ," 
                            + "action TEXT,"
                            + "type TEXT );");

                // IF NOT EXISTS leaves any existing view untouched. The view is dropped and
                // recreated later, in case 22/23 and again in runCommonUpgrades.
                db.execSQL("CREATE VIEW IF NOT EXISTS view_att AS "
                        + "SELECT * FROM parts INNER JOIN messages ON "
                        + "parts.message=messages._id AND messages.folderType="
                        + "1 " + "AND "
                        + "(parts.cid IS NOT NULL OR parts.generated_by_other="
                        + "2)");
                // The default account is the first with companyId NULL and accounttype 0. When
                // there is none (-1), the whole rebuild below is skipped.
                long defaultAccountId = this.findDefaultAccountId(db);
                if (defaultAccountId != -1L)
                {
                    db.execSQL("DELETE FROM tracks WHERE account=" + defaultAccountId);
                    // The ids of the type 4 and type 3 folders are captured before the folders are
                    // deleted, so messages kept in them can be pointed at the recreated folders
                    // afterwards.
                    long sendingFolderId = this.findFolderId(db, defaultAccountId, 4);
                    long trashFolderId = this.findFolderId(db, defaultAccountId, 3);

                    // For account 5 with sending folder 12 and trash folder 15 this builds
                    // "account=5 AND (folder<>12 AND folder<>15)". A folder that was not found
                    // gives -1, which matches no folder id, so that condition holds for every row.
                    String accountClause = "account=" + defaultAccountId + " AND " 
                    + "(" + "folder<>" + sendingFolderId + " AND " + "folder<>" + trashFolderId
                            + ")";
                    // Deletes the default account's messages except those in the two kept folders.
                    db.execSQL("DELETE FROM messages WHERE " + accountClause);
                    // Deletes all of the account's folders so addDefaultFoldersForAccount can
                    // insert the seven-folder set with delimiters and base ids.
                    db.execSQL("DELETE FROM folders WHERE account=" + defaultAccountId);

                    this.addDefaultFoldersForAccount(db, defaultAccountId);

                    // move the kept messages into the recreated folders
                    long newSendingFolderId = this.findFolderId(db, defaultAccountId, 4);
                    // Moves messages from the old type 4 folder id to the new one; when the new
                    // folder cannot be found, they keep the old id.
                    if (newSendingFolderId != -1)
                    {
                        ContentValues cv = new ContentValues();
                        cv.put("folder", newSendingFolderId);
                        db.update("messages", cv, "account=" + defaultAccountId + " AND folder="
                                + sendingFolderId, null);
                    }

                    long newTrashFolderId = this.findFolderId(db, defaultAccountId, 3);
                    if (newTrashFolderId != -1)
                    {
                        // Same move for the type 3 folder; each block builds its own
                        // ContentValues.
                        ContentValues cv = new ContentValues();
                        cv.put("folder", newTrashFolderId);
                        db.update("messages", cv, "account=" + defaultAccountId + " AND folder="
                                + trashFolderId, null);
                    }

                    // save setting of auto-delete to pe_setting table
                    this.setAutoDeleteSetting(db);

                    // Both flags request a full folder and mail resync, because folders were
                    // recreated and most messages deleted above.
                    DisplayUtil.setNeedsFolderSync(true);
                    DisplayUtil.setNeedsMailSync(true);
                }
            }
            // Versions 22 and 23 share one block.
            case 22:
            case 23:
                this.upgradeAccountsAndFolders(db);
                // Adds the pin-yin column and fills sort keys for every contact.
                db.execSQL("ALTER TABLE pe_contacts ADD pin_yin_first_chars TEXT; ");
                this.updateContactSortKeys(db);
            // Starting from 22 or 23, the column already exists, so this second ALTER throws and
            // is caught. Only a database starting at 24 adds the column here. Sort keys are then
            // recomputed in either case.
            case 24:
                // the column may already exist
                try
                {
                    db.execSQL("ALTER TABLE pe_contacts ADD pin_yin_first_chars TEXT; ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                this.updateContactSortKeys(db);
            case 25:
                // Adds sortkey_type and sys_contact_id and classifies each contact's name.
                this.upgradeContactSortKeys(db);
                // The break ends the fall-through; runCommonUpgrades runs next.
                break;
            // A version 26 database needs only runCommonUpgrades.
            case 26:
                break;
            // Every other old version, for example 13, wipes the database like a downgrade and
            // returns without runCommonUpgrades.
            default:
                this.onDowngrade(db, oldVersion, newVersion);
                return;
            }
            // Runs after every handled case from 14 to 26, which ends the chain.
            this.runCommonUpgrades(db);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * update Bind To Direct
     * @param db
     */
    public void updateAccountBindToDirect(SQLiteDatabase db) {

        // Works in two phases: it first reads every accounttype 1 row into AccountRecord objects
        // and closes the cursor, then updates each account. No update runs while the query is
        // still open.
        Cursor cursor = null;
        List<AccountRecord> records = new ArrayList<AccountRecord>();
        try {
            cursor = db.query("accounts", null, "accounttype=1", null, null, null,
                    null);
            while (cursor != null && cursor.moveToNext()) {
                long aid = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String address = cursor.getString(cursor
                        .getColumnIndexOrThrow("mailAddress"));
                int flag = cursor.getInt(cursor.getColumnIndexOrThrow("flags"));
                // Only address, id and flags are copied; the remaining columns are rebuilt from
                // AccountFactory below.
                AccountRecord ba = new AccountRecord(this);
                ba.address = address;
                ba.id = aid;
                ba.flags = flag;
                records.add(ba);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        for (int i = 0; i < records.size(); i++) {
            String address = records.get(i).address;
            int flag = records.get(i).flags;
            long aid = records.get(i).id;
            // Rebuilds server settings from the address alone with the "pop3" protocol, then
            // copies in/out servers, ports and password into the row.
            Account2 account = AccountFactory.create(address, null, "pop3");
            ContentValues value = new ContentValues();
            value.put("inServer", account.inServer);
            value.put("inPort", account.inPort);
            value.put("outServer", account.outServer);
            value.put("outPort", account.outPort);
            value.put("password", account.password);
            // Setting accounttype to 2 moves the account out of the accounttype=1 query above.
            value.put("accounttype", 2);
            boolean isSslOn = account.ssl;
            // The new flags start from the stored ones and add the in/out security and SSL
            // settings of the built account.
            int newflag = AccountFlags.build(flag, account.inSecurity, account.outSecurity, isSslOn, false);
            value.put("flags", newflag);
            String properties = AccountUtils.toProperties(account);
            value.put("properties", properties);
            db.update("accounts", value, "_id" + "=" + aid, null);

            // Each converted account gets the six POP3 default folders. runCommonUpgrades first
            // runs deleteLegacyAccountData, which removes the folders of any account whose
            // accounttype is not 0, 100 or 101.
            addDefaultFoldersForPop3(db, aid);
        }

        // The thread is started even when no account was converted.
        new AccountUpgradeThread(null).start();

    }

    /**
     * Same steps as upgradeToVersion17, but it does not add accounts.accounttype or
     * messages.originalrecipients and does not reset stars or ensure folders for all accounts.
     */
    private void upgradeLegacySchema(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE accounts ADD attachstorage TEXT");
        db.execSQL("ALTER TABLE messages ADD star INTEGER");
        db.execSQL("ALTER TABLE messages ADD sort_subject TEXT");
        db.execSQL("ALTER TABLE parts ADD download_status INTEGER");
        db.execSQL("ALTER TABLE parts ADD converted_type TEXT");
        db.execSQL("ALTER TABLE parts ADD generated_by_other INTEGER");
        db.execSQL("ALTER TABLE parts ADD thumb_filename TEXT");
        db.execSQL("ALTER TABLE folders ADD bindaddress TEXT");
        db.execSQL("ALTER TABLE pushes ADD accounttype INTEGER");

        // new table
        db.execSQL("CREATE TABLE IF NOT EXISTS pecontacts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "displayname TEXT,"
                + "detail TEXT," + "detailtype INTEGER," + "sortkey TEXT," + "type INTEGER,"
                + "date LONG," + "childtype INTEGER" + ");");

        this.updateMessageFolderTypes(db);
        PeDatabaseHelper.deleteNewFolder(db);
        PeDatabaseHelper.addAllFolder(this.context, db);
        this.updateDownloadStatus(db);
        this.ensureDefaultAccountFolders(db);
        this.copyDataToThumbFilename(db);
        // Clears accounttype for accounts whose apn contains the matched text, before
        // updateAccountTypes assigns 0 or 1 to accounts with companyId NULL.
        db.execSQL("UPDATE accounts set accounttype = null where apn like '%cmmail%'");
        this.updateAccountTypes(db);
        // Dropping mailsync means hasMailSyncTable returns false on any later upgrade, so the
        // legacy branches are not taken again.
        db.execSQL("DROP TABLE IF EXISTS mailsync;");
    }

    /**
     * Moves each part's cid into section_id and blanks cid. For example, a row with cid "a1" ends
     * with section_id "a1" and cid "". All distinct values are read first and the cursor is closed
     * before any update.
     */
    private void moveCidToSectionId(SQLiteDatabase db) {

        // cid & section_id
        Cursor cPars = db.query("parts", new String[] { 
                "cid", "section_id" }, 
                "cid is not null or cid not like '' ", 
                null, null, null, null);
        List<String> cids = new ArrayList<String>();
        List<String> secids = new ArrayList<String>();
        if (cPars != null) {
            cPars.moveToFirst();
            while (!cPars.isAfterLast()) {
                cids.add(cPars.getString(cPars.getColumnIndexOrThrow("cid")));
                secids.add(cPars.getString(cPars.getColumnIndexOrThrow("section_id")));
                cPars.moveToNext();
            }
            cPars.close();
        }
        ContentValues vals = new ContentValues();
        for (int j = 0; j < cids.size(); j++) {
            vals.put("cid", "");
            vals.put("section_id", cids.get(j));
            String where = "cid = ?";
            // Updates every row sharing the cid, so a repeated cid value just rewrites the same
            // rows again.
            db.update("parts", vals, where, new String[] { cids.get(j) });
        }
    }

    /**
     * Collects the ids of HTML parts that have no file name, treated as body parts; every part id
     * goes into idS.
     */
    private void updatePartTypes(SQLiteDatabase db) {
        // part_type
        Cursor cursor = db.query("parts", new String[] { 
                "_id", "mimeType", 
                "fileName", "part_type" }, null, null,
                null, null, null);

        List<Long> htmlIDS = new ArrayList<Long>();
        List<Long> idS = new ArrayList<Long>();
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String type = cursor.getString(cursor
                            .getColumnIndexOrThrow("mimeType"));
                    String fileName = cursor.getString(cursor
                            .getColumnIndexOrThrow("fileName"));
                    long ids = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                    idS.add(ids);
                    if (type.contains("text/html")) {
                        if (fileName == null || fileName.length() <= 0) {
                            htmlIDS.add(ids);
                        }
                    }
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        ContentValues vals = new ContentValues();
        // List.toString gives text such as "[3, 7]", which becomes "(3, 7)" and is used directly
        // as an IN list. The full-width comma U+FF0C is also mapped to an ASCII comma.
        String bodyParts = htmlIDS.toString();
        bodyParts = bodyParts.replace("[", "(").replace("]", ")");
        bodyParts = bodyParts.replace("\uff0c", ",");
        // Body parts get part_type 0. With no HTML body parts the list is "()", an empty IN set in
        // SQLite, so no row gets 0 and every row gets 1 below.
        vals.put("part_type", 0);
        String where = "_id in " + bodyParts;
        db.update("parts", vals, where, null);

        // Every other part gets part_type 1, the value the attachment view selects.
        vals.put("part_type", 1);
        where = "_id not in " + bodyParts;
        db.update("parts", vals, where, null);
    }

    private void deleteLegacyAccountData(SQLiteDatabase db) {
        // delete publicservers
        db.execSQL("DELETE FROM publicservers");
        // Removes folders, messages, tracks and user actions of accounts whose accounttype is not
        // 0, 100 or 101; the accounts rows themselves stay. Under SQL NOT IN rules, a NULL
        // accounttype yields no match, so such accounts keep their rows.
        db.execSQL("DELETE FROM folders WHERE account IN ( SELECT _id FROM accounts WHERE "
                + "accounttype NOT IN ( 0,100,101 ))");
        db.execSQL("DELETE FROM messages WHERE account IN ( SELECT _id FROM accounts WHERE "
                + "accounttype NOT IN ( 0,100,101 ))");
        db.execSQL("DELETE FROM tracks WHERE account IN ( SELECT " + 
                   "_id FROM accounts WHERE accounttype NOT IN ( 0,100,101 ))");
        db.execSQL("DELETE FROM pe_user_action WHERE account IN ( SELECT "
                +"_id FROM accounts WHERE accounttype NOT IN ( 0,100,101 ))");
    }

    /**
     * Renames every folder to the localized name for its type. Rows for which MailQueries returns
     * an empty name are left unchanged.
     */
    private void updateFolderNames(SQLiteDatabase db) {
        Cursor cursorFolder = db.query("folders", new String[] { "_id", "type", "baseFolderId" },
                null, null, null, null, null);
        try {
            ContentValues cv = new ContentValues();
            if (cursorFolder != null) {
                cursorFolder.moveToFirst();
                while (!cursorFolder.isAfterLast()) {
                    ContentValues cVals = new ContentValues();
                    long id = cursorFolder.getLong(cursorFolder.getColumnIndexOrThrow("_id"));
                    int type = cursorFolder.getInt(cursorFolder.getColumnIndexOrThrow("type"));
                    String baseFolderId = cursorFolder.getString(cursorFolder
                            .getColumnIndexOrThrow("baseFolderId"));
                    String name = MailQueries.getFolderName(this.context, type);

                    if (!TextUtils.isEmpty(name)) {
                        // Clears baseFolderId only when it equals one of the two fixed strings,
                        // ignoring case; other base ids stay.
                        if (!TextUtils.isEmpty(baseFolderId)
                                && (baseFolderId.equalsIgnoreCase("&U9FO9nux-") || baseFolderId
                                        .equalsIgnoreCase("&g0l6P3ux-"))) {
                            cVals.putNull("baseFolderId");
                        }
                        cVals.put("name", name);
                        String where = "_id = " + id;
                        db.update("folders", cVals, where, null);
                    }
                    cursorFolder.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorFolder != null) {
                cursorFolder.close();
            }
        }
    }

    /**
     * The view is dropped first because CREATE VIEW IF NOT EXISTS would keep an older definition.
     * The new one also joins accounts, keeps messages with a uidl or baseUidl, and keeps only
     * parts with part_type 1.
     */
    private void recreateAttachmentView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS view_att");

        db.execSQL("CREATE VIEW IF NOT EXISTS view_att AS "
                + "SELECT * FROM parts INNER JOIN messages ON " + "parts.message=messages._id "
                + "INNER JOIN accounts ON parts.account=accounts._id AND "
                + "(messages.baseUidl IS NOT NULL OR " + "messages.uidl IS NOT NULL) " + "AND ("
                + "parts.part_type = 1" + ")");
    }

    /**
     * Marks every message of the default account as having an original date. When there is no
     * default account, the id is -1 and the update matches no row.
     */
    private void markOriginalDates(SQLiteDatabase db) {
        final ContentValues cv = new ContentValues();
        cv.put("is_have_original_date", 1);
        long accountId = this.findDefaultAccountId(db);
        try {
            db.update("messages", cv, "account=" + accountId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets avatar to NULL for every contact; errors are printed and ignored.
     */
    private void clearContactAvatars(SQLiteDatabase db) {
        final ContentValues cv = new ContentValues();
        cv.putNull("avatar");
        try {
            db.update("pe_contacts", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Upgrade to Version 17
    private void upgradeToVersion17(SQLiteDatabase db)
    {
        // Each ALTER TABLE throws if the column already exists, which ends the whole upgrade
        // through the catch in onUpgrade.
        db.execSQL("ALTER TABLE accounts ADD attachstorage TEXT"); 
        db.execSQL("ALTER TABLE accounts ADD accounttype INTEGER");
        db.execSQL("ALTER TABLE messages ADD star INTEGER");
        db.execSQL("ALTER TABLE messages ADD sort_subject TEXT");
        db.execSQL("ALTER TABLE messages ADD originalrecipients TEXT");
        db.execSQL("ALTER TABLE parts ADD download_status INTEGER");
        db.execSQL("ALTER TABLE parts ADD converted_type TEXT");
        db.execSQL("ALTER TABLE parts ADD generated_by_other INTEGER");
        db.execSQL("ALTER TABLE parts ADD thumb_filename TEXT");
        db.execSQL("ALTER TABLE folders ADD bindaddress TEXT");
        db.execSQL("ALTER TABLE pushes ADD accounttype INTEGER");

        // 新增表
        db.execSQL("CREATE TABLE IF NOT EXISTS pecontacts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "displayname TEXT,"
                + "detail TEXT," + "detailtype INTEGER," + "sortkey TEXT," + "type INTEGER,"
                + "date LONG," + "childtype INTEGER" + ");");

        // 修改邮件类型
        this.updateMessageFolderTypes(db);

        // 删除垃圾文件夹
        PeDatabaseHelper.deleteNewFolder(db);

        // 添加默认的文件夹
        PeDatabaseHelper.addAllFolder(this.context, db);

        // 更新附件状态
        this.updateDownloadStatus(db);

        // 确保默认账户下有该存在的文件夹
        this.ensureDefaultAccountFolders(db);

        // 复制记录数据至缩略图文件名
        this.copyDataToThumbFilename(db);

        // 重置重要字段为0
        this.resetNullStars(db);

        // Makes sure the shared account 0 set has a type 5 folder.
        this.ensureDefaultFolder(db, 0L);

        // 确保所有账户中都有该文件夹
        this.ensureFoldersForAllAccounts(db);

        // 修改账户类型
        this.updateAccountTypes(db);

        // Dropping mailsync marks the database as no longer legacy for hasMailSyncTable.
        db.execSQL("DROP TABLE IF EXISTS mailsync;");
    }

    /**
     * True when the accounts table has at least one row.
     */
    private boolean hasAccounts(SQLiteDatabase db) {
        Cursor accounts = db.query("accounts", null, null, null, null, null,
                null);
        try {
            return accounts.getCount() > 0;
        } finally {
            if (accounts != null) {
                accounts.close();
            }
        }
    }

    /**
     * Adds two columns and fills them from each display name. A pinyin name gets the SortKeyUtil
     * sort key, its first characters and sortkey_type 1. An alphabetic name gets its lower-cased
     * text, NULL first characters and type 2. When getSortKeyInfo returns null, the row is left as
     * it is. sys_contact_id stays NULL.
     */
    private void upgradeContactSortKeys(SQLiteDatabase db) {
        // new column
        db.execSQL("ALTER TABLE pe_contacts ADD sortkey_type INTEGER");
        db.execSQL("ALTER TABLE pe_contacts ADD sys_contact_id INTEGER");
        Cursor cursor = db.query("pe_contacts",
                new String[] { "_id", "displayname" }, null, null, null, null,
                null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String name = cursor
                    .getString(cursor.getColumnIndexOrThrow("displayname"));
            SortKeyInfo sortKeyExInfo = SortKeyUtil.getSortKeyInfo(name);
            if (sortKeyExInfo != null) {
                ContentValues cv = new ContentValues();
                if (sortKeyExInfo.type == SortKeyInfo.TYPE_PINYIN) {
                    cv.put("sortkey", SortKeyUtil.getSortKey(name, false));
                    cv.put("pin_yin_first_chars", SortKeyUtil.getFirstChars(name));
                    cv.put("sortkey_type", 1);
                } else if (sortKeyExInfo.type == SortKeyInfo.TYPE_ALPHA) {
                    cv.put("sortkey", name.toLowerCase());
                    cv.putNull("pin_yin_first_chars");
                    cv.put("sortkey_type", 2);
                }
                db.update("pe_contacts", cv, "_id" + "=" + id, null);
            }

        }
        cursor.close();
    }

    /**
     * Uses the first account whose address ends with the checked domain and stops there. Bit 0x800
     * of its flags means the signature is shown on new mail; for example flags 0x880 gives true.
     */
    private void migrateSignature(SQLiteDatabase db) {

        String signature = null;
        boolean isShowOnNew = false;
        Cursor cursor = db.query("accounts", null, null, null, null, null, null);
        while (cursor.moveToNext()) {

            String address = cursor.getString(cursor
                    .getColumnIndexOrThrow("mailAddress"));
            if (address.endsWith("@139.com")) {
                signature = cursor.getString(cursor
                        .getColumnIndexOrThrow("signaTure"));
                int flgs = cursor.getInt(cursor
                        .getColumnIndexOrThrow("flags"));
                isShowOnNew = (flgs & 0x800) != 0;
                break;
            }
        }
        cursor.close();

        // Preferences are written only when that account was found and its signature column is not
        // NULL.
        if (signature != null) {
            ModeChecker.setSignature(this.context, signature);
            ModeChecker.setSignOnNewMail(this.context, isShowOnNew);
        }
    }

    /**
     * Derives download_status from the flags of each part. Bit 0x400000 gives 2, otherwise bit
     * 0x1000 gives 0, otherwise 4. For example, flags 0x401000 gives 2 because the first test
     * wins.
     */
    private void updateDownloadStatus(SQLiteDatabase db) {
        Cursor cPars = null;
        try {
            cPars = db.query("parts", new String[] { "_id", "flags" }, null, null, null, null,
                    null);
            while (cPars.moveToNext()) {
                int flags = cPars.getInt(cPars.getColumnIndexOrThrow("flags"));
                int id = cPars.getInt(cPars.getColumnIndexOrThrow("_id"));
                ContentValues vals = new ContentValues();
                if ((flags & 0x400000) != 0) {
                    vals.put("download_status", 2);
                } else if ((flags & 0x1000) != 0) {
                    vals.put("download_status", 0);
                } else {
                    vals.put("download_status", 4);
                }
                db.update("parts", vals, "_id=" + id, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cPars != null && !cPars.isClosed()) {
                cPars.close();
            }
        }
    }

    /**
     * Inserts a type 5 folder for the account when none exists. The loop only records whether any
     * row came back; an account with two such folders is left as it is.
     */
    private void ensureDefaultFolder(SQLiteDatabase db, long accountID) {
        final String where = "account=" + accountID + " AND type=5";
        Cursor cursor = db.query("folders", new String[] { "_id" }, where, null, null, null,
                null);
        boolean has = false;
        while (cursor.moveToNext())
            has = true;
        cursor.close();

        if (!has) {
            ContentValues cv = new ContentValues();
            cv.put("account", accountID);
            cv.put("parent", 0);
            cv.put("name", MailQueries.getFolderName(this.context, 5));
            cv.put("type", 5);
            cv.put("sort", 
                    4);

            db.insert("folders", null, cv);
        }

    }

    /**
     * Sets star to 0 where it is NULL. Any exception, such as a missing column, is dropped without
     * output.
     */
    private void resetNullStars(SQLiteDatabase db) {
        try {
            ContentValues cVals = new ContentValues();
            cVals.put("star", 0);
            db.update("messages", cVals, "star is null", null);
            cVals.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true whenever querying mailsync succeeds, even with no rows; a missing table throws,
     * which returns false.
     */
    private boolean hasMailSyncTable(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("mailsync", null, null,
                    null, null, null, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the _id of the first folder of that type in the account, or -1 when there is none.
     */
    private long findFolderId(SQLiteDatabase db, long accountId, int folderType)
    {
        String where = "account=" + accountId + " AND type=" + folderType;
        Cursor cursor = db.query("folders", new String[] { "_id"}, where, null, null, null, null);
        long id;
        if (cursor != null)
        {
            id = (cursor.moveToNext() ? cursor.getLong(0) : -1L);
            cursor.close();
        }
        else
        {
            id = -1L;
        }
        return id;
    }

    /**
     * For each part whose cid, read as an integer, is greater than zero, copies _data into
     * thumb_filename.
     */
    private void copyDataToThumbFilename(SQLiteDatabase db) {
        Cursor cursor = db.query("parts", null, null,
                null, null, null, null);
        while (cursor.moveToNext()) {
            int status = cursor.getInt(cursor.getColumnIndexOrThrow("cid"));
            if (status > 0) {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                long partId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                ContentValues cv = new ContentValues();
                cv.put("thumb_filename", data);
                db.update("parts", cv, "_id=?", new String[] { String.valueOf(partId) });
                cv.clear();
            }
        }
        if (cursor.isClosed() == false) {
            cursor.close();
        }
    }

    /**
     * Clears companyId on accounts that already have an accounttype, then creates pe_settings if
     * it is missing.
     */
    private void migrateSettings(SQLiteDatabase db) {
        db.execSQL(" update accounts set companyId = null where accounttype is not null");

        // create table
        db.execSQL(" CREATE TABLE IF NOT EXISTS pe_settings ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "mailType INTEGER NOT NULL, "
                + "account INTEGER , " + "key TEXT , " + "value TEXT );");

        // insert sign,sign on new, vibrate, ringtone into pe_setting table.
        String sign = ModeChecker.getSignature(this.context);
        // The sign-on-new and sign rows are written only when a signature is stored. Both are
        // global rows (account -1) with mailType 1.
        if (sign != null) {
            ContentValues values = new ContentValues();
            // signonnew
            values.put("account", -1L);
            values.put("mailType", String.valueOf(1));
            values.put("key", "isSignNewMail");
            values.put("value",
                    String.valueOf(ModeChecker.isSignOnNewMail(this.context)));
            db.insert("pe_settings", null, values);

            // sign
            values = new ContentValues();
            values.put("account", -1L);
            values.put("mailType", String.valueOf(1));
            values.put("key", "sign");
            values.put("value", sign);
            db.insert("pe_settings", null, values);
        }

        // A vibrate row is written only when vibrate is on, so a missing row means off.
        boolean vibrate = ModeChecker.isVibrate(this.context);
        if (vibrate) {
            ContentValues values = new ContentValues();
            values.put("account", -1L);
            values.put("mailType", String.valueOf(1));
            values.put("key", "isVibrate");
            values.put("value", String.valueOf(vibrate));
            db.insert("pe_settings", null, values);
        }

        // Converted from uri string, to the string
        Uri ringUri = ModeChecker.getRingUri(this.context);
        // The ring value is "" for an empty URI, a fixed file URI for the system
        // notification-sound URI, and otherwise the URI text itself.
        if (ringUri != null) {
            ContentValues values = new ContentValues();
            values.put("account", -1L);
            values.put("mailType", String.valueOf(1));
            values.put("key", "ring");
            if (TextUtils.isEmpty(ringUri.toString())) {
                values.put("value", "");
            } else if (ringUri.toString().endsWith("content://settings/system/notification_sound")) {
                values.put("value", "file:///data/data/cn.cj.pe/files/notice.mp3");
            } else {
                values.put("value", ringUri.toString());
            }
            db.insert("pe_settings", null, values);
        }
    }

    /**
     * realize migrate settings of auto-delete to pe_setting table
     * 
     * @param db DB
     */
    private void setAutoDeleteSetting(SQLiteDatabase db)
    {
        // Upsert: when a global isAutoDel row with mailType 2 exists, its value becomes "false";
        // otherwise such a row is inserted. Repeated calls therefore leave one row.
        String where = "key = ? and account = ? and mailType = ? ";
        String[] selArgs = new String[] { "isAutoDel", String.valueOf(-1L),
                String.valueOf(2) };
        Cursor cursor = db.query("pe_settings", null, where, selArgs, null, null, null);
        boolean isExsit = false;
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                isExsit = true;
            }
            cursor.close();
        }

        ContentValues values = new ContentValues();
        if (isExsit)
        {
            values.put("value", String.valueOf(false));
            db.update("pe_settings", values, where, selArgs);
        }
        else
        {
            values.put("account", -1L);
            values.put("mailType", 
                       String.valueOf(2));
            values.put("key", "isAutoDel");
            values.put("value", String.valueOf(false));
            db.insert("pe_settings", null, values);
        }
    }

    /**
     * Returns the _id of the first account with companyId NULL and accounttype 0, or -1 when none
     * matches.
     */
    private long findDefaultAccountId(SQLiteDatabase db) {
        Cursor cursor = null;
        long accountId;
        try {

            cursor = db
                    .query("accounts", new String[] { "_id" },
                            "companyId IS NULL and accounttype=0", null, null, null,
                            null);
            accountId = -1;
            if (cursor != null) {
                // actually find the default account
                if (cursor.moveToFirst()) {
                    accountId = cursor.getLong(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountId;
    }

    /**
     * Creates the new contact tables without IF NOT EXISTS, so a second run throws. It then copies
     * contacts in three passes: recentcontacts, address-book rows (type 100) from pecontacts, and
     * recent rows (type 1) from pecontacts. Both old tables are dropped at the end.
     */
    private void migrateContacts(SQLiteDatabase db) {
        final SQLiteDatabase fdb = db;
        fdb.execSQL("CREATE TABLE pe_contacts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "displayname TEXT," + "date LONG, "
                + "sortkey TEXT," + "type INTEGER, " + "detailcount INTEGER " + ");");
        fdb.execSQL(" CREATE TABLE pe_contacts_detail ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "detail TEXT, "
                + "detailtype INTEGER, " + "detailorder INTEGER, " + "pecontact_id INTEGER " + ");");

        this.createContactIndexes(db);

        // The limit of 2147483647 rows, Integer.MAX_VALUE, is passed through the orderBy argument.
        // It caps nothing in practice and keeps the newest-first order.
        Cursor recentCursor = fdb.query("recentcontacts", new String[] { "displayname",
                "emailaddress", "date" }, null, null, null, null, "date DESC "
                + " LIMIT 0,2147483647");

        List<Contact> recents = new ArrayList<Contact>();
        while (recentCursor.moveToNext()) {
            String name = recentCursor.getString(recentCursor.getColumnIndex("displayname"));
            String email = recentCursor.getString(recentCursor.getColumnIndex("emailaddress"));
            Contact c = ContactDao
                    .findContact(fdb, name, email);
            // A recent contact is added only when ContactDao.findContact finds no match for the
            // name and address.
            if (c == null) {
                c = new Contact();
                ContactDetail detail = new ContactDetail(c);
                c.details.add(detail);
                c.displayName = name;
                long lCreateTime = recentCursor.getLong(recentCursor.getColumnIndex("date"));
                c.date = lCreateTime;
                c.type = Contact.TYPE_RECENT;
                detail.value = email;
                detail.order = 0;
                detail.key = String.valueOf(FavoriteUtil.keyOf(email));
                recents.add(c);
            }
            // Stops after 100 new recent contacts. Rows skipped because they already existed do
            // not count.
            if (recents.size() == 100)
                break;
        }
        ContactDao.addRecentContacts(fdb, recents);
        recentCursor.close();

        // 通讯录
        List<Contact> newContacts = new ArrayList<Contact>();
        Cursor detailCursor = fdb.query("pecontacts", null, "type =? ", new String[] { "100" },
                null, null, null);
        while (detailCursor.moveToNext()) {
            Contact c = new Contact();
            ContactDetail detail = new ContactDetail(c);
            c.details.add(detail);
            c.displayName = detailCursor.getString(detailCursor.getColumnIndex("displayname"));
            // Address-book entries become type 102 with a single detail whose key is derived from
            // the address.
            c.type = 102;
            long lCreateTime = detailCursor.getLong(detailCursor.getColumnIndex("date"));
            c.date = lCreateTime;
            detail.value = detailCursor.getString(detailCursor.getColumnIndex("detail"));
            detail.order = 0;
            detail.key = String.valueOf(FavoriteUtil.keyOf(detail.value));
            newContacts.add(c);
            // Writes in batches of 100 and starts a new list; the leftover batch is written after
            // the loop.
            if (newContacts.size() == 100) {
                ContactDao.addContacts(fdb, newContacts);
                newContacts = new ArrayList<Contact>();
            }
        }
        if (!newContacts.isEmpty()) {
            ContactDao.addContacts(fdb, newContacts);
            newContacts = new ArrayList<Contact>();
        }
        detailCursor.close();
        // 最近联系人
        Cursor contactCursor = fdb.query("pecontacts", null, "type =? ", new String[] { "1" }, null,
                null, "date DESC " + " LIMIT 0,2147483647");
        List<Contact> contacts = new ArrayList<Contact>();
        while (contactCursor.moveToNext()) {
            String name = contactCursor.getString(contactCursor.getColumnIndex("displayname"));
            String email = contactCursor.getString(contactCursor.getColumnIndex("detail"));
            Contact c = ContactDao
                    .findContact(fdb, name, email);
            // Same rule as the first pass: only unmatched names and addresses are added, as
            // TYPE_RECENT, up to 100.
            if (c == null) {
                c = new Contact();
                ContactDetail detail = new ContactDetail(c);
                c.details.add(detail);
                c.displayName = name;
                long lCreateTime = contactCursor.getLong(contactCursor.getColumnIndex("date"));
                c.date = lCreateTime;
                c.type = Contact.TYPE_RECENT;
                detail.value = email;
                detail.order = 0;
                detail.key = String.valueOf(FavoriteUtil.keyOf(email));
                contacts.add(c);
            }
            if (contacts.size() == 100)
                break;
        }
        ContactDao.addRecentContacts(fdb, contacts);
        contactCursor.close();
        // 删除之前数据库
        fdb.execSQL(" DROP TABLE IF EXISTS pecontacts ; ");
        fdb.execSQL(" DROP TABLE IF EXISTS recentcontacts ; ");
    }

    /**
     * 确保默认账户下的文件夹存在
     *
     */
    private void ensureDefaultAccountFolders(SQLiteDatabase db)
    {
        // Finds the first account whose accounttype reads as 0 and makes sure it has a type 5
        // folder. Nothing happens when there is none.
        long accountId = -1L;
        Cursor cursor = db.query("accounts", new String[] { "_id", "accounttype"},
                null, null, null, null, null);
        while (cursor.moveToNext())
        {
            int accountType = cursor.getInt(1);
            if (accountType == 0) // 要保存账户ID
            {
                accountId = cursor.getLong(0); // 获取账户的ID
                break;
            }
        }
        cursor.close();

        if (accountId != -1) // 139邮箱存在时才去确保相关文件夹的存在
        {
            this.ensureDefaultFolder(db, accountId);
        }
    }

    /**
     * First maps each folder id to its type, then sets every message's folderType from its folder,
     * using 1 when the folder no longer exists, and fills sort_subject from the subject.
     */
    private void updateMessageFolderTypes(SQLiteDatabase db) {
        Cursor folderCursor = null;
        HashMap<Long, Integer> mapForFolder = new HashMap<Long, Integer>();
        folderCursor = db.query("folders", new String[] { "_id", "type" }, null, null, null, null,
                null);
        while (folderCursor.moveToNext()) {
            long id = folderCursor.getLong(0);
            int type = folderCursor.getInt(1);
            mapForFolder.put(id, type);
        }
        folderCursor.close();

        ContentValues cVals = new ContentValues();
        Cursor mailsCursor = db.query("messages", null, null, null, null, null, null);
        while (mailsCursor.moveToNext()) {
            long id = mailsCursor.getLong(mailsCursor.getColumnIndexOrThrow("_id"));
            String subject = mailsCursor.getString(mailsCursor.getColumnIndexOrThrow("subject"));
            long folderId = mailsCursor.getLong(mailsCursor.getColumnIndexOrThrow("folder"));
            Integer folderType = mapForFolder.get(folderId);
            if (folderType == null)
                folderType = 1;
            cVals.clear();
            cVals.put("folderType", folderType.intValue());
            cVals.put("sort_subject", EmailValidator.getSortSubject(subject));
            db.update("messages", cVals, "_id=" + id, null);
        }
        if (mailsCursor != null) {
            mailsCursor.close();
        }
    }

    /**
     * Among accounts with companyId NULL, the first whose address ends with the checked domain
     * gets accounttype 0; then every other companyId-NULL account gets 1. For example, with
     * accounts 3 (matching), 4 and 5, 3 gets 0 and 4 and 5 get 1. When none matches, nothing
     * changes.
     */
    private void updateAccountTypes(SQLiteDatabase db) {
        try {
            Cursor cursor = db.query("accounts", new String[] { "_id",
                    "mailAddress" }, "companyId IS NULL ", null, null, null, null);
            if (cursor != null) {
                int id = -1;
                while (cursor.moveToNext()) {
                    String address = cursor.getString(cursor
                            .getColumnIndexOrThrow("mailAddress"));
                    if (address.endsWith("@139.com")) {
                        id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                        ContentValues cVals = new ContentValues();
                        cVals.put("accounttype", 0);
                        db.update("accounts", cVals, "_id=" + id, null);
                        break;
                    }
                }
                if (id != -1) {
                    ContentValues cVals = new ContentValues();
                    cVals.put("accounttype", 1);
                    db.update("accounts", cVals, "companyId IS NULL AND _id!=" + id,
                            null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保所有账户下的文件夹存在
     */
    private void ensureFoldersForAllAccounts(SQLiteDatabase db) {
        // Calls ensureDefaultFolder for every account id; an exception stops the loop without
        // output.
        Cursor cursor = null;
        try {

            cursor = db.query("accounts", new String[] { "_id" }, null, null, null,
                    null, null);
            while (cursor.moveToNext()) {
                long accountId = cursor.getLong(0);
                this.ensureDefaultFolder(db, accountId);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新企业账户类型、默认账户设置，并为所有账户添加 Star 文件夹
     */
    private void upgradeAccountsAndFolders(SQLiteDatabase db)
    {
        // When a company id is configured, it overwrites companyId on every account that already
        // has one; accounts with NULL stay untouched.
        ContentValues cv = new ContentValues();
        String companyId = DisplayUtil.getCompanyId();
        if (!TextUtils.isEmpty(companyId))
        {
            cv.clear();
            cv.put("companyId", companyId);
            db.update("accounts", cv, "companyId IS NOT NULL", null);
        }

        Cursor companyCursor = db.query("accounts", null, "companyId IS NOT NULL", null, null,
                null, null);
        while (companyCursor != null && companyCursor.moveToNext())
        {
            cv.clear();
            long id = companyCursor.getLong(companyCursor.getColumnIndexOrThrow("_id"));
            // Company accounts whose apn equals the checked value, ignoring case, get accounttype
            // 100; all others get 101.
            if ("cmmail".equalsIgnoreCase(companyCursor.getString(companyCursor
                    .getColumnIndexOrThrow("apn"))))
            {
                cv.put("accounttype", 100);
            }
            else
            {
                cv.put("accounttype", 101);
            }
            db.update("accounts", cv, "_id=" + id, null);
        }
        if (companyCursor != null)
        {
            companyCursor.close();
        }

        // 查找默认账户地址
        String defaultAddress = null;
        Cursor accountCursor = db.query("accounts", null, null, null, null, null, null);
        while (accountCursor != null && accountCursor.moveToNext())
        {
            // The first account with bit 0x80 in flags is the default; for example flags 0x81
            // matches.
            if ((accountCursor.getInt(accountCursor.getColumnIndexOrThrow("flags")) & 0x80) != 0)
            {
                defaultAddress = accountCursor.getString(accountCursor
                        .getColumnIndexOrThrow("mailAddress"));
                break;
            }
        }
        if (accountCursor != null)
        {
            accountCursor.close();
        }

        if (defaultAddress != null)
        {
            // Upsert of the global defaultAccount setting (account -1, mailType 1) with the
            // default account's address.
            String where = "key = ? and account = ? and mailType = ? ";
            String[] selArgs = new String[] { "defaultAccount", "-1", "1" };
            Cursor settingCursor = db.query("pe_settings", null, where, selArgs, null, null, null);
            long settingId;
            if (settingCursor != null)
            {
                settingId = settingCursor.moveToNext() ? settingCursor.getLong(settingCursor
                        .getColumnIndexOrThrow("_id")) : -1L;
                settingCursor.close();
            }
            else
            {
                settingId = -1L;
            }
            if (settingId != -1L)
            {
                cv.clear();
                cv.put("value", defaultAddress);
                db.update("pe_settings", cv, where, selArgs);
            }
            else
            {
                cv.clear();
                cv.put("account", -1L);
                cv.put("mailType", 1);
                cv.put("key", "defaultAccount");
                cv.put("value", defaultAddress);
                db.insert("pe_settings", null, cv);
            }
        }

        // The column and the pe_apps_info table bring an upgraded database in line with
        // createTables.
        db.execSQL("ALTER TABLE messages ADD failedcount INTEGER");
        db.execSQL("CREATE TABLE IF NOT EXISTS pe_apps_info ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "uid TEXT ,"
                + "display_name TEXT ,"
                + "launcher TEXT , "
                + "version TEXT ,"
                + "category TEXT ,"
                + "download_url TEXT,"
                + "icon_url TEXT,"
                + "icon_data TEXT );");
        // The view is replaced by the folderType-list form; runCommonUpgrades later replaces it
        // again with the part_type form.
        db.execSQL("DROP VIEW IF EXISTS view_att");
        this.createAttachmentView(db);

        // Star
        ContentValues starValues = new ContentValues();
        // Adds a Star folder (type 17) to the shared account 0 set, without checking whether one
        // exists.
        starValues.put("account", 0);
        starValues.put("parent", 0);
        starValues.put("name", "Star");
        starValues.put("type", 17);
        starValues.put("sort", 4);
        db.insert("folders", null, starValues);

        Cursor folderCursor = db.query("accounts", null, null, null, null, null, null);
        while (folderCursor != null && folderCursor.moveToNext())
        {
            long id = folderCursor.getLong(folderCursor.getColumnIndexOrThrow("_id"));
            String address = folderCursor.getString(folderCursor
                    .getColumnIndexOrThrow("mailAddress"));
            int accountType = folderCursor.getInt(folderCursor
                    .getColumnIndexOrThrow("accounttype"));
            ContentValues folderValues = new ContentValues();
            // Every account gets its own Star folder; only type 0 accounts whose address contains
            // the checked domain also get delimiter ".".
            if (address.contains("@139.com") && accountType == 0)
            {
                folderValues.put("delimiter", ".");
            }
            folderValues.put("account", id);
            folderValues.put("parent", 0L);
            folderValues.put("sort", 4);
            folderValues.put("type", 17);
            folderValues.put("name", "Star");
            db.insert("folders", null, folderValues);
        }
        if (folderCursor != null && !folderCursor.isClosed())
        {
            folderCursor.close();
        }
    }

    private void runCommonUpgrades(SQLiteDatabase db)
    {
        // The columns are added first because later steps use them: section_id for
        // moveCidToSectionId, part_type for updatePartTypes and the view, baseUidl for the view.
        // Legacy rows are deleted before updateAccountBindToDirect converts accounttype 1
        // accounts, and the view is rebuilt last.
        this.addFolderAndMessageColumns(db);
        this.moveCidToSectionId(db);
        this.updatePartTypes(db);
        this.deleteLegacyAccountData(db);
        this.updateFolderNames(db);
        this.updateAccountBindToDirect(db);
        this.markOriginalDates(db);
        this.clearContactAvatars(db);
        this.recreateAttachmentView(db);
    }

    private void addFolderColumns(SQLiteDatabase db)
    {
        // Columns needed by the per-account folder rebuild in case 21.
        db.execSQL("ALTER TABLE folders ADD delimiter TEXT");
        db.execSQL("ALTER TABLE folders ADD baseFolderId TEXT");
    }

    private void addBaseUidlColumn(SQLiteDatabase db) {
        // baseUidl is one of the columns the final attachment view tests.
        db.execSQL("ALTER TABLE messages ADD baseUidl TEXT");
    }

    private void addTrackColumns(SQLiteDatabase db) {
        // Adds the tracking columns present in createTables, except receiveMailDate, which
        // addFolderAndMessageColumns adds.
        db.execSQL("ALTER TABLE tracks ADD ruid TEXT");
        db.execSQL("ALTER TABLE tracks ADD accountAddress TEXT");
        db.execSQL("ALTER TABLE tracks ADD rFolderId TEXT");
        db.execSQL("ALTER TABLE tracks ADD hasGotFlag INTEGER");
        db.execSQL("ALTER TABLE tracks ADD hasSentEsto INTEGER");
    }

    private void updateContactSortKeys(SQLiteDatabase db)
    {
        // Recomputes sortkey and pin_yin_first_chars for every contact; sortkey_type is not set
        // here. A null cursor returns early.
        Cursor cursor = db.query("pe_contacts",
                new String[] { "_id", "displayname" }, null, null, null, null,
                null);
        try
        {
            if (cursor == null)
            {
                return;
            }
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String name = cursor
                        .getString(cursor.getColumnIndexOrThrow("displayname"));

                ContentValues cv = new ContentValues();
                cv.put("sortkey", SortKeyUtil.getSortKey(name, false));
                cv.put("pin_yin_first_chars", SortKeyUtil.getFirstChars(name));

                db.update("pe_contacts", cv, "_id" + "=" + id, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
    }

    private void addFolderAndMessageColumns(SQLiteDatabase db)
    {
        // folder
        db.execSQL("ALTER TABLE folders ADD isFetchHist INTEGER DEFAULT 0 ");
        db.execSQL("ALTER TABLE folders ADD isSynch INTEGER");
        // account
        db.execSQL("ALTER TABLE accounts ADD properties TEXT ");
        db.execSQL("ALTER TABLE accounts ADD isShowDel INTEGER DEFAULT 0  ");
        // user action
        db.execSQL("ALTER TABLE pe_user_action ADD dest_base_folderid TEXT ");

        db.execSQL("ALTER TABLE messages ADD mimeMessageId TEXT ");

        db.execSQL("ALTER TABLE pe_user_action ADD mime_messageIds TEXT ");

        db.execSQL("ALTER TABLE messages ADD editbody TEXT");
        db.execSQL("ALTER TABLE messages ADD originalinfo TEXT");
        db.execSQL("ALTER TABLE messages ADD originalbody TEXT");
        db.execSQL("ALTER TABLE messages ADD is_have_original_date INTEGER");
        // parts
        db.execSQL("ALTER TABLE parts ADD section_id TEXT");
        db.execSQL("ALTER TABLE parts ADD part_type INTEGER");

        // track
        db.execSQL("ALTER TABLE tracks ADD receiveMailDate INTEGER");
    }

}
