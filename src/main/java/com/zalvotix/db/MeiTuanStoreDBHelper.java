/*
 * Stores store records in the MeiTuanStore table of person.db and searches them by a fragment of
 * storeName. Each method takes the shared static handle from DbHelper.getOrOpenDB, which re-runs
 * the create-if-missing statement first. Inserts and the full clear run in a transaction; the
 * search builds a list of MeiTuanStore objects and closes its cursor in a finally block.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.MeiTuanStore;

import java.util.ArrayList;
import java.util.List;

public class MeiTuanStoreDBHelper {
	private static final String DBNAME = "person.db";
	private DbHelper helper;
	/**
	 * Static: all instances of this class share one open handle.
	 */
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	Context context;
	public MeiTuanStoreDBHelper(Context context) {
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public static final String sql;

		static {
			sql = "create table if not exists MeiTuanStore(melStoreName varchar(255), "
					+ "storeId varchar(255), "
					+ "bId varchar(255), "
					+ "openShopUUID varchar(255), "
					+ "storeName varchar(255) )";
		}

		public DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);

		}

		/**
		 * person.db is opened at the same version by other helpers, so onCreate may have run for
		 * another table; this statement creates this table when missing.
		 */
		public static SQLiteDatabase getOrOpenDB(Context context) {
			if (db == null) {
				db = new DbHelper(context).getWritableDatabase();
			}
			db.execSQL(sql);
			return db;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
	
	public void insertLogSpinner(MeiTuanStore store) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {
			// Positional VALUES: the order is melStoreName, storeId, bId, openShopUUID, storeName.
			db.execSQL(
					"INSERT INTO MeiTuanStore VALUES" + "(?,?,?,?,?)",
					new Object[] { store.getMelStoreName(), store.getStoreId(), store.getbId(), store.getOpenShopUUID(), store.getStoreName() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public List<MeiTuanStore> getLogSpinnerWithName(Context context, String storeName) {
		db = DbHelper.getOrOpenDB(context);
		String sql = "select * from MeiTuanStore where storeName like ?";
		List<MeiTuanStore> list = new ArrayList<MeiTuanStore>();
		// Wrapping the text in % makes it a substring match, so "Cafe" finds "Main Cafe 2". An
		// empty name gives "%%", which matches every non-NULL storeName. A % or _ typed by the
		// caller also acts as a wildcard.
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + storeName + "%" });
		try {
			while (cursor.moveToNext()) {
				MeiTuanStore store = new MeiTuanStore();
				store.setMelStoreName((cursor.getString(cursor.getColumnIndex("melStoreName"))));
				store.setStoreId(cursor.getString(cursor.getColumnIndex("storeId")));
				store.setbId(cursor.getString(cursor.getColumnIndex("bId")));
				store.setOpenShopUUID(cursor.getString(cursor.getColumnIndex("openShopUUID")));
				store.setStoreName(cursor.getString(cursor.getColumnIndex("storeName")));
				
				list.add(store);
			}
		} finally {
			// Runs even when a column read throws, so the cursor is released.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
	
	public void deleteAllLogSpinner(){
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();

		try {
			// Removes every stored record; the table itself stays.
			db.execSQL("delete from MeiTuanStore");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
