package com.bravinor.horizontal.main;

import static org.junit.Assert.assertEquals;

import com.bravinor.horizontal.main.exportfile.ExcelBean;
import com.bravinor.horizontal.main.exportfile.ExcelUtil;
import com.bravinor.horizontal.main.kml.KMLFileElementBean;
import com.bravinor.horizontal.main.kml.PolygonCoord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** Main-screen tools: KML field import and the parameter sheet written for export and read on import. */
@RunWith(RobolectricTestRunner.class)
public class MainToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void kmlPlacemarkPolygonsBecomeNamedAreas() throws Exception {
        File kml = tmp.newFile("fields.kml");
        Files.write(kml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>Farm</name>\n"
                + "<Placemark><name>东田</name><Polygon>\n"
                + "  <outerBoundaryIs><LinearRing><coordinates>\n"
                + "    104.0601,30.5701,0 104.0611,30.5701,0 104.0611,30.5711,0 104.0601,30.5701,0\n"
                + "  </coordinates></LinearRing></outerBoundaryIs>\n"
                + "  <innerBoundaryIs><LinearRing><coordinates>104.0605,30.5704 104.0606,30.5704 104.0605,30.5705</coordinates></LinearRing></innerBoundaryIs>\n"
                + "</Polygon></Placemark>\n"
                + "<Placemark><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>104.07,30.58 104.08,30.58 104.08,30.59</coordinates>"
                + "</LinearRing></outerBoundaryIs></Polygon><name>West field</name></Placemark>\n"
                + "</Document></kml>\n").getBytes(StandardCharsets.UTF_8));

        List<KMLFileElementBean> areas = new ArrayList<>();
        new KmlHelper(RuntimeEnvironment.getApplication()).parseKmlFile(kml.getAbsolutePath(), areas::addAll);

        assertEquals(2, areas.size());
        assertEquals("东田", areas.get(0).getName());
        assertEquals(4, areas.get(0).getLatLngs().size());
        assertVertex(30.5711, 104.0611, areas.get(0).getLatLngs().get(2));
        assertEquals("West field", areas.get(1).getName());
        assertEquals(3, areas.get(1).getLatLngs().size());
        assertVertex(30.58, 104.07, areas.get(1).getLatLngs().get(0));
    }

    @Test
    public void exportedParameterSheetReadsBackAsTheImportReadsIt() throws Exception {
        String path = new File(tmp.getRoot(), "parameters.xls").getAbsolutePath();
        List<ExcelBean> rows = Arrays.asList(new ExcelBean("AB点航线速度", "5.0"),
                new ExcelBean("自主起飞高度", "2.5"), new ExcelBean("BATT_CELLNUM", "14"));
        ExcelUtil.initExcel(path, "AllParameters", new String[]{"name", "data"});
        ExcelUtil.writeObjListToExcel(rows, path, RuntimeEnvironment.getApplication());

        // Read as MainActivity.importExcel does: sheet 0, header on row 0, name in column 0, value in column 1.
        Workbook book = Workbook.getWorkbook(new FileInputStream(path));
        try {
            Sheet sheet = book.getSheet(0);
            assertEquals("AllParameters", sheet.getName());
            assertEquals("name", sheet.getCell(0, 0).getContents());
            assertEquals("data", sheet.getCell(1, 0).getContents());
            assertEquals(rows.size() + 1, sheet.getRows());
            for (int i = 0; i < rows.size(); i++) {
                assertEquals(rows.get(i).getName(), sheet.getCell(0, i + 1).getContents());
                assertEquals(rows.get(i).getData(), sheet.getCell(1, i + 1).getContents());
            }
        } finally {
            book.close();
        }
    }

    private static void assertVertex(double lat, double lon, PolygonCoord vertex) {
        assertEquals(lat, vertex.getLat(), 1e-9);
        assertEquals(lon, vertex.getLon(), 1e-9);
    }
}
