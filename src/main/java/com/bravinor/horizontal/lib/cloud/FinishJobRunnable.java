/*
 * Builds the end-of-job flight report and routes it: run gathers job times, position, flow values,
 * distances, AB-line spacing, app version and the work and obstacle outlines into a JSON object,
 * encodes it and appends it to a dated record file. Depending on network state the report is then
 * posted at once, kept only on disk for 4G, or queued as a FINISH row that CloudSQLiteServices
 * sends later, and the record file's "&" suffix is renamed to mark the outcome. An exception
 * anywhere in run is printed and ends that run.
 */
package com.bravinor.horizontal.lib.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.util.Base64Util;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.Sms4;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.qx.wz.external.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;

import org.json.JSONObject;

public class FinishJobRunnable implements Runnable {

    private final Context context;
    private final long startTime;
    private final long finishTime;
    private final LatLong dronePosition;
    private ParamEntity entity;
    private final int pd;
    private final String driverToken;

    public FinishJobRunnable(Context context, long start, String driverToken, long finish, LatLong position) {
        this.context = context;
        startTime = start;
        finishTime = finish;
        dronePosition = position;
        this.driverToken = driverToken;
        entity = ParamEntity.getInstance(context);
        // The AB-line distance arrives as text and is scaled by 10 then truncated, e.g. "1.5"
        // gives 15; a non-numeric string makes the constructor throw.
        String ABLIne = entity.get_AB_LINE_FD_DIST();
        pd = (int) (new Double(ABLIne) * 10);
    }

