/*
 * Robolectric tests drive the Huawei-attaches ad modules through app events and check what each ad
 * key reports back to the game. Most tests call start(), post a show event whose param picks the
 * ad object, then wait for or assert the ordered results for the key, which is the class name, an
 * underscore and the param. Static error fields on TTAdSdk are set before start() so that the SDK
 * init or an ad load fails. The splash tests instead set s_splash_adv and build ULSplashActivity,
 * then read its views and the next activity it started.
 */
package cn.norrovia.module.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.Event;
import cn.norrovia.base.AppTest;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResUtils;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ULAdvHuaweiAttachesTest extends AppTest {

    /** The native fields of the last /c/advResult sent to the game. */
    private static JsonObject nativeFields() {
        // Reads the native object from the latest /c/advResult message. A missing message or field
        // ends in an exception, so callers wait for the message first.
        return message("/c/advResult").get("native").asObject();
    }

    /**
     * Robolectric's setup() creates, starts and resumes the activity, so the splash has run its ad
     * by the time this returns.
     */
    private static Activity splashWith(String key) {
        config("s_splash_adv", key);
        return Robolectric.buildActivity(ULSplashActivity.class).setup().get();
    }

    @Test
    public void aFailedSdkStartLeavesTheAdsUnreadyWithTheErrorKept() throws Exception {
        // The code has to be set before start(), which initialises the SDK, and the kept error
        // text carries it as code=7.
        TTAdSdk.startErrorCode = 7;
        start();
        post("eventShowHuaweiAttachesVideoAdv", "{\"param\":\"csj_video\"}");
        String error = "init sdk:fail:code=7;errorMsg=start failed";
        // The show does not try a load; it fails at once with the kept init error, so the key's
        // result list holds exactly one showFailed entry with that text.
        assertEquals(error, ULAdvHuaweiAttaches.sdkInitError);
        assertEquals(asList("showFailed:" + error), results("ULAdvHuaweiAttachesVideo_csj_video"));
    }

    @Test
    public void privacySettingsComeFromTheConfig() {
        // useLocation 1 turns location on and useAndroidId 0 turns it off. Phone state and
        // write-external are not in this config, and the assertions expect false and true for
        // them.
        ULConfig.getConfig().set("o_sdk_adv_huawei_attaches_forbid_user_info", Json.parse("{\"useLocation\":1,\"useAndroidId\":0}"));
        start();
        // The controller comes from the config object that start() gave the SDK.
        TTCustomController controller = TTAdSdk.config.getCustomController();
        assertTrue(controller.isCanUseLocation());
        assertFalse(controller.isCanUsePhoneState());
        assertFalse(controller.isCanUseAndroidId());
        assertTrue(controller.isCanUseWriteExternal());
    }

    @Test
    public void bannerShowsOnTheGameScreen() throws Exception {
        start();
        post("eventShowHuaweiAttachesBannerAdv", "{\"param\":\"csj_banner\"}");
        // waitFor polls until the banner key's result list is exactly showSuccess.
        waitFor(() -> results("ULAdvHuaweiAttachesBanner_csj_banner").equals(asList("showSuccess")));
    }

    @Test
    public void aShowingBannerReloadedAfterAnErrorShowsTheNewAd() throws Exception {
        start();
        post("eventShowHuaweiAttachesBannerAdv", "{\"param\":\"csj_banner\"}");
        waitFor(() -> results("ULAdvHuaweiAttachesBanner_csj_banner").equals(asList("showSuccess")));
        // The banner's layout is taken to be the last child added to the game's content view.
        ViewGroup content = game.findViewById(android.R.id.content);
        View layout = content.getChildAt(content.getChildCount() - 1);
        ULAdvHuaweiAttachesBanner banner = (ULAdvHuaweiAttachesBanner) AdReporter.getAdvByKey("ULAdvHuaweiAttachesBanner_csj_banner");
        // as the SDK reports a failed refresh
        banner.onError(1, "refresh failed");
        // An error on a showing banner hides its layout at once. After RETRY_DELAY_MILLIS of
        // looper time the retried load shows the new ad in the same layout, so it is visible
        // again.
        assertEquals(View.GONE, layout.getVisibility());
        idleFor(ULAdvObjectBase.RETRY_DELAY_MILLIS);
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void bannerDestroyDestroysItsAd() throws Exception {
        start();
        post("eventShowHuaweiAttachesBannerAdv", "{\"param\":\"csj_banner\"}");
        waitFor(() -> results("ULAdvHuaweiAttachesBanner_csj_banner").equals(asList("showSuccess")));
        ((ULAdvHuaweiAttachesBanner) AdReporter.getAdvByKey("ULAdvHuaweiAttachesBanner_csj_banner")).destroy();
        // Exactly one express ad has been destroyed: the one the banner loaded.
        assertEquals(1, TTNativeExpressAd.destroyed);
    }

    @Test
    public void interAndInterVideoShowThenClose() throws Exception {
        start();
        post("eventShowHuaweiAttachesInterAdv", "{\"param\":\"csj_inter\"}");
        post("eventShowHuaweiAttachesInterVideoAdv", "{\"param\":\"csj_inter_video\"}");
        // Both shows are posted before the wait, so the two ads are in progress together, and each
        // key must end with showSuccess then closed.
        waitFor(() -> results("ULAdvHuaweiAttachesInter_csj_inter").equals(asList("showSuccess", "closed"))
                && results("ULAdvHuaweiAttachesInterVideo_csj_inter_video").equals(asList("showSuccess", "closed")));
    }

    @Test
    public void videoRewardsThenCloses() throws Exception {
        start();
        post("eventShowHuaweiAttachesVideoAdv", "{\"param\":\"csj_video\"}");
        // The reward is reported between the show and the close.
        waitFor(() -> results("ULAdvHuaweiAttachesVideo_csj_video").equals(asList("showSuccess", "rewarded", "closed")));
    }

    @Test
    public void aFailedLoadFailsTheShowWithItsError() throws Exception {
        // Load error 4 makes the preload fail, so the show answers at once with the load error in
        // the form code:4;msg:load failed.
        TTAdSdk.loadErrorCode = 4;
        start();
        post("eventShowHuaweiAttachesVideoAdv", "{\"param\":\"csj_video\"}");
        assertEquals(asList("showFailed:code:4;msg:load failed"), results("ULAdvHuaweiAttachesVideo_csj_video"));
    }

    @Test
    public void nativeAdsGiveTheGameTheirFields() throws Exception {
        start();
        // Native kinds also take an advId, which later click and close events use to name this
        // show.
        post("eventShowHuaweiAttachesNativeInterAdv", "{\"param\":\"csj_native_inter\",\"advId\":\"n1\"}");
        waitFor(() -> message("/c/advResult") != null);
        // The title is the one the load produced for this param.
        assertEquals("Native ad csj_native_inter", nativeFields().getString("title", ""));
        assertEquals(asList("showSuccess"), results("ULAdvHuaweiAttachesNativeInter_csj_native_inter"));
    }

    @Test
    public void nativeAdClickFreesItsAdAndTheCloseIsReportedOncePerShow() throws Exception {
        start();
        post("eventShowHuaweiAttachesNativeInterAdv", "{\"param\":\"csj_native_inter\",\"advId\":\"n1\"}");
        waitFor(() -> message("/c/advResult") != null);
        // Click and close events name the ad by both advKey and advId.
        String ad = "{\"advKey\":\"ULAdvHuaweiAttachesNativeInter_csj_native_inter\",\"advId\":\"n1\"}";
        post(Event.eventClickNativeAdv, ad);
        post(Event.eventClickNativeAdv, ad);
        // Of two clicks, only the first is traced as clicked.
        assertEquals(1, traced("clicked").size());
        post(Event.eventCloseNativeAdv, ad);
        post(Event.eventCloseNativeAdv, ad);
        List<String> nativeData = traced("nativeData");
        assertEquals(2, nativeData.size());
        // Across the show, both clicks and both closes, exactly two nativeData lines are traced,
        // and the second ends with an empty title. So the repeated close is not reported again.
        assertTrue(nativeData.get(1).endsWith("{\"title\":\"\"}"));
    }

    /** The framework's trace lines for step: "AdReporter|step|advKey|msg". */
    private static List<String> traced(String step) {
        List<String> found = new ArrayList<>();
        // Scans the lines that Robolectric's ShadowLog kept for tag UL_AdTracker. Matching the
        // trailing bar stops a step from also matching a longer step name that begins with it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UL_AdTracker")) {
            if (item.msg.startsWith("AdReporter|" + step + "|")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void nativeAdsThatFailToLoadFailTheShow() throws Exception {
        TTAdSdk.loadErrorCode = 4;
        // An empty fake-ad array leaves the fake embed nothing to show, while load error 4 fails
        // the real native load. The two kinds word their failures differently.
        ULConfig.getConfig().set("a_sdk_adv_huawei_attaches_fake_ads", Json.array());
        start();
        post("eventShowHuaweiAttachesNativeInterAdv", "{\"param\":\"csj_native_inter\",\"advId\":\"n1\"}");
        post("eventShowHuaweiAttachesNativeFakeEmbedAdv", "{\"param\":\"csj_fake_embed\",\"advId\":\"f1\"}");
        waitFor(() -> results("ULAdvHuaweiAttachesNativeInter_csj_native_inter").equals(asList("showFailed:code=4,msg=load failed"))
                && results("ULAdvHuaweiAttachesNativeFakeEmbed_csj_fake_embed").equals(asList("showFailed:no fake ad")));
    }

    @Test
    public void fakeNativeAdsGiveTheGameTheConfiguredAd() throws Exception {
        start();
        post("eventShowHuaweiAttachesNativeFakeEmbedAdv", "{\"param\":\"csj_fake_embed\",\"advId\":\"f1\"}");
        waitFor(() -> message("/c/advResult") != null);
        // The title and button text come from the fake ad in the test config.
        assertEquals("Tower Quest", nativeFields().getString("title", ""));
        assertEquals("Play", nativeFields().getString("targetTitle", ""));
    }

    @Test
    public void splashShowsThenGoesOnToTheGame() {
        Activity splash = splashWith("ULAdvHuaweiAttachesSplash_csj_splash");
        // setup() runs the whole splash before it returns, so the result list is complete and the
        // next activity has already been started.
        assertEquals(asList("showSuccess", "closed"), results("ULAdvHuaweiAttachesSplash_csj_splash"));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nativeSplashCountsDownThenGoesOn() {
        Activity splash = splashWith("ULAdvHuaweiAttachesNativeSplash_csj_native_splash");
        TextView time = splash.findViewById(ResUtils.getViewId(splash, "ul_native_time_text"));
        assertEquals("Native ad csj_native_splash", ((TextView) splash.findViewById(ResUtils.getViewId(splash, "ul_native_title"))).getText().toString());
        idleFor(1000);
        // One second of looper time brings the countdown to 4s, and the splash has not moved on
        // yet.
        assertEquals("4s", time.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Four more seconds bring the countdown from 4s to 0s, at which point the splash starts
        // the game.
        for (int second = 2; second <= 5; second++) {
            idleFor(1000);
        }
        assertEquals("0s", time.getText().toString());
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nativeSplashesWhoseSplashGoesOnBeforeTheirLoadAnswersReportTheTimeout() throws Exception {
        start();
        // Pointing splashActivity at the game lets the native splash objects show as if a splash
        // screen were up.
        ULSplashActivity.splashActivity = ULSplashActivity.splashActivity = game;
        List<String> keys = asList("ULAdvHuaweiAttachesNativeSplash_csj_native_splash", "ULAdvHuaweiAttachesNativeFakeSplash_csj_fake_splash");
        for (String key : keys) {
            ((ULAdvObjectBase) AdReporter.getAdvByKey(key)).showAdv(new JsonObject());
        }
        // the splash goes on to the game before the loads answer
        ULSplashActivity.splashActivity = ULSplashActivity.splashActivity = null;
        // This sleeps in real time rather than idling the looper, so the loads answer after
        // splashActivity has been cleared.
        Thread.sleep(10000);
        for (String key : keys) {
            // Each of the two keys must report exactly the timeout failure text.
            waitFor(() -> results(key).equals(asList("showFailed:request time is too lang")));
        }
    }

    @Test
    public void fakeSplashIsSkippedByItsButton() {
        Activity splash = splashWith("ULAdvHuaweiAttachesNativeFakeSplash_csj_fake_splash");
        assertEquals("Tower Quest", ((TextView) splash.findViewById(ResUtils.getViewId(splash, "ul_native_title"))).getText().toString());
        assertEquals(View.VISIBLE, splash.findViewById(ResUtils.getViewId(splash, "ul_native_content_layout")).getVisibility());
        splash.findViewById(ResUtils.getViewId(splash, "ul_native_skip_text")).performClick();
        // Clicking skip ends the fake splash, and 200 ms of looper time lets it move on to the
        // game.
        idleFor(200);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }
}
