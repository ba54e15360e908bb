/*
 * Event carries a named payload through EventBus. dispatchEvent looks up the listener list under
 * name, passes this same object to each ListenerEntry's listener in priority order, and checks
 * stopped after every call to decide whether to go on. Listeners implement the nested Listener
 * interface and may call stopPropagation to end the run early. The String constants are names used
 * as keys in EventBus.listeners; lookup is an exact HashMap match, so posting and listening code
 * must use the same constant. Code outside app.event cannot construct an Event, because the
 * constructor is package-private; it gets one through EventBus.post.
 */
package app.event;

/**
 * Every listener in one dispatch receives the same mutable object, so a change one listener makes
 * to data is seen by the listeners that run after it. Changing name mid-run does not switch lists
 * for that loop, because dispatchEvent fetched the list before the loop began.
 */
public class Event {
    /**
     * This is the key EventBus looks up in its listeners map. The match is exact and
     * case-sensitive, so "eventOnCreate" and "eventoncreate" reach different lists. A name with no
     * list makes dispatchEvent return false without calling anything.
     */
    public String name;
    /**
     * EventBus.post always builds events with this set to false. dispatchEvent chooses and orders
     * listeners by name and priority alone.
     */
    public boolean sticky;
    /**
     * The payload is handed unchanged to every listener. Its type is whatever the poster passed,
     * so listeners must cast it themselves, and it is null when post is called with null.
     */
    public Object data;
    /**
     * Only stopPropagation sets this flag, and dispatchEvent reads it after each listener returns,
     * leaving the loop when it is true. No method here or in EventBus sets it back to false.
     * Dispatching the same Event object a second time would therefore stop right after the first
     * listener that runs.
     */
    boolean stopped = false;

    /**
     * Package-private, so code in other packages gets events through EventBus.post(name, data),
     * which fixes sticky to false.
     */
    Event(String name, boolean sticky, Object data) {
        this.name = name;
        this.sticky = sticky;
        this.data = data;
    }
    /**
     * The listener that calls this still runs to its end; only entries after it in the
     * priority-ordered copy are skipped. Example: with listeners at priorities 5, 3 and 0, a call
     * from the priority-3 listener lets 5 and 3 run and skips 0. dispatchEvent still returns true.
     * A once-entry that already ran stays marked fired and is removed in the cleanup after the
     * loop.
     */
    public void stopPropagation() {
        stopped = true;
    }
    /**
     * This is the callback type stored in each ListenerEntry. EventBus calls onEvent synchronously
     * on the dispatching thread, highest priority first. Equal priorities run in registration
     * order, because addEntry inserts a new entry before the first one whose priority is strictly
     * lower. Example: entries at 5 and 0, then a new 0, then a new 3, give the order 5, 3, 0, 0.
     */
    public interface Listener {
        /**
         * If this throws, the exception leaves dispatchEvent before its cleanup loop. A once-entry
         * already marked fired then stays in the list until a later dispatch of the same name
         * removes it; until then it is skipped because fired is true. One listener object can be
         * registered only once per name: addEntry compares by identity and refuses a repeat, and
         * it also refuses priorities below -1.
         */
        void onEvent(Event e);
    }
    /**
     * The string values below repeat their field names, and EventBus compares them with equals
     * through HashMap. A poster and a listener meet only when both use the same constant; retyping
     * the literal with different case or spelling creates a separate key that no listener hears.
     */
    public static final String eventJinkeAliyunTask = "eventJinkeAliyunTask";
    public static final String eventCheckT3GdprConsentCallback = "eventCheckT3GdprConsentCallback";
    public static final String eventShowOppoAdvCallBack = "eventShowOppoAdvCallBack";
    public static final String eventShowApplovinAdvCallBack = "eventShowApplovinAdvCallBack";

