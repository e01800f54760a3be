/*
 * Reads and writes per-user records in coss_userinfos. A record is keyed by "id||namespace", and
 * two fallbacks are tried: a row keyed by the bare id, then a row in the table "coss_userinfos" +
 * namespace. The methods share one database handle through openDatabase, which counts references,
 * and closeDatabase, which closes the handle when the count falls back to zero. Values in the
 * columns listed in encryptedFields are encrypted with CryptoUtil.encrypt2 on write and decrypted
 * with decrypt2 on read. Certificate checks turn the APP_POLICY JSON kept in PreferenceStore into
 * a set of required certificate columns and test that each one is non-empty.
 */
package cn.org.bjca.signet.coss.impl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.org.bjca.signet.coss.impl.bean.protocol.CertPolicy;
import cn.org.bjca.signet.coss.impl.bean.protocol.CossAppPolicy;
import cn.org.bjca.signet.coss.impl.exception.CossException;
import cn.org.bjca.signet.coss.impl.utils.CryptoUtil;
import cn.org.bjca.signet.coss.impl.utils.JsonUtils;
import cn.org.bjca.signet.coss.impl.utils.PreferenceStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用户信息操作类
 */
public class UserInfoStore {
    /**
     * Shared handle, valid while refCount is above zero; it is reassigned only when the count goes
     * from 0 to 1.
     */
    private SQLiteDatabase database;
    private UserInfoDbHelper dbHelper;
    private static UserInfoStore instance = null;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger refCount = new AtomicInteger();
    /**
     * Columns stored encrypted; getUserField, getUserFieldValue and updateUserField consult this
     * list for each field name.
     */
    private List encryptedFields = Arrays.asList("_KEY_ID", "_RSA_SIGN_RANDOM", "_RSA_AUTH_RANDOM","_SM2_SIGN_RANDOM","_SM2_AUTH_RANDOM");
    /**
     * Writing any of these columns through updateUserField also clears _FINGER_ENC_RESULT and
     * _FINGER_IV.
     */
    private List certFields = Arrays.asList("_RSA_SIGN_CERT", "_RSA_AUTH_CERT", "_SM2_SIGN_CERT", "_SM2_AUTH_CERT");
    private Context context;

    private UserInfoStore(Context context) {
        super();

        dbHelper = UserInfoDbHelper.getInstance(context);
        this.context = context;

    }

