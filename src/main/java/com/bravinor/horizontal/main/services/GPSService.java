/*
 * Listens to the app's local broadcasts for drone position and cloud-sending events and turns them
 * into track uploads. While EntityState.start_time is nonzero, each GPS_POSITION event queues an
 * upload of the current drone position through a SendTracksUtil tied to that start time. When
 * there is no GPRS connection, SEND_CLOUD_START sets start_time from Entity.GPS_TIME. In the same
 * case, SEND_CLOUD_FINISH hands the job to FinishJobRunnable and resets start_time to 0. The
 * receiver is registered in onCreate and removed in onDestroy, so events are handled only while
 * the service exists.
 */
package com.bravinor.horizontal.main.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.lib.cloud.FinishJobRunnable;
import com.bravinor.horizontal.lib.cloud.SendTracksUtil;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

public class GPSService extends Service {
    //发送航点使用
    private SendTracksUtil sendTracks;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static and filled once in the static block, so every instance registers for the same five
     * actions.
     */
    private static final IntentFilter eventFilter = new IntentFilter();

    static {
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.GPS_POSITION");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_ARMING");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START");
        eventFilter.addAction("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES");
    }

    private BroadcastReceiver recerver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.o3dr.services.android.lib.attribute.event.GPS_POSITION".equals(intent.getAction())) {
                if(EntityState.getInstance().dronePosition!=null&&!EntityState.getInstance().dronePosition.isNull()){
                    Log.e("ida","接收到GPS_POSITION"+EntityState.getInstance().dronePosition.getLatitude()+"起飞时间"+EntityState.getInstance().start_time);
                }
                    // A start_time of 0 means no job is running, so positions are uploaded only
                    // while a job's start time is set.
                    if (EntityState.getInstance().start_time != 0) {
                    addFlightPoint(EntityState.getInstance().start_time);
                }
            }else if("com.o3dr.services.android.lib.attribute.event.STATE_ARMING".equals(intent.getAction())){
                //解锁状态在此不处理
            }else if("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_START".equals(intent.getAction())){
                Log.e("ida","SEND_CLOUD_START__ACTION"+ EntityState.getInstance().isConnectGPRS);
                // The service sets start_time itself only when the GPRS link is down, taking it
                // from the current GPS time.
                if(!EntityState.getInstance().isConnectGPRS){
                    //断网
                    EntityState.getInstance().start_time = Entity.GPS_TIME;
                    Log.i("ida","GPS_Service_start_time"+Entity.GPS_TIME);
                }
            }else if("com.o3dr.services.android.lib.attribute.event.SEND_CLOUD_FINISH".equals(intent.getAction())){
                Log.e("ida","SEND_CLOUD_FINISH__ACTION");
                // Likewise, the job is finished here only when there is no GPRS connection.
                if(!EntityState.getInstance().isConnectGPRS){
                    //断网
                    finishJob();
                }
            }else if("com.o3dr.services.android.lib.attribute.event.CONNECT_GPRS_START".equals(intent.getAction())){
                Log.e("ida","CONNECT_GPRS_START___ACTION");

            }else if("com.o3dr.services.android.lib.attribute.event.CONNECT_GPRS_FINISH".equals(intent.getAction())){
                Log.e("ida","CONNECT_GPRS_FINISH__ACTION");
            }else if("com.o3dr.services.android.lib.attribute.event.PROMPT_STATES".equals(intent.getAction())){

            }

        }
    };

    //完成任务的方法
    public void finishJob(){
        // The runnable is built with start_time before the line below clears it. The finishing job
        // keeps its start time, while later GPS events stop uploading.
        Entity.executorService.execute(new FinishJobRunnable(this,
                EntityState.getInstance().start_time,Entity.token, Entity.GPS_TIME,EntityState.getInstance().dronePosition));
        EntityState.getInstance().start_time = 0;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ida","判断GPS_service是否开启----onCreate");
        //创建时注册事件监听
        broadcastManager = LocalBroadcastManager.getInstance(
                getApplicationContext());
        // Registering here pairs with the unregister in onDestroy. Local broadcasts reach only
        // receivers inside this app process.
        broadcastManager.registerReceiver(recerver, eventFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("ida","判断GPS_sevice是否被杀死----onDestroy");
        //销毁广播接收
        broadcastManager.unregisterReceiver(recerver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    public void addFlightPoint(final long startTime) {
        // A different start time means a new job, so the old uploader is dropped and a new one is
        // built for that time.
        if(sendTracks!=null&&sendTracks.startTime!=startTime){
            sendTracks=null;
        }
        // No uploader is created until myDrone is set. Until then the queued task finds sendTracks
        // null and sends nothing.
        if(sendTracks==null&&EntityState.getInstance().myDrone!=null){
            sendTracks=new SendTracksUtil(this, startTime, ParamEntity.getInstance(this).getSerialNumber(), Entity.token);
        }
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // sendTracks and the position are read when the executor runs the task, not when
                // it was queued, so the newest position at that moment is sent.
                if (EntityState.getInstance().dronePosition != null && sendTracks != null) {
                    sendTracks.sendTracks(EntityState.getInstance().dronePosition);

                }
            }
        });
    }

}
