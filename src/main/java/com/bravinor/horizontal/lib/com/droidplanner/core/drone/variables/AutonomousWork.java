/*
 * Holds the latest autonomous-work figures for one drone. setAutonomousWork replaces all six
 * values together and only then fires AUTONOMOUS_WORK, so handlers of that event read the values
 * just stored through the getters.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 自动作业
 *
 */
public class AutonomousWork extends DroneVariable {

	private float afly_dis = 0; // 飞行距离
	private float awork_dis = 0; // 作业距离
	private float awork_area = 0; // 作业面积
	private float awork_total_time = 0; // 自动作业总时间
	private float awork_flow = 0; // 流速
	private float awork_msg3 = 0; // 预留

	public AutonomousWork(Drone drone) {
		super(drone);
	}

	/**
	 * awork_msg1 goes into the total-time field and awork_msg2 into the flow field; the getters
	 * keep the msg names, so getAworkMsg1 returns total time and getAworkMsg2 returns flow.
	 */
	public void setAutonomousWork(float afly_dis, float awork_dis, float awork_area, float awork_msg1, float awork_msg2, float awork_msg3){
		this.afly_dis = afly_dis;
		this.awork_dis = awork_dis;
		this.awork_area = awork_area;
		this.awork_total_time = awork_msg1;
		this.awork_flow = awork_msg2;
		this.awork_msg3 = awork_msg3;

		// Fired after every field is written so listeners see the whole update.
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.AUTONOMOUS_WORK);
	}

	public float getAflyDis() {
		return afly_dis;
	}

	public float getAworkDis() {
		return awork_dis;
	}

	public float getAworkArea() {
		return awork_area;
	}

	public float getAworkMsg1() {
		return awork_total_time;
	}

	public float getAworkMsg2() {
		return awork_flow;
	}

	public float getAworkMsg3() {
		return awork_msg3;
	}

}
