/*
 * Keeps a list of waiting customers in the Customer table of person.db, with the same five columns
 * as the incoming-customer table. Each method takes the shared static handle from
 * DbHelper.getOrOpenDB, which re-runs the create-if-missing statement. Single inserts and deletes
 * run in their own transaction, insertCustomerList repeats the single insert, and getCustomer
 * reads every row back into Customer objects.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.Customer;

public class MyWaitCustomerDBHelper {
	private static final String DBNAME = "person.db";
	private DbHelper helper;
	private static SQLiteDatabase db;
	private static final int VERSION = 1;
	
	Context  context;
	public MyWaitCustomerDBHelper(Context context) {
		this.context=context;
		helper = new DbHelper(context);
		db = helper.getWritableDatabase();
	
	}

	public static class DbHelper extends SQLiteOpenHelper {
		public static final String sql;

		static {
			sql = "create table if not exists Customer(openId varchar(255), "
					+ "nickname varchar(255), "
					+ "content varchar(255), "
					+ "usericon varchar(255), "
					+ "sendtime varchar(255) )";
		}

		private DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);

		}

		/**
		 * Needed because person.db is shared at version 1 with other helpers, so onCreate may not
		 * have created this table.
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
	
	public void insertCustomer(Customer p) {
		db = DbHelper.getOrOpenDB(context);
		db.beginTransaction();
		try {
			// Positional VALUES: the order is openId, nickname, content, usericon, sendtime.
			db.execSQL(
					"INSERT INTO Customer VALUES" + "(?,?, ?, ?,?)",
					new Object[] { p.getOpenId(), p.getName(), p.getContent(),
							p.getImageId(), p.getTime() });
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();

		}
	}
	
	/**
	 * Each element is committed in its own transaction, so if one insert throws, the earlier
	 * customers stay stored. An empty list writes nothing.
	 */
	public void insertCustomerList(List<Customer> list){
		
		for(Customer customer:list){
			insertCustomer(customer);
		}
	}
	
public List<Customer> getCustomer(Context context) {
		
		
		List<Customer> list = new ArrayList<Customer>();

		// Opens with the Context argument when the static handle is still null.
		db = DbHelper.getOrOpenDB(context);
		
		String sql = "select * from Customer";
		Cursor  cursor = db.rawQuery(sql, null);
		
		// Reads all five columns by name; an empty table returns an empty list.
		while(cursor.moveToNext()){
			Customer customer = new Customer();
			
			customer.setOpenId(cursor.getString(cursor.getColumnIndex("openId")));
			customer.setName(cursor.getString(cursor.getColumnIndex("nickname")));
			customer.setContent(cursor.getString(cursor.getColumnIndex("content")));
			customer.setTime(cursor.getString(cursor.getColumnIndex("sendtime")));
			customer.setImageId(cursor.getString(cursor.getColumnIndex("usericon")));
			list.add(customer);
			
		}
		cursor.close();
		
		return list;
	}

public void deleteCustomer(String openId){
	db = DbHelper.getOrOpenDB(context);
	db.beginTransaction();

	try {
		// Deletes every row with this openId, including duplicates from repeated inserts.
		db.execSQL("delete from Customer  where openId=?",new Object[]{openId});
		db.setTransactionSuccessful();
	} finally {
		db.endTransaction();
	}
	
}

public void deleteAllCustomer(){
	db = DbHelper.getOrOpenDB(context);
	db.beginTransaction();

	try {
		// Clears all customers but keeps the table.
		db.execSQL("delete from Customer");
		db.setTransactionSuccessful();
	} finally {
		db.endTransaction();
	}
	
}

}
