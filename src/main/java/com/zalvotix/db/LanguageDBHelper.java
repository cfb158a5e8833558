/*
 * Caches translation strings in the Language table of person.db. Each row holds a key plus one
 * text per language column: ch, th and en. Rows are inserted one at a time, updated by key,
 * cleared all together, or read back as a JSONArray of objects with those four names. Every method
 * first obtains the shared static handle through DbHelper.getOrOpenDB, which also re-runs the
 * create-if-missing statement.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.Language;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageDBHelper {

	private static final String DBNAME = "person.db";
	private DbHelper helper;
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	Context context ;
	public LanguageDBHelper(Context context) {
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	}
	
	public static class DbHelper extends SQLiteOpenHelper {
		/**
		 * lkey has no unique constraint, so inserting the same key twice keeps two rows.
		 */
		public static final String sql ="create table if not exists Language(lkey text,ch text, th text, en text )";


		private DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);

		}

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
	
	
	/**
	 * 插入数据库
	 * @param language
	 */
	public void insertLanguage(Language language) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {

			// Positional VALUES: the order is lkey, ch, th, en.
			db.execSQL("INSERT INTO Language VALUES" + "(?,?,?,?)", new Object[] {
					language.getKey(), language.getCh(),language.getTh(),
					language.getEn() });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();

		}
	}
	
	/**
	 * 获取语言包
	 * @param  context 
	 * @return
	 */
	public JSONArray getLanguageList(Context context) {
		
		// Opens with the Context argument when the static handle is still null.
		db = DbHelper.getOrOpenDB(context);
		JSONArray  array = new JSONArray();
		
		String sql = "select * from Language";
		Cursor cursor = db.rawQuery(sql, null);
		// A JSONException drops only the current row; the loop goes on with the next.
		while (cursor.moveToNext()) {
			JSONObject j;
			try {
				j = new JSONObject();
				// JSONObject.put with a null value removes the key, so a NULL column leaves that
				// name out of the object.
				j.put("lkey", cursor.getString(cursor.getColumnIndex("lkey")));
				j.put("ch", cursor.getString(cursor.getColumnIndex("ch")));
				j.put("th", cursor.getString(cursor.getColumnIndex("th")));
				j.put("en", cursor.getString(cursor.getColumnIndex("en")));
				array.put(j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return array;
	}
	
	/**
	 * 修改数据库
	 * @param  lKey 键 
	 * @param  CH 中文
	 * @param  TH 泰文
	 * @param  EN 英文
	 */
	public void updateLanguage(String lKey,String CH,String TH, String EN ){
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try{
		// Bound in placeholder order, with the key last. Every row with this key is changed; if
		// none matches, nothing happens and no error is raised.
		db.execSQL("update Language set ch=?,th=?,en=? where lkey=?", new Object[]{CH,TH,EN,lKey});
		db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
		
	}
	
	/**
	 * 删除数据库表中数据
	 */
	public void deleteLanguage(){
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try{
		// Empties the table but keeps it, so later inserts need no re-create.
		db.execSQL("delete from Language");
		db.setTransactionSuccessful();
		}finally {
			db.endTransaction();
		}
	}
}
