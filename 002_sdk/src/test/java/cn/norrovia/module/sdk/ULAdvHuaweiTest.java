/*
 * Robolectric tests for the Huawei ad modules: splash, native splash, banner, inter, reward video,
 * native inter and native banner. Each test either builds ULSplashActivity, which shows the ad
 * named by s_splash_adv, or calls start() and posts show or close events with a param. It then
 * checks the ordered results recorded for the ad key, the views in the game window and the
 * messages sent to the game. Error codes are set on HiAd before the step they should affect.
 * RETRY_DELAY_MILLIS, AD_WAIT_MILLIS and SHOW_MILLIS are idled on the looper to step through
 * retries, waits and countdowns.
 */
package cn.norrovia.module.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.norrovia.base.AppTest;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.launch.ULSplashActivity;

import com.game.host.GameBridge;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.views.PPSBannerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ULAdvHuaweiTest extends AppTest {
    /**
     * Each key is the ad class name, an underscore and the param. SPLASH is the key the splash
     * shows when s_splash_adv is not overridden.
     */
    private static final String SPLASH = "ULAdvHuaweiSplash_hw_splash";
    private static final String VIDEO = "ULAdvHuaweiVideo_hw_video";

    /** The first view of type in root's tree, or null. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order: root is tested first, then each child subtree in order, so
        // the first match in tree order is returned.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void launchSplashShowsThenGoesOnToTheGame() {
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // setup() returns only after the default splash ad has shown and closed.
        assertEquals(asList("showSuccess", "closed"), results(SPLASH));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void splashThatFailsToLoadGoesOnAfterTheWait() {
        HiAd.loadErrorCode = 5;
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        // A failed load reports at once, but the splash still waits the full AD_WAIT_MILLIS before
        // starting the game.
        assertEquals(asList("showFailed:code=5"), results(SPLASH));
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(ULSplashActivity.AD_WAIT_MILLIS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nativeSplashShowsUntilItsCountdownEnds() {
        config("s_splash_adv", "ULAdvHuaweiNativeSplash_hw_native_splash");
        ULSplashActivity splash = Robolectric.buildActivity(ULSplashActivity.class).setup().get();
        String key = "ULAdvHuaweiNativeSplash_hw_native_splash";
        assertEquals(asList("showSuccess"), results(key));
        // The native splash outlasts the splash wait. Only after SHOW_MILLIS more is it closed and
        // the game started.
        idleFor(ULSplashActivity.AD_WAIT_MILLIS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(HuaweiNativeSplashItem.SHOW_MILLIS);
        assertEquals(asList("showSuccess", "closed"), results(key));
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anAdAskedForBeforeTheGameIsThereIsNotReady() {
        // An empty key makes the splash show no ad. Without start() the game never runs, so a
        // banner asked for now reports adv not init.
        config("s_splash_adv", "");
        Robolectric.buildActivity(ULSplashActivity.class).setup();
        post("eventShowHuaweiBannerAdv", "{\"param\":\"hw_banner\"}");
        assertEquals(asList("showFailed:adv not init"), results("ULAdvHuaweiBanner_hw_banner"));
    }

    @Test
    public void bannerShowsOnTheGameScreen() throws Exception {
        start();
        assertTrue(post("eventShowHuaweiBannerAdv", "{\"param\":\"hw_banner\"}"));
        waitFor(() -> results("ULAdvHuaweiBanner_hw_banner").equals(asList("showSuccess")));
        // Visibility is checked on the frame that holds the banner view.
        assertEquals(View.VISIBLE, ((View) find(game.getWindow().getDecorView(), PPSBannerView.class).getParent()).getVisibility());
    }

    @Test
    public void bannerClosesOnItsCloseEventAndNotOnAnotherParam() throws Exception {
        start();
        post("eventShowHuaweiBannerAdv", "{\"param\":\"hw_banner\"}");
        waitFor(() -> results("ULAdvHuaweiBanner_hw_banner").equals(asList("showSuccess")));
        View frame = (View) find(game.getWindow().getDecorView(), PPSBannerView.class).getParent();
        // A close for another param is still accepted, but it leaves this banner's frame visible.
        assertTrue(post("eventCloseHuaweiBannerAdv", "{\"param\":\"other\"}"));
        assertEquals(View.VISIBLE, frame.getVisibility());
        post("eventCloseHuaweiBannerAdv", "{\"param\":\"hw_banner\"}");
        assertEquals(asList("showSuccess", "closed"), results("ULAdvHuaweiBanner_hw_banner"));
        // The close reaches the game as /c/advResult with code 1.
        assertEquals(1, message("/c/advResult").getInt("code", 0));
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void bannerDestroyedThenShownFailsTheShow() {
        start();
        ((ULAdvHuaweiBanner) AdReporter.getAdvByKey("ULAdvHuaweiBanner_hw_banner")).destroyAdv();
        post("eventShowHuaweiBannerAdv", "{\"param\":\"hw_banner\"}");
        assertEquals(asList("showFailed:adv not init"), results("ULAdvHuaweiBanner_hw_banner"));
    }

    @Test
    public void bannerMadeAfterTheGameActivityIsRecreatedIsOnTheNewOne() {
        start();
        // recreate() replaces the game activity, and a banner made after that must attach its view
        // to the new activity's window.
        game = gameController.recreate().get();
        ULAdvHuaweiBanner banner = new ULAdvHuaweiBanner("b2");
        banner.setAdVisible(true);
        banner.start();
        assertNotNull(find(game.getWindow().getDecorView(), PPSBannerView.class));
    }

    @Test
    public void interShowsThenCloses() throws Exception {
        start();
        post("eventShowHuaweiInterAdv", "{\"param\":\"hw_inter\"}");
        waitFor(() -> results("ULAdvHuaweiInter_hw_inter").equals(asList("showSuccess", "closed")));
    }

    @Test
    public void videoRewardsThenCloses() throws Exception {
        start();
        post("eventShowHuaweiVideoAdv", "{\"param\":\"hw_video\"}");
        waitFor(() -> results(VIDEO).equals(asList("showSuccess", "rewarded", "closed")));
        // Besides the results, the game must have received advPauseGame with data false.
        assertTrue(GameBridge.received.contains("{\"cmd\":\"/c/advPauseGame\",\"data\":false}"));
    }

    @Test
    public void videoThatFailedToLoadFailsTheShowThenLoadsAgain() throws Exception {
        HiAd.loadErrorCode = 3;
        start();
        post("eventShowHuaweiVideoAdv", "{\"param\":\"hw_video\"}");
        // The failed load answers the show at once. Clearing the code and idling one retry delay
        // lets the retried load succeed, so the second show gets a reward.
        assertEquals(asList("showFailed:code=3"), results(VIDEO));
        HiAd.loadErrorCode = 0;
        idleFor(ULAdvObjectBase.RETRY_DELAY_MILLIS);
        post("eventShowHuaweiVideoAdv", "{\"param\":\"hw_video\"}");
        waitFor(() -> results(VIDEO).contains("rewarded"));
    }

    @Test
    public void videoThatFailsWhileShownFailsTheShow() throws Exception {
        HiAd.showErrorCode = 2;
        start();
        post("eventShowHuaweiVideoAdv", "{\"param\":\"hw_video\"}");
        // A failure while showing comes after showSuccess, and its text carries code 2 and 0
        // inside braces.
        waitFor(() -> results(VIDEO).equals(asList("showSuccess", "showFailed:code = {2,0}")));
    }

    @Test
    public void videoStillLoadingFailsTheShow() throws Exception {
        HiAd.loadErrorCode = 3;
        start();
        HiAd.loadErrorCode = 0;
        // as the retry after the failed load does
        ((ULAdvObjectBase) AdReporter.getAdvByKey("ULAdvHuaweiVideo_hw_video")).requestLoad();
        post("eventShowHuaweiVideoAdv", "{\"param\":\"hw_video\"}");
        // A show made while the requested load is still pending fails with adv is loading instead
        // of waiting for it.
        assertEquals(asList("showFailed:adv is loading"), results(VIDEO));
    }

    @Test
    public void nativeInterShowsAndClosesOnItsButton() throws Exception {
        start();
        post("eventShowHuaweiNativeInterAdv", "{\"param\":\"hw_native_inter\"}");
        String key = "ULAdvHuaweiNativeSdkInter_hw_native_inter";
        waitFor(() -> results(key).equals(asList("showSuccess")));
        // The first Button in the window is taken as the native inter's close button. The click
        // closes the ad before the assertion runs.
        find(game.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(asList("showSuccess", "closed"), results(key));
    }

    @Test
    public void theGameWindowsFocusReachesTheAdObjects() {
        start();
        List<Boolean> focus = new ArrayList<>();
        // The object is registered under the ULAdvHuawei group, and the focus changes must reach
        // it in the order they happened.
        AdReporter.register("ULAdvHuawei", "ULAdvHuaweiNativeInter_n2", new ULAdvHuaweiNativeSdkInter("n2") {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                focus.add(hasFocus);
            }
        });
        gameController.windowFocusChanged(false);
        gameController.windowFocusChanged(true);
        assertEquals(asList(false, true), focus);
    }

    @Test
    public void nativeBannerLoadsWhenShown() throws Exception {
        start();
        post("eventShowHuaweiNativeBannerAdv", "{\"param\":\"hw_native_banner\"}");
        waitFor(() -> results("ULAdvHuaweiNativeBanner_hw_native_banner").equals(asList("showSuccess")));
    }

    @Test
    public void aParamWithNoAdObjectGivesTheToast() throws Exception {
        start();
        assertTrue(post("eventShowHuaweiInterAdv", "{\"param\":\"other\"}"));
        settle();
        // An unknown param is accepted but matches no ad object. After settle() the latest toast
        // says so, and nothing is recorded for hw_inter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该参数无对应的广告对象"));
        assertEquals(Collections.emptyList(), results("ULAdvHuaweiInter_hw_inter"));
    }
}
