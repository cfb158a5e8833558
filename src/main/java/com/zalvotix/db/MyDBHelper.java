package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.UserInfo;

public class MyDBHelper {
	private static final String DBNAME = "person.db";
	private DbHelper helper;
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	
	Context  context;
	public MyDBHelper(Context context) {
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public static final String sql;
		public static final String sql2;

		static {
			sql = "create table if not exists Person(id integer primary key, "
					+ "userId int, " + "loginName varchar(255), "
					+ "brandId int, " + "password varchar(255))";
			sql2 = "create table if not exists Message(id integer primary key, "
					+ "state int, " + "messageId varchar(255) )";
		}

		public DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);

		}

		public static SQLiteDatabase getOrOpenDB(Context context) {
			if (db == null) {
				db = new DbHelper(context).getWritableDatabase();
			}
			db.execSQL(sql);
			db.execSQL(sql2);
			return db;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(sql);
			db.execSQL(sql2);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
	
	public void insertUserInfo(UserInfo p) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO Person VALUES" + "(null,?, ?, ?,?)",
					new Object[] { p.getId(), p.getLoginName(), p.getBrandId(),
							p.getPassword() });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();

		}
	}
	public UserInfo getUserInfo(Context context) {

		db = DbHelper.getOrOpenDB(context);

		String sql = "select * from Person";
		Cursor cursor = db.rawQuery(sql, null);
		UserInfo info = new UserInfo();
		while (cursor.moveToNext()) {
			info.setId(cursor.getInt(cursor.getColumnIndex("userId")));
			info.setLoginName(cursor.getString(cursor.getColumnIndex("loginName")));
			info.setBrandId(cursor.getInt(cursor.getColumnIndex("brandId")));
			info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
		}

		cursor.close();

		return info;
	}
	
	public void deleteUserInfo(){
		db = DbHelper.getOrOpenDB(context);
		String sql = "delete from Person";
		db.beginTransaction();
		try {
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	// 插入messageId

		public void insertMessage(String  id) {
			db = DbHelper.getOrOpenDB(context);
			db.beginTransaction();
			try {
				db.execSQL("INSERT INTO Message VALUES" + "(null,0, ?)",
						new Object[] {id});
				db.setTransactionSuccessful();

			} finally {
				db.endTransaction();

			}
		}
		public int getNoReedMessageCount(Context context) {

			db = DbHelper.getOrOpenDB(context);

			String sql = "select count(*) from Message where state=0";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				return cursor.getInt(0);
			}
			return 0;
		}
		
		// 已读
		public void updateState(String messageId) {
			db = DbHelper.getOrOpenDB(context);
			db.beginTransaction();
			try {
				String sql = "update Message set state=1 where messageId=?";
				db.execSQL(sql, new Object[] { messageId });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	
}
