/*
 * Keeps an ordered list of selected mission items and a list of listeners. setSelectionTo always
 * notifies the listeners. removeItemsFromSelection and clearSelection notify only when the list
 * actually changed. replace never notifies. Listeners receive the live selection list itself.
 */
package com.bravinor.horizontal.lib.com.mission;

import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 航线中被选中的项，选择变化时通知监听者（航点列表据此高亮）。
 * Listeners are called on the thread that changed the selection.
 */
public class MissionSelection {

    public interface OnSelectionUpdateListener {
        void onSelectionUpdate(List<MissionItemProxy> selected);
    }

    private final List<MissionItemProxy> selectedItems = new ArrayList<>();
    private final List<OnSelectionUpdateListener> listeners = new ArrayList<>();

    public void addSelectionUpdateListener(OnSelectionUpdateListener listener) {
        // The same listener is never added twice, so one update calls it at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSelectionUpdateListener(OnSelectionUpdateListener listener) {
        listeners.remove(listener);
    }

    public boolean selectionContains(MissionItemProxy item) {
        return selectedItems.contains(item);
    }

    public List<MissionItemProxy> getSelected() {
        // Returns the live list, so a caller that edits it changes the selection without any
        // listener being told.
        return selectedItems;
    }

    /**
     * 选中且只选中 items
     */
    public void setSelectionTo(List<MissionItemProxy> items) {
        // Notifies even when the new contents equal the old ones. Duplicates in items are kept as
        // given.
        selectedItems.clear();
        selectedItems.addAll(items);
        notifySelectionUpdate();
    }

    public void removeItemsFromSelection(List<MissionItemProxy> items) {
        if (selectedItems.removeAll(items)) {
            notifySelectionUpdate();
        }
    }

    public void clearSelection() {
        if (!selectedItems.isEmpty()) {
            selectedItems.clear();
            notifySelectionUpdate();
        }
    }

    /**
     * 替换后的项沿用被替换项的选中状态
     */
    void replace(MissionItemProxy oldItem, MissionItemProxy newItem) {
        // indexOf uses equals; only the first match is swapped, in place, and no listener is
        // notified.
        int index = selectedItems.indexOf(oldItem);
        if (index != -1) {
            selectedItems.set(index, newItem);
        }
    }

    void notifySelectionUpdate() {
        // Iterates over a copy so that a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        List<OnSelectionUpdateListener> copy = new ArrayList<>(listeners);
        for (OnSelectionUpdateListener listener : copy) {
            listener.onSelectionUpdate(selectedItems);
        }
    }
}
