/*
 * Drains the offline upload queue: once started, a timer polls the CloudOfflineInfo table, posts
 * each queued row to the cloud according to its type and deletes rows that got a reply. When a
 * poll finds the table empty or throws, the service clears the ParamEntity insert flag, cancels
 * its timer and stops itself. FinishJobRunnable fills this queue with FINISH rows when a finish
 * report cannot be sent directly.
 */
package com.bravinor.horizontal.lib.cloud;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.Utils;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSQLiteServices extends Service {

    private ParamEntity entity;
    private Timer timer;
    private TimerTask task;
    private String jobID = null;
    private String token;
    private String userName;
    private String userId = null;
    private Context context;
    private static final String OFFLINE_TAG = "&offline=0";

    public CloudSQLiteServices() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();
        entity = ParamEntity.getInstance(context);
        final CloudDatabaseUtil dbUtil = new CloudDatabaseUtil(context, "BoyingCloudData.db", null);

        // Each start replaces any earlier timer, so repeated start commands do not leave two
        // pollers running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // A poll does nothing while there is no network type or EntityState reports the
                // network down; the timer keeps running and tries again on the next tick.
                if(Utils.getNetWorkType(context) != 0){
                    if (EntityState.getInstance().NetWorkStatues) {
                        try {
                            final SQLiteDatabase db = dbUtil.getWritableDatabase();
                            Cursor cursor = db.query("CloudOfflineInfo",
                                    new String[]{"TYPE", "PARAM", "ID"},
                                    null, null,
                                    null, null, null);
                            // Rows are copied out and the cursor is closed before any post, so the
                            // cursor is not held open across the network calls.
                            final List<String[]> flightItems = new ArrayList<>();
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String type = cursor.getString(cursor.getColumnIndex("TYPE"));
                                    String param = cursor.getString(cursor.getColumnIndex("PARAM"));
                                    String id = cursor.getString(cursor.getColumnIndex("ID"));
                                    flightItems.add(new String[]{type, param, id});
                                }
                                cursor.close();
                            }
                            // An empty queue means nothing is left to send, so the poll closes the
                            // database and shuts the service down.
                            if (flightItems.isEmpty()) {
                                db.close();
                                stopService();
                            } else {
                                sendDataToCloud(db,flightItems);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopService();
                        }
                    }
                }
            }
        };
        timer.schedule(task,6000, 60000);
        // If the process is killed, the system recreates the service and redelivers the last
        // Intent, which restarts the poll loop.
        return START_REDELIVER_INTENT;
    }

    /**
     * Clearing the insert flag records that the queue is empty; stopSelf then ends the service,
     * and onDestroy finds the timer already null.
     */
    private void stopService(){
        entity.setInsertSQLite(false);
        if(task != null){
            task.cancel();
            task = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        stopSelf();
    }
    /**
     * Posts rows in query order, one second apart. A row is deleted only when sendPost returns a
     * non-empty string; an empty or null result keeps it for the next poll.
     */
    private void sendDataToCloud(SQLiteDatabase db,List<String[]> list) throws InterruptedException {
        HttpUtil httpUtil = new HttpUtil();
        for (String[] item : list) {
            String flag = "0";
            switch (item[0]) {
                case "UPLOAD":
                    try {
                        // If PARAM is not valid JSON the catch leaves flag at "0", which is
                        // non-empty, so that row is still deleted below.
                        flag = httpUtil.sendPost(Entity.urlFlight, strToFormBody(item[1]));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "FINISH":
                    // Queued finish reports are posted with token "0", since the row stores only
                    // the encoded data.
                    flag = httpUtil.sendPost(Entity.urlFinish, new FormBody.Builder()
                            .add("token", "0")
                            .add("data", item[1]));
                    break;
                default:
                    // 未知类型：停止本轮上传
                    Thread.sleep(1000);
                    // Each poll stops at this row, so rows after an unknown TYPE stay queued for
                    // as long as it remains.
                    return;
            }
            if (!TextUtils.isEmpty(flag)) {
                db.delete("CloudOfflineInfo", "ID" + "=?", new String[]{item[2]});
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flattens the top-level JSON object into form fields, one per key; non-string values are
     * coerced to text, e.g. {"a":1} gives a=1, and a nested object is sent as its JSON text.
     */
    private FormBody.Builder strToFormBody(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        FormBody.Builder formBody = new FormBody.Builder();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.getString(key);
            formBody.add(key, value);
        }
        return formBody;
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer also drops its scheduled task.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