    /**
     * eventOnNewIntent and eventPatchOnNewIntent, further down, are distinct keys, so a listener
     * on one is never called when the other is posted.
     */
    public static final String eventOnNewIntent = "eventOnNewIntent";
    public static final String eventOnActivityResult = "eventOnActivityResult";
    public static final String eventOnNetworkChanged = "eventOnNetworkChanged";
    public static final String eventOnFacebookEventReport = "eventOnFacebookEventReport";

    /**
     * Registering with once on a callback name means the listener runs for the first dispatch only
     * and is removed in that dispatch's cleanup; a second callback needs a new registration.
     */
    public static final String eventShowOppoGoAdvCallBack = "eventShowOppoGoAdvCallBack";
    public static final String eventShowChartboostAdvCallBack = "eventShowChartboostAdvCallBack";
    /**
     * This name lacks the event prefix the others share. The key is the exact string shown, so
     * listeners must use this constant rather than a prefixed form.
     */
    public static final String onWindowFocusChanged = "onWindowFocusChanged";
    public static final String eventStartTimeoutTask = "eventStartTimeoutTask";
    public static final String eventModuleCheckRemoveView = "eventModuleCheckRemoveView";
    public static final String eventOpenQihooPayCallBack = "eventOpenQihooPayCallBack";
    public static final String eventShowBilibiliPay = "eventShowBilibiliPay";

