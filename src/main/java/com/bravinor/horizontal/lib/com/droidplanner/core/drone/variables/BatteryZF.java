package com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables;

import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneInterfaces;
import com.bravinor.horizontal.lib.com.droidplanner.core.drone.DroneVariable;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;

/**
 * @description 电池
 *
 */
public class BatteryZF extends DroneVariable {

	private float totalVcc = 0; // 总电压
	private short relativeSur = 0; // 相对电量
	private float currentBat = 0; // 当前用电流量
	private float temperature = 0; // 电池探头温度值
	private short groupStatus = 0; // 电池串数状态标识
	/**
	 * Fixed 28 slots. setBatteryZFState overwrites only as many slots as it is given, and the rest
	 * keep earlier values.
	 */
	private float[] vccArray = new float[28]; // 每串电池单独内容
	private short life = 0; // 电池组内部 放电次数
	public short reserved = 0; // 预留
	private byte type = 0; // 电池类型 0x00:通用锂电池 0x01:扑翼机专用电池

	public BatteryZF(Drone drone) {
		super(drone);
	}

	public byte getType() {
		return type;
	}

	public float getCurrentBat() {
		return currentBat;
	}

	public float getTemperature() {
		return temperature;
	}

	public float getTotalVcc() {
		return totalVcc;
	}

	public float[] getVccArray() {
		// Returns the internal array itself, so writes by callers change this state.
		return vccArray;
	}

	public short getGroupStatus() {
		return groupStatus;
	}

	public short getLife() {
		return life;
	}

	public short getReserved() {
		return reserved;
	}

	public short getRelativeSur() {
		return relativeSur;
	}

	/**
	 * 
	 * 
	 * @param totalVcc
	 *            总电压
	 * @param relativeSur
	 *            相对电量
	 * @param currentBat
	 *            当前用电流量
	 * @param temperature
	 *            电池探头温度值
	 * @param groupStatus
	 *            电池串数状态标识
	 * @param vccArray
	 *            每串电池单独内容
	 * @param life
	 *            电池组内部 放电次数
	 * @param reserved
	 *            预留
	 * @param type
	 *            电池类型 0x00:通用锂电池 0x01:扑翼机专用电池
	 */
	public void setBatteryZFState(short totalVcc, short relativeSur, short currentBat, short temperature,
			short groupStatus, short[] vccArray, short life, short reserved, byte type) {
		// The mask reads the short as unsigned and scales it by 1000. For example, raw -25536
		// (0x9C40) becomes 40000, then 40.0.
		this.totalVcc = totalVcc & 0xffff;
		this.totalVcc /= 1000;
		this.relativeSur = relativeSur;
		// Current and temperature stay signed. For example, 1250 gives 12.5 and -55 gives -5.5.
		this.currentBat = currentBat / (float) 100;
		this.temperature = temperature / (float) 10;
		this.groupStatus = groupStatus;
		// An array longer than 28 throws ArrayIndexOutOfBoundsException after the earlier fields
		// are already set.
		for (int i = 0; i < vccArray.length; i++) {
			this.vccArray[i] = vccArray[i] / (float) 1000;
		}
		this.life = life;
		this.reserved = reserved;
		this.type = type;
		myDrone.notifyDroneEvent(DroneInterfaces.DroneEventsType.BATTERYZF);
	}

}
