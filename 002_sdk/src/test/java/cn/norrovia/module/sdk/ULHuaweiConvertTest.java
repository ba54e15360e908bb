/*
 * Tests the conversion reports sent to s_sdk_huawei_convert_report_url. A first start reports
 * activate, a start one day after the stored firstTime reports retain, a start three days after
 * reports nothing, and eventPaySuccessfully reports paid. Report bodies are XOR-masked, so
 * nextReport unmasks each one before parsing it. A report that cannot be sent, because the network
 * is down or the server refuses it, is kept in the cacheReportData preference set and sent again
 * on a CONNECTIVITY_ACTION broadcast.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.event.EventBus;
import cn.norrovia.base.AppTest;
import cn.norrovia.utils.PreferenceHelper;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ULHuaweiConvertTest extends AppTest {
    private static final long DAY = 24L * 3600 * 1000;
    private final MockWebServer server = new MockWebServer();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.start();
        config("s_sdk_huawei_convert_report_url", server.url("/report").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private JsonObject nextReport() throws InterruptedException {
        // Waits up to five seconds, and a null request, meaning no report came, fails the test.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        byte[] body = request.getBody().readByteArray();
        // The mask key is the body length mod 127, or 127 when that is zero. A 300-byte body gives
        // 46 and a 254-byte body gives 127, and XOR with the same key undoes the mask.
        int key = body.length % 127 == 0 ? 127 : body.length % 127;
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (body[i] ^ key);
        }
        return Json.parse(new String(body)).asObject();
    }

    private Set<String> cached() {
        // Set.of() is returned when the preference is absent, so an empty set means nothing is
        // cached.
        return PreferenceHelper.getInstance().getStringSet(context, "ULHuaweiConvert", "cacheReportData", Set.of());
    }

    private void setConnected(boolean connected) {
        // Robolectric's ConnectivityManager shadow hands this network info to anything that asks
        // for the active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void firstStartReportsActivateOnceAndPayReportsPaid() throws Exception {
        start();
        JsonObject report = nextReport();
        assertEquals("activate", report.getString("conversionType", ""));
        assertEquals("20001", report.getString("megadataId", ""));
        assertTrue(report.getString("sdkUserId", "").endsWith("_huawei"));
        // A second initModule must not send another activate, so the next request seen is the paid
        // report.
        new ULHuaweiConvert().initModule();
        EventBus.getInstance().post("eventPaySuccessfully", null);
        assertEquals("paid", nextReport().getString("conversionType", ""));
    }

    @Test
    public void secondDayFirstStartReportsRetainOnce() throws Exception {
        // Moving firstTime one day back makes this start a second-day start.
        PreferenceHelper.getInstance().putLong(context, "ULHuaweiConvert", "firstTime", System.currentTimeMillis() - DAY);
        start();
        assertEquals("retain", nextReport().getString("conversionType", ""));
        new ULHuaweiConvert().initModule();
        // Initialising again on the same day sends nothing more, so retain is reported once.
        settle();
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void laterDayReportsNothing() throws Exception {
        PreferenceHelper.getInstance().putLong(context, "ULHuaweiConvert", "firstTime", System.currentTimeMillis() - 3 * DAY);
        start();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void offlineOrRefusedReportIsCachedAndResentWhenTheNetworkComesBack() throws Exception {
        setConnected(false);
        start();
        assertEquals(1, cached().size());
        assertEquals(0, server.getRequestCount());

        // The first resend gets a 500 and the second gets an empty JSON object.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{}"));
        setConnected(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("activate", nextReport().getString("conversionType", ""));
        settle();
        // The refused resend reached the server but stays cached, so the cache still holds exactly
        // one report.
        assertEquals(1, cached().size());

        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("activate", nextReport().getString("conversionType", ""));
        // The second broadcast resends it, and the accepted answer removes it from the cache.
        waitFor(() -> cached().isEmpty());
    }
}
