/*
 * Reads a KML file with Android's pull parser and turns every outer polygon boundary inside a
 * Placemark into a KMLFileElementBean that carries the Placemark's name. A single pass over the
 * parser events tracks the current Placemark depth, its name and the rings collected so far, and
 * it creates elements only at the Placemark's end tag. Coordinates outside an outerBoundaryIs are
 * skipped. After the stream is closed, the finished list goes to the listener synchronously.
 */
package com.bravinor.horizontal.main;

import android.content.Context;
import android.util.Xml;

import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.main.kml.KMLFileElementBean;
import com.bravinor.horizontal.main.kml.PolygonCoord;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 KML 文件：每个 Placemark 中每个 Polygon 的外边界（outerBoundaryIs 的 coordinates，
 * "经度,纬度[,高度]" 以空白分隔）成为一个区域，名称取 Placemark 的 name。
 * Parses a .kml file into one element per Polygon outer boundary, named after its Placemark.
 */
public class KmlHelper {

    public interface KmlHelperListener {
        void onSuccessPoint(List<KMLFileElementBean> data);
    }

    public KmlHelper(Context context) {
    }

    /**
     * path 可以是绝对路径，或 KML 目录（DirectoryPath.getKmlPath()）下的文件名。
     * 解析完成后在调用线程上回调一次；读写或格式错误时抛出异常，不回调。
     */
    public void parseKmlFile(String path, KmlHelperListener listener) throws Exception {
        File file = new File(path);
        // A relative path, including a bare file name, resolves under the KML directory; an
        // absolute path is used as given.
        if (!file.isAbsolute()) {
            file = new File(DirectoryPath.getKmlPath(), path);
        }
        List<KMLFileElementBean> elements = new ArrayList<>();
        InputStream in = new FileInputStream(file);
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing on, getName returns local names, so prefixed tags still
            // match "Placemark", "name" and the other checks below.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser take the encoding from the XML declaration or the
            // byte order mark.
            parser.setInput(in, null);

            int placemarkDepth = -1;      // Placemark 的深度，-1 表示不在 Placemark 中
            String name = "";
            // This list is replaced at every Placemark start, so rings from an earlier Placemark
            // are never emitted again under a later name.
            List<List<PolygonCoord>> rings = new ArrayList<>();
            // This flag is not reset at Placemark start; only the outerBoundaryIs start and end
            // tags change it.
            boolean inOuter = false;

            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("Placemark".equals(tag)) {
                        placemarkDepth = parser.getDepth();
                        name = "";
                        rings = new ArrayList<>();
                    } else if (placemarkDepth != -1) {
                        // Only a name tag exactly one level below the Placemark counts, and deeper
                        // name tags are ignored. nextText leaves the parser on the name's end tag,
                        // so the next() call at the bottom of the loop continues after it.
                        if ("name".equals(tag) && parser.getDepth() == placemarkDepth + 1) {
                            name = parser.nextText().trim();
                        } else if ("outerBoundaryIs".equals(tag)) {
                            inOuter = true;
                        } else if ("coordinates".equals(tag) && inOuter) {
                            // A Placemark with two outer boundaries yields two rings, which become
                            // two elements that share one name.
                            rings.add(parseCoordinates(parser.nextText()));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if ("outerBoundaryIs".equals(tag)) {
                        inOuter = false;
                    } else if ("Placemark".equals(tag) && placemarkDepth != -1) {
                        // name 可能写在 Polygon 之后，所以在 Placemark 结束时才生成区域
                        for (List<PolygonCoord> ring : rings) {
                            elements.add(new KMLFileElementBean(name, ring));
                        }
                        // Resetting the depth makes name, outerBoundaryIs and coordinates tags
                        // between Placemarks ignored until the next Placemark opens.
                        placemarkDepth = -1;
                    }
                }
                event = parser.next();
            }
        } finally {
            // The stream is closed even when parsing throws; in that case the exception propagates
            // and the listener is never reached.
            in.close();
        }
        listener.onSuccessPoint(elements);
    }

    /**
     * "lon,lat[,alt] lon,lat[,alt] ..." -> 顶点列表（高度不用）
     */
    private static List<PolygonCoord> parseCoordinates(String text) {
        List<PolygonCoord> coords = new ArrayList<>();
        // The trimmed text is split on runs of whitespace. Empty text yields a single empty token
        // that the check below skips, so an empty coordinates element gives an empty ring.
        for (String tuple : text.trim().split("\\s+")) {
            if (tuple.isEmpty()) {
                continue;
            }
            String[] parts = tuple.split(",");
            // Each tuple is "lon,lat[,alt]", so parts[1] (latitude) is passed first:
            // "120.5,30.2,0" becomes PolygonCoord(30.2, 120.5). A tuple without a comma throws
            // ArrayIndexOutOfBoundsException and a non-numeric part throws NumberFormatException,
            // and both escape parseKmlFile.
            coords.add(new PolygonCoord(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])));
        }
        return coords;
    }
}
