package com.bravinor.horizontal.main.kml;

import java.util.List;

/**
 * KML 文件中的一个区域：所在 Placemark 的名称和多边形外边界的顶点（首尾点相同时保留原样）。
 * One area of a KML file: its Placemark's name and the outer boundary's vertices as written.
 */
public class KMLFileElementBean {
    private final String name;
    private final List<PolygonCoord> latLngs;

    public KMLFileElementBean(String name, List<PolygonCoord> latLngs) {
        this.name = name;
        this.latLngs = latLngs;
    }

    public String getName() {
        return name;
    }

    public List<PolygonCoord> getLatLngs() {
        return latLngs;
    }
}
