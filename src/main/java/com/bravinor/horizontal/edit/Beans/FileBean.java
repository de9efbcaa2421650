/*
 * Holds one listed file's display fields (time, acre, name), its earlier list position,
 * modification time and earlier name, and copies a bracketed tag out of the time text into
 * dotType. Its natural order sorts by time and then by name, both descending, through compareTo.
 * FileCompartor in the same package orders these beans by lastModified instead.
 */
package com.bravinor.horizontal.edit.Beans;

import androidx.annotation.NonNull;

public class FileBean implements Comparable<FileBean>  {
    public String time ;
    public String acre ;
    public String name ;
    public String dotType = "";
    public String areaId;
    public int oldposition;
    public long lastModified;
    public String oldName;

    public FileBean(String time, String acre, String name, int oldposition, long lastModified, String oldName) {
        this.time = time;
        this.acre = acre;
        this.name = name;
        this.oldposition = oldposition;
        this.lastModified = lastModified;
        this.oldName = oldName;
        // Only a time containing '(' gets a dotType, and any other time keeps the empty default.
        // Such a time must also hold a ')' after it, or substring throws.
        if (time.contains("(")){
            dotType = getId(time);
        }

    }

    public String getDotType() {
        return dotType;
    }

    public void setDotType(String dotType) {
        this.dotType = dotType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * Returns the text between the first '(' and the first ')'; for example "12:00(3)" gives "3".
     */
    private String getId(String time) {
        String id = time.substring(time.indexOf("(") + 1, time.indexOf(")"));
        if (id == null) {
            id = "0";
        }
        return id;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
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

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    @Override
    public int compareTo(@NonNull FileBean fileBean) {
        // Compares the argument against this object, so the order is reversed. With times "b" and
        // "a", the "b" bean sorts first, and equal times fall back to names, also descending.
        if (fileBean.time.compareTo(time) == 0) {
            return fileBean.name.compareTo(name);
        } else {
            return fileBean.time.compareTo(time);
        }
    }

    @Override
    public String toString() {
        return  time +"==="+acre+"===="+name+"==="+oldposition;
    }
}
