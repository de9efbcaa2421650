/*
 * Lists one local folder chosen by a type code. getDir maps the code to a folder and listFiles
 * keeps regular files, split by whether the name ends in .png. The result is sorted, and the
 * public methods return it as File objects or as names only.
 */
package com.bravinor.horizontal.lib.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列出本地文件目录中的文件。目录类型: 1 地块目录, 2 RTK目录, 3 临时目录。
 * 地块截图(.png)和航线文件在同一目录，分开列出。
 */
public class FileList {

    private static String getDir(int type) {
        switch (type) {
            case 1:
                return DirectoryPath.getSavepointsPath();
            case 2:
                return DirectoryPath.getRtkPath();
            case 3:
                return DirectoryPath.getSaveTempPath();
            default:
                // An unknown type code gives null, which listFiles turns into an empty result
                // instead of an error.
                return null;
        }
    }

    /**
     * 目录中的文件（按名称排序）；png 为 true 时只取截图，否则只取截图以外的文件
     */
    private static File[] listFiles(int type, boolean png) {
        String dir = getDir(type);
        File[] files = dir == null ? null : new File(dir).listFiles();
        // listFiles returns null when the folder cannot be read. An empty array is returned
        // instead, so every public method gives a non-null array.
        if (files == null) {
            return new File[0];
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            // Subfolders are skipped. Comparing the suffix test with png picks one side: true
            // keeps only screenshots, false keeps everything else. The test is case-sensitive, so
            // "x.PNG" counts as a non-screenshot.
            if (file.isFile() && file.getName().endsWith(".png") == png) {
                list.add(file);
            }
        }
        File[] result = list.toArray(new File[0]);
        // File sorts by path, and all entries share one folder, so this is name order. Names that
        // start with the time field (yyyyMMddHHmmss) therefore come out oldest first.
        Arrays.sort(result);
        return result;
    }

    private static String[] names(File[] files) {
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        return names;
    }

    //文件名列表（不含截图）
    public static String[] getFileList(int type) {
        return names(listFiles(type, false));
    }

    //截图文件名列表
    public static String[] getFilePngList(int type) {
        return names(listFiles(type, true));
    }

    //文件列表（不含截图）
    public static File[] getFileLists(int type) {
        return listFiles(type, false);
    }
}
