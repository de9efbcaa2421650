/*
 * Builds the app's flight stack once at startup. It sets the static context, calls Entity.init,
 * then wires a UDP MavLinkConnection to a core Drone whose delayed tasks run on a main-thread
 * Handler and whose clock is elapsedRealtime. A connection listener forwards connect and
 * disconnect to the core Drone and unpacks each packet into MavLinkMsgHandler. The core Drone is
 * published as EntityState.myDrone, wrapped by the client Drone the screens use, and bridged to
 * local broadcasts. The getters return these same single objects.
 */
package com.bravinor.horizontal.lib.com.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkMsgHandler;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.MavLinkConnection;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.MavLinkConnectionListener;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.connection.UdpConnection;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.mavlink.MAVLinkPacket;
import com.bravinor.horizontal.lib.mavlink.Messages.MAVLinkMessage;
import com.bravinor.horizontal.lib.util.api.Entity;

/**
 * 应用：服务器地址、到飞控的 UDP 链路、本机 Drone（EntityState.myDrone）、界面用的 client Drone、
 * 航线（MissionProxy），以及把飞机事件转成本地广播的 DroneEventBridge。
 * 收到的包在链路的读线程上交给 MavLinkMsgHandler；Drone 经 getMavClient()（即这条链路）发包。
 */
public class DroidPlannerApp extends Application {

    private static final String TAG = DroidPlannerApp.class.getSimpleName();

    /**
     * Static application context. It is set first in onCreate so that objects built later in the
     * same method can already read it.
     */
    public static Context context;

    private MavLinkConnection mavLinkConnection;
    private com.bravinor.horizontal.lib.com.o3dr.android.client.Drone drone;
    private MissionProxy missionProxy;

    @Override
    public void onCreate() {
        super.onCreate();
        // Parameters (built by the core Drone) reads ParamEntity through this context.
        context = getApplicationContext();
        Entity.init(this);

        // Bound to the main looper, so drone tasks posted through droneHandler run on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        DroneInterfaces.Handler droneHandler = new DroneInterfaces.Handler() {
            @Override
            public void removeCallbacks(Runnable thread) {
                handler.removeCallbacks(thread);
            }

            @Override
            public void postDelayed(Runnable thread, long timeout) {
                handler.postDelayed(thread, timeout);
            }
        };
        DroneInterfaces.Clock clock = new DroneInterfaces.Clock() {
            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }
        };

        mavLinkConnection = new UdpConnection(this);
        // coreDrone and msgHandler are final so that the anonymous listener below can capture
        // them.
        final Drone coreDrone = new Drone(mavLinkConnection, clock, droneHandler);
        final MavLinkMsgHandler msgHandler = new MavLinkMsgHandler(coreDrone);
        mavLinkConnection.addMavLinkConnectionListener(TAG, new MavLinkConnectionListener() {
            @Override
            public void onConnect() {
                coreDrone.onConnect();
            }

            @Override
            public void onDisconnect() {
                coreDrone.onDisconnect();
            }

            @Override
            public void onReceivePacket(MAVLinkPacket packet) {
                // Packets that unpack to null are dropped without any log.
                MAVLinkMessage msg = packet.unpack();
                if (msg != null) {
                    msgHandler.receiveData(msg);
                }
            }

            @Override
            public void onReceivePacketMX450(MAVLinkPacket packet) {
                // MX450 packets take exactly the same path as ordinary packets.
                onReceivePacket(packet);
            }

            @Override
            public void onComError(String errMsg) {
                // Link errors are only logged; the drone's state is not touched here.
                Log.e(TAG, "link error: " + errMsg);
            }
        });
        EntityState.getInstance().myDrone = coreDrone;

        drone = new com.bravinor.horizontal.lib.com.o3dr.android.client.Drone(coreDrone, mavLinkConnection);
        missionProxy = new MissionProxy();
        // The bridge registers itself with coreDrone in its constructor, so no field is needed
        // here.
        new DroneEventBridge(this, coreDrone);
    }

    public com.bravinor.horizontal.lib.com.o3dr.android.client.Drone getDrone() {
        return drone;
    }

    public MissionProxy getMissionProxy() {
        return missionProxy;
    }

    public MavLinkConnection getMavLinkConnection() {
        return mavLinkConnection;
    }
}
