/*
 * Caches the latest flow-meter and prompt readings for two flow channels, plus area, cloud-network
 * data and timing; setFlowAndRate overwrites all eight values and then fires PROMPT_STATES so
 * listeners read them through the getters.
 */
package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 流量计和提示框
 *
 */
public class Flow extends DroneVariable {

	/**
	 * Every field is zero until the first setFlowAndRate call.
	 */
	private float flow;			// 流量
	private float flowrate;		// 流速
	private float flow2;			// 流量 second
	private float flowrate2;	// 流速 second
	private float acresValue;	// 亩数
	private float yunwangData;	// 云网数据
	private int startTime;		// 开始工作时间
	private int time;		// 总时间

	public Flow(Drone drone) {
		super(drone);
	}

	/**
	 * Argument order differs from the field order: time and startTime come first and the second
	 * channel's flow and rate come last, so check the order at each call site.
	 */
	public void setFlowAndRate(int time, int startTime, float flow, float flowrate, float acresValue, float yunwangData,
							   float flow2, float flowrate2) {

		this.time = time;
		this.startTime = startTime;
		this.flowrate = flowrate;
		this.acresValue = acresValue;
		this.yunwangData = yunwangData;
		this.flow = flow;
		this.flow2 = flow2;
		this.flowrate2 = flowrate2;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.PROMPT_STATES);
	}

	public int getStartTime() {
		return startTime;
	}

	public float getFlow() {
		return flow;
	}

	public float getFlowrate() {
		return flowrate;
	}

	public float getYunwangData() {
		return yunwangData;
	}

	public int getTime() {
		return time;
	}

	public float getAcresValue() {
		return acresValue;
	}

	public float getFlow2() {
		return flow2;
	}

	public float getFlowrate2() {
		return flowrate2;
	}
}
