/*
 * Holds a segment between two longitude/latitude points and can lengthen or shorten it in place by
 * handing the geometry to a planar Line, with longitude as x and latitude as y.
 */
package com.bravinor.horizontal.edit.util.newRoute;

import com.bravinor.horizontal.lib.com.api.Line;
import com.bravinor.horizontal.lib.com.api.NodePoint;
import com.bravinor.horizontal.lib.com.api.Point2D;

/**
 * 两个经纬度点之间的线段（如地块切割线、作业区的边）。
 */
public class MissionLine {

    private NodePoint p1;
    private NodePoint p2;

    public MissionLine(NodePoint p1, NodePoint p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public NodePoint getP1() {
        return p1;
    }

    public NodePoint getP2() {
        return p2;
    }

    /**
     * 两端各沿线段方向向外延长 m 米（负值缩短），返回自身
     */
    public MissionLine extendDis(double m) {
        Line line = new Line(new Point2D.Double(p1.getLon(), p1.getLat()), new Point2D.Double(p2.getLon(), p2.getLat()))
                .extendDis(m);
        // Y carries latitude and X carries longitude, so they are passed in that order. The
        // endpoints are replaced with new NodePoint objects, so callers holding the old p1 or p2
        // keep the unextended points.
        p1 = new NodePoint(line.p1.getY(), line.p1.getX());
        p2 = new NodePoint(line.p2.getY(), line.p2.getX());
        return this;
    }
}
