/*
 * Runs one background pass over the job-data directory while the network flag is up. Each file
 * whose name holds "&3" or "&2" is read, posted as form fields to Entity.URLJobUpload, and renamed
 * according to the reply's code. The running flag stops a second start from launching a parallel
 * pass while one is queued or running on the shared executor. The service stops itself with its
 * start id when the pass ends, even if the pass throws.
 */
package com.bravinor.horizontal.lib.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.FormBody;

/**
 * 作业文件后台校验：网络可用时（NetChangeService 每次网络变化都会启动），把作业目录里尚未确认的文件
 * （名字含 "&3" 未上传、"&2" 已存库待传）逐个交给 Entity.URLJobUpload 校验，并按结果改名：
 * code 0 改为 "&0"（通过），否则改为 "&1"（不通过），与 CheckFileDialog 相同。做完一遍后自行停止。
 */
public class JobFileServices extends Service {

    private boolean running;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start that arrives without network, or while a pass is running, is dropped at once.
        // START_NOT_STICKY means the system does not recreate the service to redeliver it.
        if (!EntityState.getInstance().NetWorkStatues || running) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        running = true;
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    checkDir(new File(DirectoryPath.getSaveJobData()), true);
                } finally {
                    // Cleared in finally so that a pass that throws still lets later starts run.
                    running = false;
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    // 与 CheckFileDialog 相同：顶层名字含 "4G" 的文件夹跳过，其余递归
    private void checkDir(File dir, boolean top) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Only first-level folders whose names contain "4G" are skipped; a "4G" folder
                // deeper down is still walked.
                if (!(top && file.getName().contains("4G"))) {
                    checkDir(file, false);
                }
            } else if (file.getName().contains("&3") || file.getName().contains("&2")) {
                checkFile(file);
            }
        }
    }

    private void checkFile(File file) {
        String body = File2Code.readFile(file.getAbsolutePath());
        // An empty body leaves the file under its old name, so the next pass tries it again.
        if (TextUtils.isEmpty(body)) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("avatar", body);
        builder.add("fileName", file.getName());
        String json = new HttpUtil().sendPost(Entity.URLJobUpload, builder);
        // HttpUtil returns "" on any failure, so a failed post leaves the name unchanged and the
        // file is retried on a later pass.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            String verdict = new JSONObject(json).getInt("code") == 0 ? "&0" : "&1";
            // If a name holds both markers, "&3" is the one replaced.
            String mark = file.getName().contains("&3") ? "&3" : "&2";
            Log.e("ida", "作业文件校验 " + file.getName() + " -> " + verdict);
            File2Code.changeFileName(verdict, mark, file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
