/*
 * Defines the two-sided contract between the map screen and its controller, with no code of its
 * own. View lists what the screen must be able to do: move or fit the camera, add and remove
 * markers for mission items, RTK points, AB points, rally points, break points, home and zones,
 * draw and clear flight paths, and answer lookups such as the marker set or a string by resource
 * id. Presenter lists what the controller accepts: map clicks, long-clicks and marker drags, link
 * changes such as connect, disconnect and heartbeat loss or recovery, and requests to load, show
 * or clear mission and zone data. Coordinates arrive as raw latitude/longitude doubles or as
 * LatLong, Google LatLng or AMap LatLng objects, so each implementer must handle whichever form a
 * given method uses.
 */
package com.bravinor.horizontal.map.providers;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.lib.com.mission.item.MissionItemProxy;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.util.ABLinePoint;
import com.bravinor.horizontal.lib.util.RtkPoint;
import com.bravinor.horizontal.lib.util.api.BasePresenter;
import com.bravinor.horizontal.lib.util.api.BaseView;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds no state or behaviour; it only groups the two interfaces so both sides are named
 * MapContract.View and MapContract.Presenter.
 */
public class MapContract {
    /**
     * Extends BaseView with this contract's Presenter as its type argument, tying each view to
     * this presenter type rather than to any BasePresenter.
     */
    public interface View extends BaseView<Presenter> {
        void zoomToFit(List<LatLong> coords);

        void goToMyLocation();

        void goToDroneLocation();

        void showMissionMarker();

        void hideMissionMarker();

        void updateMarkers(List<MissionItemProxy> missionItems, boolean isFlightActionsVisible);

        /**
         * Two overloads: this one takes raw doubles plus an int type selector, the next takes a
         * single Google LatLng with no type.
         */
        void addMyLocationMarker(double Lat, double Lng,int type);

        void addMyLocationMarker(LatLng Lat);

        DPMapProvider getProvider();

        FragmentManager getManager();

        void nearZoneIdChanged(int zoneId);

        void noflyZoneIdChanged(int zoneId);

        /**
         * Unlike the rest of the contract, both the polygon and the point use AMap LatLng, so
         * callers holding Google LatLng values must convert them before calling.
         */
        boolean PtInPolygon(List<com.amap.api.maps.model.LatLng> Lat, com.amap.api.maps.model.LatLng Lat2);

        HashSet<MissionItem> getMarkerInfoList();

        void obstacleIndexChanged(int size);

        void updateCenterLaln(int index);

        void addAllMarker(int type);

        void addPointData(int addPointType, int index, double lat, double lng);

        void addCutPoint(double lat, double lng);

        void updateMarker(double lat, double lng, boolean isCut, int index);

        /**
         * Two overloads: this one carries a numeric altitude and an int pump flag, the same int
         * pairing TrackPoint stores; the next takes height and satellite as strings.
         */
        void addFlightPath(double lat, double lng, double alt, int isPump);

        void addFlightPath(double lat, double lng, String height, String satellite);

        void clearFlightCacheList();

        void clearFlightPath();

        void clearMarkers();

        void zoomMapToFit(List<LatLng> markersList);

        void saveCameraPosition();

        void updateCamera(LatLong coord, float rotation);

        /**
         * Takes and returns LatLong lists, the same type zoomToFit accepts, so the result can be
         * passed on directly.
         */
        List<LatLong> projectPathIntoMap(List<LatLong> pathPoints);

        void updataCamera(LatLng position);

        void removeMarkers(Set<MissionItem> toRemove);

        void removeAllMissionMarker();

        void clearRegion();

        void clearCurrentObstacleSpace(int space);

        void clearObstacleSpace(List<Integer> indexs);

        void clearAllNoFlyZone();

        void clearAllObstacleSpace();

        void clearAllNearZone();

        void showBreakPoint(double lat, double lng);

        void removeBreakPoint();

        void clearAllMarker(int type);

        void clearSpace(int type);

        void addRtkPoint(int index, double lat, double lng);

        void showHome(double lat, double lng);

