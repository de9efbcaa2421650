/*
 * Exposes six readings of the wrapped flow holder: the flow, two flow rates, the acres value and
 * two time values. Nothing is cached; every getter calls through on each read, so the values
 * change as the holder is updated.
 */
package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property;

/**
 * 流量、流速与作业亩数（界面用）：本机 Flow holder 的视图（holder 的 getFlowrate 在这里叫 getFlowRate）。
 */
public class Flow {

    private final com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Flow flow;

    public Flow(com.bravinor.horizontal.lib.com.droidplanner.core.drone.variables.Flow flow) {
        this.flow = flow;
    }

    public float getFlow() {
        return flow.getFlow();
    }

    public float getFlowRate() {
        return flow.getFlowrate();
    }

    public float getFlowrate2() {
        return flow.getFlowrate2();
    }

    public float getAcresValue() {
        return flow.getAcresValue();
    }

    public int getTime() {
        return flow.getTime();
    }

    public int getStartTime() {
        return flow.getStartTime();
    }
}
