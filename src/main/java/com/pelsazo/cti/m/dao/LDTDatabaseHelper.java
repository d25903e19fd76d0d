/*
 * Stores contact, user and call-record rows in a per-user SQLite database and reads them back as
 * CTI, Contact, Customer, User and Record beans. The database file name comes from the "UserInfo"
 * preferences when the singleton is built through getInstance, and clear() drops that singleton so
 * the next getInstance opens the file named by the current preferences. onOpen builds one
 * InsertHelper per table on the opened handle, and the insert and replace methods write through
 * those helpers. Contact rows can also be written one column at a time: call
 * createContactInserter, then contactsInsertPrepare, bind with the static insert*Index positions,
 * and finish with contactsInsert(). Lookups map cursor columns by position, using the *_COLUMNS
 * arrays together with the matching *_INDEX constants.
 */
package com.pelsazo.cti.m.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelsazo.cti.m.bean.CTI;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.bean.Customer;
import com.pelsazo.cti.m.bean.Record;
import com.pelsazo.cti.m.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * this class extends to helper class, manage the datebase operation
 *
 */
public class LDTDatabaseHelper extends SQLiteOpenHelper {

    private final static String TAG = "LDTDatabaseHelper";
    /**
     * Static and overwritten by getCurrentDBName and setDBName. setDBName only changes this field,
     * because a helper passes its file name to the superclass once, at construction.
     */
    private static String DATABASE_NAME = "contact.db";

    /**
     * Opening a file stored with a lower version runs onUpgrade, which drops and recreates all
     * three tables.
     */
    private static final int DATABASE_VERSION = 3;
    // the table name of the contact
    private static final String CONTACT_TABLE = "Contact";
    // the table name of the users
    private static final String USER_TABLE = "User";
    // the record table name of the records
    private static final String RECORD_TABLE = "Record";

    /**
     * The order of this array fixes the cursor positions read through the CTI_*_INDEX constants,
     * so the two must be changed together.
     */
    private static final String[] CTI_COLUMNS = new String[]{
            ContactColumns.CTI_ID,
            ContactColumns.CU_ID,
            ContactColumns.CON_ID,
            ContactColumns.PHONE_NUM
    };

    /**
     * The positions must match the CONTACT_*_INDEX constants: con_id is 0 and preside is 4.
     */
    private static final String[] CONTACT_COLUMNS = new String[]{
            ContactColumns.CON_ID,
            ContactColumns.NAME,
            ContactColumns.APPELLATION,
            ContactColumns.CONTACT_DEPARTMENT,
            ContactColumns.PRESIDE
    };

    /**
     * The positions must match the CUSTOMER_*_INDEX constants. These columns live in the Contact
     * table, because there is no separate customer table.
     */
    private static final String[] CUSTOMER_COLUMNS = new String[]{
            ContactColumns.CU_ID,
            ContactColumns.CU_NAME,
            ContactColumns.CUSTOMER_TYPE
    };

    // user table
    private static final String[] USER_COLUMNS = new String[]{
            UserColumns.LSSTAMP,
            UserColumns.OWNER,
            UserColumns.SIZE,
            UserColumns.TIME
    };

    /**
     * Order is number, count, time, which matches the RECORD_*_INDEX constants 0, 1 and 2. It
     * differs from the order of the table definition.
     */
    private static final String[] RECORD_COLUMNS = new String[]{

            RecordColumns.PHONE_NUM,
            RecordColumns.COUNT,
            RecordColumns.TIME
    };
    /**
     * define the cti_id index of the CTI_COLUMNS
     */
    private static final int CTI_ID_INDEX = 0;
    private static final int CTI_CU_ID_INDEX = 1;
    private static final int CTI_CON_ID_INDEX = 2;
    private static final int CTI_PHONE_NUM_INDEX = 3;

    /**
     * define the index of the contact columns
     */
    private static final int CONTACT_CON_ID_INDEX = 0;
    private static final int CONTACT_NAME_INDEX = 1;
    private static final int CONTACT_APPELLATION_INDEX = 2;
    private static final int CONTACT_DEPARTMENT_INDEX = 3;
    private static final int CONTACT_PRESIDE_INDEX = 4;