    /**
     * Synchronized lazy singleton; only the first caller's context is kept and later used for
     * encryption and preferences.
     */
    public static synchronized UserInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoStore(context);
        }
        return instance;
    }

    /**
     * Returns true only if the table exists and holds at least one row, so an empty table counts
     * as missing. Both cursors are closed here.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean result = false;
        //查询结果集
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' ", null);
        while (c.moveToNext()) {
            String nName = c.getString(0);//表名
            if (nName.equals(tableName)) {
                result = true;
                break;
            }
        }
        c.close();
        if (!result) {
            return result;
        } else {
            //数据库中存在该表，无数据则视为不存在
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor.getCount() <= 0) {
                result = false;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Only the call that takes the count from 0 to 1 asks the helper for a writable database;
     * later calls return the same handle. For example, open, open, close leaves the count at 1 and
     * the handle open.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * 通过用户ID和字段名获取某字段值
     *
     * @param mId
     * @param fieldname
     * @return
     */
    public String getUserField(String mId, String name_space, String fieldname) {
        // Any empty argument returns "" before the database is opened, so nothing needs releasing.
        if (TextUtils.isEmpty(name_space) || TextUtils.isEmpty(mId) || TextUtils.isEmpty(fieldname)) {
            return "";
        }

        String fieldValue = "";


        //先用新的方式查询，失败后需要兼容旧的方式
        SQLiteDatabase db = openDatabase();
        // Lookup order: the key mId||name_space in coss_userinfos, then bare mId in
        // coss_userinfos, then bare mId in coss_userinfos+name_space. For mId "u1" and name_space
        // "app" that is "u1||app", then "u1", then table "coss_userinfosapp".
        Cursor c = db.query(
                "coss_userinfos",
                new String[]{fieldname},
                "_MSSP_ID =?",
                new String[]{mId + "||" + name_space}, null, null, null);
        //用于旧表查询
        Cursor c_old = db.query(
                "coss_userinfos",
                new String[]{fieldname},
                "_MSSP_ID =?",
                new String[]{mId}, null, null, null);

        //兼容旧表
        if (c.getCount() == 0 && c_old.getCount() !=0) {
            c.close();
            c = db.query(
                    "coss_userinfos",
                    new String[]{fieldname},
                    "_MSSP_ID =?",
                    new String[]{mId}, null, null, null);
        }else if ( c.getCount() ==0 && c_old.getCount() ==0 && UserInfoStore.tableExists(db, "coss_userinfos" + name_space)) {
            //旧表与新表都无数据的情况下，表示旧表数据未同步，需要从旧表中查询
            c.close();
            c = db.query(
                    "coss_userinfos" + name_space,
                    new String[]{fieldname},
                    "_MSSP_ID =?",
                    new String[]{mId}, null, null, null);
        }

        // The database is opened once above and released by the single closeDatabase below;
        // every cursor is closed.
        try {
            // Only the first matching row is read; with no match on any path the method returns
            // "".
            if (c.moveToFirst()) {
                fieldValue = c.getString(c
                        .getColumnIndex(fieldname));
                //需要解密的字段值
                if (encryptedFields.contains(fieldname) && !TextUtils.isEmpty(fieldValue)) {
                    // A failure here is rethrown as CossException with the original message; the
                    // finally block still closes both cursors and releases one reference.
                    fieldValue = CryptoUtil.decrypt2(context, fieldValue);
                }
            }
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            c.close();
            c_old.close();
            closeDatabase();
        }

        return fieldValue;
    }

    /**
     * Builds a map from stored _MSSP_ID to _USER_NAME. Keys from coss_userinfos are used as
     * stored, so "u1||app" stays whole: getUserField then looks up "u1||app||app", finds nothing,
     * and falls back to the bare key "u1||app", which matches.
     */
    public HashMap<String, String> listUsers(Context context, String name_space) {
        HashMap<String, String> idList = new HashMap<>();


        SQLiteDatabase db = openDatabase();
        Cursor c = db.query("coss_userinfos",
                new String[]{"_MSSP_ID"}, null, null, null, null,
                null);

        while (c.moveToNext()) {
            int numbIndex = c.getColumnIndex("_MSSP_ID");
            String id = c.getString(numbIndex);
            idList.put(id, getUserField(id, name_space, "_USER_NAME"));
        }
        c.close();

        // Ids from the per-namespace table are added only if every certificate column the policy
        // requires is non-empty; an id that is already in the map is overwritten.
        if (UserInfoStore.tableExists(openDatabase(), "coss_userinfos" + name_space)) {
            db = openDatabase();
            c = db.query("coss_userinfos" + name_space,
                    new String[]{"_MSSP_ID"}, null, null, null, null,
                    null);


            while (c.moveToNext()) {
                int numbIndex = c.getColumnIndex("_MSSP_ID");
                String id = c.getString(numbIndex);

                // The policy is parsed again for each row, and the required-column set is rebuilt
                // each time.
                CossAppPolicy cossAppPolicy = JsonUtils.fromJson(PreferenceStore.getString2(context, "APP_POLICY", ""), CossAppPolicy.class);
                List<CertPolicy> certPolicies = cossAppPolicy.getCertPolicys();
                Set<String> allField = new LinkedHashSet<>();
                for (CertPolicy certPolicy : certPolicies) {
                    // Mapping example: algo policy "SM2" with sign type "AUTH" gives
                    // _SM2_AUTH_CERT, and "RSA" with "SIGN" gives _RSA_SIGN_CERT. The SM2 check is
                    // case-sensitive, the AUTH check is not, and the set drops repeated columns.
                    boolean isSm2 = certPolicy.getAlgoPolicy().contains("SM2");
                    boolean isSecSign = certPolicy.getSignType().equalsIgnoreCase("AUTH");
                    allField.add(isSm2 ? (isSecSign ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT") : (isSecSign ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT"));
                }
                boolean hasAllCert = true;
                // The loop stops at the first empty column, so any one missing certificate
                // excludes the id.
                for (String field : allField) {
                    if (TextUtils.isEmpty(getUserField(id, name_space, field))) {
                        hasAllCert = false;
                        break;
                    }
                }

                if (hasAllCert) {
                    idList.put(id, getUserField(id, name_space, "_USER_NAME"));

                }
            }
            c.close();
        }
        closeDatabase();


        return idList;
    }

    /**
     * Picks one delete target using the same order as getUserField. userID gets the "||" +
     * name_space suffix only when the namespaced key matched, and when no path matches, deleteSql
     * stays null and nothing is deleted.
     */
    public synchronized void deleteUser(String userID, String name_space) throws CossException {
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(name_space)) {
            return;
        }

        /*
         * 删除用户信息表记录
         */
        String deleteSql = null;
        Cursor c = null;
        Cursor c_old = null;
        try {
            c = openDatabase().query(
                    "coss_userinfos",
                    null,
                    "_MSSP_ID =?",
                    new String[]{userID + "||" + name_space}, null, null, null);
            c_old = openDatabase().query(
                    "coss_userinfos",
                    null,
                    "_MSSP_ID =?",
                    new String[]{userID}, null, null, null);
            if (c.getCount() != 0) {
                userID += "||" + name_space;
                deleteSql = "DELETE FROM coss_userinfos WHERE _MSSP_ID=?";
            } else if (c.getCount() == 0 && c_old.getCount() != 0) {
                deleteSql = "DELETE FROM coss_userinfos WHERE _MSSP_ID=?";
            } else if (c.getCount() == 0 && c_old.getCount() == 0 && UserInfoStore.tableExists(openDatabase(), "coss_userinfos" + name_space)) {
                deleteSql = "DELETE FROM coss_userinfos" + name_space + " WHERE _MSSP_ID=?";
            }

            // Runs only when a target was chosen.
            if (!TextUtils.isEmpty(deleteSql)) {
                openDatabase().execSQL(deleteSql, new Object[]{userID});
            }
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            c.close();
            c_old.close();
            closeDatabase();
        }

    }

    /**
     * 通过用户ID和字段名修改某字段值
     *
     * @param mId
     * @param name_space
     * @param fieldname
     * @param fieldValue
     */

    public synchronized void updateUserField(String mId, String name_space, String fieldname, String fieldValue) throws CossException {
        /*
         * 根据不同表结构，查询旧的表，再做不同插入
         */

        String actualValue;
        Cursor c = null;
        Cursor c_old = null;
        try {

            // The value is encrypted before the target row is resolved, so the encrypted text is
            // what gets stored.
            if (encryptedFields.contains(fieldname)) {
                actualValue = CryptoUtil.encrypt2(context, fieldValue);
            } else {
                actualValue = fieldValue;
            }

            String table_name = "coss_userinfos";
            c = openDatabase().query(
                    table_name,
                    null,
                    "_MSSP_ID =?",
                    new String[]{mId + "||" + name_space}, null, null, null);
            c_old = openDatabase().query(
                    table_name,
                    null,
                    "_MSSP_ID =?",
                    new String[]{mId}, null, null, null);

            // Resolving the target: a namespaced match adds the suffix to mId; a bare-id match
            // keeps coss_userinfos and the bare id; if neither matches and the per-namespace table
            // has rows, that table is used. Otherwise the UPDATE runs against coss_userinfos and
            // matches no row.
            if (c.getCount() != 0) {
                mId += "||" + name_space;
            }
            //c.getCount() == 0 && c_old.getCount() != 0 表示用新表并且已有用户数据了
            else if (c.getCount() == 0 && c_old.getCount() == 0 && UserInfoStore.tableExists(openDatabase(), "coss_userinfos" + name_space)) {
                //旧表与新表都无数据的情况下，表示旧表数据未同步，需要更新旧表
                table_name = "coss_userinfos" + name_space;
            }

            // Only an UPDATE is issued, so the row must already exist, for example from addUser;
            // the field name goes into the SQL text while the values are bound.
            String updateSql = "UPDATE " + table_name + " SET " + fieldname
                    + " = ?  WHERE _MSSP_ID = ? ";
            Object[] bindArgs = {actualValue, mId};
            openDatabase().execSQL(updateSql, bindArgs);


            // The recursive calls re-enter this synchronized method on the same thread. Since mId
            // may already carry the suffix, the nested lookup falls back to the bare-key path,
            // which then matches that full key.
            if (certFields.contains(fieldname)) {
                // Both tests are on non-empty string literals, so both fingerprint fields are
                // cleared every time a certificate column is written.
                if (!TextUtils.isEmpty("_FINGER_ENC_RESULT")) {
                    //如果修改了证书字段，需要将指纹存储的结果都删除
                    updateUserField(mId, name_space, "_FINGER_ENC_RESULT", "");
                }
                if (!TextUtils.isEmpty("_FINGER_IV")) {
                    updateUserField(mId, name_space, "_FINGER_IV","");
                }
            }
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            c.close();
            c_old.close();
            closeDatabase();
        }
    }

    /**
     * 通过用户ID和字段名获取某字段值
     *
     * @param mId
     * @param fieldname
     * @return
     */
    public String getUserFieldValue(String mId, String name_space, String fieldname) {
        // Unlike getUserField, this reads only the namespaced key in coss_userinfos and tries no
        // fallback.
        if (TextUtils.isEmpty(name_space) || TextUtils.isEmpty(mId)
                || TextUtils.isEmpty(fieldname)) {
            return "";
        }

        String fieldValue = "";
        Cursor c = openDatabase().query(
                "coss_userinfos",
                new String[]{fieldname},
                "_MSSP_ID =?",
                new String[]{mId + "||" + name_space}, null, null, null);
        try {
            if (c.moveToFirst()) {
                fieldValue = c.getString(c
                        .getColumnIndex(fieldname));
                //需要解密的字段值
                if (encryptedFields.contains(fieldname) && !TextUtils.isEmpty(fieldValue)) {
                    fieldValue = CryptoUtil.decrypt2(context, fieldValue);
                }
            }
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            c.close();
            closeDatabase();
        }

        return fieldValue;
    }

    /**
     * Closes the handle only when the count reaches exactly zero; any other value leaves it open.
     */
    public synchronized void closeDatabase() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * 新增用户记录，token已存在时不重复新增
     *
     * @param mId
     * @param name_space
     */

    public synchronized void addUser(String mId, String name_space) throws CossException {
        // Returns without writing when either argument is empty, or when the namespaced row
        // already has a non-empty _TOKEN.
        if (TextUtils.isEmpty(name_space) || TextUtils.isEmpty(mId)) {
            return;
        }

        //判断用户是否新增过（通过token值是否为空）
        String token = getUserFieldValue(mId, name_space, "_TOKEN");
        if (!TextUtils.isEmpty(token)) {
            return;
        }

        try {
            mId += "||" + name_space;
            // With SQLite's REPLACE, an existing row with this key but an empty token is deleted
            // and reinserted, so its other columns go back to null and _ALGO_VERSION goes back to
            // '2'.
            String insertSql = "REPLACE INTO " + "coss_userinfos" + " ( _MSSP_ID) values(?)";
            openDatabase().execSQL(insertSql, new Object[]{mId});
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        } finally {
            closeDatabase();
        }

    }

    //判断是否四证
    public boolean hasAllCerts(String mId, String name_space){

        // Returns false when either argument is empty or no APP_POLICY is stored, treating that as
        // having no certificates.
        if(TextUtils.isEmpty(mId) || TextUtils.isEmpty(name_space)){
            return false;
        }
        String appPolicyData = PreferenceStore.getString2(context, "APP_POLICY", "");
        if(TextUtils.isEmpty(appPolicyData)){
            //如果不存在证书策略，则直接当做证书不存在
            return false;
        }

        CossAppPolicy cossAppPolicy = JsonUtils.fromJson(appPolicyData, CossAppPolicy.class);
        List<CertPolicy> certPolicies = cossAppPolicy.getCertPolicys();
        /**
         * 需兼容新旧表，若其中一个存在证书数据，证书存在
         */

        boolean hasAllCert = false;
        // This block runs only if coss_userinfos has rows. The check inside uses mId and
        // name_space rather than each row's id, so every pass gives the same answer; the rows only
        // decide whether the check runs at all.
        if(UserInfoStore.tableExists(openDatabase(),"coss_userinfos")){
            SQLiteDatabase db= openDatabase();
            Cursor c = db.query("coss_userinfos",
                    new String[] { "_MSSP_ID" }, null, null, null, null,
                    null);
            while(c.moveToNext()){
                Set<String> allField = new LinkedHashSet<>();
                for(CertPolicy certPolicy : certPolicies){
                    boolean isSm2 = certPolicy.getAlgoPolicy().contains("SM2");
                    boolean isSecSign =  certPolicy.getSignType().equalsIgnoreCase("AUTH");
                    allField.add(isSm2 ? (isSecSign ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT") : (isSecSign ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT"));
                }
                hasAllCert = true;
                for (String field: allField){
                    // getUserField applies its own fallback order, so a certificate found on any
                    // of its three paths counts.
                    if(TextUtils.isEmpty(getUserField(mId, name_space, field))){
                        hasAllCert = false;
                        break;
                    }
                }
            }

            c.close();

        }

        //新表中不存在时，需要从旧表中查询
        if(!hasAllCert && UserInfoStore.tableExists(openDatabase(),"coss_userinfos"+name_space)){
            SQLiteDatabase db= openDatabase();
            Cursor c = db.query("coss_userinfos"+name_space,
                    new String[] { "_MSSP_ID" }, null, null, null, null,
                    null);
            while(c.moveToNext()){
                Set<String> allField = new LinkedHashSet<>();
                for(CertPolicy certPolicy : certPolicies){
                    boolean isSm2 = certPolicy.getAlgoPolicy().contains("SM2");
                    boolean isSecSign =  certPolicy.getSignType().equalsIgnoreCase("AUTH");
                    allField.add(isSm2 ? (isSecSign ? "_SM2_AUTH_CERT" : "_SM2_SIGN_CERT") : (isSecSign ? "_RSA_AUTH_CERT" : "_RSA_SIGN_CERT"));
                }
                hasAllCert = true;
                for (String field: allField){
                    if(TextUtils.isEmpty(getUserField(mId, name_space, field))){
                        hasAllCert = false;
                        break;
                    }
                }
            }

            c.close();

        }
        // One reference is released here after all the openDatabase calls above.
        closeDatabase();


        return hasAllCert;
    }


}
