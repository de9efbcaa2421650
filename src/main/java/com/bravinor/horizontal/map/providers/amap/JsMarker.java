/*
 * Holds a mutable marker record (an index, a Google LatLng position and a draggable flag), set at
 * construction and changeable through setters with no checks.
 */
package com.bravinor.horizontal.map.providers.amap;

import com.google.android.gms.maps.model.LatLng;

public class JsMarker {

    private int index;
    private LatLng position;
    private boolean isDraggable;

    public JsMarker( int index, LatLng position, boolean isDraggable) {
        this.index = index;
        this.position = position;
        this.isDraggable = isDraggable;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setIsDraggable(boolean draggable) {
        isDraggable = draggable;
    }
}
