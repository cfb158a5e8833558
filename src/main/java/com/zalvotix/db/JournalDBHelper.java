/*
 * Keeps journal records in the Journal table of person.db, looked up and deleted by the triple of
 * brand, employee and template id. Every method opens the shared static handle through
 * DbHelper.getOrOpenDB, which also re-runs the create-if-missing statement. Inserts and deletes
 * run in a transaction, and getJournal fills a single Journal from the matching rows.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.Journal;

public class JournalDBHelper {
	private static final String DBNAME = "person.db";
	private DbHelper helper;
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	
	Context  context;
	public JournalDBHelper(Context context) {
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public static final String sql;

		static {
			// Every column is text; logValues is declared wider than the rest.
			sql = "create table if not exists Journal(brandId varchar(255), "
					+ "employeeId varchar(255), "
					+ "templeteId varchar(255), "
					+ "jId varchar(255), constants varchar(255),logValues varchar(1000))";
		}


		public DbHelper(Context context) {

			super(context, DBNAME, null, VERSION);
		}


		/**
		 * person.db is shared with other helpers at the same version, so onCreate may never run
		 * for this table; the statement here creates it when missing.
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
	
	public void insertJournal(Journal p) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {
			// Positional VALUES: the order must be brandId, employeeId, templeteId, jId,
			// constants, logValues.
			db.execSQL("INSERT INTO Journal VALUES" + "(?,?,?,?,?,?)",
					new Object[] { p.getBrandId(), p.getEmployeeId(),
							p.getTempleteId(), p.getjId(), p.getConstants(),p.getLogValues() });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();

		}
	}
	public Journal getJournal(Context context, String brandId,String employeeId,String templeteId) {

		// Uses the Context argument, not the field, when the handle still has to be opened.
		db = DbHelper.getOrOpenDB(context);
		String sql = "select * from Journal where brandId=? and templeteId=? and employeeId=?";
		Journal journal = new Journal();
		// The arguments follow the placeholder order, with templeteId second even though the
		// method takes employeeId second. String.valueOf turns a null id into the text "null", so
		// it never matches SQL NULL.
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(brandId), String.valueOf(templeteId), String.valueOf(employeeId) });
		try {
			// Each matching row overwrites the same object, so with several matches the last row
			// read wins. With no match the caller gets a freshly constructed Journal, never null.
			while (cursor.moveToNext()) {
				journal.setBrandId(cursor.getString(cursor.getColumnIndex("brandId")));
				journal.setEmployeeId(cursor.getString(cursor.getColumnIndex("employeeId")));
				journal.setTempleteId(cursor.getString(cursor.getColumnIndex("templeteId")));
				journal.setjId(cursor.getString(cursor.getColumnIndex("jId")));
				journal.setConstants(cursor.getString(cursor.getColumnIndex("constants")));
				journal.setLogValues(cursor.getString(cursor.getColumnIndex("logValues")));
			}
		} finally {
			// Runs even if reading a column throws, so the cursor is always released.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return journal;
	}
	
	public void deleteJournal(Context context, String brandId,String employeeId,String templeteId){
		db = DbHelper.getOrOpenDB(context);
		String sql = "delete from Journal where brandId=? and templeteId=? and employeeId=?";
		db.beginTransaction();
		try {
			// Same placeholder order as the query above: brand, template, employee.
			db.execSQL(sql, new Object[] { String.valueOf(brandId), String.valueOf(templeteId), String.valueOf(employeeId) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
