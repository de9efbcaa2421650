/*
 * Creates the SearchRecord history table, with an autoincrement _id key and a text name column,
 * when the database is first created at schema version 1. onUpgrade does nothing, so raising that
 * version number would leave an existing table and its rows exactly as they are.
 */
package com.bravinor.horizontal.edit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

    public RecordSQLiteOpenHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS 'SearchRecord' (" +
                       " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                       " name text" +
                       ")";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
