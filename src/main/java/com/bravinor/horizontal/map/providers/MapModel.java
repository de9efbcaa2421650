/*
 * Keeps map-screen state in one process-wide object: current locations and coordinate arrays,
 * flags for first creation and unlock, path colour, the last altitude fix, and the maps that tie
 * mission items to markers and indices. Every field is reached through plain getters and setters
 * with no validation, copying or locking, so all callers share and mutate the same instances.
 * getInstance always returns the same object, so state set from one screen is seen by every other
 * user of the model.
 */
package com.bravinor.horizontal.map.providers;

import android.location.Location;

import com.bravinor.horizontal.lib.com.droidplanner.services.android.utils.collection.HashBiMap;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.map.providers.amap.JsMarker;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Package-private, so only code in this package can reach the shared state.
 */
class MapModel {

    private LatLong flightCoord;
    private int pathColor;
    /**
     * Starts true; only setIsFirstCreate changes it, so the first creation is recognised until a
     * caller flips the flag.
     */
    private boolean isFirstCreate = true;
    /**
     * Created eagerly and never reassigned, so it is never null; getRoutePlanMarkerMap hands out
     * this very instance, and callers edit it in place, as with missionItemMap.
     */
    private HashBiMap<MissionItem, JsMarker> routePlanMarkerMap = new HashBiMap<>();
    private Map<Integer, MissionItem> missionItemMap = new HashMap<>();
    private boolean isUnclock = false;
    private LatLongAlt oldLatLongAlt;
    private LatLng lat;
    private double[] locationll;
    private double[] phonell;
    private LatLng myLocation;
    private int phoneType;
    private Location myCoord;
    private int coordType;
    private int addPointType;

    /**
     * Private constructor plus the holder class below make getInstance the only way to obtain the
     * object.
     */
    private MapModel() {
    }

    static MapModel getInstance() {
        return MapModelHolder.sInstance;
    }

    void setMyLocation(LatLng location) {
        this.myLocation = location;
    }

    LatLng getMyLocation() {
        return myLocation;
    }

    /**
     * Throws NullPointerException until setMyLocation has stored a non-null value; getMyCoordLat
     * and getMyCoordLng likewise depend on setMyCoord.
     */
    double getMyLocationLat() {
        return myLocation.latitude;
    }

    double getMyLocationLng() {
        return myLocation.longitude;
    }

    void setLat(LatLng lat) {
        this.lat = lat;
    }

    public LatLng getLat() {
        return lat;
    }

    /**
     * Stores the caller's array reference, so later writes to that array show up here too;
     * setLocationll behaves the same.
     */
    void setPhonell(double[] doubles) {
        this.phonell = doubles;
    }

    double[] getPhonell() {
        return phonell;
    }

    void setLocationll(double[] doubles) {
        this.locationll = doubles;
    }

    double[] getLocationll() {
        return locationll;
    }

    void setMyCoord(Location coord) {
        this.myCoord = coord;
    }

    Location getMyCoord() {
        return myCoord;
    }

    double getMyCoordLat() {
        return myCoord.getLatitude();
    }

    double getMyCoordLng() {
        return myCoord.getLongitude();
    }

    void setCoordType(int type) {
        this.coordType = type;
    }

    int getCoordType() {
        return coordType;
    }

    void setPhoneType(int type) {
        this.phoneType = type;
    }

    int getPhoneType() {
        return phoneType;
    }

    boolean getIsFirstCreate() {
        return isFirstCreate;
    }

    void setIsFirstCreate(boolean ifc) {
        this.isFirstCreate = ifc;
    }

    void setFlightCoord(LatLong flightCoord) {
        this.flightCoord = flightCoord;
    }

    LatLong getFlightCoord() {
        return flightCoord;
    }

    void setPathColor(int pathColor) {
        this.pathColor = pathColor;
    }

    int getPathColor() {
        return pathColor;
    }

    HashBiMap<MissionItem, JsMarker> getRoutePlanMarkerMap() {
        return routePlanMarkerMap;
    }

    Map<Integer, MissionItem> getMissionItemMap() {
        return missionItemMap;
    }

    boolean isUnclock() {
        return isUnclock;
    }

    void setUnclock(boolean unclock) {
        isUnclock = unclock;
    }

    LatLongAlt getOldLatLongAlt() {
        return oldLatLongAlt;
    }

    void setOldLatLongAlt(LatLongAlt oldLatLongAlt) {
        this.oldLatLongAlt = oldLatLongAlt;
    }

    public void setAddPointType(int addPointType) {
        this.addPointType = addPointType;
    }

    public int getAddPointType() {
        return addPointType;
    }

    /**
     * Holder idiom: this class is initialised on the first getInstance call, and the JVM runs
     * class initialisation once, so concurrent first calls still get a single instance.
     */
    private static class MapModelHolder {
        private static final MapModel sInstance = new MapModel();
    }

}
