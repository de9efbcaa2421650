/*
 * Pairs an AMap LatLng with an int isPump value for one track sample; both fields are
 * package-visible and mutable, with no validation.
 */
package com.bravinor.horizontal.map.providers.amap;

import com.amap.api.maps.model.LatLng;

public class TrackPoint {
    LatLng latLng;

    int isPump;

    public TrackPoint(int isPump, LatLng latLng) {
        this.isPump = isPump;
        this.latLng = latLng;
    }

    public int getIsPump() {
        return isPump;
    }

    public void setIsPump(int isPump) {
        this.isPump = isPump;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
