/*
 * Keeps the row data for the system settings screen in one lazily created instance. It holds three
 * pairs of parallel lists, each pairing display maps with row values at the same index, plus a map
 * of changed parameters. Getters hand out the live lists, so callers fill and edit them directly,
 * and clearAllData empties every list pair.
 */
package com.bravinor.horizontal.set.systems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemModel {
    /**
     * Initialization-on-demand holder: the nested class, and with it the single instance, is
     * initialized by the JVM on the first call only.
     */
    static SystemModel getInstance() {
        return SystemModelHolder.sensitivityModel;
    }

    private static class SystemModelHolder {
        private static final SystemModel sensitivityModel = new SystemModel();
    }

    /**
     * clearAllData leaves this map untouched, so its entries outlive a reset of the row lists.
     */
    private Map<String, Double> changedParameMapAll = new HashMap<>();

    public Map<String, Double> getChangedParameMapAll() {
        return changedParameMapAll;
    }

    /**
     * Clears both halves of each pair together so that display maps and values stay index-aligned.
     */
    void clearAllData() {
        childViewDataSystemSettings.clear();
        childViewDataDetail.clear();
        childDataSystemSettings.clear();
        childDataDetail.clear();
        childViewDataOther.clear();
        childDataOther.clear();
    }

    private List<Map<String, Object>> childViewDataSystemSettings = new ArrayList<>();
    private List<Map<String, Object>> childViewDataDetail = new ArrayList<>();
    private List<Object> childDataSystemSettings = new ArrayList<>();
    private List<Object> childDataDetail = new ArrayList<>();
    private List<Map<String, Object>> childViewDataOther = new ArrayList<>();
    private List<Object> childDataOther = new ArrayList<>();

    public List<Map<String, Object>> getChildViewDataSystemSettings() {
        return childViewDataSystemSettings;
    }

    public List<Map<String, Object>> getChildViewDataOther() {
        return childViewDataOther;
    }

    public List<Map<String, Object>> getChildViewDataDetail() {
        return childViewDataDetail;
    }

    public List<Object> getChildDataSystemSettings() {
        return childDataSystemSettings;
    }

    public List<Object> getChildDataOther() {
        return childDataOther;
    }

    public List<Object> getChildDataDetail() {
        return childDataDetail;
    }
}
