package com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission;

import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组有序的任务项：航线、作业区边界或一个障碍区。
 * For an obstacle it also carries its shape: isCircle 1 with a radius (metres) marks a round
 * obstacle whose single item is the centre; index is the obstacle's key in a plot file.
 */
public class Mission {

    private final List<MissionItem> missionItems = new ArrayList<>();
    private float radius;
    private int isCircle;
    private int index;

    public void addMissionItem(MissionItem missionItem) {
        missionItems.add(missionItem);
    }

    public MissionItem get(int position) {
        return missionItems.get(position);
    }

    /**
     * The live list, not a copy.
     */
    public List<MissionItem> getMissionItems() {
        return missionItems;
    }

    /**
     * 用 items 替换全部任务项（复制引用）
     */
    public void update(List<MissionItem> items) {
        List<MissionItem> copy = new ArrayList<>(items);
        missionItems.clear();
        missionItems.addAll(copy);
    }

    public void clear() {
        missionItems.clear();
    }

    public int size() {
        return missionItems.size();
    }

    public boolean isEmpty() {
        return missionItems.isEmpty();
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getIsCircle() {
        return isCircle;
    }

    public void setIsCircle(int isCircle) {
        this.isCircle = isCircle;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
