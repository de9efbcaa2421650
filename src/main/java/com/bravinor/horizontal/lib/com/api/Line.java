/*
 * Models a straight segment between two geographic points, stored as Point2D values with x holding
 * longitude and y latitude, plus a heading from p1 to p2 computed through MathUtils when the line
 * is built. extendDis pushes both ends outward along that stored heading, while setPoint replaces
 * the ends without touching it, so the heading can lag behind the points unless the isUpdateAngle
 * overload or setAngle refreshes it. Obstacle point lists can be attached and are merged into
 * getCoord's output, ordered by how far each obstacle's first point lies from p1.
 */
package com.bravinor.horizontal.lib.com.api;

import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.util.MathUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Line {

    public Point2D.Double p1;
    public Point2D.Double p2; //飞机运行直线的两个点

    /**
     * Heading in degrees from p1 to p2; only the constructors, setAngle and extendDis with
     * isUpdateAngle true write it.
     */
    private double angle; //p1和p2的偏航角度
    private int index;

    /**
     * Each inner list holds one obstacle's points; getCoord reads element 0 of every inner list,
     * so adding an empty list makes getCoord throw IndexOutOfBoundsException.
     */
    private List<List<Point2D>> obstacleList = new ArrayList<>(); //障碍物集合
    public Line(Point2D.Double p1, Point2D.Double p2) {
        this.p1 = p1;
        this.p2 = p2;
        // LatLong takes latitude first, so y is passed before x here.
        this.angle = MathUtils.getHeadingFromCoordinates(new LatLong(p1.y,p1.x),new LatLong(p2.y,p2.x)); //存储初始角度
    }

    public Line(LatLng latLng1,LatLng latLng2) { //经纬度转换存储
        this.p1 = new Point2D.Double(latLng1.longitude, latLng1.latitude);
        this.p2 = new Point2D.Double(latLng2.longitude, latLng2.latitude);
        this.angle = MathUtils.getHeadingFromCoordinates(new LatLong(p1.y,p1.x),new LatLong(p2.y,p2.x)); //存储初始角度
    }

    /**
     * Only the endpoints change; angle keeps its previous value, which extendDis then reuses.
     */
    public Line setPoint(LatLong latLong1,LatLong latLong2){
        this.p1 = new Point2D.Double(latLong1.longitude, latLong1.latitude);
        this.p2 = new Point2D.Double(latLong2.longitude, latLong2.latitude);
        return this;
    }

    public void log(int index){
    }

    @Override
    public String toString() {
        return "p1=["+p1.getX()+","+p1.getY()+"]"+"/"+"p2"+"=["+p2.getX()+","+p2.getY()+"]";
    }

    public void  addObstaclePoint(List<Point2D> obLatlng){
        this.obstacleList.add(obLatlng);
    }

    public List<LatLng> getCoord(){
        List<LatLng> list = new ArrayList<>();
        // The result always starts with p1, followed by the points of each attached obstacle.
        list.add(new LatLng(p1.getY(),p1.getX()));
        LatLongAlt latLongAlt = new LatLongAlt(this.p1.getY(), this.p1.getX(), 0);
        int size = obstacleList.size();
        if (size>0){
            double dis[] = new double[size];
            for (int i = 0; i < size; i++) {
                Point2D point2D = obstacleList.get(i).get(0);
                LatLongAlt latLongAlt1 = new LatLongAlt(point2D.getY(), point2D.getX(), 0);
                dis[i] = MathUtils.getDistance(latLongAlt, latLongAlt1);
            }
            // The sorted copy is walked in ascending order and each distance is matched back to
            // its index in dis, so obstacles nearest p1 come first. Example: dis = [30, 10, 20]
            // sorts to [10, 20, 30], emitting obstacles 1, 2, then 0.
            double dis1[] = Arrays.copyOf(dis, dis.length);
            Arrays.sort(dis1);
            for (int i = 0; i < size; i++) {
                for (int j = 0,t=dis.length; j < t; j++) {
                    if (dis1[i] == dis[j]){
                        for (Point2D point1 :obstacleList.get(j)){
                            list.add(new LatLng(point1.getY(),point1.getX()));
                        }
                    }
                }
            }
        }
        // p2 is not appended here; getP2 returns it separately.
        return list;
    }

    public LatLng getP2(){
        return new LatLng(p2.getY(),p2.getX());
    }
    public double getLenght(){
        return MathUtils.getDistance(new LatLong(this.p1.getY(),this.p1.getX()), new LatLong(this.p2.getY(), this.p2.getX()));
    }
    public Line extendDis(double len){
        LatLong coordFrom1 = new LatLong(this.p1.getY(),this.p1.getX());
        LatLong coordFrom2 = new LatLong(this.p2.getY(), this.p2.getX());
        // Bearing angle + 180 moves p1 backwards while p2 moves forwards, so the segment grows by
        // len at each end; a 100-long line extended by 5 becomes 110 long.
        double angel1 = 180.0 + this.angle;
        double angel2 = this.angle;
        coordFrom1 = MathUtils.newCoordFromBearingAndDistance(coordFrom1,angel1,len);
        coordFrom2 = MathUtils.newCoordFromBearingAndDistance(coordFrom2,angel2,len);
        setPoint(coordFrom1,coordFrom2);
        return this;
    }

    public Line extendDis(double len,boolean isUpdateAngle){
        LatLong coordFrom1 = new LatLong(this.p1.getY(),this.p1.getX());
        LatLong coordFrom2 = new LatLong(this.p2.getY(), this.p2.getX());
        if(isUpdateAngle){ //是否更新角度
            // Recomputing from the current points first means a line whose ends were replaced by
            // setPoint extends along its real direction rather than the heading from construction.
            this.angle = MathUtils.getHeadingFromCoordinates(new LatLong(p1.y,p1.x),new LatLong(p2.y,p2.x));
        }
        double angel1 = 180.0 + this.angle;
        double angel2 = this.angle;
        coordFrom1 = MathUtils.newCoordFromBearingAndDistance(coordFrom1,angel1,len);
        coordFrom2 = MathUtils.newCoordFromBearingAndDistance(coordFrom2,angel2,len);
        setPoint(coordFrom1,coordFrom2);
        return this;
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }
}
