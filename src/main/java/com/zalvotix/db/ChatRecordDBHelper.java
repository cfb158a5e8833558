package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.chat.bean.ChatRecord;

public class ChatRecordDBHelper {
    Context context;
    private DbHelper helper;
    /**
     * Static, so every instance and DbHelper.getOrOpenDB share one connection; each constructor
     * call replaces it with a newly opened one.
     */
    private static SQLiteDatabase db = null;
    private static final String DBNAME = "person.db";
    private static final int VERSION = 1;
    public ChatRecordDBHelper(Context c){
        this.context = c;
        helper = new ChatRecordDBHelper.DbHelper(context);
        db = helper.getWritableDatabase();
    }

    public void insertChatRecord(ChatRecord chatRecord) {
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // Positional insert: the nine values must follow the column order in DbHelper.sql
            // (openId, nickname, content, usericon, sendtime, type, contenttype, read, sendstate),
            // so reordering columns there breaks this.
            db.execSQL("INSERT INTO ChatRecord VALUES(?,?,?,?,?,?,?,?,?)",
                    new Object[]{chatRecord.getOpenId()
                            ,chatRecord.getName(),chatRecord.getContent(),chatRecord.getImageId(),
                            chatRecord.getTime(),chatRecord.getType(),chatRecord.getContentType(),
                            chatRecord.getRead(),chatRecord.getSendState()});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public List<ChatRecord> getChatRecord(Context context){
        db = DbHelper.getOrOpenDB(context);
        List<ChatRecord> chatRecords = new ArrayList<ChatRecord>();

        Cursor cur = db.rawQuery("select * from ChatRecord", null);
        // Columns are looked up by name, so column order does not matter when reading; an empty
        // table gives an empty list.
        while (cur.moveToNext()) {
            ChatRecord chatRecord = new ChatRecord();
            chatRecord.setOpenId(cur.getString(cur.getColumnIndex("openId")));
            chatRecord.setName(cur.getString(cur.getColumnIndex("nickname")));
            chatRecord.setContent(cur.getString(cur.getColumnIndex("content")));
            chatRecord.setTime(cur.getString(cur.getColumnIndex("sendtime")));
            chatRecord.setImageId(cur.getString(cur.getColumnIndex("usericon")));
            chatRecord.setType(cur.getInt(cur.getColumnIndex("type")));
            chatRecord.setContentType(cur.getInt(cur.getColumnIndex("contenttype")));
            chatRecord.setRead(cur.getString(cur.getColumnIndex("read")));
            chatRecord.setSendState(cur.getString(cur.getColumnIndex("sendstate")));
            chatRecords.add(chatRecord);
        }
        cur.close();
        return chatRecords;
    }

    public List<ChatRecord> getChatRecordWithOpenId(Context context,String openId){
        db = DbHelper.getOrOpenDB(context);
        List<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
        String sql = "select * from ChatRecord where openId=?";
        // String.valueOf turns a null openId into the text "null", so it matches only rows whose
        // openId holds that text.
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(openId)});
        while (cur.moveToNext()) {
            ChatRecord chatRecord = new ChatRecord();
            chatRecord.setOpenId(cur.getString(cur.getColumnIndex("openId")));
            chatRecord.setName(cur.getString(cur.getColumnIndex("nickname")));
            chatRecord.setContent(cur.getString(cur.getColumnIndex("content")));
            chatRecord.setTime(cur.getString(cur.getColumnIndex("sendtime")));
            chatRecord.setImageId(cur.getString(cur.getColumnIndex("usericon")));
            chatRecord.setType(cur.getInt(cur.getColumnIndex("type")));
            chatRecord.setContentType(cur.getInt(cur.getColumnIndex("contenttype")));
            chatRecord.setRead(cur.getString(cur.getColumnIndex("read")));
            chatRecord.setSendState(cur.getString(cur.getColumnIndex("sendstate")));
            chatRecords.add(chatRecord);
        }
        cur.close();
        return chatRecords;
    }

    public List<ChatRecord> getChatRecordWithOpenIdAndTime(Context context,String openId){
        db = DbHelper.getOrOpenDB(context);
        List<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
        // "limit 1,1" skips one row and takes the next, so the subquery yields openId only when it
        // has at least two rows. All rows for openId come back in that case, and none otherwise.
        String sql = "select * from ChatRecord where openId =(select openId from ChatRecord where openId=? order by sendtime desc limit 1,1)";
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(openId)});
        while (cur.moveToNext()) {
            ChatRecord chatRecord = new ChatRecord();
            chatRecord.setOpenId(cur.getString(cur.getColumnIndex("openId")));
            chatRecord.setName(cur.getString(cur.getColumnIndex("nickname")));
            chatRecord.setContent(cur.getString(cur.getColumnIndex("content")));
            chatRecord.setTime(cur.getString(cur.getColumnIndex("sendtime")));
            chatRecord.setImageId(cur.getString(cur.getColumnIndex("usericon")));
            chatRecord.setType(cur.getInt(cur.getColumnIndex("type")));
            chatRecord.setContentType(cur.getInt(cur.getColumnIndex("contenttype")));
            chatRecord.setRead(cur.getString(cur.getColumnIndex("read")));
            chatRecord.setSendState(cur.getString(cur.getColumnIndex("sendstate")));
            chatRecords.add(chatRecord);
        }
        cur.close();
        return chatRecords;
    }

    public void deleteChatRecord(String openId){
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try {
            // A null openId binds SQL NULL, and "openId=NULL" matches no row, so nothing is
            // deleted.
            db.execSQL("delete from ChatRecord  where openId=?", new Object[]{openId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAllChatRecord(){
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            db.execSQL("delete from ChatRecord");
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public List<ChatRecord> getChatRecordNoRead(String openId){
        db = DbHelper.getOrOpenDB(context);
        List<ChatRecord> chatRecords = new ArrayList<ChatRecord>();
        // 'noRead' must stay the same literal that callers store in read;
        // updateChatRecordNoReadState changes it to 'read'.
        String sql = "select * from ChatRecord where openId=?"+" and read='noRead'";
        Cursor cur = db.rawQuery(sql, new String[]{String.valueOf(openId)});
        while (cur.moveToNext()) {
            ChatRecord chatRecord = new ChatRecord();
            chatRecord.setOpenId(cur.getString(cur.getColumnIndex("openId")));
            chatRecord.setName(cur.getString(cur.getColumnIndex("nickname")));
            chatRecord.setContent(cur.getString(cur.getColumnIndex("content")));
            chatRecord.setTime(cur.getString(cur.getColumnIndex("sendtime")));
            chatRecord.setImageId(cur.getString(cur.getColumnIndex("usericon")));
            chatRecord.setType(cur.getInt(cur.getColumnIndex("type")));
            chatRecord.setContentType(cur.getInt(cur.getColumnIndex("contenttype")));
            chatRecord.setRead(cur.getString(cur.getColumnIndex("read")));
            chatRecord.setSendState(cur.getString(cur.getColumnIndex("sendstate")));
            chatRecords.add(chatRecord);
        }
        cur.close();
        return chatRecords;
    }

    public void updateChatRecordNoReadState(String openId){
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            db.execSQL("update ChatRecord set read='read' where openId=?",new Object[]{openId});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }


    public void updateSendState(String openId,String filePath ){
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // SQLite column names ignore case, so sendState refers to the sendstate column. Every
            // row with this openId and content gets "fail", duplicates included.
            db.execSQL("update ChatRecord set sendState=? where openId=? and content=?",new Object[]{"fail",openId,filePath});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }

    public static class DbHelper extends SQLiteOpenHelper {
        /**
         * "if not exists" lets getOrOpenDB run this on every call without error. Because it skips
         * an existing table and onUpgrade is empty, editing the schema here does not change
         * databases already on the device.
         */
        public static final String sql = "create table if not exists ChatRecord(openId varchar(255), nickname varchar(255), content text, usericon varchar(255), sendtime varchar(255), type int, " +
                "contenttype int, read varchar(255) ," +
                "sendstate varchar(255) )";
        private DbHelper(Context context) {
            super(context, DBNAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(sql);
        }

        public static SQLiteDatabase getOrOpenDB(Context context) {
            // The context only matters on the first open; later calls reuse the shared connection
            // whatever context they pass.
            if (db == null) { // 执行一次足够，不用每次调用过时。
                DbHelper helper = new DbHelper(context);
                db = helper.getWritableDatabase();
            }
            // A no-op while the table exists; it recreates the table if it has been dropped.
            db.execSQL(sql);
            return db;
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }



}
