/*
 * Holds the time, acre and name text of a file together with its earlier list position, with no
 * derived tag or modification time. Its natural order sorts by time descending and, when times
 * match, by name descending.
 */
package com.bravinor.horizontal.edit.Beans;

import androidx.annotation.NonNull;

public class FileBeanLocal implements Comparable<FileBeanLocal> {
    public String time;
    public String acre;
    public String name;

    public int oldposition;


    public FileBeanLocal(String time, String acre, String name, int oldposition) {
        this.time = time;
        this.acre = acre;
        this.name = name;
        this.oldposition = oldposition;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAcre() {
        return acre;
    }

    public void setAcre(String acre) {
        this.acre = acre;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOldposition() {
        return oldposition;
    }

    public void setOldposition(int oldposition) {
        this.oldposition = oldposition;
    }


    @Override
    public int compareTo(@NonNull FileBeanLocal fileBean) {
        // Comparing the argument's fields to this object's reverses the usual order, so later time
        // strings come first.
        if (fileBean.time.compareTo(time) == 0) {
            return fileBean.name.compareTo(name);
        } else {
            return fileBean.time.compareTo(time);
        }
    }

    @Override
    public String toString() {
        // Four '=' sit between acre and name, and three between the other fields.
        return time + "===" + acre + "====" + name + "===" + oldposition;
    }
}
