/*
 * Produces timestamp strings for local file names and opens crash-log files. Each call formats the
 * current device time afresh with Locale.US, so the digits are always ASCII whatever the device
 * language. Both getTime forms end the field with "#", ready for the rest of a "time#mu#name" file
 * name.
 */
package com.bravinor.horizontal.lib.util.file;

import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件名用的时间串、默认文件名和异常日志文件流。
 * 本地地块文件名为 "时间#亩数#名称.bywp"，时间字段由 getTime 给出（以 "#" 结尾）。
 */
public class FileStream {

    private static String now(String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared between threads.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * 文件名的时间字段，如 "20240501143005#"
     */
    public static String getTime() {
        return now("yyyyMMddHHmmss") + "#";
    }

    /**
     * 带打点类型的时间字段，如 getTime("(1)") 得 "20240501143005(1)#"
     */
    public static String getTime(String pointType) {
        return now("yyyyMMddHHmmss") + pointType + "#";
    }

    /**
     * 保存对话框的默认文件名：有默认名用默认名，否则按类型（0 航点, 其他 RTK基站）和时间生成
     */
    public static String getFilename(String defaultName, int type) {
        if (!TextUtils.isEmpty(defaultName)) {
            return defaultName;
        }
        // An empty or null default name falls through to here. Type 0 gives "WP_" and any other
        // type gives "RTK_", followed by eight digits of month, day, hour and minute.
        return (type == 0 ? "WP_" : "RTK_") + now("MMddHHmm");
    }

    /**
     * 新的异常日志文件 log/crash_时间.txt
     */
    public static FileOutputStream getExceptionFileStream() throws FileNotFoundException {
        // getExceptionPath creates the log folder first. The name only goes down to seconds, so
        // two crashes in the same second open the same file, and the second stream truncates it.
        return new FileOutputStream(DirectoryPath.getExceptionPath() + "crash_" + now("yyyyMMdd_HHmmss") + ".txt");
    }
}
