/*
 * Tests the Huawei channel module: sign-in and the buoy, user info, IAP payment through the
 * cashier page, reissue of owned purchases, game service init failures, the anti-addiction exit
 * and opening the app market. Listeners at priority 5 record every eventOnUserLoginCallback and
 * eventPaySuccessfully payload. Pages the module starts are answered by waiting for an intent with
 * the expected action, then giving the game activity a result with the matching request code.
 * Messages to the game are read from GameBridge.received, and payKeys puts one RSA key pair into
 * IapClient and the config.
 */
package cn.norrovia.module.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Base64;

import app.event.EventBus;
import cn.norrovia.base.AppTest;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.support.account.service.AccountAuthService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ULHuaweiTest extends AppTest {
    private static final String CASHIER = "com.huawei.hms.iap.CASHIER";
    private static final String SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    /**
     * These are filled by the listeners in listen(), which runs before each test, so callbacks
     * raised during start() are caught too.
     */
    private final List<Object> logins = new ArrayList<>();
    private final List<Object> paid = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getInstance().on("eventOnUserLoginCallback", 5, e -> logins.add(e.data));
        EventBus.getInstance().on("eventPaySuccessfully", 5, e -> paid.add(e.data));
    }

    private void startSignedIn() throws InterruptedException {
        start();
        // With auto login left on, start() signs in once by itself.
        waitFor(() -> logins.size() == 1);
    }

    /** Gives the IAP stand-in and the config one key pair, so purchases verify. */
    private static void payKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // The config gets the public key's X.509 encoding as Base64 without line breaks, and
        // IapClient signs with the matching private key.
        config("s_sdk_pay_huawei_paypublickey", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
        IapClient.setSigningKey(pair.getPrivate());
    }

    /** Waits until the page with this action starts, then hands the game activity its result. */
    private void answer(String action, int requestCode, int resultCode, Intent result) throws InterruptedException {
        // Each poll takes one intent off the started-activity queue, so intents with other actions
        // are used up and skipped until the wanted one appears.
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && action.equals(next.getAction());
        });
        // The result is delivered to the game activity under the given request code.
        shadowOf(game).callOnActivityResult(requestCode, resultCode, result);
    }

    private JsonObject payResultAfter(int count) throws InterruptedException {
        // Waits until more than count pay results exist, then returns the latest. Passing the
        // number already seen ties each call to one new result.
        waitFor(() -> payResults().size() > count);
        return message("/c/payResult");
    }

    private static List<String> payResults() {
        List<String> results = new ArrayList<>();
        // Every received message that names /c/payResult is kept, in the order it arrived.
        for (String m : com.game.host.GameBridge.received) {
            if (m.contains("/c/payResult")) {
                results.add(m);
            }
        }
        return results;
    }

    private static AlertDialog dialog(String text) throws InterruptedException {
        // Waits until the latest alert dialog shows exactly this text. String.valueOf copes with a
        // null message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void loginFromTheGameAnswersUserLoginResultAndShowsTheBuoy() throws Exception {
        startSignedIn();
        // The automatic sign-in sends no userLoginResult; only a login asked for by the game gets
        // one.
        assertNull(message("/c/userLoginResult"));
        post("eventOnUserLogin", "{\"fromGame\":true,\"userData\":\"u1\"}");
        waitFor(() -> message("/c/userLoginResult") != null);
        JsonObject result = message("/c/userLoginResult");
        assertEquals(1, result.getInt("code", 0));
        assertEquals("u1", result.getString("userData", ""));
        JsonObject loginData = result.get("loginData").asObject();
        assertEquals("union-0001", loginData.getString("openId", ""));
        assertEquals("1001", loginData.getString("gameId", ""));
        // Each sign-in posts a login callback, so the game's login brings the count to two.
        assertEquals(2, logins.size());
        assertTrue(BuoyClient.floatWindowShown);

        // The buoy hides when the game pauses and shows again when it resumes.
        gameController.pause();
        assertFalse(BuoyClient.floatWindowShown);
        gameController.resume();
        assertTrue(BuoyClient.floatWindowShown);
    }

    @Test
    public void userInfoAnswersZeroBeforeLoginAndOneAfter() throws Exception {
        config("i_sdk_common_auto_login", "0");
        start();
        post("eventGetUserInfoMsg", "{\"userData\":\"a\"}");
        // Before any login, user info answers with code 0.
        assertEquals(0, message("/c/getUserInfoMsgResult").getInt("code", -1));
        post("eventOnUserLogin", "{}");
        waitFor(() -> logins.size() == 1);
        post("eventGetUserInfoMsg", "{\"userData\":\"a\"}");
        JsonObject info = message("/c/getUserInfoMsgResult");
        assertEquals(1, info.getInt("code", -1));
        assertEquals("Player", info.get("userInfo").asObject().getString("nickName", ""));
    }

    @Test
    public void payThroughTheStandInEndsUnpaidOnTheBadSignature() throws Exception {
        startSignedIn();
        post("eventOpenHuaweiPay", "{\"payId\":\"1\",\"userData\":\"u\"}");
        JsonObject result = payResultAfter(0);
        // Without payKeys the pay ends with code 0 and hands userData back. No cashier page is
        // started and nothing is paid.
        assertEquals(0, result.getInt("code", -1));
        assertEquals("u", result.getString("userData", ""));
        // Drains every started intent to check that none of them is the cashier.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(CASHIER, next.getAction());
        }
        assertTrue(paid.isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedDeliveredConsumedAndCached() throws Exception {
        payKeys();
        startSignedIn();
        post("eventShowChannelPay", "{\"payId\":\"1\",\"userData\":\"u\"}");
        // cashierResult(0, "1") is delivered as an OK result under request code 4001 for product
        // 1.
        answer(CASHIER, 4001, Activity.RESULT_OK, IapClient.cashierResult(0, "1"));
        JsonObject result = payResultAfter(0);
        assertEquals(1, result.getInt("code", -1));
        assertEquals("1", result.getString("payId", ""));
        assertEquals(1, paid.size());
        // After delivery the purchase token is consumed, and payId 1 is added to the products set
        // in the PAY_CACHE_KEY preferences.
        waitFor(() -> IapClient.consumedTokens.size() == 1);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(HuaweiPaySdk.PAY_CACHE_KEY, Context.MODE_PRIVATE)
                .getStringSet("products", null).contains("1"));
    }

    @Test
    public void cashierCancelOwnedAndEmptyResults() throws Exception {
        payKeys();
        startSignedIn();
        // Cashier return code 60000 gives pay result 2 and 60051 gives 1. Each pass waits for one
        // more result than the pass before.
        int[] codes = {60000, 60051};
        int[] expected = {2, 1};
        for (int i = 0; i < codes.length; i++) {
            post("eventOpenHuaweiPay", "{\"payId\":\"1\"}");
            answer(CASHIER, 4001, Activity.RESULT_OK, IapClient.cashierResult(codes[i], "1"));
            assertEquals(expected[i], payResultAfter(i).getInt("code", -1));
        }
        post("eventOpenHuaweiPay", "{\"payId\":\"1\"}");
        answer(CASHIER, 4001, Activity.RESULT_CANCELED, null);
        // A cancelled activity result with no intent gives code 0.
        assertEquals(0, payResultAfter(2).getInt("code", -1));
    }

    @Test
    public void payNeedsSignInAndIsThrottledForThreeSeconds() throws Exception {
        config("i_sdk_common_auto_login", "0");
        start();
        post("eventOpenHuaweiPay", "{\"payId\":\"1\"}");
        // Without sign-in, the first pay answers 0 and shows the sign-in toast.
        assertEquals(0, payResultAfter(0).getInt("code", -1));
        assertEquals("支付前需要登录", ShadowToast.getTextOfLatestToast());
        post("eventOpenHuaweiPay", "{\"payId\":\"1\"}");
        // A second pay made straight away is refused with code 2 and the throttle toast, because
        // the three-second window started with the first try.
        assertEquals(2, payResultAfter(1).getInt("code", -1));
        assertEquals("请求太频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper three seconds ends the throttle, so the third try gets as far
        // as the wait toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        post("eventOpenHuaweiPay", "{\"payId\":\"1\"}");
        waitFor(() -> "调起支付可能稍慢，请耐心等待".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInFailuresToastAndOfferRetryOrRealName() throws Exception {
        config("i_sdk_common_auto_login", "0");
        // With the silent sign-in failing, eventOnUserLogin opens the SIGN_IN page, which is
        // answered under request code 1002.
        AccountAuthService.silentSignInFailureCode = 2001;
        start();
        post("eventOnUserLogin", "{}");
        answer(SIGN_IN, 1002, Activity.RESULT_OK, new Intent().putExtra("statusCode", 2012));
        AlertDialog retry = dialog("登录失败，是否重试？");
        // Status 2012 leads to the cancel toast and a retry dialog.
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());

        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer(SIGN_IN, 1002, Activity.RESULT_OK, new Intent().putExtra("statusCode", 7021));
        // Retrying and answering with status 7021 leads to the real-name dialog.
        dialog("实名认证失败，请点击确定后进行实名认证,成功实名后才能进入游戏");

        AccountAuthService.silentSignInFailureCode = 0;
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once silent sign-in succeeds, confirming the dialog completes the login.
        waitFor(() -> logins.size() == 1);
    }

    @Test
    public void reissueReportsVerifiedAndBadOwnedPurchases() throws Exception {
        List<Object> tasks = new ArrayList<>();
        // Records eventULAccountTask payloads so the test can check the reissue report rows.
        EventBus.getInstance().on("eventULAccountTask", 0, e -> tasks.add(e.data));
        payKeys();
        startSignedIn();
        HuaweiPaySdk.getInstance().savePayCache(game, "1", "{\"payId\":\"1\",\"userData\":\"u\",\"orderId\":\"g1\"}");
        // The cached pay for product 1 supplies userData u and game order g1, and the row pairs g1
        // with the owned purchase's order o1.
        IapClient.addOwnedPurchase("{\"productId\":\"1\",\"purchaseState\":0,\"purchaseToken\":\"t1\",\"orderId\":\"o1\"}");
        // Posting eventSetVersion is what starts the reissue in this test.
        post("eventSetVersion", "{}");
        waitFor(() -> message("/c/prePayResult") != null);
        assertEquals(1, message("/c/prePayResult").getInt("code", 0));
        assertEquals("u", message("/c/prePayResult").getString("userData", ""));
        // The row carries SUCCESS, product 1, o1 and g1 in that order.
        assertEquals("[\"2\",\"ULHuawei\",\"\",\"6.0\",\"SUCCESS\",\"1\",\"o1\",\"g1\"]", tasks.get(0).toString());
        waitFor(() -> IapClient.consumedTokens.contains("t1"));

        IapClient.setSigningKey(null);
        IapClient.addOwnedPurchase("{\"productId\":\"1\",\"purchaseState\":0,\"purchaseToken\":\"t2\",\"orderId\":\"o2\"}");
        post("eventSetVersion", "{}");
        waitFor(() -> message("/c/prePayResult").getInt("code", 0) == -1);
        // With the signing key cleared, the next owned purchase fails verification. The game gets
        // code -1 and the row's fifth field is FAILED.
        assertEquals("FAILED", ((JsonArray) tasks.get(1)).get(4).asString());
    }

    @Test
    public void gameServiceInitFailuresAndAntiAddictionExit() throws Exception {
        JosAppsClient.failureCode = 7002;
        start();
        // Init failure 7002 shows the network dialog, and its positive button only closes it.
        dialog("网络异常").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        JosAppsClient.failureCode = 99;
        post("eventOnUserLogin", "{}");
        // Any other failure code offers a retry, and clearing the code before retrying lets
        // sign-in finish.
        AlertDialog retry = dialog("华为游戏服务初始化失败,是否重试？");
        JosAppsClient.failureCode = 0;
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> logins.size() == 1);

        // The anti-addiction exit callback finishes the game activity.
        JosAppsClient.antiAddictionCallback.onExit();
        assertTrue(game.isFinishing());
    }

    @Test
    public void openAppStoreAnswersWhetherTheMarketOpened() throws Exception {
        start();
        post("eventOpenAppStore", "{\"userData\":\"u\"}");
        // With no activity able to open the market, the answer is code 0.
        assertEquals(0, message("/c/openAppStoreResult").getInt("code", -1));

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.huawei.appmarket";
        market.activityInfo.name = "Market";
        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("market://details?id=com.x"))
                .setPackage("com.huawei.appmarket");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, market);
        post("eventOpenAppStore", "{\"userData\":\"u\",\"id\":\"com.x\"}");
        assertEquals(1, message("/c/openAppStoreResult").getInt("code", -1));
        assertEquals("com.huawei.appmarket", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
    }
}
