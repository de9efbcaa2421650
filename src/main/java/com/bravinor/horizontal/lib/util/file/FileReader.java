package com.bravinor.horizontal.lib.util.file;

import android.content.Context;

import java.io.File;

/**
 * 本地航线、RTK、参数文件的读取接口（MissionReader 实现）
 * Reads local route, RTK and parameter files (implemented by MissionReader)
 */
public interface FileReader {

    String getSavepointsPath();

    String getSaveRtkPath();

    /**
     * @param dir 1 地块目录, 2 RTK目录, 3 临时目录
     */
    String[] getFileList(int dir);

    String[] getFilePngList(int type);

    File[] getSavedFiles(int savedMode);

    boolean renameFile(String name, String path);

    String getSaveTempPath();

    /**
     * @param type 0 参数, 1/3 航点, 2 RTK基站
     */
    boolean openFile(String path, int type, Context context);

    boolean deleteFile(String filepath);
}
