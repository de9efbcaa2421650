/*
 * Pins down shared rules under Robolectric. Settings written through ParamEntity must be readable
 * through another getInstance call. Every server address in Entity, CloudEntity and UrlConstants
 * must follow the root given to Entity.updateUrls. Sms4 must turn a name into a fixed lower-case
 * hex string. CoordinateUtil's WGS84/GCJ-02 conversion must round-trip within a metre inside China
 * and leave a point outside it unchanged. MessageEventBus extras must come back with their types
 * or the given defaults.
 */
package com.bravinor.horizontal.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bravinor.horizontal.lib.cloud.CloudEntity;
import com.bravinor.horizontal.lib.com.UrlConstants;
import com.bravinor.horizontal.lib.com.coordinate.CoordinateUtil;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.file.Sms4;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the jobs rest on: settings, server addresses, job-file names, map coordinates, events. */
@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {

    @Test
    public void settingWrittenIsReadBackByANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        ParamEntity.getInstance(context).set_CONNECTTYPE("4");
        ParamEntity.getInstance(context).setLoginInfo("pilot", "secret");
        // The values are read back through a separate getInstance call rather than the object that
        // wrote them.
        ParamEntity fresh = ParamEntity.getInstance(context);
        assertEquals("4", fresh.get_CONNECTTYPE());
        assertEquals("pilot", fresh.getLoginInfo()[0]);
        assertEquals("secret", fresh.getLoginInfo()[1]);
    }

    @Test
    public void addressesFollowTheRootSetting() {
        Entity.init(RuntimeEnvironment.getApplication());
        // Right after init the root is the default local address, and the derived URLs start with
        // it.
        assertEquals("http://127.0.0.1:8090/", Entity.urlRoot);
        assertTrue(Entity.urlHeartBeat.startsWith("http://127.0.0.1:8090/"));
        // A new root must be carried into every derived URL, including those held by other
        // classes.
        Entity.updateUrls("http://localhost:9/");
        for (String url : new String[]{Entity.urlHeartBeat, Entity.URLJobUpload, Entity.url_regist, Entity.urlSpaceList,
                Entity.urlOrderPay, Entity.urlFinish, Entity.urlFlight, CloudEntity.urlToken, UrlConstants.querycard,
                UrlConstants.firmwareVersion}) {
            // The failure message is the URL that did not follow the new root.
            assertTrue(url, url.startsWith("http://localhost:9/"));
        }
    }

    @Test
    public void jobFileNameIsEncryptedStablyAndNotPlain() {
        String plain = "track_1700000000_0_pilot";
        String name = Sms4.sms4Encryption(plain);
        // The same input must always give the same output.
        assertEquals(name, Sms4.sms4Encryption(plain));
        assertNotEquals(plain, name);
        assertNotEquals(name, Sms4.sms4Encryption(plain + "_GCS"));
        assertTrue(name.matches("[0-9a-f]+"));
        assertEquals(64, name.length()); // 24 bytes padded to two blocks
    }

    @Test
    public void wgs84ToGcj02AndBackStaysWithinAMetreInChina() {
        CoordinateUtil util = new CoordinateUtil();
        double lat = 30.5728, lng = 104.0668;
        double[] gcj = util.WGS84ToGcj02(lat, lng);
        assertTrue(Math.abs(gcj[0] - lat) + Math.abs(gcj[1] - lng) > 1e-3); // shifted by hundreds of metres
        double[] back = util.Gcj02ToWGS84(gcj[0], gcj[1]);
        // One degree of latitude is taken as 111000 m, which turns the error into metres.
        assertTrue(Math.abs(back[0] - lat) * 111000 < 1);
        // Longitude degrees shrink by cos(latitude). At 30.57° that factor is about 0.86, roughly
        // 95.5 km per degree.
        assertTrue(Math.abs(back[1] - lng) * 111000 * Math.cos(Math.toRadians(lat)) < 1);
        double[] outside = util.WGS84ToGcj02(48.85, 2.35);
        // This point lies outside China, so its latitude comes back exactly unchanged.
        assertEquals(48.85, outside[0], 0);
    }

    @Test
    public void eventExtrasComeBackWithTheirTypesOrDefaults() {
        MessageEventBus event = new MessageEventBus("CHANGE_ANGLE_NUM").putExtra("num", 1).putExtra("ok", true);
        // The int 1 stored as "num" comes back as a float equal to 1.0.
        assertEquals(1f, event.getFloatExtra("num", 0f), 0);
        assertTrue(event.getBooleanExtra("ok", false));
        // An absent key returns the caller's default.
        assertEquals(-1, event.getIntExtra("missing", -1));
    }
}
