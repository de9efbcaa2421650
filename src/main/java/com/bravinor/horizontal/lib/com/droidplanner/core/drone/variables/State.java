/*
 * Tracks the vehicle's armed, flying, connected and mode flags and the latest autopilot warning,
 * raising a drone event when a value changes or when a listed warning repeats. The flight timer
 * runs on the injected clock: setIsFlying starts it on takeoff and stops it on landing, and
 * getFlightTime reports whole seconds. changeFlightMode sends a mode request over MAVLink, while
 * setMode only records a mode.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkModes;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.helpers.units.Altitude;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.VehicleMode;
import com.bravinor.horizontal.lib.mavlink.Messages.ApmModes;

public class State extends DroneVariable {
	/**
	 * An empty string means no warning is pending; isWarning tests exactly that.
	 */
	private String warning = "";
	private boolean armed = false;
	private boolean connected = false; // 飞机已连上（CONNECTED 置位，DISCONNECTED 清除）
    private boolean isFlying = false;
    private boolean isGPRS = false;
	private ApmModes mode = ApmModes.UNKNOWN;

    private static final long failsafeOnScreenTimeout = 5000l;
    private long startTime = 0;
    private long elapsedFlightTime = 0;

    private DroneInterfaces.Clock clock;



	public State(Drone myDrone, DroneInterfaces.Clock clock, DroneInterfaces.Handler handler) {
		super(myDrone);
        this.clock = clock;
        // clock must be assigned before this call because resetFlightTimer reads it.
        this.resetFlightTimer();
	}

	/**
	 * @return true if there is a warning message waiting for the user to read
	 */
	public boolean isWarning() {
		return !warning.equals("");
	}

	public boolean isArmed() {
		return armed;
	}

    public boolean isFlying() {
        return isFlying;
    }

	public ApmModes getMode() {
		return mode;
	}

	/** The mode as the screens compare it (VehicleMode constants). */
	public VehicleMode getVehicleMode() {
		// Converted from the stored mode on each call, so it follows getMode.
		return VehicleMode.fromApmMode(mode);
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getWarning() {
		return warning;
	}

    public void setIsFlying(boolean type) {
        long time = EntityState.getInstance().start_time;
        // Only a real change goes further, so repeated reports of the same state raise no events
        // and do not restart the timer.
        if (type != isFlying) {

            this.isFlying = type;
            myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.STATE);
            // The timer and the cloud start and finish events are skipped while EntityState
            // reports a GPRS connection; on takeoff they also need EntityState.start_time to be 0.
            if (isFlying && !EntityState.getInstance().isConnectGPRS) {
                if (EntityState.getInstance().start_time == 0) {
                    startTimer();
                    myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.SEND_CLOUD_START);
                }
            } else if (!isFlying && !EntityState.getInstance().isConnectGPRS) {
                stopTimer();
                myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.SEND_CLOUD_FINISH);
            }
        }
    }

	public void setWarning(String newWarning) {
		// Null or empty text is ignored and leaves the current warning in place. Text from the
		// checkMsg list is announced every time it arrives, even if unchanged; any other text is
		// announced only when it differs from the stored one.
		if ((newWarning != null) && !newWarning.isEmpty()) {
			boolean isWarningFromList = checkMsg(newWarning);
			if (isWarningFromList || !newWarning.equals(warning)) {
				warning = newWarning;
				myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.AUTOPILOT_WARNING);
			}
		}
	}

    private boolean checkMsg(String msg) {

        // Matches exact strings only; the mode-switch failure text appears twice, once with a
        // trailing space and once without.
        switch (msg) {
            case "等待导航系统检查":
            case "卫星定位精度低":
            case "需要3D定位":
            case "罗盘数据超过阈值":
            case "家的位置有误差":
            case "GPS水平精度低":
            case "加速度计1不健康":
            case "加速度计2不健康":
            case "加速度不一致":
            case "陀螺仪1不健康":
            case "陀螺仪2不健康":
            case "陀螺仪不稳定":
            case "陀螺仪不一致":
            case "罗盘正在校准":
            case "此模式不可解锁":
            case "气压计不健康":
            case "高度差距过大":
            case "检查围栏":
            case "电压太低":
            case "油门太高":
            case "油门过低":
            case "遥控器没有校准":
            case "罗盘不健康":
            case "罗盘没有校准":
            case "罗盘偏置量过高":
            case "检查最大角度":
            case "切换模式失败 ":
            case "切换模式失败":
            case "飞机低电压降落":
            case "云网不允许解锁":
            case "进入禁飞区":
            case "用户未登录":
            case "进入手动避障":
            case "避障完成飞往航线":
            case "重新打AB点":
            case "请注意电量低":
            case "正在更新禁飞区":
            case "等待检查禁飞区":
            case "禁飞区不允许解锁":
            case "靠近禁飞区悬停":
            case "禁飞区超时降落":
            case "电压低飞机迫降":
            case "避障悬停":
            case "前方有障碍物":
            case "外置罗盘未连接":
            case "航点接收完成":
            case "添加A点成功":
            case "添加B点成功":
            case "请使用原厂电池":
            case "触发高度围栏":
            case "磁罗盘数据异常":
            case "作业统计已清零":
            case "航线完成":
            case "A点角度过小":
            case "B点角度过小":
            case "AB点指向不一致":
                return true;
            default:
                return false;
        }
    }



    public void setArmed(boolean type) {
		if (armed != type) {
			armed = type;
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.ARMING);
		}
	}

    public void doTakeoff(Altitude borinillaAlt){
        myDrone.getGuidedPoint().doGuidedTakeoff(borinillaAlt);
    }

    public void setMode(ApmModes newMode) {
		if (mode != newMode) {
			mode = newMode;
			myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.MODE);
		}
	}

    /**
     * Sends the request only for a valid mode and leaves the stored mode unchanged; that field
     * changes only through setMode.
     */
    public void changeFlightMode(ApmModes newMode){
    	if(ApmModes.isValid(newMode)){
    		MavLinkModes.changeFlightMode(myDrone, newMode);
    	}
    }

    protected void removeWarning() {
        // Clears the warning without raising an event.
        warning = "";
    }

    public void resetFlightTimer() {
        elapsedFlightTime = 0;
        startTime = clock.elapsedRealtime();
    }

    public void startTimer(){
        // Moves only the start point; elapsedFlightTime stays as it is until stopTimer or
        // getFlightTime overwrites it.
        startTime = clock.elapsedRealtime();
    }

    public void stopTimer(){
        // Overwrites rather than adds, so the total covers only the span since the last startTimer
        // or resetFlightTimer.
        elapsedFlightTime = clock.elapsedRealtime() - startTime;
    }

    public long getFlightTime() {
        if (isFlying){
            // While flying the value is recomputed live; for example, start 10,000 ms and clock
            // 75,500 ms give 65,500 ms, and integer division returns 65 seconds.
            elapsedFlightTime = clock.elapsedRealtime() - startTime;
        }
        return elapsedFlightTime/1000;
    }

    public void setIsConntentGPRS(boolean isConntentGPRS) {

    }
}