    /**
     * define the index of the customer columns
     */
    private static final int CUSTOMER_CU_ID_INDEX = 0;
    private static final int CUSTOMER_CU_NAME_INDEX = 1;
    private static final int CUSTOMER_TYPE_INDEX = 2;

    /**
     * define the index of the USER_COLUMNS columns
     */
    private static final int USER_LSSTAMP_INDEX = 0;
    private static final int USER_OWNER_INDEX = 1;
    private static final int USER_SIZE_INDEX = 2;
    private static final int USER_TIME_INDEX = 3;

    /**
     * define the index of the RECORD_COLUMNS columns
     */
    private static final int RECORD_PHONE_NUM_INDEX = 0;
    private static final int RECORD_COUNT_INDEX = 1;
    private static final int RECORD_TIME_INDEX = 2;

    // the context instance
    private Context mContext = null;

    /**
     * Column names of the single Contact table, which holds CTI, customer and contact fields in
     * the same row.
     */
    public interface ContactColumns {

        // the id of the table
        public static final String ID = "id";
        public static final String CTI_ID = "cti_id";
        public static final String PHONE_NUM = "tel";

        public static final String CU_ID = "cu_id";
        public static final String CU_NAME = "cu_name";

        public static final String CON_ID = "con_id";
        public static final String NAME = "name";
        /**
         * The stored column name is "applellation", and every query goes through this constant.
         */
        public static final String APPELLATION = "applellation";

        public static final String PRESIDE = "preside";
        public static final String CUSTOMER_TYPE = "type";
        public static final String CONTACT_DEPARTMENT = "department";
    }

    public interface UserColumns {
        // the id of the table
        public static final String ID = "id";

        /**
         * The column is stored as "lsstemp" even though the constant is named LSSTAMP.
         */
        public static final String LSSTAMP = "lsstemp";

        public static final String OWNER = "owner";
        public static final String TIME = "time";
        public static final String SIZE = "size";

    }

    public interface RecordColumns {
        // the id of the table
        public static final String ID = "id";

        /**
         * Record rows key the phone number as "number", while the Contact table uses "tel".
         */
        public static final String PHONE_NUM = "number";

        public static final String COUNT = "count";
        public static final String TIME = "time";

    }


    private HashMap<String, String> mContactInfoCache;
    private HashMap<String, Integer> mColumnIndexMap;

    /**
     * Holds the helper built by getInstance, and clear() resets it to null.
     */
    private static LDTDatabaseHelper sSingleton = null;

    /**
     * Bind positions inside the contact InsertHelper's statement, filled by initInsertIndex. They
     * are static, so every instance shares the values of the last inserter they were read from.
     */
    public static int insertCTIIdIndex;
    public static int insertCUIdIndex;
    public static int insertCONIdIndex;
    public static int insertPhoneNumIndex;
    public static int insertCUNameIndex;
    public static int insertNameIndex;
    public static int insertAppellationIndex;
    public static int insertPresideIndex;
    public static int insertTypeIndex;
    public static int insertDepartmentIndex;

    /**
     * Created in onOpen for the handle being opened. Calls made before the database is first
     * opened find these fields null.
     */
    private DatabaseUtils.InsertHelper mContactInserter;
    private DatabaseUtils.InsertHelper mUserInserter;
    private DatabaseUtils.InsertHelper mRecordInserter;

