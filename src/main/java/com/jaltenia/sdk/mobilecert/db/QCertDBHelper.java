/*
 * Stores mobile certificate records in one SQLite table, one row per MobileCertEntity, and uses
 * the pubDigest column to pick rows for update and delete. onCreate drops the table and then
 * creates it, so it handles both first creation and a full wipe. The read and write methods do not
 * open a database themselves; the caller passes in the SQLiteDatabase. Entities go through two
 * private converters: traslateInsertData for writes and traslateCursorToData for reads. Boolean
 * fields are stored as the text "true" or "false".
 */
package com.jaltenia.sdk.mobilecert.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltenia.sdk.mobilecert.net.model.mobielcert.MobileCertEntity;
import com.jaltenia.sdk.mobilecert.util.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 自签证书本地数据库
 */
public class QCertDBHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade only logs, so raising this number does
     * not change an existing table.
     */
    private static final int VERSION_DB = 1;
    private static final String NAME_DB = "qys_mobilecert.db";
    private Context mContext;
    private String SUB_TAG = QCertDBHelper.class.getSimpleName();

    /**
     * Lets the caller choose the file name and version; the one-argument constructor fills in
     * NAME_DB and VERSION_DB.
     */
    public QCertDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    public QCertDBHelper(Context context) {
        this(context, NAME_DB, null, VERSION_DB);
    }

    /**
     * Runs when the database file is first created, and is also called directly to reset the
     * table; because it drops first, every call leaves an empty table with the full column set.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        QLog.d(SUB_TAG, "onCreate");
        drop(db);
        // Every column except the autoincrement _id is TEXT, including isPersonal and certRevoke,
        // which hold the strings written by traslateInsertData.
        String create_sql = String.format("CREATE TABLE IF NOT EXISTS %s (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "pubDigest TEXT," +
                "base64Meta TEXT," +
                "base64KeyShare TEXT," +
                "D2 TEXT," +
                "isPersonal TEXT," +
                "certBase64 TEXT," +
                "certRevoke TEXT," +
                "apply_env TEXT," +
                "commonName TEXT," +
                "orderId TEXT," +
                "mobileSealCertId TEXT," +
                "expand1 TEXT," +
                "expand2 TEXT," +
                "expand3 TEXT," +
                "expand4 TEXT);", TABLE_NAME_CERT);
        db.execSQL(create_sql);
        QLog.d(SUB_TAG, "create_sql:" + create_sql);
    }

    /**
     * Only logs, so after a version bump the old table and its rows stay as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        QLog.e(SUB_TAG, "onUpgrade");
    }

    /**
     * Adds a new row and lets SQLite assign _id; the row id returned by insert is only logged and
     * never returned to the caller.
     */
    public void insert(SQLiteDatabase db, MobileCertEntity entity) {

        ContentValues values = traslateInsertData(entity);
        long ret = db.insert(TABLE_NAME_CERT, "", values);
        QLog.e(SUB_TAG, "insert success : " + ret);
    }

    /**
     * Overwrites every row whose pubDigest equals the entity's, using all columns from
     * traslateInsertData; _id is not among them, so row ids stay the same.
     */
    public void update(SQLiteDatabase db, MobileCertEntity entity) {

        ContentValues values = traslateInsertData(entity);
        db.update(TABLE_NAME_CERT, values, "pubDigest=?", new String[]{entity.getPubDigest()});
    }

    /**
     * Reads every row with no WHERE or ORDER BY, so rows of all environments come back; the
     * counter i always ends equal to list.size().
     */
    public List<MobileCertEntity> query(SQLiteDatabase db) {

        List<MobileCertEntity> list = new ArrayList<>();
        String sql = String.format("select * from %s", TABLE_NAME_CERT);
        Cursor cursor = db.rawQuery(sql, null);
        int i = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MobileCertEntity entity = traslateCursorToData(cursor);
                list.add(entity);
                i++;
            }
            cursor.close();
        }
        QLog.d(SUB_TAG, "query total count : " + i);
        return list;
    }

    public void drop(SQLiteDatabase db) {

        String drop_sql = String.format("DROP TABLE IF EXISTS %s ;", TABLE_NAME_CERT);
        db.execSQL(drop_sql);
        QLog.d(SUB_TAG, "drop_sql:" + drop_sql);
    }

    /**
     * Removes all rows with the given pubDigest, which is passed as a bound argument rather than
     * spliced into the SQL.
     */
    public void delete(SQLiteDatabase db,String pubDegest) {
        String sql = String.format("delete from %s where pubDigest = ?", TABLE_NAME_CERT);
        db.execSQL(sql, new Object[]{pubDegest});
    }

    /**
     * Fills an entity from the cursor's current row, looking each column up by name. isPersonal
     * matches "true" ignoring case, while certRevoke needs the exact lowercase "true"; a NULL in
     * either column gives false.
     */
    private MobileCertEntity traslateCursorToData(Cursor cursor) {
        MobileCertEntity entity = new MobileCertEntity();
        entity.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
        entity.setPubDigest(cursor.getString(cursor.getColumnIndex("pubDigest")));
        entity.setBase64Meta(cursor.getString(cursor.getColumnIndex("base64Meta")));
        entity.setBase64KeyShare(cursor.getString(cursor.getColumnIndex("base64KeyShare")));
        entity.setD2(cursor.getString(cursor.getColumnIndex("D2")));
        entity.setIsPersonal("true".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("isPersonal"))));
        entity.setCertBase64(cursor.getString(cursor.getColumnIndex("certBase64")));
        entity.setCertRevoke("true".equals(cursor.getString(cursor.getColumnIndex("certRevoke"))));
        entity.setApply_env(cursor.getString(cursor.getColumnIndex("apply_env")));
        entity.setCommonName(cursor.getString(cursor.getColumnIndex("commonName")));
        entity.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
        entity.setMobileSealCertId(cursor.getString(cursor.getColumnIndex("mobileSealCertId")));
        entity.setExpand1(cursor.getString(cursor.getColumnIndex("expand1")));
        entity.setExpand2(cursor.getString(cursor.getColumnIndex("expand2")));
        entity.setExpand3(cursor.getString(cursor.getColumnIndex("expand3")));
        entity.setExpand4(cursor.getString(cursor.getColumnIndex("expand4")));
        return entity;
    }

    /**
     * Builds the column values for insert and update. String.valueOf turns the booleans into
     * "true" or "false", which traslateCursorToData reads back as the same values.
     */
    private ContentValues traslateInsertData(MobileCertEntity entity) {
        ContentValues values = new ContentValues();
        values.put("pubDigest",entity.getPubDigest());
        values.put("base64Meta", entity.getBase64Meta());
        values.put("base64KeyShare", entity.getBase64KeyShare());
        values.put("D2", entity.getD2());
        values.put("isPersonal", String.valueOf(entity.isPersonal()));
        values.put("certBase64", entity.getCertBase64());
        values.put("certRevoke", String.valueOf(entity.getCertRevoke()));
        values.put("apply_env", entity.getApply_env());
        values.put("commonName", entity.getCommonName());
        values.put("orderId", entity.getOrderId());
        values.put("mobileSealCertId", entity.getMobileSealCertId());
        values.put("expand1", entity.getExpand1());
        values.put("expand2", entity.getExpand2());
        values.put("expand3", entity.getExpand3());
        values.put("expand4", entity.getExpand4());
        return values;
    }

    public final static String TABLE_NAME_CERT = "table_cert";
}
