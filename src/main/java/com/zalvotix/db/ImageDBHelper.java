/*
 * Stores pairs of a base64 image string and a network URL in the ImageRecord table of person.db.
 * Lookups work in either direction, and updateNetworkUrl fills in the URL for a known base64
 * string. Every method fetches the class's static connection through DbHelper.getOrOpenDB, which
 * also makes sure the table exists. Writes run in a transaction, and reads copy each row into a
 * new ImageRecord.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.ImageRecord;

public class ImageDBHelper {
    Context context;
    private ImageDBHelper.DbHelper helper;
    /**
     * Static and separate from the other helpers' fields; the constructor and getOrOpenDB both
     * assign it.
     */
    private static SQLiteDatabase db = null;
    private static final String DBNAME = "person.db";
    private static final int VERSION = 1;
    public ImageDBHelper(Context c){
        this.context = c;
        helper = new ImageDBHelper.DbHelper(context);
        db = helper.getWritableDatabase();
    }

    public void insertImageRecord(ImageRecord imageRecord) {
        db = ImageDBHelper.DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // Values bind in column order, base64url then networkurl; duplicate pairs are stored
            // as extra rows.
            db.execSQL("INSERT INTO ImageRecord VALUES(?,?)",
                    new Object[]{imageRecord.getBase64Url()
                            ,imageRecord.getNetworkUrl()});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public List<ImageRecord> getImageRecord(Context context,String networkUrl){
        db = ImageDBHelper.DbHelper.getOrOpenDB(context);
        List<ImageRecord> images = new ArrayList<ImageRecord>();
        String sql = "select * from ImageRecord where networkurl=?";
        // String.valueOf turns a null argument into the text "null", so it matches only rows
        // holding that text, not SQL NULL.
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(networkUrl)});
        while (cur.moveToNext()) {
            ImageRecord images1 = new ImageRecord();
            images1.setBase64Url(cur.getString(cur.getColumnIndex("base64url")));
            images1.setNetworkUrl(cur.getString(cur.getColumnIndex("networkurl")));
            images.add(images1);
        }
        cur.close();
        return images;
    }

    public List<ImageRecord> getImageRecordWithBase64(Context context,String base64Url){
        db = ImageDBHelper.DbHelper.getOrOpenDB(context);
        List<ImageRecord> images = new ArrayList<ImageRecord>();
        String sql = "select * from ImageRecord where base64url=?";
        // Exact match on the whole base64 text; any difference gives an empty list.
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(base64Url)});
        while (cur.moveToNext()) {
            ImageRecord images1 = new ImageRecord();
            images1.setBase64Url(cur.getString(cur.getColumnIndex("base64url")));
            images1.setNetworkUrl(cur.getString(cur.getColumnIndex("networkurl")));
            images.add(images1);
        }
        cur.close();
        return images;
    }

    public void updateNetworkUrl(String base64url,String networkUrl){
        db = ImageDBHelper.DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // Changes every row with this base64url; no matching row means no change.
            db.execSQL("update ImageRecord set networkurl=? where base64url=?",new Object[]{networkUrl,base64url});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
    public static class DbHelper extends SQLiteOpenHelper {
        public static final String sql = "create table if not exists ImageRecord(base64url text, networkurl varchar(255) )" ;
        /**
         * Private, so only code inside ImageDBHelper, such as getOrOpenDB and the outer
         * constructor, can create it.
         */
        private DbHelper(Context context) {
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
            // Runs every time because onCreate fires only when person.db is first created, perhaps
            // for another helper's table.
            db.execSQL(sql);
            return db;
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

}
