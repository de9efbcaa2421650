/*
 * Opens the local SQLite store that queues cloud uploads made while offline; on first creation it
 * builds one table, CloudOfflineInfo, whose rows carry a type tag and a text payload.
 */
package com.bravinor.horizontal.lib.cloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDatabaseUtil extends SQLiteOpenHelper {

    //构造函数 数据库名
    public CloudDatabaseUtil(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps IDs from being reused, which matters because the uploader deletes
        // rows by ID after each post.
        db.execSQL("CREATE TABLE IF NOT EXISTS '"
                + "CloudOfflineInfo" + "' ( "
                + "ID" + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "TYPE" + " TEXT,"
                + "PARAM" + " TEXT,"
                + "USER" + " TEXT,"
                + "PASS" + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