        void removeHomePoint();

        void clearRTKPoint();

        void removePlane();

        void addRtkPointBase(double lat, double lng);

        void removeRtkPointBase();

        void moveCamera(double lat, double lng);

        String getStr(int strId);

        void showCilcleRegion(double radius, LatLng center);

        void removeCilcleRegion();

        void showHightRegion(String height);

        void removeHightRegion();

        void showABline(double startLat, double startLng, double endLat, double endLng);

        void removeABpoint();

        void showABpoint(int index, double lat, double lng);

        void showABbreakpoint(double lat, double lng);

        void removeABbreakpoint();

        void showSpaceLine(int index, boolean isLine, int type);

        void showRallyPoint();

        void showMissionMarker(int index, double lat, double lng);

        void removeSpacePoint(int type, int space, int index);

        void addRallyPoint(int point, double Lat, double Lng);

        void clearRallyPoint();

        void onMapStart();

        void showBreakPointFile(double lat, double lng);

        void removeBreakPointFile();

        void generateMarker(double lat, double lng, boolean isCenter, int index, int type);

    }

    /**
     * Extends BasePresenter and declares the entry points the view and connection layer call into;
     * several names mirror View methods (zoomToFit, updateMarkers, removeMarkers), giving the
     * presenter a matching method for each of those view operations.
     */
    public interface Presenter extends BasePresenter {

        void zoom();

        void addPoint(int type, double lat, double lng);

        void clickMarker(int type, int index, double lat, double lng);

        void heartbeatRestored();

        void heartbeatTimeout();

        void longClickMap(double lat, double lng);

        void disconnected();

        void connect();

        void zoomToFit(List<LatLong> latLongs);

        void clearObstacleSpace(int space);

        void resume();

        void showRallyPoint();

        void clearAllObstacleSpace();

        void updateCurrentObstacle(int index, int type, boolean isLine, boolean isClear);

        void showWorkMarker();

        void clearWorkMarker();

        void showObstacleMarker();

        void clearObstacleMarker();

        /**
         * Two updateSpace overloads: this one reads its input from an Intent, the other takes
         * type, space index and line/clear flags explicitly.
         */
        void updateSpace(Intent data, int type);

        void updateMarkers(List<MissionItemProxy> missionItemProxy, boolean isFlightActionsVisible);

        void clearMarkers();

        void changeVehicleMode();

        HashSet<MissionItem> getMarkerInfoList();

        void updateCenterLaln(int index);

        int getPhoneType();

        void setPhoneType(int type);

        void clearFlightPath();

        void clearAllRallyPoint();

        void unclockChanged();

        void showMissionMarker();

        void hideMissionMarker();

        /**
         * Takes the point as a Google LatLng and the polygon as MissionItem objects, while
         * View.PtInPolygon works on AMap LatLng values.
         */
        boolean isObsPointInPolygon(List<MissionItem> object, LatLng drone_point);

        void goToMyLocation();

        void updateSpace(int type, int space, boolean isLine, boolean isClear);

        void clearSpace(int type);

        void addRtkPoint(RtkPoint rtkPoint, int type);

        void addRtkPointBase(RtkPoint rtkPoint);

        void removeRtkPointBase();

        void showHomePoint();

        void addForbidFlyZone();

        void addNearAreaZone();

        void spacePointChanged(int size);

        void obstacleIndexChanged(int size);

        void goToDroneLocation();

        void parametersRefreshEnded();

        void clearRTKPoint();

        void showABpoint(ABLinePoint abLinePoint);

        void addNewBreakWaypoint();

        void addFlightPathPoint();

        LatLng transPosition(double lat, double lng);

        void removeBreakPoint();

        void removeMarkers(Set<MissionItem> hashSet);

        void removeSpacePoint(int spaceType, int space, int index);

        void missionDragend(int index, double lat, double lng);

        void initData();

        /**
         * Receives the record as raw strings, leaving any parsing and number conversion to the
         * implementation.
         */
        void addFileFlightPathPoint(String[] data);

    }
}
