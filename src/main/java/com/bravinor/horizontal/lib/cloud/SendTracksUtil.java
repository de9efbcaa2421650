/*
 * Builds one track-point record per call for the flight identified by startTime. When the network
 * flag is up, it posts the record's fields as a form to Entity.urlFlight. Whenever the post is
 * skipped or returns an empty reply, the record's JSON text is stored as an "UPLOAD" row in
 * CloudOfflineInfo, and ParamEntity's insert flag is set. One instance carries the serial and
 * token for the whole flight.
 */
package com.bravinor.horizontal.lib.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import okhttp3.FormBody;

/**
 * 航迹上传：一次飞行（startTime）的航迹点逐点提交到 Entity.urlFlight；无网络或提交失败时存入
 * CloudOfflineInfo（TYPE "UPLOAD"，PARAM 为表单字段的 JSON），由 CloudSQLiteServices 补传。
 */
public class SendTracksUtil {

    public long startTime;
    private final Context context;
    private final String serial;
    private final String token;

    public SendTracksUtil(Context context, long startTime, String serial, String token) {
        // Keeping the application context means an instance held for a whole flight does not keep
        // an Activity alive.
        this.context = context.getApplicationContext();
        this.startTime = startTime;
        this.serial = serial;
        this.token = token;
    }

    /** Blocking: call it off the main thread (GPSService runs it on Entity.executorService). */
    public void sendTracks(LatLong position) {
        if (position == null || position.isNull()) {
            return;
        }
        JSONObject point = new JSONObject();
        try {
            // A missing token is sent as "0" and a null serial as "", so both fields are always
            // present.
            point.put("token", TextUtils.isEmpty(token) ? "0" : token);
            point.put("fcn", serial == null ? "" : serial);
            // ft 与结束作业记录相同（开始时间 /100000），云端据此把航迹点归到同一作业
            point.put("ft", startTime / 100000);
            // 度 -> 1e-7 度的整数，与结束作业的 la/lo 相同
            point.put("la", (int) (position.getLatitude() * 1e7));
            point.put("lo", (int) (position.getLongitude() * 1e7));
            point.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String result = "";
        if (EntityState.getInstance().NetWorkStatues) {
            FormBody.Builder builder = new FormBody.Builder();
            // Every JSON field becomes a form field through optString, so numbers are sent as
            // their decimal text.
            Iterator<String> keys = point.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.add(key, point.optString(key));
            }
            result = new HttpUtil().sendPost(Entity.urlFlight, builder);
        }
        // An empty result covers both the no-network case and a failed post, so the point is
        // stored either way.
        if (TextUtils.isEmpty(result)) {
            saveToSQL(point.toString());
        }
    }

    // 离线：存数据库，等网络恢复后由 CloudSQLiteServices 上传
    private void saveToSQL(String param) {
        ContentValues values = new ContentValues();
        values.put("TYPE", "UPLOAD");
        values.put("PARAM", param);
        // A new helper and database handle are opened for each stored point and closed after its
        // single insert.
        SQLiteDatabase db = new CloudDatabaseUtil(context, "BoyingCloudData.db", null).getWritableDatabase();
        db.insert("CloudOfflineInfo", null, values);
        db.close();
        // Set to true after every stored row.
        ParamEntity.getInstance(context).setInsertSQLite(true);
    }
}
