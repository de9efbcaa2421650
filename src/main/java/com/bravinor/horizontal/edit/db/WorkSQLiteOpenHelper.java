/*
 * Builds the same schema as RecordSQLiteOpenHelper: at version 1 it creates a SearchRecord table
 * with an autoincrement _id key and a text name column, in whatever database file the caller
 * names. IF NOT EXISTS makes the create statement harmless when the table is already present.
 * Because onUpgrade is empty, passing a higher version changes nothing in a database that already
 * exists.
 */
package com.bravinor.horizontal.edit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class WorkSQLiteOpenHelper extends SQLiteOpenHelper {

    //分别传入上下文，数据库名，游标工厂（可为null），版本号固定为1
    public WorkSQLiteOpenHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 1);
    }

    //数据库第一次被创建时，onCreate()会被调用，我们在这个方法内部一般是创建数据表，我们通过SQLiteDatabase可以实现一系列的操作
    @Override
    public void onCreate(SQLiteDatabase db) {
        //以下语句用SQL创建了一张历史搜索数据表（表头属性：1.编号，自增整数主键，2.名字，数据类型为text）
        String sql_create = "CREATE TABLE IF NOT EXISTS 'SearchRecord' (" +
                                    " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                    " name text" +
                                    ")";

        db.execSQL(sql_create);
    }

    //当我们对我们的数据库进行升级时，onUpgrade()就会被调用，我们可以在这个方法里实现对数据库的升级工作。
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
