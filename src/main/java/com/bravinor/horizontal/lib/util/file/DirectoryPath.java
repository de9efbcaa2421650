/*
 * Builds absolute paths under one app folder at the external storage root, and dir() creates each
 * folder the first time it is asked for. Two methods instead return paths relative to the storage
 * root for APIs that expect that form. The old job path is returned without being created.
 */
package com.bravinor.horizontal.lib.util.file;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储中的目录，全部位于一个应用文件夹下；取路径时目录不存在就创建。
 * The app's folders under external storage, all in one app folder; created when asked for.
 */
public class DirectoryPath {

    /**
     * 应用文件夹（相对外部存储根目录）
     */
    private static final String APP_DIR = "Horizontal";

    private static String root() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR + "/";
    }

    /**
     * 返回目录路径（以 "/" 结尾），目录不存在时创建
     */
    private static String dir(String name) {
        // The returned path always ends with "/", so callers can append a bare file name.
        String path = root() + name + "/";
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates the app folder when it is missing. Its result is not checked, so
            // the path comes back whether or not the folder could be made.
            file.mkdirs();
        }
        return path;
    }

    //地块、航线文件和地块截图
    public static String getSavepointsPath() {
        return dir("savepoints");
    }

    //RTK基站文件
    public static String getRtkPath() {
        return dir("rtk");
    }

    //临时航线文件 temp.bywp
    public static String getSaveTempPath() {
        return dir("temp");
    }

    //作业记录（按日期分目录）
    public static String getSaveJobData() {
        return dir("jobdata");
    }

    //旧版本的作业记录目录，只用于删除，不创建
    public static String getOldSaveJobData() {
        // Unlike the other getters, this skips dir(), so asking for the old path never creates the
        // folder.
        return root() + "job/";
    }

    //KML导入文件
    public static String getKmlPath() {
        return dir("kml");
    }

    //安装包下载目录（绝对路径），与 getDownloadPath2() 是同一目录
    public static String getDownloadPath() {
        return dir("download");
    }

    //安装包下载目录，相对外部存储根目录，用于 DownloadManager.Request.setDestinationInExternalPublicDir
    public static String getDownloadPath2() {
        // Called only to create the folder. The relative string must name the same folder that
        // dir("download") just made.
        dir("download");
        return APP_DIR + "/download";
    }

    //离线语音包下载目录，相对外部存储根目录
    public static String getTTsPath2() {
        // Works like getDownloadPath2: it creates tts under the app folder, then returns the path
        // relative to the storage root.
        dir("tts");
        return APP_DIR + "/tts";
    }

    //异常日志
    public static String getExceptionPath() {
        return dir("log");
    }
}
