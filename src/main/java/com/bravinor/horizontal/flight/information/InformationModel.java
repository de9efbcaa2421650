/*
 * Holds panel state in one process-wide instance, so the state outlives any single presenter. It
 * keeps a history of warning messages capped at 15 entries and a six-slot array that maps panel
 * slots to item codes. The holder class creates the instance the first time getInstance is called.
 */
package com.bravinor.horizontal.flight.information;

import java.util.List;
import java.util.Vector;

class InformationModel {

    private static class InformationModelHolder{
        private static final InformationModel sInstance = new InformationModel();
    }

    static InformationModel getInstance() {
        return InformationModelHolder.sInstance;
    }

    private final int VECTORMAX = 15;
    final private Vector<String> loopVector = new Vector<>();
    /**
     * Slot index to item code, with -1 meaning empty; every entry is 0 until resetType first runs,
     * so findTypeSub(0) returns 0 before then.
     */
    final private int[] type = new int[6];

    private InformationModel() {

    }

    void addLoopVector(String contest){
        // Keeps at most VECTORMAX entries: the 16th add drops the oldest entry (index 0) first.
        if(loopVector.size() >= VECTORMAX){
            loopVector.remove(0);
        }
        loopVector.add(contest);
    }

    void clearLoopVector(){
        loopVector.clear();
    }

    List<String> getLoopVector(){
        // subList returns a view backed by the vector, not a copy, so later adds and clears show
        // through it.
        return loopVector.subList(0,loopVector.size());
    }

    int[] getType(){
        return type;
    }

    void resetType(){
        for (int i = 0; i < type.length; i++) {
            type[i] = -1;
        }
    }

    /**
     * 在Type中寻找type，如果没有返回-1，有返回位置
     * @param itemType  int
     */
    int findTypeSub(int itemType) {
        // Returns the first matching slot; with no match it returns -1, which is also the code for
        // an empty slot.
        for (int i = 0; i < type.length; i++) {
            if(type[i] == itemType){
                return i;
            }
        }
        return -1;
    }

}
