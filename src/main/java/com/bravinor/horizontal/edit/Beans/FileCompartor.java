/*
 * Orders FileBean objects by lastModified so the newest comes first; equal timestamps compare as
 * equal and keep the order the sort gives them.
 */
package com.bravinor.horizontal.edit.Beans;

import java.util.Comparator;

public class FileCompartor implements Comparator<FileBean> {
    @Override
    public int compare(FileBean o1, FileBean o2) {
        if (o1.getLastModified() > o2.getLastModified()) {
            return -1;
        } else if (o1.getLastModified() < o2.getLastModified()) {
            return 1;
        } else {
            return 0;
        }
    }
}
