/*
 * Stores the newest second-IMU scaled message and passes its x, y and z magnetometer readings to
 * three separate IMU2_Mag holders, one per axis, before raising SCALED_IMU_2.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.mavlink.IMU2_Mag;
import com.bravinor.horizontal.lib.mavlink.common.msg_scaled_imu2;

public class ScaledImu2 extends DroneVariable {

    /**
     * Null until setImu2 is first called.
     */
    private msg_scaled_imu2 imu2;
    private IMU2_Mag magx = new IMU2_Mag();
    private IMU2_Mag magy = new IMU2_Mag();
    private IMU2_Mag magz = new IMU2_Mag();

    public ScaledImu2 (Drone myDrone) {
        super(myDrone);
    }

    public IMU2_Mag getMagx() {
        return magx;
    }

    public IMU2_Mag getMagy() {
        return magy;
    }

    public IMU2_Mag getMagz() {
        return magz;
    }

    public msg_scaled_imu2 getImu2() {
        return imu2;
    }

    /**
     * The message must not be null, since its mag fields are read; the event is raised after all
     * three axes are passed on, so listeners see matching values.
     */
    public void setImu2(msg_scaled_imu2 message) {
        this.imu2 = message;
        magx.addMag(message.xmag);
        magy.addMag(message.ymag);
        magz.addMag(message.zmag);

        myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.SCALED_IMU_2);
    }
}
