/*
 * Downloads the files named in a JSON array on the start intent through the system DownloadManager
 * and, for type 0, installs the finished package. onStartCommand parses the names, registers a
 * download-complete receiver and then calls startDownload, which queues one request per name and,
 * for type 0, records each request's id through ParamEntity. The receiver compares a completed id
 * with that stored id and checks the package's signing certificates with hasOwnSignature before
 * starting the installer. Failures post DOWNLOAD_SERVICE_ERROR on EventBus, and onDestroy
 * unregisters the receiver.
 */
package com.bravinor.horizontal.lib.com.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;

import com.bravinor.horizontal.lib.com.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerApp;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 升级程序
 *
 */
public class DownloadService extends Service {

    private BroadcastReceiver receiver;
    /**
     * Stays -1 until a start command parses the name list.
     */
    private int size = -1;
    private int number = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        List<String> filename = new ArrayList<String>();

        // With START_STICKY, Android can restart the service with a null intent, so there are no
        // names to download.
        if (intent == null) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DOWNLOAD_SERVICE_ERROR));
        } else {
            // Defaults to -1 when the extra is missing. Any value other than 0 takes the
            // voice-package path, and the receiver ignores completions.
            final int DOWNLOAD_TYPE = intent.getIntExtra("type", -1);
            String filenames = intent.getStringExtra("fileNames");

            JSONArray jsonArray = null;
            try {
                // Malformed JSON ends up in the catch, which returns before any receiver is
                // registered or download queued.
                jsonArray = new JSONArray(filenames);
                for(int i = 0; i < jsonArray.length(); i++){
                    filename.add(i, (String) jsonArray.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DOWNLOAD_SERVICE_ERROR));
                return START_STICKY;
            }

            size = filename.size();

            if (size > 0) {

                //注册下载完成广播
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent data) {

                        if (DOWNLOAD_TYPE == 0) {
                            //已完成下载文件ID
                            long downloadId = ParamEntity.getInstance(DroidPlannerApp.context).getDownloadId();
                            // Both ids default to -1 when absent. Only a completion whose id
                            // equals the stored id goes on to install.
                            long id = data.getLongExtra(
                                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            //判断文件是否相等
                            if (downloadId == -1 || id == -1 || downloadId != id)
                                return;
                            // The package to verify and install is resolved from the first name in
                            // the list.
                            File apk = new File(DirectoryPath.getDownloadPath(), filename.get(0));
                            //校验安装包签名与当前程序一致
                            if (!hasOwnSignature(apk)) {
                                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DOWNLOAD_SERVICE_ERROR));
                                stopSelf();
                                return;
                            }
                            // 调用系统的方法来安装下载成功的Apk对象
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A new-task flag is needed because the activity is started from a
                            // service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(apk),
                                    "application/vnd.android.package-archive");
                            startActivity(intent);
                            stopSelf();
                        }

                    }
                };
                // The receiver is registered before any download is queued, so it is listening
                // before a completion broadcast can arrive.
                registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                //执行下载
                startDownload(DOWNLOAD_TYPE, filename);
            } else {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DOWNLOAD_SERVICE_ERROR));
            }
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing or empty signature array on either side counts as a mismatch rather than a
            // crash.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || own.signatures == null) {
                return false;
            }
            // Set equality ignores order and duplicates. For example, archive {A,B} against own
            // {B,A} matches, but archive {A} against own {A,B} does not.
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(own.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startDownload(int type, List<String> filenames) {
        //启动Download_Service，开启下载
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        String rootPath = null;
        String mime = null;
        String title = null;
        // Type 0 fetches an APK with an explicit MIME type. Any other type fetches the offline
        // voice package and leaves the MIME type unset.
        if (type == 0) {
            rootPath = DirectoryPath.getDownloadPath2();
            mime = "application/vnd.android.package-archive";
            title = getString(R.string.ds_ground_station);
        } else {
            rootPath = DirectoryPath.getTTsPath2();
            title = getString(R.string.ds_offline_voice_package);;
        }

        for(String filename : filenames) {
            // Each name is appended to one base URL, so names must be valid URL path text.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://downloads.example/gcs/" + filename));
            //一些必要的属性配置
            if (mime != null) {
                request.setMimeType(mime);
            }
            //设置下载到外部公共存储空间的地址
            request.setDestinationInExternalPublicDir(rootPath, filename);
            //设置在下载通知栏显示的标题
            request.setTitle(title);
            //设置在通知栏显示描述部分
            request.setDescription(getString(R.string.ds_downloading));
            //下载中及下载完成后都在通知栏显示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            //加入下载队列
            long downloadId = manager.enqueue(request);

            // The id is saved once per queued file in list order, so it is the value the receiver
            // compares completions against.
            if (type == 0)
                ParamEntity.getInstance(DroidPlannerApp.context).setDownlondId(downloadId);
        }
    }

    @Override
    public void onDestroy() {

        // The receiver is null if no start command produced a non-empty name list. Unregistering a
        // receiver that was never registered would throw.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

}
