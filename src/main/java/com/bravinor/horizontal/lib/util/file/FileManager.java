package com.bravinor.horizontal.lib.util.file;

import android.os.Environment;

/**
 * 文件相关的常量和外部存储状态
 * File constants and external storage state
 */
public class FileManager {

    /**
     * 航线（地块）文件后缀
     */
    public static final String TAG_WP = ".bywp";

    /**
     * 外部存储是否已挂载可读写
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
