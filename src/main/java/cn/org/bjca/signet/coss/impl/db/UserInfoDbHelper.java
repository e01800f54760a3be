/*
 * Opens the SQLite file signet_coss.db through Android's SQLiteOpenHelper. The helper calls
 * onCreate for a new file and onUpgrade when the stored schema version is lower than
 * DATABASE_VERSION. Both paths create the same coss_userinfos table, keyed by _MSSP_ID, whose
 * _ALGO_VERSION column defaults to '2'. An upgrade from any version below 4 rebuilds that table
 * and marks the copied rows with '1'. getInstance keeps one helper per process.
 */
package cn.org.bjca.signet.coss.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserInfoDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "signet_coss.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs; onUpgrade
     * currently acts only when the old version is below 4.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String COSS_USER_INFOS_TABLE_NAME = "coss_userinfos";

    private static UserInfoDbHelper instance = null;


    private UserInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; only the first caller's
     * context is kept, and contexts from later calls are ignored.
     */
    public static synchronized UserInfoDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDbHelper(context);
        }
        return instance;
    }

    /**
     * Counts the rows first: a non-empty table is rebuilt so its rows survive, and an empty one is
     * simply dropped and recreated. The COUNT query needs the table to exist, and the copy step
     * needs the old table to already have every column named in the SELECT.
     */
    private void migrateUserTable(SQLiteDatabase db){
        int rows = 0;
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + COSS_USER_INFOS_TABLE_NAME, null);
        if (cursor.moveToFirst()) {
            rows = cursor.getInt(0);
        }
        cursor.close();
        // This column list is repeated in onCreate, so the two must be changed together or new and
        // upgraded installs will end up with different schemas.
        String table_sql = "CREATE TABLE  IF NOT EXISTS " + COSS_USER_INFOS_TABLE_NAME + "(" // 建表
                + "_MSSP_ID" + " TEXT PRIMARY KEY,"
                + "_KEY_ID" + " TEXT,"
                + "_TOKEN" + " TEXT,"
                + "_SM2_SIGN_RANDOM" + " TEXT,"
                + "_SM2_SIGN_CERT" + " TEXT,"
                + "_USER_NAME" + " TEXT,"
                + "_USER_PHONE" + " TEXT,"
                + "_FINGER_IV"+ " TEXT," //指纹相关的加密向量
                + "_FINGER_ENC_RESULT"+ " TEXT," //指纹相关的加密字段
                + "_ALGO_VERSION"+ " TEXT DEFAULT '2'" //旧表迁移的数据为1，新建数据默认为2
                + ")";
        if(rows > 0){
            // The rename has to come first: while the old table still holds the name, CREATE TABLE
            // IF NOT EXISTS would do nothing.
            db.execSQL("ALTER TABLE " + COSS_USER_INFOS_TABLE_NAME + " RENAME TO temp_"+COSS_USER_INFOS_TABLE_NAME);
            db.execSQL(table_sql);
            // The literal '1' overrides the column default, so migrated rows read as version 1 and
            // only rows inserted later get '2'.
            String insertSql = "INSERT INTO " + COSS_USER_INFOS_TABLE_NAME + " (_MSSP_ID,_KEY_ID,_TOKEN,_SM2_SIGN_RANDOM,_SM2_SIGN_CERT,_USER_NAME,_USER_PHONE,_FINGER_IV,_FINGER_ENC_RESULT,_ALGO_VERSION) "+
                    "SELECT _MSSP_ID,_KEY_ID,_TOKEN,_SM2_SIGN_RANDOM,_SM2_SIGN_CERT,_USER_NAME,_USER_PHONE,_FINGER_IV,_FINGER_ENC_RESULT,'1' FROM temp_"+COSS_USER_INFOS_TABLE_NAME;
            db.execSQL(insertSql);
            db.execSQL("DROP TABLE temp_"+COSS_USER_INFOS_TABLE_NAME);
        }else{
            // table is empty: recreate it with the new structure
            db.execSQL("DROP TABLE "+COSS_USER_INFOS_TABLE_NAME);
            db.execSQL(table_sql);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String table_sql = "CREATE TABLE  IF NOT EXISTS " + COSS_USER_INFOS_TABLE_NAME + "(" // 建表
                + "_MSSP_ID" + " TEXT PRIMARY KEY,"
                + "_KEY_ID" + " TEXT,"
                + "_TOKEN" + " TEXT,"
                + "_SM2_SIGN_RANDOM" + " TEXT,"
                + "_SM2_SIGN_CERT" + " TEXT,"
                + "_USER_NAME" + " TEXT,"
                + "_USER_PHONE" + " TEXT,"
                + "_FINGER_IV"+ " TEXT," //指纹相关的加密向量
                + "_FINGER_ENC_RESULT"+ " TEXT," //指纹相关的加密字段
                + "_ALGO_VERSION"+ " TEXT DEFAULT '2'" //旧表迁移的数据为1，新建数据默认为2
                + ")";
        db.execSQL(table_sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There are no per-version steps: an install at version 1, 2 or 3 goes through the same
        // rebuild, and one already at 4 is left unchanged.
        if(oldVersion < 4) {
            migrateUserTable(db);
        }
    }
}