    /**
     * The splash series here is separate from eventOnCreate and eventPatchOnCreate. EventBus
     * dispatches only the exact name posted, so each series reaches only its own listeners.
     */
    public static final String eventOnSplashCreate = "eventOnSplashCreate";
    public static final String eventStopTimeoutTask = "eventStopTimeoutTask";
    /**
     * Request and result names come in pairs, such as eventOpenDemoPay and
     * eventShowDemoAdvCallback style names. A listener for the result must be registered under the
     * callback constant, not the request one.
     */
    public static final String eventOpenDemoPay = "eventOpenDemoPay";
    public static final String eventOpenQihooPay = "eventOpenQihooPay";
    public static final String eventShowBilibiliPayCallBack = "eventShowBilibiliPayCallBack";
    public static final String eventOnSplashResume = "eventOnSplashResume";
    /**
     * A listener added while a dispatch of the same name is running does not run in that dispatch.
     * dispatchEvent iterates over a copy taken before the first call, so the new entry takes
     * effect from the next post.
     */
    public static final String eventCreateRequestTask = "eventCreateRequestTask";
    public static final String eventShowDemoAdvCallback = "eventShowDemoAdvCallback";
    public static final String eventShowQihooAdvCallBack = "eventShowQihooAdvCallBack";
    public static final String eventShowQysdkAdvCallBack = "eventShowQysdkAdvCallBack";
    public static final String eventOnSplashStart = "eventOnSplashStart";
    public static final String eventDestroyRequestTask = "eventDestroyRequestTask";
    public static final String eventShowUlAdvCallBack = "eventShowUlAdvCallBack";
    public static final String eventOpenTengxunPayCallBack = "eventOpenTengxunPayCallBack";
    public static final String eventOpenUlmarrsOnlinePay = "eventOpenUlmarrsOnlinePay";
    public static final String eventOnSplashPause = "eventOnSplashPause";
    /**
     * post returns true only when at least one listener's onEvent ran. With no listener registered
     * under this name it returns false, so a poster can tell from the result whether anything was
     * called.
     */
    public static final String eventCallInitAdvTask = "eventCallInitAdvTask";
    public static final String eventOpenAnzhiPay = "eventOpenAnzhiPay";
    public static final String eventOpenTengxunPay = "eventOpenTengxunPay";
    public static final String eventOpenUlmarrsOnlinePayCallBack = "eventOpenUlmarrsOnlinePayCallBack";
    public static final String eventOnSplashStop = "eventOnSplashStop";
    public static final String eventJumpLeisureSubject = "eventJumpLeisureSubject";
    public static final String eventOpenAnzhiPayCallback = "eventOpenAnzhiPayCallback";
    public static final String eventShowToutiaoAdvCallBack = "eventShowToutiaoAdvCallBack";
    public static final String eventShowApiAdvCallBack = "eventShowApiAdvCallBack";
    public static final String eventOnSplashRestart = "eventOnSplashRestart";
    public static final String eventOpenInviteComment = "eventOpenInviteComment";
    public static final String eventShowAnzhiAdvCallBack = "eventShowAnzhiAdvCallBack";
    public static final String eventOpenUcPayCallBack = "eventOpenUcPayCallBack";
    public static final String eventShowAngougouAdvCallBack = "eventShowAngougouAdvCallBack";
    public static final String eventOnSplashDestroy = "eventOnSplashDestroy";
    /**
     * A listener removed by an earlier listener during the same dispatch is skipped for the rest
     * of that run, because the loop checks list.contains before each call.
     */
    public static final String eventOnPermissionActivityJump = "eventOnPermissionActivityJump";
    public static final String eventOpenBaiduPay = "eventOpenBaiduPay";
    public static final String eventOpenUcPay = "eventOpenUcPay";
    public static final String eventShowToponAdvCallBack = "eventShowToponAdvCallBack";
    public static final String eventOnSplashActivityResult = "eventOnSplashActivityResult";
    public static final String eventGetCutoutSize = "eventGetCutoutSize";
    public static final String eventOpenBaiduPayCallback = "eventOpenBaiduPayCallback";
    public static final String eventShowUcAdvCallBack = "eventShowUcAdvCallBack";
    public static final String eventOpenQuickSdkPay = "eventOpenQuickSdkPay";
    public static final String eventOnSplashDispatchTouchEvent = "eventOnSplashDispatchTouchEvent";
    public static final String eventShowToastWhenAdvFailed = "eventShowToastWhenAdvFailed";
    public static final String eventShowBaiduAdvCallBack = "eventShowBaiduAdvCallBack";
    public static final String eventOpenUnipayPayCallBack = "eventOpenUnipayPayCallBack";
    public static final String eventOpenQuickSdkPayCallBack = "eventOpenQuickSdkPayCallBack";
    /**
     * eventPrepareOpenPay and eventOpenPay are independent keys. Posting one does not dispatch the
     * other.
     */
    public static final String eventPrepareOpenPay = "eventPrepareOpenPay";
    public static final String eventOnPermissionActivityLaunch = "eventOnPermissionActivityLaunch";
    public static final String eventOpenUlPayCallback = "eventOpenUlPayCallback";
    public static final String eventOpenUnipayPay = "eventOpenUnipayPay";
    public static final String eventShowHuaweiAdvCallBack = "eventShowHuaweiAdvCallBack";
    public static final String eventOpenPay = "eventOpenPay";
    public static final String eventPrivacyPolicyConsent = "eventPrivacyPolicyConsent";
    /**
     * eventOpenUlPay and eventOpenULPay, three lines below, differ only in letter case, so they
     * are two keys. A listener registered under one is not called when the other is posted.
     */
    public static final String eventOpenUlPay = "eventOpenUlPay";
    public static final String eventOpenXiaomiPayCallBack = "eventOpenXiaomiPayCallBack";
    public static final String eventShowHuaweiAttachesAdvCallBack = "eventShowHuaweiAttachesAdvCallBack";
    public static final String eventOpenULPay = "eventOpenULPay";
    public static final String eventWebviewClose = "eventWebviewClose";
    public static final String eventOpenCksdkPay = "eventOpenCksdkPay";
    public static final String eventOpenXiaomiPay = "eventOpenXiaomiPay";
    public static final String eventShowAttachesAdvCallBack = "eventShowAttachesAdvCallBack";
    /**
     * A listener that must run before others on the same name needs a larger priority. The lowest
     * accepted value is -1, and on and once give no sign when addEntry refuses a lower one.
     */
    public static final String eventPaySuccessfully = "eventPaySuccessfully";

