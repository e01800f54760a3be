/*
 * Wraps a DbAdapter over the SQLite database BJCADB, bound to one table at a time. open and
 * setTable choose that table, optionally prefixing '_', and create it when missing. The record
 * methods then read or write its record blob column by _id row number. Each CacheStore owns its
 * own adapter.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.content.Context;
import android.database.Cursor;

public class CacheStore {
    private final static String PREFIX = "_";
    private DbAdapter adapter;
    private Context context;
    private String tableName;

    private String createSql = "create table titles (id integer primary key autoincrement, "
            + "records text not null);";

    /**
     * tableName is set on the adapter before adapter.open() because open creates the current table
     * when it is absent; opening first would create the default table instead.
     */
    public static CacheStore open(String data, Context pContext, boolean isOnly) {
        CacheStore rtv = new CacheStore();
        if (isOnly) {
            data = PREFIX + data;
        }
        rtv.adapter = new DbAdapter(pContext, "BJCADB");
        rtv.tableName = data;
        rtv.context = pContext;
        rtv.adapter.tableName = data;
        rtv.adapter.open();

        return rtv;
    }

    /**
     * Uses a throwaway adapter whose table name stays at its default, so its open() also creates
     * that default table, which then shows up in the list. The result holds every type 'table'
     * name in SQLITE_MASTER, including SQLite's sqlite_sequence once an autoincrement table
     * exists.
     */
    public static String[] listTables(Context data) {
        CacheStore rtv = new CacheStore();
        rtv.adapter = new DbAdapter(data, "BJCADB");
        rtv.adapter.open();
        Cursor c = rtv.adapter.listTables();
        int count = c.getCount();
        String[] names = new String[count];
        int i = 0;
        c.moveToFirst();
        while (!c.isAfterLast()) {
            names[i++] = c.getString(c.getColumnIndex("name"));
            c.moveToNext();
        }
        rtv.adapter.close();
        c.close();

        return names;
    }

    /**
     * end is a byte count, not an end index: offset 2 with end 3 copies record[2..4]. A null
     * record is passed to the adapter as is.
     */
    public long appendRecord(byte[] record, int offset, int end) {
        if (record == null) {
            return adapter.insertRecord(null);

        } else {
            byte[] data = new byte[end];
            System.arraycopy(record, offset, data, 0, end);
            return adapter.insertRecord(data);
        }

    }

    /**
     * The three arguments are ignored; the wrapper covers every row of the current table, and the
     * caller must close it.
     */
    public CursorWrapper query(Object a, Object b, boolean isOnly) {

        Cursor c = adapter.queryAll();
        CursorWrapper rtv = new CursorWrapper();
        rtv.setCursor(c);
        return rtv;
    }

    /**
     * With replace true, "x" becomes "_x", the same name open gives with its flag set; the adapter
     * creates the table when it is missing.
     */
    public void setTable(String tableName, boolean replace) {
        if (replace) {
            tableName = PREFIX + tableName;
        }
        this.tableName = tableName;
        adapter.setTable(tableName);
    }

    public boolean deleteTable() {
        return adapter.dropTable(tableName);
    }

    /**
     * Returns the blob of the row whose _id equals recordNumber, or null when there is no such
     * row.
     */
    public byte[] getRecord(int recordNumber) {
        Cursor c = adapter.getRecord(recordNumber);

        byte[] rtv = null;
        if (c.moveToFirst()) {
            rtv = c.getBlob(c.getColumnIndex(DbAdapter.RECORD_COLUMN));
        }
        c.close();
        return rtv;
    }

    /**
     * Copies length bytes from offset before updating; returns true only when a row with that _id
     * changed.
     */
    public boolean updateRecord(int index, byte[] data, int offset, int length) {

        byte[] src = new byte[length];
        System.arraycopy(data, offset, src, 0, length);
        return adapter.updateRecord(index, src);

    }

    public void setContext(Context context) {
        this.context = context;
    }

    // Drops the named table if it exists; the adapter always reports true.
    public boolean hasTable(String name, boolean o) {
        // A true second argument adds the '_' prefix, so the name matches tables opened or set
        // with the flag on.
        String expect = o ? PREFIX + name : name;
        boolean found = adapter.dropTable(expect);
        return found;
    }

    /**
     * One blob per row in cursor order, or null (not an empty array) for an empty table.
     */
    public byte[][] readAll() {

        Cursor c = adapter.queryAll();
        if (c.moveToFirst()) {
            int count = c.getCount();
            int index = c.getColumnIndex(DbAdapter.RECORD_COLUMN);
            byte[][] array = new byte[count][];
            for (int i = 0; i < count; i++) {
                array[i] = c.getBlob(index);
                c.moveToNext();
            }
            c.close();

            return array;
        }
        c.close();
        return null;

    }

    /**
     * Closes the adapter's database handle; CacheManager calls this when its close flag is set.
     */
    public void close() {
        adapter.close();
    }

    public Context getContext() {
        return context;
    }

}
