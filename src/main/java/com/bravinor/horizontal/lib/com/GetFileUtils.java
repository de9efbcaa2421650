/*
 * Lists, deletes and renames plot files in three folders chosen by a type code. Listing saved
 * plots through getFilesLists or getFilesList also replaces the shared name list
 * EntityState.localSpace as a side effect. getPngList only replaces EntityState.localSpacePng.
 * deleteFile and reNameFile resolve their folder through getDir and report success as a boolean.
 */
package com.bravinor.horizontal.lib.com;

import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地地块文件工具：列出地块文件/截图（并记录到 EntityState.localSpace / localSpacePng）、删除、重命名。
 * Folder types as in FileList / MissionReader: 1 saved plots (savepoints), 2 RTK points, 3 temp file.
 */
public class GetFileUtils {

    private static final int TYPE_SAVEPOINTS = 1;
    private static final int TYPE_TEMP = 3;

    private static String getDir(int type) {
        // Any type other than 2 or 3, including 1 and unknown values, resolves to the saved-plots
        // folder.
        switch (type) {
            case 2:
                return DirectoryPath.getRtkPath();
            case TYPE_TEMP:
                return DirectoryPath.getSaveTempPath();
            default:
                return DirectoryPath.getSavepointsPath();
        }
    }

    /** 本地地块文件，同时刷新 EntityState.localSpace（与 FileList 的顺序一致）。 */
    public static ArrayList<File> getFilesLists() {
        // Copying into a new ArrayList lets callers add to the result, which a bare Arrays.asList
        // view would reject.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(FileList.getFileLists(TYPE_SAVEPOINTS)));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        // A new list object replaces localSpace each time, so references taken earlier keep the
        // old names.
        EntityState.localSpace = names;
        return files;
    }

    /** 本地地块文件名（刷新 EntityState.localSpace）。 */
    public static ArrayList<String> getFilesList() {
        ArrayList<String> names = new ArrayList<>();
        for (File file : getFilesLists()) {
            names.add(file.getName());
        }
        return names;
    }

    /** 刷新地块截图名列表 EntityState.localSpacePng。 */
    public static void getPngList() {
        EntityState.localSpacePng = new ArrayList<>(Arrays.asList(FileList.getFilePngList(TYPE_SAVEPOINTS)));
    }

    /** 全部航线文件：已保存的地块文件加上临时文件。 */
    public static ArrayList<File> getAllFilesLists() {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(FileList.getFileLists(TYPE_SAVEPOINTS)));
        // Temp files are placed after the saved plots in the combined list.
        files.addAll(getTempFile());
        return files;
    }

    /** 临时文件夹中的文件（未保存的作业，temp.bywp）。 */
    public static ArrayList<File> getTempFile() {
        return new ArrayList<>(Arrays.asList(FileList.getFileLists(TYPE_TEMP)));
    }

    /** 删除 type 文件夹中名为 name 的文件。 */
    public static boolean deleteFile(String name, int type) {
        File file = new File(getDir(type), name);
        // Returns false without deleting when the name is missing or names a directory.
        return file.isFile() && file.delete();
    }

    /** 将 type 文件夹中的 oldName 重命名为 newName。 */
    public static boolean reNameFile(String newName, int type, String oldName) {
        String dir = getDir(type);
        File file = new File(dir, oldName);
        // Returns false when oldName is absent; otherwise returns the result of renameTo, which
        // keeps the file in the same folder.
        return file.exists() && file.renameTo(new File(dir, newName));
    }
}