    public static final String eventAppsflyerEventReport = "eventAppsflyerEventReport";
    public static final String eventOpenCksdkPayCallback = "eventOpenCksdkPayCallback";
    public static final String eventShowXiaomiAdvCallBack = "eventShowXiaomiAdvCallBack";
    public static final String eventShowGameSdkCommunications = "eventShowGameSdkCommunications";
    public static final String eventPrepareExitGame = "eventPrepareExitGame";
    public static final String eventShowIdentityDialog = "eventShowIdentityDialog";
    public static final String eventOpenCtccPay = "eventOpenCtccPay";
    public static final String eventOpenVivoPayCallBack = "eventOpenVivoPayCallBack";
    public static final String eventShowModooplayAdvCallBack = "eventShowModooplayAdvCallBack";
    /**
     * eventPrepareExitGame, eventExitGame and eventExitGameWithoutThird are three separate keys,
     * each with its own listener list.
     */
    public static final String eventExitGame = "eventExitGame";
    public static final String eventCloseIdentityDialog = "eventCloseIdentityDialog";
    public static final String eventOpenCtccPayCallback = "eventOpenCtccPayCallback";
    public static final String eventOpenVivoPay = "eventOpenVivoPay";
    public static final String eventShowAdvRecord = "eventShowAdvRecord";
    public static final String eventExitGameWithoutThird = "eventExitGameWithoutThird";
    public static final String eventInitIdentityCheckByThird = "eventInitIdentityCheckByThird";
    public static final String eventShowGdtAdvCallBack = "eventShowGdtAdvCallBack";
    public static final String eventShowVivoAdvCallBack = "eventShowVivoAdvCallBack";
    public static final String eventOpen233UnionPayCallBack = "eventOpen233UnionPayCallBack";
    /**
     * eventShowSplashAdv and eventPrepareShowSplashAdv are distinct keys. The same holds for the
     * other Show and PrepareShow pairs further down.
     */
    public static final String eventShowSplashAdv = "eventShowSplashAdv";
    public static final String eventJudgeIdentityCheckInit = "eventJudgeIdentityCheckInit";
    public static final String eventOpenHuaweiPayCallBack = "eventOpenHuaweiPayCallBack";
    public static final String eventShowVivoGdtAdvCallBack = "eventShowVivoGdtAdvCallBack";
    public static final String eventOpen233UnionPay = "eventOpen233UnionPay";
    public static final String eventShowVideoAdv = "eventShowVideoAdv";
    public static final String eventOnCopUpdate = "eventOnCopUpdate";
    public static final String eventOpenHuaweiPay = "eventOpenHuaweiPay";
    public static final String eventOpenYisdkPayCallBack = "eventOpenYisdkPayCallBack";
    public static final String eventShow233UnionAdvCallBack = "eventShow233UnionAdvCallBack";
    public static final String eventShowBannerAdv = "eventShowBannerAdv";
    public static final String eventChangeHotSplashLock = "eventChangeHotSplashLock";
    public static final String eventOpenNet3cmgcPayCallBack = "eventOpenNet3cmgcPayCallBack";
    public static final String eventOpenYisdkPay = "eventOpenYisdkPay";
    public static final String eventIdentityCheckCallBack = "eventIdentityCheckCallBack";
    public static final String eventShowIntersititialAdv = "eventShowIntersititialAdv";
    public static final String eventOnToponNativeSplashClick = "eventOnToponNativeSplashClick";
    public static final String eventOpenNet3cmgcPay = "eventOpenNet3cmgcPay";
    public static final String eventShowUltraliskAdvCallBack = "eventShowUltraliskAdvCallBack";
    public static final String eventCheckIdentityStatus = "eventCheckIdentityStatus";
    public static final String eventShowEmbeddedAdv = "eventShowEmbeddedAdv";
    public static final String eventOnSigmobNativeSplashClick = "eventOnSigmobNativeSplashClick";
    public static final String eventOpenHxsdkPayCallBack = "eventOpenHxsdkPayCallBack";
    public static final String eventShowUlurlUrlAdv = "eventShowUlurlUrlAdv";
    public static final String eventLoadIdentityInfo = "eventLoadIdentityInfo";
    public static final String eventShowUrlAdv = "eventShowUrlAdv";
    public static final String eventOnAdmobNativeSplashClick = "eventOnAdmobNativeSplashClick";
    public static final String eventOpenHxsdkPay = "eventOpenHxsdkPay";
    public static final String eventShowJinkeAdvCallBack = "eventShowJinkeAdvCallBack";
    public static final String eventShowByteDanceHumeSdkInfo = "eventShowByteDanceHumeSdkInfo";
    public static final String eventShowFeedAdv = "eventShowFeedAdv";
    public static final String eventOnToutiaoNativeSplashClick = "eventOnToutiaoNativeSplashClick";
    public static final String eventShowHxsdkAdvCallBack = "eventShowHxsdkAdvCallBack";
    public static final String eventOpenJinkePay = "eventOpenJinkePay";
    public static final String eventShowByteDanceHumeSdkInfoCallBack = "eventShowByteDanceHumeSdkInfoCallBack";
    public static final String eventPrepareShowSplashAdv = "eventPrepareShowSplashAdv";
    public static final String eventShowHxsdkFeedAdv = "eventShowHxsdkFeedAdv";
    public static final String eventOpenJinliPayCallBack = "eventOpenJinliPayCallBack";
    public static final String eventOpenJinkePayCallBack = "eventOpenJinkePayCallBack";
    public static final String eventShowKuaishouAllinAdvCallBack = "eventShowKuaishouAllinAdvCallBack";
    public static final String eventPrepareShowVideoAdv = "eventPrepareShowVideoAdv";
    public static final String eventCloseHxsdkFeedAdv = "eventCloseHxsdkFeedAdv";
    public static final String eventOpenJinliPay = "eventOpenJinliPay";
    /**
     * Names in this block that begin with exent rather than event are matched exactly as spelled,
     * so listeners must use these constants and not an event-prefixed spelling.
     */
    public static final String exentOpenGooglePlayPay = "exentOpenGooglePlayPay";
    public static final String eventShowAdFlyAdvCallBack = "eventShowAdFlyAdvCallBack";
    public static final String eventPrepareShowBannerAdv = "eventPrepareShowBannerAdv";
    public static final String eventOpenAdvancedSetting = "eventOpenAdvancedSetting";
    public static final String eventShowJinliAdvCallBack = "eventShowJinliAdvCallBack";
    public static final String exentOpenGooglePlayPayCallBack = "exentOpenGooglePlayPayCallBack";
    public static final String eventShowIronSourceAdvCallBack = "eventShowIronSourceAdvCallBack";
    public static final String eventPrepareShowIntersititialAdv = "eventPrepareShowIntersititialAdv";
    public static final String eventOpenPermissionSetting = "eventOpenPermissionSetting";
    public static final String eventShowLedouAdvCallBack = "eventShowLedouAdvCallBack";
    public static final String exentOpenIyiqiPayCallBack = "exentOpenIyiqiPayCallBack";
    public static final String eventShowUnityAdvCallBack = "eventShowUnityAdvCallBack";
    /**
     * removeListener drops every entry for that listener object under one name, and removes the
     * name's list once it is empty. Entries under other names are untouched.
     */
    public static final String eventDisposeModule = "eventDisposeModule";
    public static final String eventPrepareShowUrlAdv = "eventPrepareShowUrlAdv";
    public static final String eventWipeAccount = "eventWipeAccount";
    public static final String eventShowLenovoAdvCallBack = "eventShowLenovoAdvCallBack";
    public static final String exentOpenIqiyiPay = "exentOpenIqiyiPay";
    public static final String eventShowMiniGameSdkAdvCallBack = "eventShowMiniGameSdkAdvCallBack";
    /**
     * The Patch lifecycle series runs through eventPatchOnDispatchKeyEvent. It is a separate set
     * of keys from the plain eventOnCreate series below.
     */
    public static final String eventPatchOnCreate = "eventPatchOnCreate";
    public static final String eventPrepareShowEmbeddedAdv = "eventPrepareShowEmbeddedAdv";
    public static final String eventNativeAdRender = "eventNativeAdRender";
    public static final String eventOpenM4399PayCallBack = "eventOpenM4399PayCallBack";
    public static final String eventShow2345AdvCallBack = "eventShow2345AdvCallBack";
    public static final String eventShowMomoyuAdvCallBack = "eventShowMomoyuAdvCallBack";
    public static final String eventPatchOnResume = "eventPatchOnResume";
    public static final String eventPrepareShowFeedAdv = "eventPrepareShowFeedAdv";
    public static final String eventNativeAdRenderClose = "eventNativeAdRenderClose";
    public static final String eventOpenM4399Pay = "eventOpenM4399Pay";
    public static final String eventShowKupaiPay = "eventShowKupaiPay";
    public static final String eventShow233AttachesAdvCallBack = "eventShow233AttachesAdvCallBack";
    public static final String eventPatchOnStart = "eventPatchOnStart";
    public static final String eventOnAdvShow = "eventOnAdvShow";
    public static final String eventNativeAdRenderClickCallBack = "eventNativeAdRenderClickCallBack";
    public static final String eventShowM4399AdvCallBack = "eventShowM4399AdvCallBack";
    public static final String eventShowKupaiPayCallBack = "eventShowKupaiPayCallBack";
    public static final String eventShowModooplayUnionAdvCallBack = "eventShowModooplayUnionAdvCallBack";
    public static final String eventPatchOnPause = "eventPatchOnPause";
    /**
     * eventOnAdvShow, eventOnAdvClick and eventOnAdvReward are separate keys. A listener that
     * needs all three must register under each.
     */
    public static final String eventOnAdvClick = "eventOnAdvClick";
    public static final String eventOnCheckRealNameResult = "eventOnCheckRealNameResult";
    public static final String eventOpenMeituPay = "eventOpenMeituPay";
    public static final String eventShowLenovoPay = "eventShowLenovoPay";
    public static final String eventOpenModooplayUnionPay = "eventOpenModooplayUnionPay";
    public static final String eventPatchOnStop = "eventPatchOnStop";
    public static final String eventOnAdvReward = "eventOnAdvReward";
    public static final String eventOnUserLogin = "eventOnUserLogin";
    public static final String eventOpenMeituPayCallback = "eventOpenMeituPayCallback";
    public static final String eventShowLenovoPayCallBack = "eventShowLenovoPayCallBack";
    public static final String eventOpenModooplayUnionPayCallBack = "eventOpenModooplayUnionPayCallBack";
    public static final String eventPatchOnRestart = "eventPatchOnRestart";
    public static final String eventShowPrepareAdv = "eventShowPrepareAdv";
    public static final String eventOnUserLoginCallback = "eventOnUserLoginCallback";
    public static final String eventOpenMeizuPay = "eventOpenMeizuPay";
    public static final String eventShowDouyinPay = "eventShowDouyinPay";
    public static final String eventExportHookResultInfoToJson = "eventExportHookResultInfoToJson";
    public static final String eventPatchOnDestroy = "eventPatchOnDestroy";
    public static final String eventShowAdv = "eventShowAdv";
    public static final String eventOnModooplayAdvVideoCountIncrease = "eventOnModooplayAdvVideoCountIncrease";
    public static final String eventOpenMeizuPayCallback = "eventOpenMeizuPayCallback";
    public static final String eventShowDouyinPayCallBack = "eventShowDouyinPayCallBack";
    /**
     * JSON and CSV export are posted under different names, so a listener for one does not run for
     * the other.
     */
    public static final String eventExportHookResultInfoToCsv = "eventExportHookResultInfoToCsv";
    public static final String eventPatchOnNewIntent = "eventPatchOnNewIntent";
    public static final String eventOpenMoreGame = "eventOpenMoreGame";
    public static final String eventOnModooplayPaymentReport = "eventOnModooplayPaymentReport";
    public static final String eventShowMeizuAdvCallBack = "eventShowMeizuAdvCallBack";
    public static final String eventShowSougouPay = "eventShowSougouPay";
    public static final String eventOpenHonorPay = "eventOpenHonorPay";
    public static final String eventPatchOnActivityResult = "eventPatchOnActivityResult";
    public static final String eventExchangeGift = "eventExchangeGift";
    public static final String eventOnOceanEngineApiVideoEcpmReport = "eventOnOceanEngineApiVideoEcpmReport";
    public static final String eventOpenMiguPayCallback = "eventOpenMiguPayCallback";
    public static final String eventShowSougouPayCallBack = "eventShowSougouPayCallBack";
    public static final String eventOpenHonorPayCallBack = "eventOpenHonorPayCallBack";
    public static final String eventPatchOnConfigurationChanged = "eventPatchOnConfigurationChanged";
    public static final String eventOnJsonAPI = "eventOnJsonAPI";
    public static final String eventGetUserInfoMsg = "eventGetUserInfoMsg";
    public static final String eventOpenMiguPay = "eventOpenMiguPay";
    public static final String eventShowXiaoqiPay = "eventShowXiaoqiPay";
    public static final String eventShowHonorAdvCallBack = "eventShowHonorAdvCallBack";
    public static final String eventPatchOnDispatchKeyEvent = "eventPatchOnDispatchKeyEvent";
    /**
     * eventOnJsonAPI and eventOnJsonRpcCall are distinct keys despite similar names.
     */
    public static final String eventOnJsonRpcCall = "eventOnJsonRpcCall";
    public static final String eventOnHookEnabledStatusChanged = "eventOnHookEnabledStatusChanged";
    public static final String eventOpenMmPayCallback = "eventOpenMmPayCallback";
    public static final String eventShowXiaoqiPayCallBack = "eventShowXiaoqiPayCallBack";
    public static final String eventShowAlxSdkAdvCallBack = "eventShowAlxSdkAdvCallBack";
    /**
     * The plain lifecycle series runs through eventOnConfigurationChanged. A listener here is not
     * called for the Splash or Patch forms of the same step.
     */
    public static final String eventOnCreate = "eventOnCreate";
    public static final String eventOpenShare = "eventOpenShare";
    public static final String eventHasHookModule = "eventHasHookModule";
    public static final String eventOpenMmPay = "eventOpenMmPay";
    public static final String eventShowSamsungPay = "eventShowSamsungPay";
    public static final String eventOpenSupereraPay = "eventOpenSupereraPay";
    public static final String eventOnResume = "eventOnResume";
    public static final String eventULAccountTask = "eventULAccountTask";
    public static final String eventAdjustTrackAdRevenue = "eventAdjustTrackAdRevenue";
    public static final String eventOpenNet2cmgcNoUnipayPayCallBack = "eventOpenNet2cmgcNoUnipayPayCallBack";
    public static final String eventShowSamsungPayCallBack = "eventShowSamsungPayCallBack";
    public static final String eventOpenSupereraPayCallback = "eventOpenSupereraPayCallback";
    public static final String eventOnStart = "eventOnStart";
    public static final String eventSetVersion = "eventSetVersion";
    public static final String eventFirebaseLogAdRewardLimitedCount = "eventFirebaseLogAdRewardLimitedCount";
    public static final String eventOpenNet2cmgcNoUnipayPay = "eventOpenNet2cmgcNoUnipayPay";
    public static final String eventShowHaixinPay = "eventShowHaixinPay";
    public static final String eventShowSupereraAdvCallBack = "eventShowSupereraAdvCallBack";
    public static final String eventOnPause = "eventOnPause";
    public static final String eventShowWebView = "eventShowWebView";
    public static final String eventFirebaseLogAdImpressionRevenue = "eventFirebaseLogAdImpressionRevenue";
    public static final String eventOpenNet2ctccNocmgcPayCallBack = "eventOpenNet2ctccNocmgcPayCallBack";
    public static final String eventShowHaixinPayCallBack = "eventShowHaixinPayCallBack";
    public static final String eventOnStop = "eventOnStop";
    public static final String eventUseCdkey = "eventUseCdkey";
    public static final String eventOpenAppStore = "eventOpenAppStore";
    public static final String eventOpenNet2ctccNocmgcPay = "eventOpenNet2ctccNocmgcPay";
    public static final String eventShowHtcPay = "eventShowHtcPay";
    public static final String eventOnRestart = "eventOnRestart";
    public static final String eventHasThirdExit = "eventHasThirdExit";
    public static final String eventOpenAppStoreCallback = "eventOpenAppStoreCallback";
    public static final String eventShowOnewayAdvCallBack = "eventShowOnewayAdvCallBack";
    public static final String eventShowHtcPayCallBack = "eventShowHtcPayCallBack";
    public static final String eventOnDestroy = "eventOnDestroy";
    public static final String eventClickNativeAdv = "eventClickNativeAdv";
    /**
     * A listener that posts another name from inside onEvent starts a nested dispatch that runs to
     * completion before the outer loop continues.
     */
    public static final String eventReportGameRoleInfo = "eventReportGameRoleInfo";
    public static final String eventShowOnewayInterAdv = "eventShowOnewayInterAdv";
    public static final String eventShowSigmobAdvCallBack = "eventShowSigmobAdvCallBack";
    public static final String eventOnAttachedToWindow = "eventOnAttachedToWindow";
    public static final String eventCloseNativeAdv = "eventCloseNativeAdv";
    public static final String eventReportPaymentToThird = "eventReportPaymentToThird";
    public static final String eventShowOnewayVideoAdv = "eventShowOnewayVideoAdv";
    public static final String eventShowHmediaAdvCallBack = "eventShowHmediaAdvCallBack";

