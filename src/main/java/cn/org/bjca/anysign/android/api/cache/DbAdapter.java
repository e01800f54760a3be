/*
 * Gives record access to SQLite tables in one database file, each with an autoincrement _id and a
 * blob record column. One table is current at a time, and insert, update, read and delete act on
 * it. setTable or open switch to a table and create it from createTableSql when it is missing.
 * Existing table names are cached and reread from SQLITE_MASTER only after a create or drop marks
 * the cache stale. open must come first, since it fetches the database that every other method
 * uses.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbAdapter {

    public static final String ID_COLUMN = "_id";
    public static final String RECORD_COLUMN = "record";

    protected static final String TAG = "DBAdapter";

    protected static final int DB_VERSION = 1;

    /**
     * tableState results: CURRENT is the current table, FOUND was just read from SQLITE_MASTER,
     * CACHED came from the cached list, and MISSING is absent. Callers only tell MISSING and
     * CURRENT apart from the rest.
     */
    private static final int RESULT_CURRENT = 1;
    private static final int RESULT_CACHED = 2;
    private static final int RESULT_FOUND = 3;
    private static final int RESULT_MISSING = 0;

    private SQLiteDatabase database;

    /**
     * Used when open() runs before anyone sets a name, so that open creates TestTable.
     */
    public String tableName = "TestTable";

    /**
     * Template: "titles" is replaced by the table name, which is pasted in unquoted, so it must be
     * a plain SQLite identifier.
     */
    protected String createTableSql = "create table titles (_id integer primary key autoincrement, "
            + "record blob not null);";

    private final Context context;
    protected final String databaseName;
    private DatabaseHelper helper;

    /**
     * Starts true so the first tableState call reads SQLITE_MASTER; each create or drop sets it
     * again.
     */
    private boolean tableListStale = true;
    private ArrayList<String> tableNames = new ArrayList<String>();

    public DbAdapter(Context ctx, String name) {
        context = ctx;
        databaseName = name;
        helper = new DatabaseHelper(ctx, name);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public long insertRecord(byte[] data) {
        ContentValues vals = new ContentValues();
        vals.put(RECORD_COLUMN, data);
        return database.insert(tableName, null, vals);
    }

    /**
     * Fetches the database through the helper, then creates the current table unless SQLITE_MASTER
     * already lists it.
     */
    public DbAdapter open() {
        database = helper.getWritableDatabase();

        boolean result = false;
        Cursor tables = listTables();
        tables.moveToFirst();
        String tb = "TABLE_NOT_FOUND";
        while (!tables.isAfterLast()) {
            tb = tables.getString(tables.getColumnIndex("name"));
            if (tb.equals(tableName)) {
                result = true;
                break;
            }
            tables.moveToNext();
        }

        tables.close();

        if (!result) {
            database.execSQL(createTableSql.replace("titles", tableName));
            tableListStale = true;
        }
        return this;
    }

    /**
     * For the current table, nothing happens; a known table becomes current; a missing one is
     * created, made current, and marks the name cache stale.
     */
    public void setTable(String name) {

        int tableState = tableState(name);
        if (tableState != RESULT_MISSING) {
            if (tableState != RESULT_CURRENT) {
                tableName = name;
            }
            return;
        }

        database.execSQL(createTableSql.replace("titles", name));

        tableName = name;

        tableListStale = true;

    }

    /**
     * Deletes a row, then moves every later _id down by one so that ids stay 1..n. With 4 rows and
     * rowId 2, len is counted as 4 before the delete, and the loop turns id 3 into 2 and id 4 into
     * 3. This relies on the ids already being 1..n.
     */
    public boolean deleteRecord(long rowId) {
        long len = queryAll().getCount();
        int rtv = database.delete(tableName, ID_COLUMN + "=" + rowId, null);
        for (long i = rowId + 1; i < len + 1; i++) {
            ContentValues updateValues = new ContentValues();
            updateValues.put(ID_COLUMN, i - 1);
            database.update(tableName, updateValues, ID_COLUMN + "=?",
                    new String[]{String.valueOf(i)});
        }
        return rtv > 0;
    }

    /**
     * True when at least one row with that _id was changed.
     */
    public boolean updateRecord(long id, byte[] data) {
        ContentValues vals = new ContentValues();
        vals.put(RECORD_COLUMN, data);
        return database.update(tableName, vals, ID_COLUMN + "=" + id, null) > 0;
    }

    /**
     * Checks the current name first, then either refreshes the cached names from SQLITE_MASTER
     * when stale or searches the cached list. Example: after a drop marks the cache stale, asking
     * for an existing "_a" returns FOUND, and asking again before any further change returns
     * CACHED.
     */
    public int tableState(String table) {

        int rtv;
        ArrayList<String> cachedList = tableNames;

        String currentTableName = tableName;
        if (currentTableName != null && currentTableName.equals(table)) {
            rtv = RESULT_CURRENT;

        } else {
            if (tableListStale) {

                Cursor tables = listTables();
                boolean found = false;
                cachedList.clear();
                tables.moveToFirst();
                while (!tables.isAfterLast()) {
                    String tb = tables.getString(tables.getColumnIndex("name"));
                    cachedList.add(tb);
                    if (tb.equals(table)) {
                        found = true;
                    }
                    tables.moveToNext();
                }
                tableListStale = false;
                tables.close();

                if (!found) {
                    rtv = RESULT_MISSING;

                } else {
                    rtv = RESULT_FOUND;
                }

            } else {
                int size = cachedList.size();
                boolean found = false;
                for (int i = 0; i < size; i++) {
                    if (cachedList.get(i).equals(table)) {
                        found = true;
                        break;
                    }
                }
                rtv = found ? RESULT_CACHED : RESULT_MISSING;
            }
        }
        return rtv;
    }

    /**
     * The returned cursor is already on its first row when one exists; the caller must close it.
     */
    public Cursor getRecord(long rowid) {
        Cursor c = database.query(true, tableName, new String[]{ID_COLUMN,
                RECORD_COLUMN}, ID_COLUMN + "=" + rowid, null, null, null, null,
                null);
        if (c != null) {
            c.moveToFirst();
        }
        return c;
    }

    public void close() {
        database.close();
    }

    /**
     * Every SQLite table, sqlite_sequence included, with no ordering clause.
     */
    public Cursor listTables() {
        return database.query("SQLITE_MASTER", new String[]{"name"},
                "type='table'", null, null, null, null);
    }

    /**
     * Clears tableName when the current table is dropped, so tableState no longer reports it as
     * CURRENT. A failing DROP is only printed.
     */
    public boolean dropTable(String name) {
        try {

            int state = tableState(name);
            if (state != RESULT_MISSING) {
                if (state == RESULT_CURRENT) {
                    tableName = null;
                }
                database.execSQL("DROP TABLE " + name);
                tableListStale = true;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * No ordering clause, so rows come in whatever order SQLite returns; the caller closes the
     * cursor.
     */
    public Cursor queryAll() {
        Cursor rtv = database.query(tableName, new String[]{ID_COLUMN,
                RECORD_COLUMN}, null, null, null, null, null);
        return rtv;
    }


    /**
     * Opens the database file; tables are made on demand by open() and createTable.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The version passed is DB_VERSION 1, so onUpgrade is not reached while that constant
         * stays unchanged.
         */
        DatabaseHelper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
