/*
 * Stores search-history words in the SearchRecord table of BoyingCloud2.db through
 * RecordSQLiteOpenHelper. Each method gets a database from the helper, does one insert, delete or
 * query, and closes it before returning, so no connection is held between calls. The writeDb and
 * readDb fields carry nothing that another method relies on.
 */
package com.bravinor.horizontal.edit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordSQLiteDB {
    private Context context;
    private RecordSQLiteOpenHelper helper;
    private SQLiteDatabase writeDb, readDb;

    public RecordSQLiteDB(Context mContext) {
        context = mContext;
        helper = new RecordSQLiteOpenHelper(context, "BoyingCloud2.db", null);
    }

    //添加历史记录
    public void addRecord(String name) {
        writeDb = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        writeDb.insert("SearchRecord", null, values);
        writeDb.close();
    }

    //删除历史记录
    public void delectDb() {
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        writableDatabase.execSQL("delete from  SearchRecord");
        writableDatabase.close();
    }


    //查询历史记录
    public List<String> query(String searchWord) {
        List<String> data = new ArrayList<>();
        SQLiteDatabase db = helper.getWritableDatabase();
        // The query has no selection, so searchWord plays no part: every stored name comes back,
        // in the order the cursor yields the rows.
        Cursor cursor = db.query("SearchRecord", new String[]{"name"}, null, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                data.add(cursor.getString(cursor.getColumnIndex("name")));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return data;
    }

    //判断历史记录是否已存在
    public boolean isExit(String searchWord) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLite's default text comparison makes this an exact, case-sensitive match on name, so
        // "Field" and "field" count as different words.
        Cursor cursor = db.query("SearchRecord", new String[]{"name"}, "name=?", new String[]{searchWord}, null, null, null);
        boolean isEixt = false;
        // Any matching row sets the flag; with no rows the loop never runs and false is returned.
        while (cursor.moveToNext()) {
            isEixt = true;
        }
        cursor.close();
        db.close();
        return isEixt;
    }
}
