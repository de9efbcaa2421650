/*
 * Holds the agriculture page's state in one process-wide instance: nine groups, each stored as a
 * list of row descriptions and a parallel list of row values, plus a map of written parameters
 * awaiting read-back and a writing flag. Getters hand out the live lists, so callers fill and edit
 * them in place and every holder sees the same data. clearAllData empties only the groups; the
 * pending map and the writing flag are left to their own callers.
 */
package com.bravinor.horizontal.set.agriculture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 农业参数页的数据（进程内单例）：各组的行描述和行值，以及写入后待回读确认的参数。
 * 各 getter 返回列表本身，调用方就地修改。
 */
public class AgricultureModel {

    /**
     * Row-description lists, one per group; each map describes one row and lines up by index with
     * the matching value list below.
     */
    private final List<Map<String, Object>> childViewDataGeneral = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataAB = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataHold = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataAutonomous = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataFlow = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataLevel = new ArrayList<>();
    private final List<Map<String, Object>> childViewDataPump = new ArrayList<>();
    private final List<Map<String, Object>> childViewImitRadar = new ArrayList<>();
    private final List<Map<String, Object>> childViewObsRadar = new ArrayList<>();

    /**
     * Row-value lists: entry i holds the value for description i of the same group, so a group's
     * two lists must be filled and cleared together.
     */
    private final List<Object> childDataGeneral = new ArrayList<>();
    private final List<Object> childDataAB = new ArrayList<>();
    private final List<Object> childDataHold = new ArrayList<>();
    private final List<Object> childDataAutonomous = new ArrayList<>();
    private final List<Object> childDataFlow = new ArrayList<>();
    private final List<Object> childDataLevel = new ArrayList<>();
    private final List<Object> childDataPump = new ArrayList<>();
    private final List<Object> childImitRadar = new ArrayList<>();
    private final List<Object> childObsRadar = new ArrayList<>();

    /** 已写入、等待回读确认的参数名和值。 */
    private final Map<String, Double> changedParameMapAll = new HashMap<>();
    /**
     * clearAllData does not reset this flag; only setWriting changes it.
     */
    private boolean isWriting = false;

    /**
     * Private, so the single instance is the one created in Holder.
     */
    private AgricultureModel() {
    }

    public static AgricultureModel getInstance() {
        return Holder.MODEL;
    }

    /**
     * The JVM initialises Holder on the first getInstance call, so the instance is created lazily
     * and only once, under class-initialisation locking.
     */
    private static class Holder {
        private static final AgricultureModel MODEL = new AgricultureModel();
    }

    /** 清空所有组，下次展开时重建。 */
    public void clearAllData() {
        // Each group's two lists are cleared together, which keeps descriptions and values aligned
        // at zero length.
        childViewDataGeneral.clear();
        childViewDataAB.clear();
        childViewDataHold.clear();
        childViewDataAutonomous.clear();
        childViewDataFlow.clear();
        childViewDataLevel.clear();
        childViewDataPump.clear();
        childViewImitRadar.clear();
        childViewObsRadar.clear();
        childDataGeneral.clear();
        childDataAB.clear();
        childDataHold.clear();
        childDataAutonomous.clear();
        childDataFlow.clear();
        childDataLevel.clear();
        childDataPump.clear();
        childImitRadar.clear();
        childObsRadar.clear();
    }

    public Map<String, Double> getChangedParameMapAll() {
        // Returned as is, not copied, so entries that callers add or remove change this map
        // directly.
        return changedParameMapAll;
    }

    public boolean isWriting() {
        return isWriting;
    }

    public void setWriting(boolean writing) {
        isWriting = writing;
    }

    public List<Map<String, Object>> getChildViewDataGeneral() {
        // All group getters return the same list objects for the life of the process, because the
        // final fields are never replaced.
        return childViewDataGeneral;
    }

    public List<Map<String, Object>> getChildViewDataAB() {
        return childViewDataAB;
    }

    public List<Map<String, Object>> getChildViewDataHold() {
        return childViewDataHold;
    }

    public List<Map<String, Object>> getChildViewDataAutonomous() {
        return childViewDataAutonomous;
    }

    public List<Map<String, Object>> getChildViewDataFlow() {
        return childViewDataFlow;
    }

    public List<Map<String, Object>> getChildViewDataLevel() {
        return childViewDataLevel;
    }

    public List<Map<String, Object>> getChildViewDataPump() {
        return childViewDataPump;
    }

    public List<Map<String, Object>> getChildViewImitRadar() {
        return childViewImitRadar;
    }

    public List<Map<String, Object>> getChildViewObsRadar() {
        return childViewObsRadar;
    }

    public List<Object> getChildDataGeneral() {
        return childDataGeneral;
    }

    public List<Object> getChildDataAB() {
        return childDataAB;
    }

    public List<Object> getChildDataHold() {
        return childDataHold;
    }

    public List<Object> getChildDataAutonomous() {
        return childDataAutonomous;
    }

    public List<Object> getChildDataFlow() {
        return childDataFlow;
    }

    public List<Object> getChildDataLevel() {
        return childDataLevel;
    }

    public List<Object> getChildDataPump() {
        return childDataPump;
    }

    public List<Object> getChildImitRadar() {
        return childImitRadar;
    }

    public List<Object> getChildObsRadar() {
        return childObsRadar;
    }
}
