/*
 * Keeps the list it was given by reference, so later changes to that list show through
 * getParameters.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

import java.util.List;

/**
 * 一组要写入飞控的参数（Drone.writeParameters）。
 */
public class Parameters {

    private final List<Parameter> parameters;

    public Parameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }
}
