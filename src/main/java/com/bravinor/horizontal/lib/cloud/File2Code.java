/*
 * File helpers for stored job records: reading a file whole as text or Base64, deleting job
 * folders recursively, measuring folder size and free external storage, and renaming record files
 * by replacing the "&3" state marker in their path. traversalFile searches a folder tree and calls
 * changeFileName to move a matching record from its pending marker to a final one, and
 * checkJobisExit reports whether the job data root holds anything.
 */
package com.bravinor.horizontal.lib.cloud;

import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.bravinor.horizontal.lib.util.file.DirectoryPath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class File2Code {
    /**
     * @param path 文件路径
     * @return 已编码的字符串base64File
     */
    public static String encodeBase64File(String path) {

        File file = new File(path);
        FileInputStream inputFile;
        try {
            inputFile = new FileInputStream(file);
            // The buffer is sized from file.length() and filled by one read call; a missing file
            // or an IO error yields an empty string, not null.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // Base64.DEFAULT wraps the output with line breaks.
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    //读取文件
    public static String readFile(String filePwd) {
        File file = new File(filePwd);
        FileInputStream inputFile;
        try {
            inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // Bytes are decoded with the platform default charset.
            return new String(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e1) {
            e1.printStackTrace();
            return "";
        }
    }

    //删除指定文件
    public static void deleteFile(String flightname) {
        // flightname is appended directly to the job data root, so it names an entry relative to
        // that root; a plain file at that path is left in place.
        File file = new File(DirectoryPath.getSaveJobData() + flightname);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files
                    ) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirWihtFile(f);
                }
            }
            file.delete();
        }
    }

    public static void deleteOldFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteDirWihtFile(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files
                    ) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteDirWihtFile(f);
                }
            }
            dir.delete();
        }
    }

    /**
     * Sums file lengths recursively, e.g. files of 100 and 50 bytes plus a sub-folder holding 25
     * bytes give 175. An exception part way through returns the total counted so far.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static long getAvailableSize() {
        long size = -1;
        String state = Environment.getExternalStorageState();
        File storage = Environment.getExternalStorageDirectory();
        StatFs fs = new StatFs(storage.getPath());
        int count = fs.getAvailableBlocks();
        int ssize = fs.getBlockSize();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Casting to long before multiplying avoids int overflow: 1,000,000 free blocks of
            // 4096 bytes is 4,096,000,000, past the int range. Unmounted storage keeps the -1
            // result.
            size = (long) ssize * count;
        }
        return size;
    }

    /**
     * Walks dir depth-first and renames every file whose name equals filename exactly, replacing
     * "&3" in its path with param, e.g. "x&3.txt" with "&0" becomes "x&0.txt". An error is printed
     * and ends the walk.
     */
    public static void traversalFile(String dir, String filename, String param) {
        String sdcard = Environment.getExternalStorageState();
        if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
            Log.e("ida", "SD卡状态不可用");
            return;
        }
        try {
            File file = new File(dir);
            File[] files = file.listFiles();
            for (File f : files
                    ) {
                if (f.isDirectory()) {
                    traversalFile(f.getAbsolutePath(), filename, param);
                } else if (f.isFile()) {
                    if (f.getName().equals(filename)) {
                        changeFileName(param, "&3", f);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the job data root when absent, so a first call returns false with an empty folder in
     * place; any entry, file or folder, counts as an existing job.
     */
    public static boolean checkJobisExit() {
        boolean isjobExit = false;
        String sdcard = Environment.getExternalStorageState();
        if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
            return isjobExit;
        }
        try {
            File file1 = new File(DirectoryPath.getSaveJobData());
            if (!file1.exists()) {
                file1.mkdirs();
            }
            File[] files = file1.listFiles();
            if (files.length > 0) {
                isjobExit = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isjobExit;
    }

    /**
     * filename holds the replacement text and p the text to find; String.replace swaps every
     * occurrence of p in the absolute path, and nothing happens when the file is missing or the
     * path lacks p.
     */
    public static void changeFileName(String filename, String p, File file) {

        if (file == null) {
            return;
        }
        if (file.exists()) {
            String textfilon = file.getAbsolutePath();
            if (textfilon.contains(p)) {
                textfilon = textfilon.replace(p, filename);
                file.renameTo(new File(textfilon));
            }
        }


    }
}