    /**
     * A higher-priority listener on this name can call stopPropagation to keep lower-priority
     * listeners from running in that dispatch.
     */
    public static final String eventOnBackPressed = "eventOnBackPressed";
    public static final String eventShowChannelPay = "eventShowChannelPay";
    /**
     * eventReportPaymentToThird and eventReportPaymentToThirdWithPurchase are separate keys; each
     * dispatch reaches only the listeners of the exact name.
     */
    public static final String eventReportPaymentToThirdWithPurchase = "eventReportPaymentToThirdWithPurchase";
    public static final String eventOpenOppoPay = "eventOpenOppoPay";
    public static final String eventShowAdmobAdvCallBack = "eventShowAdmobAdvCallBack";
    public static final String eventOnConfigurationChanged = "eventOnConfigurationChanged";
    public static final String eventOnInitSdkInMainActivity = "eventOnInitSdkInMainActivity";
    /**
     * eventCheckT3GdprConsent and eventCheckT3GdprConsentCallback, near the top, are distinct
     * keys, so a listener for the result must use the callback constant.
     */
    public static final String eventCheckT3GdprConsent = "eventCheckT3GdprConsent";
    public static final String eventOpenOppoPayCallBack = "eventOpenOppoPayCallBack";
    /**
     * Posting this name re-entrantly from one of its own listeners starts a fresh dispatch over a
     * new copy. Once-entries already marked fired in the outer run are skipped there.
     */
    public static final String eventShowApplovinDebugger = "eventShowApplovinDebugger";
}
