/*
 * Stand-in for Google Play services' com.google.android.gms.maps.model.LatLng (play-services-maps),
 * which no registry here serves. Only what the app uses: the two public fields and the constructor
 * (no getters, so fastjson writes lists of these from the public fields).
 */
package com.google.android.gms.maps.model;

/** An immutable latitude/longitude pair in degrees. */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    /** As documented for the original: latitude is clamped to [-90, 90], longitude normalised to [-180, 180). */
    public LatLng(double latitude, double longitude) {
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
    }
}
