/*
 * Wraps the HMS account, game and IAP services. init builds the sign-in service, the player and
 * floating-buoy clients and loads the payment public key. When initGameService starts the game
 * service successfully, it shows the buoy, checks for updates and runs the real-name sign-in. A
 * payment runs from startPay through the environment check and EnvReadyListener to a checkout
 * screen, whose result handlePayResult parses; queryUnfinishedPurchases feeds owned purchases into
 * the same handlePurchaseData, which matches the purchase to its cached order, verifies its
 * signature, delivers it and consumes it. The current order and its stopDispatch flag live in
 * static fields shared with EnvReadyListener, and outcomes go to the login and pay callbacks,
 * which must be set beforehand.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import cn.norrovia.base.Log2;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBaseSdk;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.FileUtils;
import cn.norrovia.utils.PayCache;
import cn.norrovia.utils.ULTool;

import app.event.EventBus;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

import org.json.JSONException;

public class HuaweiPaySdk {

    private static final String TAG = "ULHuaweiSdk";

    /**
     * Created on the first getInstance call and reused after that. EnvReadyListener and
     * handlePurchaseData reach the same object through it.
     */
    private static HuaweiPaySdk instance;

    /**
     * Key passed to payCallback.getPayInfo to fetch the pay-info config that EnvReadyListener
     * indexes by payId.
     */
    public static final String PAY_INFO_KEY = "o_sdk_pay_huawei_pay_info";
    /**
     * Stays empty until init copies s_sdk_pay_huawei_paypublickey from the config. Both signature
     * checks in the payment flow use it.
     */
    static String payPublicKey = "";

    /**
     * Stays "0" until init reads s_sdk_pay_huawei_isgame, which defaults to "1". It chooses the
     * service catalog in buildPurchaseRequest and the auth parameters in init.
     */
    static String serviceFlag = "0";

    /**
     * Holds the order from the latest startPay. Every payCallback call in the payment flow reports
     * this object, so a new startPay changes what any pending callback will report.
     */
    static JsonObject payData;
    /**
     * EnvReadyListener sets this from the order's isStopDispatch, and it is passed unchanged to
     * each payCallback call.
     */
    static boolean stopDispatch;


    //支付数据缓存
    public final static String PAY_CACHE_KEY = "huawei_pay_cache_info";

    /**
     * Starts as the game sign-in parameters. init switches it to the plain defaults when
     * serviceFlag is not "1", and initGameService uses whichever value is current, so init has to
     * run first.
     */
    private static AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;

    private ULHuawei huawei;
    private AccountAuthService authService;
    private BuoyClient buoyClient;
    private LoginCallback loginCallback;
    /**
     * Must be set through setPayCallback before any payment call, because the pay paths call it
     * without a null check.
     */
    PayCallback payCallback;
    private PlayersClient playersClient;

    /**
     * Set to true by a successful silent or interactive sign-in.
     */
    private boolean signedIn = false;
    /**
     * When true, sign-in failure code 7021 opens the real-name failure dialog and no sign-in
     * failure is reported.
     */
    private boolean realNameRequired = true;
    //是否开启防沉迷退出应用
    private boolean antiAddictionExit = true;

    public static HuaweiPaySdk getInstance() {
        if (instance == null) {
            instance = new HuaweiPaySdk();
        }
        return instance;
    }

    public boolean isRealNameRequired() {
        return realNameRequired;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Both listeners are attached to the isEnvReady task, and one of them receives its outcome.
     */
    public void checkEnvReady(Activity activity,
                              OnSuccessListener<IsEnvReadyResult> onSuccessListener,
                              OnFailureListener onFailureListener) {
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * When a real-name check is needed, it is marked as started and silentSignIn then drives it.
     * Otherwise "skip" is posted as the real-name result at once.
     */
    public void checkRealNameThenLogin(Activity activity) {
        if (ULModuleBaseSdk.needRealNameCheck()) {
            ULModuleBaseSdk.onRealNameCheckStart();
            silentSignIn(activity);
        } else {
            reportRealNameStatus("skip");
        }
    }

    public void signOut(Activity activity, boolean relogin) {
        // authService is created by init, so init must run before signOut.
        authService.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log2.info(TAG, "logout:onComplete");
                // onComplete fires whether the sign-out succeeds or fails, so relogin retries
                // sign-in in both cases.
                if (relogin) {
                    silentSignIn(activity);
                }
            }
        });
    }

    /**
     * An entry is copied only when it has a non-empty requestId, an empty purchaseToken and a
     * payDataStr object. The requestId becomes the PayCache key, and the JSON text of payDataStr
     * becomes the stored value.
     */
    public void processCachedPurchases(Activity activity) {
        //从独立的cache文件读取并转移到sharepreference写入再删除
        JsonArray cachePays = readPayCache(activity);
        Log2.info(TAG, cachePays.toString());
        for (int i = 0; i < cachePays.size(); i++) {
            JsonObject info = cachePays.get(i).asObject();
            String orderId = ULTool.getString(info, "requestId", "");
            if (TextUtils.isEmpty(orderId)) {
                continue;
            }
            String purchaseToken = ULTool.getString(info, "purchaseToken", "");
            if (!TextUtils.isEmpty(purchaseToken)) {
                continue;
            }
            JsonValue cachedPayData = ULTool.getJsonObject(info, "payDataStr", null);
            if (cachedPayData == null) {
                continue;
            }
            savePayCache(activity, orderId, cachedPayData.toString());
        }
        // This path is built exactly as in readPayCache. The two must stay identical, or the file
        // deleted here is not the one that was read.
        String gameId = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_appid", "");
        String cacheUrl = gameId + "_huawei_pay_cache.txt";
        String path = activity.getExternalFilesDir("ULDownload/Huawei") + "/" + cacheUrl;
        // The file is deleted even when entries were skipped, so skipped entries are not looked at
        // again.
        FileUtils.delete(path);
    }

    /**
     * Posts {"realNameStatus": code} on eventOnCheckRealNameResult. This class uses the codes
     * "skip" and "fail".
     */
    protected void reportRealNameStatus(String code) {
        JsonObject data = new JsonObject();
        data.set("realNameStatus", code);
        EventBus.getInstance().post("eventOnCheckRealNameResult", data);
    }


    public void startPay(final Activity activity, JsonObject order) {
        // Stored before the environment check so that EnvReadyListener and the later result
        // handlers read this order.
        payData = order;
        // On success, EnvReadyListener carries on with the purchase. The failure listener below
        // handles the failure.
        getInstance().checkEnvReady(activity, new EnvReadyListener(this, activity), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    // 60050 and 60054 get their own messages, which the logs give as "not logged
                    // in" and "account region does not support payment". Every other code gets a
                    // generic message that includes the code.
                    switch (status.getStatusCode()) {

                        case 60050:
                            Log2.error(TAG, "用户未登录,不支持支付");
                            EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "not login");
                            if (status.hasResolution()) {
                                try {
                                    // Opens the HMS login screen if one is offered. Its result
                                    // returns under request code 1002, the same code that
                                    // silentSignIn uses for its sign-in intent.
                                    status.startResolutionForResult(activity, 1002);
                                } catch (IntentSender.SendIntentException exp) {
                                    exp.printStackTrace();
                                }
                            }
                            break;
                        case 60054:
                            Log2.error(TAG, "账号区域不支持支付");
                            EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "账号区域不支持支付");
                            break;

                        default:
                            Log2.error(TAG, "其它错误，状态码:" + status.getStatusCode());
                            EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "其它错误，状态码:" + status.getStatusCode());
                            break;
                    }
                }
                // Runs after the switch for every failure, including exceptions that are not
                // IapApiException, so each failed check ends in onPayFailed.
                HuaweiPaySdk.this.payCallback.onPayFailed(payData, stopDispatch);
            }
        });
    }


    /**
     * Returns the legacy cache file parsed as a JSON array, or an empty array when the file does
     * not exist. Content that is not a valid JSON array makes readFrom throw to the caller.
     */
    public JsonArray readPayCache(Activity activity) {
        String gameId = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_appid", "");
        String cacheUrl = gameId + "_huawei_pay_cache.txt";
        String path = activity.getExternalFilesDir("ULDownload/Huawei") + "/" + cacheUrl;
        if (FileUtils.exists(path)) {
            String payCache = FileUtils.read(path);
            return JsonArray.readFrom(payCache);
        } else {
            Log2.error(TAG, "旧版支付缓存不存在！！！！");
        }
        return new JsonArray();
    }


    /**
     * Passes the delivered productId to PayCache under PAY_CACHE_KEY. handlePurchaseData calls
     * this after delivery and before consuming the purchase.
     */
    public void savePayCacheProduct(Activity activity, String productId) {
        PayCache.getInstance().saveProduct(activity, PAY_CACHE_KEY, productId);
    }

    /**
     * EnvReadyListener passes payId as orderNo, and readPayInfoFromCache later looks the entry up
     * by the purchase's productId, which carries the same value.
     */
    public void savePayCache(Activity activity, String orderNo, String info) {
        PayCache.getInstance().save(activity, PAY_CACHE_KEY, orderNo, info);
    }

    public void setAntiAddictionExit(boolean antiAddictionExit) {
        this.antiAddictionExit = antiAddictionExit;
    }

    public void setRealNameRequired(boolean realNameRequired) {
        this.realNameRequired = realNameRequired;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Does nothing until init has created buoyClient.
     */
    public void showBuoy() {
        if (buoyClient != null) {
            buoyClient.showFloatWindow();
        }
    }

    /**
     * The dialog is shown on NorroViaManager's current activity, but a retry signs in with the
     * activity passed here. The exit button posts "fail" before it exits the game.
     */
    public void showRealNameFailDialog(final Activity activity) {
        ULTool.showChoiceDialog(NorroViaManager.getActivity(),
                "提示",
                "实名认证失败，请点击确定后进行实名认证,成功实名后才能进入游戏",
                "退出",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reportRealNameStatus("fail");
                        NorroViaManager.exitGame();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        silentSignIn(activity);
                    }
                });
    }

    /**
     * Needs authService from init. On success it marks the user signed in and notifies
     * loginCallback. On an ApiException failure it falls back to the interactive sign-in intent,
     * whose result returns under request code 1002.
     */
    public void silentSignIn(final Activity activity) {
        final Task<AuthAccount> task = authService.silentSignIn();

        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                Log2.info(TAG, "silentSignIn success");
                setSignedIn(true);
                if (loginCallback != null) {
                    loginCallback.onSignInSucceeded(authAccount);
                }
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Log2.error(TAG, "silentSignIn failed:" + apiException.getStatusCode());
                    Intent signInIntent = authService.getSignInIntent();
                    activity.startActivityForResult(signInIntent, 1002);
                }
            }
        });
    }


    /**
     * Asks HMS for an app update. Only onUpdateInfo acts on the answer; the other callbacks just
     * log.
     */
    public void checkAppUpdate(final Activity activity) {
        final AppUpdateClient client = JosApps.getAppUpdateClient(activity);

        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {
                Log2.info(TAG, "onMarketInstallInfo");
            }

            @Override
            public void onMarketStoreError(int i) {
                Log2.info(TAG, "onMarketStoreError");
            }

            @Override
            public void onUpdateInfo(Intent intent) {
                Log2.info(TAG, "checkUpdate:onUpdateInfo");
                if (intent != null) {
                    // -99 is the fallback for a missing extra, so it shows in the log when HMS did
                    // not supply that value.
                    int status = intent.getIntExtra("status", -99);
                    int failcause = intent.getIntExtra("failcause", -99);
                    Log2.info(TAG, "checkUpdate:statsu=" + status + ";rtnCode=" + failcause);
                    Log2.error(TAG, "checkUpdate:fail reason:" + intent.getStringExtra("failreason"));
                    // When compulsoryUpdateCancel is true, the game exits even if no upgrade info
                    // was parsed, after any update dialog has been requested.
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    Serializable updateInfo = intent.getSerializableExtra("updatesdk_update_info");
                    Log2.info(TAG, "checkUpdate:" + updateInfo);
                    if (updateInfo instanceof ApkUpgradeInfo) {
                        Log2.info(TAG, "checkUpdate:检查更新成功");
                        ApkUpgradeInfo info = (ApkUpgradeInfo) updateInfo;
                        int oldverCode = info.getOldVersionCode_();
                        int newverCode = info.getVersionCode_();
                        Log2.info(TAG, "checkUpdate:old version:" + oldverCode + ";new version:" + newverCode);
                        // For example, old code 10 and new code 12 show the dialog, and equal
                        // codes show nothing.
                        if (newverCode > oldverCode) {
                            client.showUpdateDialog(activity, info, false);
                        }
                    }
                    if (isExit) {
                        NorroViaManager.exitGame();
                    }
                }
            }

            @Override
            public void onUpdateStoreError(int i) {
                Log2.info(TAG, "onUpdateStoreError");
            }
        });
    }

    /**
     * The result of the consume is only logged, and no callback is made for it.
     */
    public void consumePurchase(final Activity activity, String purchaseToken) {
        Task<ConsumeOwnedPurchaseResult> consumePurchaseTask = Iap.getIapClient(activity).consumeOwnedPurchase(createConsumeRequest(purchaseToken));
        consumePurchaseTask.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                Log2.info(TAG, "consumeOwnedPurchase success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                String errMsg;
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    errMsg = "consumeOwnedPurchase fail, IapApiException returnCode: " + iapApiException.getStatusCode();
                } else {
                    errMsg = e.getMessage();
                }
                Log2.error(TAG, errMsg);
            }
        });
    }

    /**
     * productId receives EnvReadyListener's payId, and proPrice receives the two-decimal string
     * such as "5.99". Currency and country are fixed to CNY and CN.
     */
    public PurchaseIntentWithPriceReq buildPurchaseRequest(String productId, String proName, String proPrice, String isgame) {
        PurchaseIntentWithPriceReq req = new PurchaseIntentWithPriceReq();
        req.setCurrency("CNY");
        // 开发者透传字段
        req.setDeveloperPayload("payload");
        // 价格类型：0 为消耗型商品
        req.setPriceType(0);
        req.setSdkChannel("1");
        req.setProductName(proName);
        req.setAmount(proPrice);
        req.setProductId(productId);


        Log2.info(TAG, "proName;" + proName);
        Log2.info(TAG, "proPrice:" + proPrice);

        // 游戏使用 X6，其他使用 X5
        if ("1".equals(isgame)) {
            req.setServiceCatalog("X6");

        } else {
            req.setServiceCatalog("X5");
        }
        //国家/地区代码
        req.setCountry("CN");
        return req;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    /**
     * Fetches the user's owned consumables and runs each one through handlePurchaseData. With
     * fromReissue true, results go to the server and the event bus instead of payCallback.
     */
    public void queryUnfinishedPurchases(boolean fromReissue, final Activity activity) {
        IapClient client = Iap.getIapClient(activity);

        //获取用户购买的消耗型商品信息
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = client.obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 请求未发商品成功，处理用户的全部未发货商品
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    Log2.info(TAG, "请求未发商品订单成功:" + result.getInAppPurchaseDataList().size());
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        // Signatures are paired with purchase data by index, so both lists must
                        // have the same order and length.
                        String inAppSignature = result.getInAppSignature().get(i);
                        handlePurchaseData(activity, fromReissue, inAppPurchaseData, inAppSignature);

                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // 请求未发商品失败
                // A failed query is only logged; no callback is made.
                Log2.info(TAG, "请求未发放商品失败");
            }
        });
    }


    public PayCallback getPayCallback() {
        return payCallback;
    }

    public void getGamePlayer(OnSuccessListener<Player> onSuccessListener,
                              OnFailureListener onFailureListener) {
        Task<Player> task = playersClient.getGamePlayer();
        task.addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    /**
     * A null intent counts as a failure. Return codes 0 and 60051 go on to verification and
     * delivery, 60000 reports a cancel, and any other code reports a failure.
     */
    public void handlePayResult(Activity activity, Intent data) {
        if (data == null) {
            Log2.info(TAG, "pay result is null");
            payCallback.onPayFailed(payData, stopDispatch);
            return;
        }
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
        Log2.info(TAG, "Purchase Return Code:" + purchaseResultInfo.getReturnCode());
        // 通过返回码判断支付结果
        switch (purchaseResultInfo.getReturnCode()) {
            case 60000:
                Log2.info(TAG, "支付取消");
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "支付取消");
                payCallback.onPayCancel(payData, stopDispatch);
                return;
            // This case continues to delivery using the purchase data carried in the intent.
            case 60051:
                Log2.info(TAG, "商品已拥有，未发放");
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "商品已拥有");
                break;
            case 0:
                Log2.info(TAG, "支付成功");
                break;
            default:
                Log2.info(TAG, "支付失败");
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "支付失败");
                payCallback.onPayFailed(payData, stopDispatch);
                return;
        }
        // 校验支付数据并发货
        handlePurchaseData(activity, false, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
    }

    /**
     * A null intent or any failure calls onSignInFailed. The exception is code 7021 while
     * realNameRequired is true, which shows the real-name dialog and returns with no failure
     * callback.
     */
    public void handleSignInResult(Activity activity, Intent data) {
        if (data == null) {
            Log2.error(TAG, "signIn intent is null");
            if (loginCallback != null) {
                loginCallback.onSignInFailed("signIn intent is null");
            }
            return;
        }
        Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
        authAccountTask.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                Log2.info(TAG, "handleSignInResult:sign in success:" + authAccount.toString());
                setSignedIn(true);
                if (loginCallback != null) {
                    loginCallback.onSignInSucceeded(authAccount);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log2.error(TAG, "sign in failed:parseAuthResultFromIntent failed:" + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int rtnCode = apiException.getStatusCode();
                    // Code 7021 with realNameRequired false shows no toast and goes straight to
                    // the failure callback.
                    switch (rtnCode) {
                        case 7021:
                            if (isRealNameRequired()) {
                                showRealNameFailDialog(activity);
                                return;
                            }
                            break;
                        case 2012:
                            ULTool.showToast(activity, "登录取消");
                            break;
                        case 2005:
                            ULTool.showToast(activity, "登录失败，请检查网络");
                            break;
                        default:
                            ULTool.showToast(activity, "登录失败");
                            break;
                    }
                } else {
                    ULTool.showToast(activity, "登录失败");
                }
                if (loginCallback != null) {
                    loginCallback.onSignInFailed("sign in failed:parseAuthResultFromIntent:" + e.getMessage());
                }
            }
        });

    }

    public void hideBuoy() {
        if (buoyClient != null) {
            buoyClient.hideFloatWindow();
        }
    }

    /**
     * Must run before any sign-in, payment or game-service call. It sets serviceFlag, builds
     * authService with an authorization-code request, creates the player and buoy clients and
     * loads payPublicKey.
     */
    public void init(Activity activity, ULHuawei module) {
        huawei = module;
        serviceFlag = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_isgame", "1");
        // authParams is static and assigned only here in this class, so the switch holds for the
        // rest of the process.
        if (!"1".equals(serviceFlag)) {
            authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM;
        }
        // 获取登录的 service
        authService = AccountAuthManager.getService(
                activity, new AccountAuthParamsHelper(authParams)
                        .setAuthorizationCode()
                        .createParams());
        // 获取 PlayersClient
        playersClient = Games.getPlayersClient(activity);
        // 获取 BuoyClient。
        buoyClient = Games.getBuoyClient(activity);
        //获取支付公钥
        payPublicKey = ULTool.getString(ULConfig.getConfig(), "s_sdk_pay_huawei_paypublickey", "");
    }

    /**
     * The anti-addiction exit callback exits the game only while antiAddictionExit is true. On
     * success, the buoy, update check and real-name sign-in start in that order. Failures go to
     * InitFailureListener, which can call this method again.
     */
    public void initGameService(final Activity activity) {
        JosAppsClient client = JosApps.getJosAppsClient(activity);
        //设置上下文
        ResourceLoaderUtil.setmContext(activity);
        //初始化client
        client.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                Log2.info(TAG, "AntiAddictionCallback:onExit");
                if (HuaweiPaySdk.this.isAntiAddictionExit()) {
                    NorroViaManager.exitGame();
                }
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log2.info(TAG, "initTask:onSuccess");
                showBuoy();
                checkAppUpdate(activity);
                checkRealNameThenLogin(activity);
            }
        }).addOnFailureListener(new InitFailureListener(this, activity));
    }

    public boolean isAntiAddictionExit() {
        return antiAddictionExit;
    }

    /**
     * "Re-login" retries silentSignIn on NorroViaManager's current activity, and "continue
     * waiting" only closes the dialog.
     */
    private void showAntiAddictionDialog() {
        ULTool.showChoiceDialog(NorroViaManager.getActivity(), "温馨提示",
                 "未获取到您的防沉迷信息是否继续等待或重新登录",
                 "重新登录", "继续等待", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        silentSignIn(NorroViaManager.getActivity());
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }


    /**
     * The developer challenge is a fixed string, so only the token changes from one purchase to
     * the next.
     */
    private ConsumeOwnedPurchaseReq createConsumeRequest(String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        req.setDeveloperChallenge("testConsume");
        return req;
    }

    /**
     * Before delivery, each early exit calls onPayFailed only when fromReissue is false, so the
     * reissue path fails without a callback. A purchase that fails any check is not consumed and
     * can be returned again by obtainOwnedPurchases.
     */
    private void handlePurchaseData(Activity activity, boolean fromReissue, String inAppPurchaseData, String inAppSignature) {
        boolean sign;
        String purchaseToken;
        String productId;
        InAppPurchaseData purchaseData;
        try {
            purchaseData = new InAppPurchaseData(inAppPurchaseData);
        } catch (JSONException e) {
            e.printStackTrace();
            if (!fromReissue) {
                payCallback.onPayFailed(payData, stopDispatch);
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "支付数据解析失败");
            }
            return;
        }

        // Any purchase state other than 0 stops processing here.
        if (purchaseData.getPurchaseState() != 0) {
            // 支付订单状态不为已支付
            if (!fromReissue) {
                payCallback.onPayFailed(payData, stopDispatch);
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "未购买");
            }
            return;
        }
        // 获取商品的 purchaseToken
        purchaseToken = purchaseData.getPurchaseToken();
        //获取用户购买商品对应的productId
        productId = purchaseData.getProductId();

        //获取缓存信息 json
        String payCache = readPayInfoFromCache(activity, productId);
        if (payCache == null) {
            if (!fromReissue) {
                payCallback.onPayFailed(payData, stopDispatch);
            }
            return;
        }
        JsonObject cacheJO = null;
        try {
            // A parse error is caught and leaves cacheJO null, and the next check reports that as
            // a failure.
            cacheJO = JsonObject.readFrom(payCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cacheJO == null) {
            if (!fromReissue) {
                payCallback.onPayFailed(payData, stopDispatch);
            }
            return;
        }
        Log2.info(TAG, "支付数据：" + cacheJO.toString());
        String payId = ULTool.getString(cacheJO, "payId", "");
        String userId = ULTool.getString(cacheJO, "userData", "");
        // The price comes from the module's pay-info config by payId, in cents, so "600" gives
        // 6.0. No 0.01 minimum is applied here.
        JsonObject serverLocalPayInfo = ULTool.getJsonObject(huawei.getPayInfoConfig(), payId, null);
        float money = Float.parseFloat(ULTool.getString(serverLocalPayInfo, "price", "0")) / 100f;
        String orderId = ULTool.getString(cacheJO, "orderId", "");

        // 通过支付订单信息和签名数据进行支付结果校验
        sign = PaySignVerifier.verify(inAppPurchaseData, inAppSignature, payPublicKey);
        if (sign) {
            // 验签成功
            Log2.info(TAG, "验签成功");

            if (fromReissue) {
                Log2.info(TAG, "进行补单");
                JsonObject json = new JsonObject();
                json.add("userData", userId);
                json.add("payId", payId);
                json.add("code", 1);
                json.add("msg", "补发成功");
                Log2.error(TAG, "补发成功");
                // A reissue reports code 1 with the payId and user to /c/prePayResult, then posts
                // an account-task event.
                NorroViaManager.JsonRpcCall("/c/prePayResult", json);

                // String.valueOf(money) prints the float, so 6.0 becomes "6.0". The array holds
                // "2", the module class name, an empty string, the amount, the state, payId, the
                // HMS order ID and the cached orderId, in that order.
                String[] type = new String[]{String.valueOf(2), ULHuawei.class.getSimpleName(), "",
                        String.valueOf(money), ULModuleBaseSdk.PayState.SUCCESS.name(), payId, purchaseData.getOrderID(), orderId};
                EventBus.getInstance().post("eventULAccountTask", ULTool.buildEventArgs(type));
            } else {
                Log2.info(TAG, "直接发奖");
                // Direct delivery passes the HMS order ID along with the order stored by startPay.
                payCallback.onPaySuccess(payData, purchaseData.getOrderID(), stopDispatch);
            }
            // 发货后消耗商品
            savePayCacheProduct(activity, productId);

            // Consumption comes after delivery, so if the consume fails the purchase stays owned
            // and the next queryUnfinishedPurchases sees it again.
            HuaweiPaySdk.getInstance().consumePurchase(activity, purchaseToken);

        } else {
            // 验签失败
            Log2.info(TAG, "验签失败");
            // A failed reissue reports code -1 and posts the same event with state FAILED. The
            // purchase is not consumed.
            if (fromReissue) {
                JsonObject json = new JsonObject();
                json.add("userData", userId);
                json.add("payId", payId);
                json.add("code", -1);
                json.add("msg", "补发失败");
                Log2.error(TAG, "补发失败");
                NorroViaManager.JsonRpcCall("/c/prePayResult", json);
                //记录补单失败
                String[] type = new String[]{String.valueOf(2), ULHuawei.class.getSimpleName(), "",
                        String.valueOf(money), ULModuleBaseSdk.PayState.FAILED.name(), payId, purchaseData.getOrderID(), orderId};
                EventBus.getInstance().post("eventULAccountTask", ULTool.buildEventArgs(type));
            } else {
                payCallback.onPayFailed(payData, stopDispatch);
            }
        }
    }

    /**
     * Set through setLoginCallback. The success method receives the HMS account, and the failure
     * method receives a message string.
     */
    interface LoginCallback {
        void onSignInSucceeded(AuthAccount authAccount);

        void onSignInFailed(String error);
    }

    /**
     * Returns the cached order JSON for orderNo, or null when PayCache holds none.
     */
    public String readPayInfoFromCache(Activity activity, String orderNo) {
        return PayCache.getInstance().read(activity, PAY_CACHE_KEY, orderNo, null);
    }
}
