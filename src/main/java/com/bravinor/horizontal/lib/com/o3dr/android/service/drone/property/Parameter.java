/*
 * Immutable once built: a name, a double value and an int type, exposed through getters only. The
 * value is held as a double whatever type it is paired with.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 一个要写入飞控的参数（名称、值、MAV_PARAM_TYPE）。
 */
public class Parameter {

    private final String name;
    private final double value;
    private final int type;

    public Parameter(String name, double value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public int getType() {
        return type;
    }
}
