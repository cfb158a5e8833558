/*
 * Stores incoming customer messages as rows of the InCustomer table in the person.db SQLite file.
 * The constructor opens a writable database into a class-wide static handle. Each public method
 * first calls DbHelper.getOrOpenDB, which reuses that handle and re-runs the create-if-missing
 * statement before the insert, read or delete runs. Writes run inside a transaction that
 * setTransactionSuccessful commits and the finally block ends.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.InCustomer;

public class InCustomerDBHelper {
	private static final String DBNAME = "person.db";
	private DbHelper helper;
	/**
	 * Static, so every instance of this class shares one handle; getOrOpenDB opens a new one only
	 * while it is still null.
	 */
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	
	Context context;
	public InCustomerDBHelper(Context context) {
		
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public static final String sql;

		static {
			sql = "create table if not exists InCustomer(openId varchar(255), "
					+ "nickname varchar(255), "
					+ "content varchar(255), "
					+ "usericon varchar(255), "
					+ "sendtime varchar(255) )";
		}

		private DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);

		}

		/**
		 * The other helpers in this package open the same person.db at version 1, so onCreate runs
		 * only for whichever helper creates the file first; re-running the create-if-not-exists
		 * statement here makes sure this table exists either way.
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
	
	public void insertInCustomer(InCustomer p) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {
			// Positional VALUES, so the five arguments must follow the column order openId,
			// nickname, content, usericon, sendtime.
			db.execSQL(
					"INSERT INTO InCustomer VALUES" + "(?,?, ?, ?,?)",
					new Object[] { p.getOpenId(), p.getName(), p.getContent(),
							p.getImageId(), p.getTime() });
			db.setTransactionSuccessful();

		} finally {
			// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
			// insert back.
			db.endTransaction();

		}
	}
	public List<InCustomer> getInCustomer(Context context) {

		db = DbHelper.getOrOpenDB(context);
		List<InCustomer> list = new ArrayList<InCustomer>();
		InCustomer msg ;
		String sql = "select * from InCustomer";
		Cursor cursor = db.rawQuery(sql, null);
		// Each row becomes one InCustomer, read by column name; an empty table gives an empty
		// list.
		while (cursor.moveToNext()) {
			msg = new InCustomer();

			msg.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
			msg.setName(cursor.getString(cursor.getColumnIndex("nickname")));
			msg.setContent(cursor.getString(cursor.getColumnIndex("content")));
			msg.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));

			list.add(msg);
			Log.d("", "getCustomer: "+list.toString());
		}
		cursor.close();

		return list;
	}
	
	public void deleteInCustomer(String openId){
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();

		try {
			// Removes every row with this openId, so repeated inserts for one id all go at once.
			db.execSQL("delete from InCustomer where openId=?",new Object[]{openId});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	public void deleteAllInCustomer(){
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();

		try {
			db.execSQL("delete from InCustomer");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
