/*
 * Tests that a /c/useCdkey call dispatched through NorroViaManager becomes a request to the
 * configured cdk URL, served by a MockWebServer. The server's answer, or a failure, goes back to
 * the game under the same cmd. setUp points s_sdk_common_cdk_url at the server before start() so
 * the module is set up with it, and tearDown shuts the server down.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.*;

import app.event.EventBus;
import cn.norrovia.base.AppTest;
import cn.norrovia.base.NorroViaManager;

import com.game.host.GameBridge;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ULCdkTest extends AppTest {
    /**
     * The user id holds a space and the code holds an ampersand, so the test checks that both are
     * encoded as query values and decode back intact.
     */
    private static final String CALL = "{\"cmd\":\"/c/useCdkey\",\"data\":{\"userId\":\"u 1\",\"cdkStr\":\"A&B\"}}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        config("s_sdk_common_cdk_url", server.url("/cdk").toString());
        start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void useCdkeyAsksTheServerAndPassesItsAnswerToTheGame() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"ok\"}"));
        NorroViaManager.getInstance().dispatch(CALL);
        // takeRequest waits up to five seconds and returns the request the module sent.
        HttpUrl url = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("/cdk", url.encodedPath());
        assertEquals("u 1", url.queryParameter("userId"));
        assertEquals("A&B", url.queryParameter("cdkStr"));
        assertEquals("1001", url.queryParameter("gameId"));
        assertEquals("huawei", url.queryParameter("channelId"));
        assertEquals("0", url.queryParameter("gameVersion"));
        waitFor(() -> GameBridge.received.contains("{\"cmd\":\"/c/useCdkey\",\"data\":{\"code\":1,\"msg\":\"ok\"}}"));
    }

    @Test
    public void standsAsideWhenAnotherListenerRedeems() throws Exception {
        // With another listener on eventUseCdkey, the module must send no request at all.
        EventBus.getInstance().on("eventUseCdkey", 0, e -> { });
        NorroViaManager.getInstance().dispatch(CALL);
        settle();
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aServerErrorTellsTheGameTheRedeemFailed() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        NorroViaManager.getInstance().dispatch(CALL);
        server.takeRequest(5, TimeUnit.SECONDS);
        waitFor(() -> message("/c/useCdkey") != null);
        // A 500 answer reaches the game as code 0.
        assertEquals(0, message("/c/useCdkey").getInt("code", -1));
    }
}
