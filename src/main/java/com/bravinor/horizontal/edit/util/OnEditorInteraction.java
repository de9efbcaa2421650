/*
 * Receives editor events: an item click with a detail-panel flag, a long click reporting whether
 * it was consumed, a map click coordinate, and list visibility changes.
 */
package com.bravinor.horizontal.edit.util;

import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;

public interface OnEditorInteraction {

    void onItemClick(MissionItemProxy item, boolean openDetailPanel);

    boolean onItemLongClick(MissionItemProxy item);

    void onMapClick(LatLong coord);

    void onListVisibilityChanged();
}