    /**
     * The file name is resolved from the preferences at construction, so the singleton keeps that
     * name until clear() lets a new one be built.
     */
    private LDTDatabaseHelper(Context context) {
        super(context, getCurrentDBName(context), null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Uses the caller's name and version, and leaves mContext null.
     */
    public LDTDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Concatenates the "ccn" and "part" preference strings, for example "A12" and "7" give the
     * file "A127". As a side effect it writes the result into DATABASE_NAME.
     */
    private static String getCurrentDBName(Context context) {

        SharedPreferences sp = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        DATABASE_NAME = sp.getString("ccn", null) + sp.getString("part", null);

        Log.d(TAG, "DATABASE_NAME " + DATABASE_NAME);

        return DATABASE_NAME;
    }

    public void setDBName(String mName){
        DATABASE_NAME = mName;
    }

    /**
     * The inserters are closed before the database they compile against. Resetting sSingleton
     * makes the next getInstance build a helper that re-reads the preference name. This needs
     * onOpen to have run already, so the inserters are non-null.
     */
    public void clear() {
        mContactInserter.close();
        mUserInserter.close();
        mRecordInserter.close();
        sSingleton.close();
        sSingleton = null;
    }

    /**
     * SQLiteOpenHelper runs this only when the file has no tables yet at version 0.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        bootstrapDB(db);
    }

    /**
     * Both version arguments are ignored. Every stored contact, user and record row is discarded,
     * and then the fresh schema is built.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + USER_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + RECORD_TABLE);
        Log.d(TAG, "======Upgrade========");
        onCreate(db);

    }

    private void bootstrapDB(SQLiteDatabase db) {
        createContactTable(db);
        createUserTable(db);
        createRecordTable(db);
    }

    /**
     * count and time are TEXT, so sorting on time compares strings. There is no index on number,
     * so lookups by number scan the table.
     */
    private void createRecordTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + RECORD_TABLE + " (" +
                RecordColumns.ID + " INTEGER PRIMARY KEY," +
                RecordColumns.PHONE_NUM + " TEXT," +
                RecordColumns.COUNT + " TEXT," +
                RecordColumns.TIME + " TEXT" + ");");
    }

