/*
 * Supplies shared map constants, process-wide circle and round-obstacle lists, an array equality
 * check and a point-in-polygon test on latitude/longitude.
 */
package com.bravinor.horizontal.map.providers;

import com.amap.api.maps.model.Circle;
import com.bravinor.horizontal.lib.com.api.RoundObstacleSpaceInfo;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapUtil {
    /**标记**/
    //工作区域
    public static final int WORKSPACE=0;
    //障碍物
    public static final int OBSTACLESPACE=1;
    public static final int WAYPOINT=2;
    public static final int RALLYPOINT = 3;
    public static final int FRUIT = 4;
    public static final int NOFLYZONE = 5;
    public static final int CUTPOINT=6;
    public static final int NEARAERA = 7;
    /**
     * Public static mutable lists shared by every caller in the process, with no synchronisation
     * around them.
     */
    public static List<Circle> circleList = new ArrayList<>();
    public static List<Circle> allCircleList = new ArrayList<>();
    public static List<RoundObstacleSpaceInfo> allObSpaceRoundList = new ArrayList<>();

    /**
     * Delegates to Arrays.equals: true when both are null, or when lengths match and each element
     * compares equal by bit pattern.
     */
    public static boolean equesDouble(double[] x,double[] y)
    {
        if(Arrays.equals(x,y)){
            return true;
        }else {
            return false;
        }
    }

    // Ray casting: counts edges crossed by a ray from the point; an odd count means inside
    public static boolean PtInPolygon(LatLng point, List<LatLng> pts) {
        int i=0;
        int intersectCount=0;            // cross points count
        // Each edge runs from vertex i to i+1, and the modulo closes it back to vertex 0; an empty
        // list skips the loop and returns false.
        while(i<pts.size()) {
            LatLng p1=pts.get(i);
            i++;
            LatLng p2=pts.get(i % pts.size());
            // Skips edges of constant longitude (avoiding division by zero), edges whose half-open
            // range [min,max) misses the point so a shared vertex counts once, and edges whose
            // latitude at the point is not above it. Example: point (1,1) in square
            // (0,0),(0,2),(2,2),(2,0): only edge (2,2)-(2,0) hits, at latitude 2, so count 1,
            // inside.
            if(p1.longitude==p2.longitude || point.longitude<Math.min(p1.longitude,p2.longitude)
                    || point.longitude>=Math.max(p1.longitude,p2.longitude) || !((point.longitude-p1.longitude)
                    *(p2.latitude-p1.latitude)/(p2.longitude-p1.longitude)+p1.latitude>point.latitude)){
                continue;
            }
            intersectCount++;
        }
        return intersectCount%2==1;
    }
}