    @Override
    public void run() {
        try {
            int la, lo;
            // A missing or null position is reported as 0,0; otherwise degrees are scaled by 1e7
            // and truncated, e.g. 30.1234567 gives 301234567.
            if (dronePosition == null || dronePosition.isNull()) {
                la = lo = 0;
            } else {
                la = (int) (dronePosition.getLatitude() * 1e7);
                lo = (int) (dronePosition.getLongitude() * 1e7);
            }
            JSONObject jsondata = new JSONObject();
            jsondata.put("fcn", ParamEntity.getInstance(context).getSerialNumber());
            // Times are integer-divided by 100000, e.g. a start of 1,250,000 gives ft 12; the same
            // quotient is used in the expected file name below.
            jsondata.put("ft", startTime / 100000);
            jsondata.put("tcu", finishTime / 100000);
            // US symbols keep a '.' decimal separator so parseDouble accepts the text on any
            // device locale, e.g. 3.456 formats to "3.46" and is sent as 346.
            jsondata.put("wa", (int) Math.round(Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(EntityState.getInstance().myDrone.getFlow().getAcresValue())) * 100));//上传的是整数，值*100，云端绘图时先除100
            // Both distances are divided by 10 and truncated, e.g. 1234 gives 123.
            jsondata.put("wd", (int) (EntityState.getInstance().work_dis / 10f));
            jsondata.put("fd", (int) (EntityState.getInstance().fly_dis / 10f));
            // Sent as a float rather than an integer, e.g. 250 gives 2.5.
            jsondata.put("pv", EntityState.getInstance().myDrone.getFlow().getYunwangData() / 100f);
            jsondata.put("la", la);
            jsondata.put("lo", lo);
            jsondata.put("pd", pd);
            // Integer division by 60000 drops any remainder, e.g. a span of 150000 gives 2.
            jsondata.put("duration", (finishTime - startTime) / 60000);
            // Joins versionName and versionCode with a dot, e.g. "1.2" and 34 give "1.2.34".
            jsondata.put("gcs_version", getPackageInfo(context).versionName + "." + getPackageInfo(context).versionCode);
            // The outlines are serialized with fastjson and stored as JSON strings inside the
            // report, so they arrive as escaped text rather than nested arrays.
            String areaString = JSON.toJSONString(EntityState.getInstance().worklalngList);
            String obstacleString = JSON.toJSONString(EntityState.getInstance().obLalngList);
            jsondata.put("workArea", areaString);
            jsondata.put("obstacleArea", obstacleString);

            //Base64编码
            String mSMS4Data = new Base64Util().encode(jsondata.toString());

            // count fixes the "&3" suffix of the expected file name; isExit is read before
            // saveToSDCard writes, so it reflects whether the job data root already held entries.
            int count = 3;
            // "&3" marks a record not yet confirmed; traversalFile later swaps it for "&0" on
            // success or "&2" when queued. The name is the one saveToSDCard gives the file.
            String str = Sms4.sms4Encryption("track_" + startTime / 100000 + "_" + ParamEntity.getInstance(context).getSerialNumber() + "_" + Entity.name + "_GCS") + "&" + count + ".txt";
            //存在数据
            boolean isExit = File2Code.checkJobisExit();

            // A zero start time writes no file. Under 4G the file name uses the raw start time and
            // no _GCS tag; otherwise it uses startTime / 100000 and matches str.
            if (startTime != 0) {
                if (EntityState.getInstance().isConnectGPRS) {
                    saveToSDCard(str, "&" + "\n" + mSMS4Data + "\n", startTime, ParamEntity.getInstance(context).getSerialNumber());
                } else {
                    saveToSDCard(str, "&" + "\n" + mSMS4Data + "\n", startTime / 100000, ParamEntity.getInstance(context).getSerialNumber());
                }
            }

            // Only a non-4G connection posts directly; with 4G the report is kept only in its
            // file.
            if (EntityState.getInstance().NetWorkStatues) {
                if (EntityState.getInstance().isConnectGPRS) {
                    //4G飞行，不直传
                } else {
                    HttpUtil httpUtil = new HttpUtil();
                    // An empty driver token is sent as "0", the same value the offline uploader
                    // uses.
                    String data = httpUtil.sendPost(Entity.urlFinish, new FormBody.Builder()
                            .add("token", TextUtils.isEmpty(driverToken) ? "0" : driverToken)
                            .add("data", mSMS4Data));

                    // Success requires the reply to start with the exact text {"errno": 0, space
                    // included; any other reply, or none, queues the report and marks the file
                    // "&2".
                    if (!TextUtils.isEmpty(data) && data.startsWith("{\"errno\": 0")) {
                        if (isExit) {
                            Log.e("ida", "结束作业" + str);
                            File2Code.traversalFile(DirectoryPath.getSaveJobData(), str, "&0");
                        }
                    } else {
                        saveFlightPointToSQL(mSMS4Data);
                        if (isExit) {
                            File2Code.traversalFile(DirectoryPath.getSaveJobData(), str, "&2");
                        }
                    }
                }

            } else {
                //存数据库
                saveFlightPointToSQL(mSMS4Data);
                if (isExit) {
                    File2Code.traversalFile(DirectoryPath.getSaveJobData(), str, "&2");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * info:以sd卡为根目录，时间为文件夹目录的路径
     *
     * @param filename
     * @param input
     * @param filestartTime
     * @param str
     */

    public static void saveToSDCard(String filename, String input, long filestartTime, String str) {
        // Writes under a folder named for today's date in yyyy-MM-dd form, not for filestartTime,
        // with a 4G sub-folder under GPRS, and appends input to the record file; nothing is
        // written when external storage is not mounted.
        String fileTimeName = "";
        String da = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        //获取当前时间
        Date date = new Date(System.currentTimeMillis());
        da = sdf.format(date);
        Log.e("ida", "da" + da);
        File file = null;
        File saveFile = null;
        String FileName = "";
        String filePath = "";
        FileOutputStream bufferedWriter = null;
        String sdcard = Environment.getExternalStorageState();
        if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        try {
            if (EntityState.getInstance().isConnectGPRS) {
                filePath = DirectoryPath.getSaveJobData() + da + "/4G/";
            } else {
                filePath = DirectoryPath.getSaveJobData() + da + "/";
            }
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Checks suffixes &3 down to &0 and stops at the first existing file, so a record
            // already marked &2 or &0 is appended to instead of starting a new &3 file.
            for (int i = 3; i >= 0; i--) {
                //文件名
                if (EntityState.getInstance().isConnectGPRS) {
                    FileName = Sms4.sms4Encryption("track_" + filestartTime + "_" + str + "_" + Entity.name) + "&" + i + ".txt";
                } else {
                    FileName = Sms4.sms4Encryption("track_" + filestartTime + "_" + str + "_" + Entity.name + "_GCS") + "&" + i + ".txt";
                }

                fileTimeName = FileName;
                saveFile = new File(file, FileName);
                if (saveFile.exists()) {
                    break;
                }
            }
            Log.e("ida", "file===" + saveFile.getName());
            // After the loop saveFile holds the &0 name, so when no variant exists the name is
            // rebuilt with &3.
            if (!saveFile.exists()) {
                if (EntityState.getInstance().isConnectGPRS) {
                    fileTimeName = Sms4.sms4Encryption("track_" + filestartTime + "_" + str + "_" + Entity.name) + "&3.txt";
                } else {
                    fileTimeName = Sms4.sms4Encryption("track_" + filestartTime + "_" + str + "_" + Entity.name + "_GCS") + "&3.txt";
                }

                saveFile = new File(file, fileTimeName);
            }
            // Opened in append mode, so repeated calls add blocks to the same file.
            bufferedWriter = new FileOutputStream(saveFile, true);
            //向文件中写入内容
            bufferedWriter.write(input.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns null if the lookup fails; run then throws on versionName and its catch ends that
     * run.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    //存入数据
    private void saveFlightPointToSQL(String param) {
        // A null report is ignored. Each call opens and closes its own database helper.
        if (param == null) return;
        ContentValues values = new ContentValues();
        //封装数据
        values.put("TYPE", "FINISH");
        values.put("PARAM", param);
        SQLiteOpenHelper dbUtil = new CloudDatabaseUtil(context, "BoyingCloudData.db", null);
        SQLiteDatabase db = dbUtil.getWritableDatabase();
        // After the row is written the ParamEntity insert flag is set; CloudSQLiteServices clears
        // it once the queue is empty.
        db.insert("CloudOfflineInfo", null, values);
        db.close();
        //标记数据库中有待上传的数据
        ParamEntity.getInstance(context).setInsertSQLite(true);
    }

    /**
     * Scales by 10 and truncates toward zero, e.g. 2.37 gives 23.
     */
    private int getInt(double data) {
        return (int) (data * 10);
    }

}
