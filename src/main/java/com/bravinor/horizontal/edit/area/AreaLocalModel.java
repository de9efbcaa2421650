/*
 * Keeps one shared instance that wraps the MissionReader fetched at construction to list, open and
 * delete saved files by type and list position. It also stores screen state such as the
 * operational type, selected positions and mu. Type 1 means the save-points directory and type 2
 * the RTK directory, and each call re-reads the file list, so a position is only valid against the
 * current list.
 */
package com.bravinor.horizontal.edit.area;

import android.content.Context;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionReader;
import com.bravinor.horizontal.lib.util.Utils;

class AreaLocalModel {
    public MissionReader getReader() {
        return reader;
    }
    private  MissionReader reader;
    private int SelectedWayFilePosition = -1;
    private int SelectedRTKFilePosition = -1;
    private boolean isExit;
    private int operationalType = 1; //手动 操作类型 是储存点类型  还是RTK类型

    //是否正在添加点状态
    private boolean isAddPointState = false;

    private double mu = 0;

    String[] getFileNames(int type) {
        return reader.getFileList(type);
    }

    boolean deleteFile(int type, int position) {
        String filePath = "";
        // Any type other than 1 or 2 leaves the path prefix empty, so only the bare file name is
        // passed.
        switch (type) {
            case 1:
                filePath = reader.getSavepointsPath();
                break;
            case 2:
                filePath = reader.getSaveRtkPath();
                break;
        }
        return reader.deleteFile(filePath + getFileNames(type)[position]);
    }

    /**
     * Deletes the image tied to a file from the save-points directory, whatever the type. Names
     * without '#' need no image and return true.
     */
    boolean deleteFilePng(int type, int position) {
        String pathPoint = reader.getSavepointsPath();
        String name = getFileNames(type)[position];
        isExit = false;
        if (name.contains("#")){
            String[] valueStrings = Utils.getValueStrings(name);
            // Matches the third value of the name, minus its last five characters, against each
            // image entry's second value minus its last four.
            String fileName = valueStrings[2].substring(0, valueStrings[2].length() - 5);
            for (int i = 0; i < EntityState.localSpacePng.size(); i++) {
                String filePng = EntityState.localSpacePng.get(i);
                String areaPng = Utils.getValueStrings(filePng)[1];
                String areaName = areaPng.substring(0, areaPng.length() - 4);
                if (fileName.equals(areaName)) {
                    isExit = true;
                    return reader.deleteFile(pathPoint + filePng);
                }
                // On the last entry with no match the method returns true, while an empty image
                // list skips the loop and returns false.
                if (i == EntityState.localSpacePng.size() - 1 && !isExit) {
                    return true;
                }
            }
            return false;
        }else {
            return true;
        }
    }

    boolean openFile(int type, int position, Context context) {
        String filePath = "";
        switch (type) {
            case 1:
                MissionReader.newMissionReader();
                filePath = reader.getSavepointsPath();
                break;
            case 2:
                filePath = reader.getSaveRtkPath();
                break;
        }
        // This guards only against positions at or past the end; a negative position still throws.
        if (getFileNames(type).length <= position)
            return false;
        return reader.openFile(filePath + getFileNames(type)[position], type, context);
    }

    int getOperationalType() {
        return operationalType;
    }

    void setOperationalType(int operationalType) {
        this.operationalType = operationalType;
    }
    void setSelectedWayFilePosition(int SelectedWayFilePosition){
        this.SelectedWayFilePosition = SelectedWayFilePosition;
    }
    int getSelectedWayFilePosition(){
        return SelectedWayFilePosition;
    }
    int getSelectedRTKFilePosition(){
        return SelectedRTKFilePosition;
    }

    void setAddPointState(boolean isAddPointState) {
        this.isAddPointState = isAddPointState;
    }

    void setMu(double mu){
        this.mu = mu;
    }
    double getMu(){
        return mu;
    }
    private static class OperationalModelHolder {
        /**
         * Holder idiom: the instance is built once, on the first getInstance call.
         */
        static final AreaLocalModel sInstance = new AreaLocalModel();
    }

    static AreaLocalModel getInstance() {
        return OperationalModelHolder.sInstance;
    }

    private AreaLocalModel() {
        reader = MissionReader.getInstance();
    }
}
