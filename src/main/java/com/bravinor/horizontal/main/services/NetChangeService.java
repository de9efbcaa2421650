/*
 * Tracks whether the device has a network connection and tells the rest of the app. Each
 * connectivity-change broadcast schedules a one-off NetTask on a new Timer. The task recomputes
 * EntityState.NetWorkStatues and posts an EventBus request to start the job-file service, plus the
 * SQLite upload service when the ParamEntity flag is set. It then calls the registered
 * GetConnectState listener. Clients bind through MyBinder to reach the service and set that
 * listener. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.bravinor.horizontal.main.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class NetChangeService extends Service {
    /**
     * Holds a single optional listener, which NetTask.run reads on the Timer thread.
     */
    private GetConnectState onGetConnectState;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scheduling at the current Date runs the check at once on the Timer's own thread
            // instead of the thread that delivers the broadcast. Each change creates a new Timer.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Timer timer = new Timer();
                NetTask netTask = new NetTask(getApplicationContext());
                Date date = new Date();
                timer.schedule(netTask, date);
            }
        }
    };
    private Binder binder = new MyBinder();

    class NetTask extends TimerTask {
        private Context context;

        public NetTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Below SDK 21 the status comes from separate Wi-Fi and mobile queries. From 21 on it
            // comes from checking every network the ConnectivityManager reports.
            if (Build.VERSION.SDK_INT < 21) {
                aboveAPI23(context);
            } else {
                belowAPI23(context);
            }

            // Runs after every check, whatever the status, so the upload services are requested on
            // each connectivity change.
            setupCloud("网络服务" + EntityState.getInstance().NetWorkStatues);
            // The listener is called on the Timer thread, so any listener that updates views must
            // switch to the main thread itself.
            if (onGetConnectState != null) {
                onGetConnectState.GetState(EntityState.getInstance().NetWorkStatues);
                Log.i("mylog","通知网络状态改变:" + EntityState.getInstance().NetWorkStatues);
            }

        }

        /**
         * 根据WiFi和移动网络判断连接状态
         */
        private boolean aboveAPI23(Context context) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo infoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo infoCellular = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A connected Wi-Fi network gives true. Otherwise a connected mobile network gives
            // true, and a missing or disconnected mobile network gives false.
            if (infoWifi == null || !infoWifi.isConnected()) {
                if (infoCellular != null && infoCellular.isConnected()) {
                    EntityState.getInstance().NetWorkStatues = true;
                } else {
                    EntityState.getInstance().NetWorkStatues = false;
                }
            } else {
                EntityState.getInstance().NetWorkStatues = true;
            }
            return EntityState.getInstance().NetWorkStatues;
        }

        private boolean belowAPI23(Context context) {
            ConnectivityManager nw = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            Network[] networks = nw.getAllNetworks();
            // Holds one flag per network, true only when its NetworkInfo exists and reports
            // connected. An empty array ends in the final else as false.
            boolean[] boolNetwork = new boolean[networks.length];
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = nw.getNetworkInfo(networks[i]);
                boolNetwork[i] = networkInfo != null && networkInfo.isConnected();
            }
            int count = boolNetwork.length;
            // With one network, the status follows that network. With more, it is true if any is
            // connected. With none, it is false.
            if (count == 1 && boolNetwork[0]) {
                EntityState.getInstance().NetWorkStatues = true;
            } else if (count == 1) {
                EntityState.getInstance().NetWorkStatues = false;
            } else if (count == 2 && (boolNetwork[0] || boolNetwork[1])) {
                EntityState.getInstance().NetWorkStatues = true;
            } else if (count != 0 && anyConnected(boolNetwork)) {
                EntityState.getInstance().NetWorkStatues = true;
            } else {
                EntityState.getInstance().NetWorkStatues = false;
            }
            return EntityState.getInstance().NetWorkStatues;
        }

        /**
         * Stops at the first true flag and returns false for an empty array.
         */
        private boolean anyConnected(boolean[] flags) {
            for (boolean f : flags) {
                if (f) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * onBind returns an instance of this, so a bound client in the same process can get the
     * service and call setOnGetConnectState.
     */
    public class MyBinder extends Binder {
        public NetChangeService getService() {
            return NetChangeService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /*
     * 启动飞机航迹、参数的上传功能
     */
    private void setupCloud(String message) {

        // Posted to the default EventBus on every call, and subscribers elsewhere act on the
        // START_JOBFILE_SERVICE type.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_JOBFILE_SERVICE));

        // The stored flag is read on every call, so a change takes effect at the next connectivity
        // check.
        if (ParamEntity.getInstance(this).getInsertSQLite()) {
            checkSqlite();

        }
    }

    /*
     * 启动上传本地数据库数据的service
     */
    public void checkSqlite() {
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.START_SQLITE_SERVICE));
    }

    public interface GetConnectState {
        void GetState(boolean state);
    }

    /**
     * Only one listener is kept. A later call replaces it, and passing null stops the
     * notifications.
     */
    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }
}
