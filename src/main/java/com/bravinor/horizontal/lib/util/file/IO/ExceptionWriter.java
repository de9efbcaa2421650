/*
 * Writes a throwable's stack trace to the stream from FileStream.getExceptionFileStream(), after a
 * header holding the app's version name and code. The constructor stores the throwable and
 * context. saveStackTraceToSD builds the header through getPackageInfo and then prints the trace,
 * logging any exception instead of throwing it.
 */
package com.bravinor.horizontal.lib.util.file.IO;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bravinor.horizontal.lib.util.file.FileStream;

import java.io.PrintStream;

/**
 * 异常信息写入类
 */

public class ExceptionWriter {
    private Throwable exception;
    private Context context;
    public ExceptionWriter(Throwable exception,Context context){
        this.exception=exception;
        this.context=context;
    }

    /**
     * Looks up this app's own package info. On failure it prints the trace and returns null.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    public void saveStackTraceToSD() {
        PrintStream ps = null;
        try {
            ps = new PrintStream(FileStream.getExceptionFileStream());
            // The header is versionName, a dot, then versionCode, followed by a CRLF-wrapped
            // dashed line. For example, name 1.2 and code 7 give "1.2.7".
            ps.append(getPackageInfo(context).versionName
                    + "."
                    + getPackageInfo(context).versionCode
                    + "\r\n-----------------------------------------------------------------------------------\r\n");
            exception.printStackTrace(ps);
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