    /**
     * The owner index serves isUserExist, getUserInfoByOwner and userUpdate(User), which all
     * filter on owner.
     */
    private void createUserTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + USER_TABLE + " (" +
                UserColumns.ID + " INTEGER PRIMARY KEY," +
                UserColumns.LSSTAMP + " TEXT," +
                UserColumns.TIME + " TEXT," +
                UserColumns.OWNER + " TEXT," +
                UserColumns.SIZE + " TEXT" + ");");

        db.execSQL("CREATE INDEX UserOwnerIndex ON " + USER_TABLE + " (" + UserColumns.OWNER + ");");
    }

    /**
     * id is the only unique key, and cti_id, cu_id and con_id may repeat across rows.
     */
    private void createContactTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + CONTACT_TABLE + " (" +
                ContactColumns.ID + " INTEGER PRIMARY KEY," +
                ContactColumns.CTI_ID + " INTEGER," +
                ContactColumns.PHONE_NUM + " TEXT," +
                ContactColumns.CU_ID + " INTEGER," +
                ContactColumns.CON_ID + " INTEGER," +
                ContactColumns.CU_NAME + " TEXT," +
                ContactColumns.NAME + " TEXT," +
                ContactColumns.APPELLATION + " TEXT," +
                ContactColumns.PRESIDE + " TEXT," +
                ContactColumns.CUSTOMER_TYPE + " TEXT," +
                ContactColumns.CONTACT_DEPARTMENT + " TEXT" + ");");

        // tel is the leading column, which serves the tel lookup in getCtiInfoByTel.
        db.execSQL("CREATE INDEX InfoSearchIndex ON " + CONTACT_TABLE + " (" + ContactColumns.PHONE_NUM + ", " + ContactColumns.CTI_ID + ");");
    }

    /**
     * These are parameter positions in the insert statement, not the cursor positions used by the
     * query methods.
     */
    private void initInsertIndex() {
        insertCTIIdIndex = mContactInserter.getColumnIndex(ContactColumns.CTI_ID);
        insertCUIdIndex = mContactInserter.getColumnIndex(ContactColumns.CU_ID);
        insertCONIdIndex = mContactInserter.getColumnIndex(ContactColumns.CON_ID);
        insertPhoneNumIndex = mContactInserter.getColumnIndex(ContactColumns.PHONE_NUM);
        insertCUNameIndex = mContactInserter.getColumnIndex(ContactColumns.CU_NAME);
        insertNameIndex = mContactInserter.getColumnIndex(ContactColumns.NAME);
        insertAppellationIndex = mContactInserter.getColumnIndex(ContactColumns.APPELLATION);
        insertPresideIndex = mContactInserter.getColumnIndex(ContactColumns.PRESIDE);
        insertTypeIndex = mContactInserter.getColumnIndex(ContactColumns.CUSTOMER_TYPE);
        insertDepartmentIndex = mContactInserter.getColumnIndex(ContactColumns.CONTACT_DEPARTMENT);
    }

    /**
     * Binds into the row begun by contactsInsertPrepare. The row is written only when
     * contactsInsert() runs.
     */
    public void bind(int index, int value) {
        mContactInserter.bind(index, value);
    }

    public void bind(int index, String value) {
        mContactInserter.bind(index, value);
    }

    /**
     * Runs on every open, so the inserters always target the current handle. The static bind
     * indexes are not refreshed here.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {

        mContactInserter = new DatabaseUtils.InsertHelper(db, CONTACT_TABLE);
        mUserInserter = new DatabaseUtils.InsertHelper(db, USER_TABLE);
        mRecordInserter = new DatabaseUtils.InsertHelper(db, RECORD_TABLE);

    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public long contactsInsert(ContentValues values) {
        return mContactInserter.insert(values);
    }

    /**
     * Starts a column-by-column insert, which is then filled with bind() and committed by
     * contactsInsert().
     */
    public void contactsInsertPrepare() {
        mContactInserter.prepareForInsert();
    }

    public long contactsInsert() {
        return mContactInserter.execute();
    }

    /**
     * Closes and replaces the contact inserter for the given handle and refreshes the static bind
     * indexes. Call this before using bind() with the insert*Index fields, because onOpen() alone
     * leaves those indexes unset.
     */
    public void createContactInserter(SQLiteDatabase db){
        if (mContactInserter != null) {
            mContactInserter.close();
        }
        mContactInserter = new DatabaseUtils.InsertHelper(db, CONTACT_TABLE);
        initInsertIndex();
    }

    /**
     * A row is replaced only when values carry an id that already exists, since id is the only
     * unique key. Otherwise a new row is added.
     */
    public long contactsReplace(ContentValues values) {
        return mContactInserter.replace(values);
    }

    /**
     * param is pasted into the SQL as a column name and value is bound. For example, param
     * "cti_id" with value "42" updates every row where cti_id = '42' and returns how many changed.
     */
    public int contactUpdate(ContentValues values, String param, String value) {

        SQLiteDatabase db = this.getWritableDatabase();
        // 更新数据
        int row = db.update(CONTACT_TABLE, values, param + " = ?",
                new String[]{value});

        return row;
    }

    /**
     * get the instance of the LDTDAtabaseHelper
     */
    public synchronized static LDTDatabaseHelper getInstance(Context context) {

        // Only the first caller's context is used; later context arguments are ignored until
        // clear() resets the field.
        if (sSingleton == null) {
            sSingleton = new LDTDatabaseHelper(context);
        }
        return sSingleton;
    }

    public String getTableName() {
        return CONTACT_TABLE;
    }

    public void addContactInfo() {
    }

    /**
     * Fetches every id and counts the cursor rows, and returns 0 for an empty table.
     */
    public int getContactCount() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(CONTACT_TABLE, new String[]{"id"},
                null, null, null, null, null);

        int count = c.getCount();
        c.close();
        Log.d(TAG, "count ### " + count);

        return count;
    }

    /**
     * Removes every row sharing that cti_id and returns the number removed, which is 0 when none
     * match.
     */
    public int deleteContactByID(String cti_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        int row = db.delete(CONTACT_TABLE, "cti_id = ?",
                new String[]{cti_id});
        return row;
    }

    public CTI getCtiInfoByTel(String tel) {

        SQLiteDatabase db = this.getReadableDatabase();
        CTI cti = null;

        // With LIMIT "1", the first match is the only row read when several rows share a tel. The
        // method returns null when none match.
        Cursor c = db.query(CONTACT_TABLE,
                CTI_COLUMNS,
                ContactColumns.PHONE_NUM + " = ?"
                , new String[]{tel}
                , null, null, null, "1");

        Log.d(TAG, "cursor count : " + c.getCount());
        if (c.moveToFirst()) {

            cti = new CTI();
            cti.cti_id = c.getInt(CTI_ID_INDEX);
            cti.cu_id = c.getInt(CTI_CU_ID_INDEX);
            cti.con_id = c.getInt(CTI_CON_ID_INDEX);
            cti.num = c.getString(CTI_PHONE_NUM_INDEX);

        }
        c.close();

        return cti;
    }

    public Contact getContactInfoByconID(String con_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Contact contact = null;

        // Contact rows can repeat con_id, so only the first match is turned into a bean, and null
        // means no match.
        Cursor c = db.query(CONTACT_TABLE,
                CONTACT_COLUMNS,
                ContactColumns.CON_ID + " = ?"
                , new String[]{con_id}
                , null, null, null, "1");

        if (c.moveToFirst()) {

            contact = new Contact();
            contact.con_id = c.getInt(CONTACT_CON_ID_INDEX);
            contact.name = c.getString(CONTACT_NAME_INDEX);
            contact.appellation = c.getString(CONTACT_APPELLATION_INDEX);
            contact.department = c.getString(CONTACT_DEPARTMENT_INDEX);
            // The preside column fills the bean's headship field.
            contact.headship = c.getString(CONTACT_PRESIDE_INDEX);
        }
        c.close();

        return contact;
    }

    public Customer getCustomerInfoBycuID(String cu_id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Customer customer = null;

        // Customer data is read from the Contact table, where many rows may share one cu_id, so
        // only the first is used.
        Cursor c = db.query(CONTACT_TABLE,
                CUSTOMER_COLUMNS,
                ContactColumns.CU_ID + " = ?"
                , new String[]{cu_id}
                , null, null, null, "1");

        if (c.moveToFirst()) {

            customer = new Customer();
            customer.cu_id = c.getInt(CUSTOMER_CU_ID_INDEX);
            customer.cu_name = c.getString(CUSTOMER_CU_NAME_INDEX);
            customer.type = c.getString(CUSTOMER_TYPE_INDEX);
        }
        c.close();

        return customer;
    }

    public long userInsert(ContentValues values) {
        return mUserInserter.insert(values);
    }

    /**
     * The id is never set, so each call adds a new row even when the owner already exists.
     */
    public long userInsert(User user) {
        return userInsert(getContentValuesFromUser(user));
    }


    public int userUpdate(ContentValues values, String param, String value) {

        Log.d(TAG, "userUpdate &&&&&&&&");
        SQLiteDatabase db = this.getWritableDatabase();
        // 更新数据
        int row = db.update(USER_TABLE, values, param + " = ?",
                new String[]{value});

        return row;
    }

    public int userUpdate(User user, String param, String value) {
        return userUpdate(getContentValuesFromUser(user), param, value);
    }

    /**
     * Matches on owner, so every row with this owner gets the same four values.
     */
    public int userUpdate(User user) {
        return userUpdate(user, UserColumns.OWNER, user.owner);
    }

    /**
     * The keys cover lsstemp, time, owner and size, and id is left for SQLite to assign.
     */
    public ContentValues getContentValuesFromUser(User user) {

        ContentValues values = new ContentValues();
        values.put(UserColumns.LSSTAMP, user.lsstamp);
        values.put(UserColumns.TIME, user.time);
        values.put(UserColumns.OWNER, user.owner);
        values.put(UserColumns.SIZE, user.size);

        return values;
    }

    public boolean isUserExist(String owner) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Fetches all columns only to count them, and any count above 0 means the owner exists.
        Cursor c = db.query(USER_TABLE
                , null
                , UserColumns.OWNER + " = ?"
                , new String[]{owner}
                , null, null, null);

        boolean result = false;
        if (c.getCount() > 0) {
            result = true;
        }
        c.close();

        return result;
    }

    public User getUserInfoByOwner(String owner) {

        SQLiteDatabase db = this.getReadableDatabase();
        User user = null;

        // There is no limit, so when owners repeat the first row returned fills the bean.
        Cursor c = db.query(USER_TABLE,
                USER_COLUMNS,
                UserColumns.OWNER + " = ?"
                , new String[]{owner}
                , null, null, null);

        if (c.moveToFirst()) {

            user = new User();
            user.lsstamp = c.getString(USER_LSSTAMP_INDEX);
            user.owner = c.getString(USER_OWNER_INDEX);
            user.size = c.getString(USER_SIZE_INDEX);
            user.time = c.getString(USER_TIME_INDEX);

        }
        c.close();

        return user;
    }

    public long recordInsert(ContentValues values) {
        return mRecordInserter.insert(values);
    }

    public long recordInsert(Record record) {
        return recordInsert(getContentValuesFromRecord(record));
    }

    /**
     * Maps record.number to the "number" column, and leaves id unset for inserts.
     */
    private ContentValues getContentValuesFromRecord(Record record) {

        ContentValues values = new ContentValues();
        values.put(RecordColumns.COUNT, record.count);
        values.put(RecordColumns.PHONE_NUM, record.number);
        values.put(RecordColumns.TIME, record.time);

        return values;
    }

    public int recordUpdate(ContentValues values, String param, String value) {

        Log.d(TAG, "recordUpdate &&&&&&&&");
        SQLiteDatabase db = this.getWritableDatabase();
        // 更新数据
        int row = db.update(RECORD_TABLE, values, param + " = ?",
                new String[]{value});

        return row;
    }

    public int recordUpdate(Record record, String param, String value) {
        return recordUpdate(getContentValuesFromRecord(record), param, value);
    }

    /**
     * Keyed by number, so every record row with that number is overwritten.
     */
    public int recordUpdate(Record record) {
        return recordUpdate(record, RecordColumns.PHONE_NUM, record.number);
    }

    public Record getRecordInfoByNumber(String tel) {

        Log.d(TAG, "getRecordInfoByNumber ### " + tel);
        SQLiteDatabase db = this.getReadableDatabase();
        Record record = null;

        // Returns null when no row has this number, otherwise the first matching row.
        Cursor c = db.query(RECORD_TABLE,
                RECORD_COLUMNS,
                RecordColumns.PHONE_NUM + " = ?"
                , new String[]{tel}
                , null, null, null);

        if (c.moveToFirst()) {

            record = new Record();
            record.count = c.getString(RECORD_COUNT_INDEX);
            record.time = c.getString(RECORD_TIME_INDEX);
            record.number = c.getString(RECORD_PHONE_NUM_INDEX);

        }
        c.close();

        return record;
    }

    public ArrayList<Record> getAllRecords() {

        ArrayList<Record> recordList = new ArrayList<Record>();
        SQLiteDatabase db = this.getReadableDatabase();


        // time is TEXT, so DESC sorts by string. For example, "9" comes before "10".
        Cursor c = db.query(RECORD_TABLE, RECORD_COLUMNS, null, null, null, null, RecordColumns.TIME + " DESC");
        Log.d(TAG,"cursor count : " + c.getCount());

        if(c.moveToFirst()) {
            do {
                Record record = new Record();
                record.count = c.getString(RECORD_COUNT_INDEX);
                record.time = c.getString(RECORD_TIME_INDEX);
                record.number = c.getString(RECORD_PHONE_NUM_INDEX);
                recordList.add(record);

            } while (c.moveToNext());
            c.close();
        }else {
            c.close();
            return null;
        }

        return recordList;
    }

    /**
     * True when a contact with this cti_id already exists. It queries the handle the caller passes
     * in, so it works inside that caller's transaction.
     */
    public boolean isContactExist(final int cti_id, SQLiteDatabase db) {

        Log.d(TAG, "isContactExist +++++++++++++++++");
        boolean result = false;
        // cti_id is converted to a string for the bound argument, and LIMIT "1" makes the count
        // either 0 or 1.
        Cursor c = db.query(CONTACT_TABLE, new String[]{ContactColumns.CTI_ID},
                ContactColumns.CTI_ID + " = ?"
                , new String[]{cti_id + ""}
                , null, null, null, "1");

        if (c.getCount() > 0) {

            result = true;
        }
        c.close();

        Log.d(TAG, "isContactExist result : " + result);

        return result;
    }

    public String getFirstTel(){

        String result = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // There is no ORDER BY, so the "first" tel is whichever row SQLite returns first. The
        // result is null when the table is empty.
        Cursor c = db.query(CONTACT_TABLE, new String[]{ContactColumns.PHONE_NUM},
                null, null, null, null,
                null, "1");

        if(c.moveToFirst()){
            result = c.getString(c.getColumnIndex(ContactColumns.PHONE_NUM));
        }
        c.close();

        Log.d(TAG, "getFirstTel result : " + result);

        return result;
    }


}
