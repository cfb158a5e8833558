/*
 * Keeps a local SQLite table of LogSpinner rows, each an id and a text, and offers insert,
 * substring search on the text and delete-all. Every operation first goes through
 * DbHelper.getOrOpenDB, which opens the database into the shared static db field and re-runs the
 * create-table statement, so the table exists before each statement runs.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.LogSpinner;

import java.util.ArrayList;
import java.util.List;

public class StoreDBHelper {

    Context context;
    private DbHelper helper;

    /**
     * Static, so all StoreDBHelper instances and DbHelper.getOrOpenDB share and reassign one
     * connection; constructing a StoreDBHelper replaces it with a fresh writable database.
     */
    private static SQLiteDatabase db;
    private static final String DBNAME = "person.db";
    private static final int VERSION = 1;

    public StoreDBHelper(Context context) {
        this.context = context;
        helper = new DbHelper(context);
        db = helper.getWritableDatabase();
    }

    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DBNAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql);
        }

        public static final String sql = "create table if not exists " +
                "LogSpinner(spinnerId varchar(255), spinnerText varchar(255) )";

        @Override
        public void onUpgrade(SQLiteDatabase db, int i, int i1) {

        }

        /**
         * Opens a writable database only while the shared field is still null, then executes the
         * if-not-exists create statement, which changes nothing once the table is there.
         */
        public static SQLiteDatabase getOrOpenDB(Context context) {
            if (db == null) {
                db = new DbHelper(context).getWritableDatabase();
            }
            db.execSQL(sql);
            return db;
        }
    }

    public void insertLogSpinner(LogSpinner dot) {
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try {
            // Values bind by position, so the id must come first to match the column order
            // spinnerId, spinnerText.
            db.execSQL("INSERT INTO LogSpinner VALUES(?,?)",
                    new Object[]{dot.getSpinnerId(), dot.getSpinnerText()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<LogSpinner> getLogSpinnerWithName(Context context, String text) {
        db = DbHelper.getOrOpenDB(context);
        String sql = "select * from LogSpinner where spinnerText like ?";
        List<LogSpinner> list = new ArrayList<>();
        // The text is wrapped in % wildcards, so "ab" matches both "cab" and "abc"; an empty text
        // matches every non-null spinnerText, and a null text becomes the literal pattern %null%
        // through string concatenation.
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + text + "%"});
        try {
            LogSpinner ex;
            while (cursor.moveToNext()) {
                ex = new LogSpinner();
                ex.setSpinnerId(cursor.getString(cursor.getColumnIndex("spinnerId")));
                ex.setSpinnerText(cursor.getString(cursor.getColumnIndex("spinnerText")));
                list.add(ex);
            }
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return list;
    }

    public void deleteAllLogSpinner() {
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try {
            db.execSQL("delete from LogSpinner");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
