package com.bravinor.horizontal.lib.com.droidplanner.core.parameters;

import com.bravinor.horizontal.lib.mavlink.common.msg_param_value;

/**
 * One flight-controller parameter: name, value and MAV_PARAM_TYPE.
 */
public class Parameter {

	public String name;
	public double value;
	public int type;

	public Parameter(String name, double value, int type) {
		this.name = name;
		this.value = value;
		this.type = type;
	}

	/**
	 * The float goes through its shortest text, so 0.1f gives 0.1 and not 0.10000000149011612.
	 */
	public Parameter(msg_param_value m) {
		this(m.getParam_Id(), Double.parseDouble(Float.toString(m.param_value)), m.param_type);
	}
}
