/*
 * Resets static state of the SDK and of the library classes before ULApplication.onCreate runs, so
 * each Robolectric test starts as a new process would. Fields visible from this package are
 * assigned directly; private fields in the module classes are set by reflection through set, and
 * AdReporter's advObjects map is cleared in place.
 */
package cn.norrovia.base;

import app.event.EventBus;
import cn.norrovia.base.adv.AdReporter;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.game.host.GameBridge;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.openalliance.ad.inter.HiAd;

import java.lang.reflect.Field;
import java.util.Map;

/** The app with the SDK's static state cleared first, as in a new process. */
public class TestApp extends ULApplication {
    @Override
    public void onCreate() {
        // Singletons and config are dropped so no state from an earlier test carries over.
        EventBus.instance = null;
        NorroViaManager.instance = null;
        ULConfig.config = null;
        GameBridge.received.clear();
        String sdk = "cn.norrovia.module.sdk.";
        set(sdk + "HuaweiPaySdk", "instance", null);
        set(sdk + "ULHuawei", "userInfo", null);
        set(sdk + "ULHuawei", "canPay", true);
        set(sdk + "ULHuawei", "fromGame", false);
        set(sdk + "ULAdvHuaweiBanner", "adContainer", null);
        AdReporter.advObjectLists.clear();
        try {
            Field objects = AdReporter.class.getDeclaredField("advObjects");
            // advObjects is private to AdReporter, so it is reached by reflection and cleared in
            // place, keeping the field's own map.
            objects.setAccessible(true);
            ((Map<?, ?>) objects.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field stops the start with an exception instead of letting the test run on
            // old state.
            throw new IllegalStateException(e);
        }
        // Library fields a test may set are put back so its settings do not leak into the next
        // test.
        HiAd.loadErrorCode = 0;
        HiAd.showErrorCode = 0;
        TTNativeExpressAd.destroyed = 0;
        TTAdSdk.startErrorCode = 0;
        TTAdSdk.loadErrorCode = 0;
        TTAdSdk.config = null;
        set(sdk + "ULAdvHuaweiAttaches", "sdkInitError", "");
        set(sdk + "FakeAds", "next", 0);
        JosAppsClient.failureCode = 0;
        AccountAuthService.silentSignInFailureCode = 0;
        BuoyClient.floatWindowShown = false;
        IapClient.setSigningKey(null);
        IapClient.consumedTokens.clear();
        IapClient.ownedData.clear();
        IapClient.ownedSignatures.clear();
        // Called last, so the application starts over the cleared state.
        super.onCreate();
    }

    /**
     * Sets a static field by class name, private ones included; the null target passed to f.set
     * works only because the field is static.
     */
    private static void set(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
