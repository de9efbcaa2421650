/*
 * Defers start handling to the parent keep-alive service, logs the current process id under the
 * keeplive tag, and returns the parent's start mode unchanged.
 */
package com.bravinor.horizontal.main.keeplive;

import android.content.Intent;
import android.util.Log;

public class BravinorService extends KeepliveService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int start= super.onStartCommand(intent, flags, startId);
        Log.d("keeplive", "DemoService process = " + android.os.Process.myPid()); //得到进程id
        return start;
    }
}
