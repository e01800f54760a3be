/*
 * Caches keyed byte records and a success flag in SQLite tables through CacheStore, and later
 * reads or drops them. One instance keeps the first Context it gets and a single shared store
 * field. Each method either opens a new store by name or retargets the open one with setTable, and
 * a flag decides whether it closes the store afterwards. A call that reuses the store therefore
 * needs an earlier call to have opened it.
 */
package cn.org.bjca.anysign.android.api.cache;

import android.content.Context;

import cn.org.bjca.anysign.android.api.core.utils.ByteUtils;

public class CacheManager {
	private final static String SUCCESS_TAG_SUFFIX = "_success_tag";
	private final static String MEMCACHE_SUFFIX = "_anysignMemcache";
	/**
	 * Working all-succeeded flag; the int results turn it into 0 for success or 31000904
	 * otherwise.
	 */
	private final static int FLAG_ON = 1;

	/**
	 * Made on the first getInstance call; later calls return it and ignore their Context.
	 */
	private static CacheManager instance = null;

	private CacheStore store;
	private Context context;

	private CacheManager(Context pContext) {
		context = pContext;
	}

	public static CacheManager getInstance(Context pContext) {
		if (instance == null) {
			instance = new CacheManager(pContext);
		}

		return instance;
	}

	/**
	 * Drops every table whose name contains data as a substring, opening each by its exact name.
	 * Since deleteTable always returns true, the result is 0 unless an exception is thrown.
	 */
	public int verifyEntries(String data) {
		int rtv = FLAG_ON;
		try {
			String[] tables = CacheStore.listTables(context);

			int len = tables.length;
			for (int s = 0; s < len; s++) {
				String t = tables[s];
				if (t.contains(data)) {
					store = CacheStore.open(t, context, false);
					rtv = (rtv == FLAG_ON) && store.deleteTable() ? FLAG_ON
							: 0;

					store.close();
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			return 31000904;
		}
		return rtv == FLAG_ON ? 0
				: 31000904;
	}

	/**
	 * Both branches drop the uuid's '_'-prefixed memcache table (hasTable drops rather than
	 * checks), then the success-tag table is dropped. The reOnly branch opens a new store first,
	 * the other reuses the current one. The result is 0 unless an exception is thrown.
	 */
	public int verifyCache(String uuid, boolean reOnly, boolean closeFlag) {
		int rtv = FLAG_ON;
		try {

			if (reOnly) {
				store = CacheStore.open(uuid + MEMCACHE_SUFFIX,
						context, true);
				rtv = (rtv == FLAG_ON) && store.deleteTable() ? FLAG_ON : 0;
			} else {
				rtv = store.hasTable(uuid + MEMCACHE_SUFFIX, true) ? FLAG_ON
						: 0;
			}

			rtv = (rtv == FLAG_ON)
					&& store.hasTable(uuid + SUCCESS_TAG_SUFFIX,
							true) ? FLAG_ON : 0;

			if (closeFlag) {
				store.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return 31000904;
		}

		return rtv == FLAG_ON ? 0
				: 31000904;
	}

	/**
	 * Writes a pair of records to the '_'-prefixed memcache table: the index as bytes, then data.
	 * isOnly opens a new store for the first append, the second append reuses it and closes it
	 * when reOnly is set. If the first insert fails, data is not written.
	 */
	public boolean storeKeyedData(String name, int index, byte[] data,
			boolean isOnly, boolean reOnly) {
		name = name + MEMCACHE_SUFFIX;
		if (-1 == appendRecord(name, ByteUtils.intToBytes(index), isOnly,
				false)) {
			if (reOnly) {
				store.close();
			}
			return false;
		}
		return -1 != appendRecord(name, data, false, reOnly);
	}

	/**
	 * Record 1 of the success-tag table holds "0" when opt is true and "1" when it is false.
	 */
	public boolean markSuccess(String name, boolean opt, boolean isOnly,
			boolean reOnly) {
		if (opt) {
			return writeRecord(name + SUCCESS_TAG_SUFFIX,
					"0".getBytes(), isOnly, reOnly);
		}
		return writeRecord(name + SUCCESS_TAG_SUFFIX,
				"1".getBytes(), isOnly, reOnly);
	}

	public boolean writeRecord(String name, byte[] data, boolean isOnly,
			boolean reOnly) {
		boolean opt = false;
		if (isOnly) {
			store = CacheStore.open(name, context, true);
		} else {
			store.setTable(name, true);
		}

		// Keeps one record at id 1: the first write appends, which gives id 1 in a new empty
		// table, and later writes overwrite it.
		if (store.getRecord(1) == null) {
			opt = store.appendRecord(data, 0, data.length) > 0;
		} else {
			opt = store.updateRecord(1, data, 0, data.length);
		}

		if (reOnly) {
			store.close();
		}
		return opt;
	}

	/**
	 * The third flag opens a new store by name, otherwise the current store is switched; the
	 * fourth flag closes it afterwards. Returns the new row id, or -1 when the insert fails.
	 */
	public long appendRecord(String name, byte[] data, boolean uuid,
			boolean isOnly) {
		if (uuid) {
			store = CacheStore.open(name, context, true);
		} else {
			store.setTable(name, true);
		}

		long rtv = store.appendRecord(data, 0, data.length);
		if (isOnly) {
			store.close();
		}
		return rtv;
	}

	public byte[][] readRecords(String name) {
		name = name + MEMCACHE_SUFFIX;
		return readAllRecords(name);
	}

	public boolean hasEntry(String data) {
		String[] tables = CacheStore.listTables(context);
		// Matches exactly the table that storeKeyedData and readRecords use for the same name.
		String expect = "_" + data + MEMCACHE_SUFFIX;
		for (String s : tables) {
			if (s.equals(expect)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Opens the '_'-prefixed table, creating it when missing, and yields null when it has no rows.
	 */
	public byte[][] readAllRecords(String data) {

		store = CacheStore.open((String) data, context, true);
		byte[][] rtv = store.readAll();
		store.close();
		return rtv;
	}

}
