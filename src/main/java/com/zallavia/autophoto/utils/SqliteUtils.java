/*
 * Manages one SQLite database file through SQLiteOpenHelper. On first open it creates a
 * search-history table and a photo-order table. It offers thin insert, query, update, delete and
 * count helpers that take the table name as a string. Each helper gets its connection from the
 * helper; insert closes it afterwards, while the others leave it open. query hands back a live
 * Cursor. The schema version is fixed at 1, and onUpgrade only prints a message.
 */
package com.zallavia.autophoto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqliteUtils extends SQLiteOpenHelper {
    private final static int VERSION = 1;
    private static final String DB_NAME = "autophoto.db";
    /**
     * Assigned only inside onCreate, so it is non-null only when this instance created the
     * database file; otherwise close() skips it.
     */
    private SQLiteDatabase db = null;

    public SqliteUtils(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public SqliteUtils(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public SqliteUtils(Context context) {
        // The file itself is not opened here; it is created or opened lazily by the first
        // getReadableDatabase or getWritableDatabase call.
        this(context, DB_NAME, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        // onCreate runs only when the file does not yet exist, so schema edits here reach existing
        // installs only if VERSION is raised and onUpgrade handles the change.
        db.execSQL("create table history_search(_id integer primary key autoincrement, keyword varchar(255));");
        db.execSQL("create table photo_order(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT,"
                + "type INTEGER,"
                + "size text, "
                + "dpi TEXT,"
                + "fileSize text,"
                + "orderSn TEXT,"
                + "payStatus integer DEFAULT 0,"
                + "price REAL DEFAULT 0.00,"
                + "quantity integer DEFAULT 1,"
                + "amount real DEFAULT 0.00,"
                + "receiver TEXT,"
                + "address TEXT,"
                + "linkPhone TEXT,"
                + "orderId INTEGER,"
                + "createTime TEXT,"
                + "mergeImage BLOB,"
                + "printImage BLOB,"
                + "isCancel integer DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("update Database");
    }

    public long insert(String table, ContentValues values) {
        //1、获得数据库连接
        SQLiteDatabase db=getWritableDatabase();
        //2、写入数据到数据库
        long insertId=0;
        db.insert(table,null,values);
        // 返回刚插入的记录id
        Cursor cursor = db.rawQuery("SELECT last_insert_rowid()  from " + table, null);
        // The new row id is read back with last_insert_rowid on the same connection, taking the
        // first result row; if no row comes back the method returns 0.
        if (cursor.moveToFirst()) {
            insertId = cursor.getLong(0);
        }
        cursor.close();

        //3、关闭连接，释放连接
        db.close();

        return insertId;
    }

    public Cursor query(String table) {
        //1、获得数据库连接
        SQLiteDatabase db=getReadableDatabase();
        //2、查询数据库
        Cursor cursor=db.query(table,null,null,null,null,null,null,null);
        // The caller owns the returned Cursor and must close it; it covers every column and row
        // with no ordering.
        return cursor;
    }

    //delete对数据进行删除
    public void delete(String table,int id) {
        //1、得到数据库链接
        SQLiteDatabase db=getWritableDatabase();

        //2、删除数据，要传入TableName，ID
        db.delete(table,"_id=?",new String[]{String.valueOf(id)});
    }

    //update 进行更新
    public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        //1、获得数据库连接
        SQLiteDatabase db=getWritableDatabase();

        //2、更新数据
        db.update(table,values,whereClause,whereArgs);
    }

    public long count(String table, String selection, String[] selectionArgs) {
        SQLiteDatabase db=getReadableDatabase();
        long count = 0;
        // The selection text is placed after WHERE and its ? placeholders are bound from
        // selectionArgs; for example, "payStatus=?" with {"1"} counts paid orders.
        String sql = "select count(*) from " + table + " where " + selection;
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        cursor.moveToFirst();
        count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    @Override
    public void close() {
        // Closes the connection saved in onCreate, then the helper's own open connection.
        if (this.db != null)
            this.db.close();
        super.close();
    }

}
