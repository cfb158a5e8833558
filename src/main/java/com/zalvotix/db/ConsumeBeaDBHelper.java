/*
 * Keeps SearchBea records (bId, image, name, all text) in the SearchBea table of person.db. Each
 * method first gets its connection from DbHelper.getOrOpenDB, which reuses the class's static db
 * field and re-runs the create-table statement. Inserts and deletes run in a transaction and use
 * the context field set by the constructor. The two queries use the Context passed to them and
 * turn each row into a new SearchBea.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.SearchBea;

import java.util.ArrayList;
import java.util.List;

public class ConsumeBeaDBHelper {
    Context context;
    private ConsumeBeaDBHelper.DbHelper helper;
    /**
     * Shared by all instances and by the nested DbHelper; every new instance overwrites it with a
     * fresh writable connection.
     */
    private static SQLiteDatabase db = null;
    /**
     * EmployeeDBHelper and ImageDBHelper open this same file and version, so their tables live in
     * one database.
     */
    private static final String DBNAME = "person.db";
    private static final int VERSION = 1;
    public ConsumeBeaDBHelper(Context c){
        this.context = c;
        helper = new ConsumeBeaDBHelper.DbHelper(context);
        db = helper.getWritableDatabase();
    }
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String sql = "create table if not exists SearchBea(bId varchar(255), image " +
                "varchar(255), name varchar(255) )" ;

        public DbHelper(Context context) {

            super(context, DBNAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(sql);
        }

        public static SQLiteDatabase getOrOpenDB(Context context) {
            if (db == null) { // 执行一次足够，不用每次调用过时。
                DbHelper helper = new DbHelper(context);
                db = helper.getWritableDatabase();
            }
            // onCreate runs only when person.db is first created, possibly by another helper for
            // another table, so this IF NOT EXISTS statement runs on every call to make sure
            // SearchBea exists.
            db.execSQL(sql);
            return db;
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }


    public void insertSearchBea(SearchBea searchBea) {
        db = ConsumeBeaDBHelper.DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // Values bind by position and must follow the column order bId, image, name; the table
            // has no key, so inserting the same bId twice stores two rows.
            db.execSQL("INSERT INTO SearchBea VALUES(?,?,?)"
                    ,new Object[]{searchBea.getbId(),searchBea.getImage(),searchBea.getName()});
            db.setTransactionSuccessful();
        }finally {
            // Commits only if setTransactionSuccessful was reached; an exception from execSQL
            // rolls the insert back.
            db.endTransaction();
        }
    }

    public List<SearchBea> getAllBea(Context context){
        db = ConsumeBeaDBHelper.DbHelper.getOrOpenDB(context);
        List<SearchBea> person = new ArrayList<SearchBea>();
        Cursor cur = db.rawQuery("select * from SearchBea", null);
        try {
            while (cur.moveToNext()) {
                SearchBea searchBea = new SearchBea();
                searchBea.setbId(cur.getString(cur.getColumnIndex("bId")));
                searchBea.setImage(cur.getString(cur.getColumnIndex("image")));
                searchBea.setName(cur.getString(cur.getColumnIndex("name")));
                person.add(searchBea);

            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return person;
    }
    public List<SearchBea> getSearchBeaWithName(Context context, String name){
        db = ConsumeBeaDBHelper.DbHelper.getOrOpenDB(context);
        String sql = "select * from SearchBea where name like ?";
        List<SearchBea> person = new ArrayList<SearchBea>();
        // For name "ab" the pattern is "%ab%", which matches "cabd"; a null name becomes "%null%",
        // and any % or _ in name act as wildcards.
        Cursor cur = db.rawQuery(sql, new String[]{"%"+name+"%"});
        try {
            while (cur.moveToNext()) {
                SearchBea searchBea = new SearchBea();
                searchBea.setbId(cur.getString(cur.getColumnIndex("bId")));
                searchBea.setName(cur.getString(cur.getColumnIndex("name")));
                searchBea.setImage(cur.getString(cur.getColumnIndex("image")));
                person.add(searchBea);
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return person;
    }
    public void deleteAllBea(){

        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try {
            // Empties the table but keeps it.
            db.execSQL("delete from SearchBea");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
