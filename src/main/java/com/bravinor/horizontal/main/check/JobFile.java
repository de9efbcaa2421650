/*
 * Pairs a file with a checked flag. The file is fixed at construction, while the flag can be
 * changed later through setCheck.
 */
package com.bravinor.horizontal.main.check;

import java.io.File;

/**
 * 列表中的一个文件及其勾选状态（作业文件校验、KML 导入）。
 * A listed file with its checked state.
 */
public class JobFile {
    private final File file;
    private boolean check;

    public JobFile(File file, boolean check) {
        this.file = file;
        this.check = check;
    }

    public File getFile() {
        return file;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
