/*
 * A single shared holder for the set of titles whose switches are on. The presenter fills it from
 * saved preferences, edits it as switches change, and reads it back as an array to save it.
 */
package com.bravinor.horizontal.flight.data;

import java.util.HashSet;
import java.util.Set;

class DataModel {
    private Set<String> set;

    static DataModel getInstance() {
        return DataModelHolder.sInstance;
    }

    private DataModel() {
        set = new HashSet<>();
    }

    /**
     * Merges into the existing set instead of replacing it, and ignores null.
     */
    public void setSet(Set<String> set) {
        if (set != null) {
            this.set.addAll(set);
        }
    }

    public void clearSet() {
        set.clear();
    }

    public void addSet(String m) {
        set.add(m);
    }

    public void removeSet(String m) {
        set.remove(m);
    }

    /**
     * Returns the live set, so callers see later adds and removes.
     */
    public Set<String> getSet() {
        return set;
    }

    public String[] getSetString() {
        String[] s = new String[set.size()];
        set.toArray(s);
        return s;
    }

    public int getSetSize(){
        return set.size();
    }


    /**
     * The holder class creates the instance only on first access and relies on class loading to
     * make that thread-safe.
     */
    private static class DataModelHolder {
        private final static DataModel sInstance = new DataModel();
    }
}
