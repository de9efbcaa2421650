/*
 * Runs as a foreground service. Each start command posts an ongoing, low-importance notification
 * under a fixed id and returns START_STICKY, so the system may recreate the service after killing
 * it. Binding is not supported, and destroying the service takes the notification down.
 */
package com.bravinor.horizontal.main.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bravinor.horizontal.R;

/**
 * 保活服务基类：启动后以前台服务（常驻通知）运行，被系统杀死后重新启动（START_STICKY）。
 * Keep-alive base: runs in the foreground with an ongoing notification and asks to be restarted.
 */
public class KeepliveService extends Service {

    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "keeplive";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from Android O. The channel must exist before a
        // notification that names it is posted, and creating it again on every start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }
}
