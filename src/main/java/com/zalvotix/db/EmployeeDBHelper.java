/*
 * Keeps Employee records (eId, image, name and an eSelect state, all text) in the Employee table
 * of person.db. Most methods get their connection through DbHelper.getOrOpenDB, which reuses the
 * class's static db field and re-runs the create-table statement before returning it. Writes run
 * inside a transaction, so a failing statement leaves the table unchanged. Reads walk a cursor and
 * map each row by column name to a new Employee, giving an empty list when nothing matches.
 */
package com.zalvotix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvotix.bean.Employee;

import java.util.ArrayList;
import java.util.List;

public class EmployeeDBHelper {

    Context context;
    private EmployeeDBHelper.DbHelper helper;
    /**
     * Shared by every instance and by the nested DbHelper; each constructor call replaces it with
     * a new writable connection.
     */
    private static SQLiteDatabase db = null;
    private static final String DBNAME = "person.db";
    private static final int VERSION = 1;
    public EmployeeDBHelper(Context c){
        this.context = c;
        helper = new EmployeeDBHelper.DbHelper(context);
        db = helper.getWritableDatabase();
    }
    public static class DbHelper extends SQLiteOpenHelper {
        /**
         * eSelect stores the employee's select state as text.
         */
        public static final String sql = "create table if not exists Employee(eId varchar(255), image " +
                "varchar(255), name varchar(255), eSelect varchar(255))" ;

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
            // The create statement runs on every call because onCreate fires only when person.db
            // is first made, and that may have happened through a helper for another table.
            db.execSQL(sql);
            return db;
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }


    public void insertEmployee(Employee employee) {//新增人员
        db = EmployeeDBHelper.DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            // Binding is positional, so the values must follow the column order eId, image, name,
            // eSelect; nothing stops two rows with the same eId.
            db.execSQL("INSERT INTO Employee VALUES(?,?,?,?)"
                    ,new Object[]{employee.geteId(),employee.getImage(),employee.getName(),employee.getSelect()});
            db.setTransactionSuccessful();
        }finally {
            // Without setTransactionSuccessful, for example after an exception, the insert is
            // rolled back here.
            db.endTransaction();
        }
    }

    public List<Employee> getAllEmployee(Context context){
        db = EmployeeDBHelper.DbHelper.getOrOpenDB(context);
        List<Employee> person = new ArrayList<Employee>();
        Cursor cur = db.rawQuery("select * from Employee", null);
        try {
            while (cur.moveToNext()) {
                Employee employee = new Employee();
                employee.seteId(cur.getString(cur.getColumnIndex("eId")));
                employee.setImage(cur.getString(cur.getColumnIndex("image")));
                employee.setName(cur.getString(cur.getColumnIndex("name")));
                employee.setSelect(cur.getString(cur.getColumnIndex("eSelect")));
                person.add(employee);

            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return person;
    }
    public List<Employee> getEmployeeWithName(Context context,String name){
        db = EmployeeDBHelper.DbHelper.getOrOpenDB(context);
        String sql = "select * from Employee where name like ?";
        List<Employee> person = new ArrayList<Employee>();
        // Matches name anywhere in the column: "an" becomes "%an%" and matches "Dana"; a null name
        // searches for "%null%".
        Cursor cur = db.rawQuery(sql, new String[]{"%"+name+"%"});
        try {
            while (cur.moveToNext()) {
                Employee employee = new Employee();
                employee.seteId(cur.getString(cur.getColumnIndex("eId")));
                employee.setImage(cur.getString(cur.getColumnIndex("image")));
                employee.setName(cur.getString(cur.getColumnIndex("name")));
                employee.setSelect(cur.getString(cur.getColumnIndex("eSelect")));
                person.add(employee);
            }
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return person;
    }

    /**
     * Sets eSelect on every row whose eId equals the argument; if none match, nothing changes, and
     * duplicate eIds are all updated.
     */
    public void updateSelectEmployeeState(String select,String eId) {
        db = ChatRecordDBHelper.DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try{
            String sql = "update Employee set eSelect=? where eId=?";
            db.execSQL(sql, new Object[]{select,eId});
            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }
    }
    public void deleteEmployee(){
        db = DbHelper.getOrOpenDB(context);
        db.beginTransaction();
        try {
            // Removes every employee row; the table itself stays.
            db.execSQL("delete from Employee");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
