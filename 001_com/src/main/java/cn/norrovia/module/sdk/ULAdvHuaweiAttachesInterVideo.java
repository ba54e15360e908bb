/*
 * Loads, caches and shows full-screen interstitial video ads through TTAdSdk for one ad slot id.
 * setInitPermission(true) leads to initAdv, which builds the AdSlot and the TTAdNative once and
 * then calls startLoad. loadAdv sends a request only while the local queue is empty. The SDK
 * answers through the FullScreenVideoAdListener methods here: a loaded ad is queued and given an
 * interaction listener and, for some ads, a download listener, while onError or a null ad stores
 * the message in loadErrorMsg, sets load state 3 and retries. showAdv takes one ad off the queue
 * per call, and closing an ad starts the next load.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.SdkLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.AdvLogRecorder;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.ixnenix.sdk.ogggggggg.AdSlot;
import com.ixnenix.sdk.ogggggggg.TTAdLoadType;
import com.ixnenix.sdk.ogggggggg.TTAdNative;
import com.ixnenix.sdk.ogggggggg.TTAdSdk;
import com.ixnenix.sdk.ogggggggg.TTAppDownloadListener;
import com.ixnenix.sdk.ogggggggg.TTFullScreenVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiAttachesInterVideo extends ULAdvObjectBase implements TTAdNative.FullScreenVideoAdListener {
    private static final String TAG = "ULAdvHuaweiAttachesInterVideo";
    private TTAdNative adNative;
    /**
     * Reset to false at each showAdv, so the bar-click handler reports at most one click per
     * showing, however often the bar is tapped.
     */
    private boolean hasClicked = false;
    private AdSlot adSlot;
    /**
     * Loaded ads waiting to be shown, oldest first. onFullScreenVideoAdLoad fills it and showAdv
     * drains it one ad at a time. The queue holds at most 4 ads, and loadAdv requests a new ad
     * only while it is empty.
     */
    private Queue<TTFullScreenVideoAd> adCache = new ArrayBlockingQueue<>(4);
    /**
     * True while the download listener last saw an active download; cleared on idle and on pause.
     */
    private boolean downloading ;
    public ULAdvHuaweiAttachesInterVideo(String advId) {
        // The third argument is the class name, an underscore and the id, e.g. advId "9001" gives
        // "ULAdvHuaweiAttachesInterVideo_9001".
        super(advId, AdvHelper.AdvType.interVideo.name(), String.format("%s%s%s", ULAdvHuaweiAttachesInterVideo.class.getSimpleName(), "_", advId));
        setShowStyle(AdvHelper.ShowStyle.fullscreen.name());
    }

    @Override
    public String getInfo(String arg) {
        return null;
    }

    @Override
    public String getExtraInfo(String arg) {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void initAdv() {
        // Guards run in order: no game activity, no permission, or already initialised each return
        // with nothing done. isInit is set before any SDK object is built, so any later call is a
        // no-op.
        Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) return;
        if (!hasInitPermission) return;
        if (isInit) return;
        isInit = true;
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "initAdv", getAdvId()));

        // 1 为竖屏，2 为横屏
        int screenOrientation;
        // Only the exact config value "portrait" selects 1; any other value, including the ""
        // default when the key is absent, selects 2.
        if (ULTool.getConfigString("screen_orientation", "").equals("portrait"))
        {
            screenOrientation = 1;
        }
        else {
            screenOrientation = 2;
        }
        // Defaults to "1", so with no config entry the 500 by 500 express size below is applied.
        String isCustom = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_intervideo", "1");
        AdSlot.Builder addBuilder = new AdSlot.Builder().setCodeId(getAdvId())
                            //支持DeepLink
                    .setSupportDeepLink(true)
                    .setOrientation(screenOrientation);

        //若是自定义模板
        if ("1".equals(isCustom))
        {
            addBuilder.setExpressViewAcceptedSize(500,500f);
        }

        // Requests from this slot are marked as preloads, since ads are fetched ahead of showAdv
        // and queued.
        addBuilder.setAdLoadType(TTAdLoadType.PRELOAD);
        adSlot = addBuilder.build();
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // The first load starts only after adSlot and adNative are set, because loadAdv uses both.
        startLoad();
    }


    @Override
    protected void loadAdv() {

        // A queued ad is already showable, so the state is set to 1 and no request is made; this
        // keeps repeated loads from piling ads into the queue.
        if (!adCache.isEmpty())
        {
            SdkLog.info(TAG,"有广告缓存，不加载新的");
            setLoadState(1);
            return;
        }
        // adNative is null before initAdv and after destroyAdv, and in both cases the request is
        // skipped. Results arrive later on onFullScreenVideoAdLoad or onError.
        if (adNative != null) {
            adNative.loadFullScreenVideoAd(adSlot, this);
        }
    }
    @Override
    protected void resetAdv() {
    }
    @Override
    protected void reInitAdv() {
        initAdv();
    }

    @Override
    public void showAdv(JsonObject jsonData) {
        // Checks run from init to load state. Not initialised reports the module-wide init error
        // if there is one, else "adv not init"; state 2 reports "adv is loading"; state 3 forwards
        // the last loadErrorMsg. Each path sends an event and a show-failed callback and returns
        // before any show state is touched.
        if (!isInit) {
            SdkLog.error(TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            callbackShowFailed(jsonData, !TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? ULAdvHuaweiAttaches.initErrorMsg : "adv not init");
            return;
        }
        if (loadState == 2) {
            SdkLog.error(TAG, "广告未加载就绪,直接跳过当前广告展示");

            sendEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
            callbackShowFailed(jsonData, "adv is loading");
            return;
        }
        if (loadState == 3) {
            SdkLog.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", loadErrorMsg);
            callbackShowFailed(jsonData, loadErrorMsg);
            return;
        }
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "showAdv", getAdvId()));
        // The click flag and show params are set before display because the interaction callbacks
        // read hasClicked and getShowParams.
        hasClicked = false;
        setShowParams(jsonData);
        setShowing(true);

        // poll removes the ad, so each loaded ad is shown at most once; an empty queue yields null
        // rather than throwing.
        TTFullScreenVideoAd screenVideoAd = adCache.poll();
        if (screenVideoAd != null) {
            screenVideoAd.showFullScreenVideoAd(NorroViaManager.getGameActivity());

        } else {
            // With no queued ad the failure is reported with the stored show params, the showing
            // flag is cleared again and a new load is started, so a later call can succeed.
            SdkLog.error(TAG, "adv not ready");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "adv not ready");
            callbackShowFailed(getShowParams(), "adv not ready");
            setShowing(false);
            // 重新加载资源
            startLoad();
        }
    }

    @Override
    public void onResult(JsonValue result) {

    }
    @Override
    public JsonObject getAdvInfo(JsonObject adInfo) {
        return null;
    }

    @Override
    public String getModuleName() {
        // Returns the parent module's class name, not this class's, so this slot is grouped under
        // that module.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    public void setInitPermission(boolean debugPermission) {
        // The flag is stored first because initAdv returns early while it is false; passing false
        // does not undo an earlier init.
        hasInitPermission = debugPermission;
        if (debugPermission) {
            initAdv();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Example: code 40001 with message "timeout" gives "errCode=40001;errMsg=timeout". This
        // becomes loadErrorMsg, which showAdv returns while the state is 3.
        String errMsg = "errCode=" + code + ";errMsg=" + message;
        SdkLog.error(TAG, "onError:" + errMsg);
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onError", getAdvId(), errMsg));
        loadErrorMsg = errMsg;
        setLoadState(3);
        AdvHelper.markLoadFailed(getAdvKey());
        AdvHelper.reportLoadFailed(getAdvKey(), errMsg);
        retryLoad();
    }


    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        SdkLog.info(TAG, "onFullScreenVideoAdLoad:");
        // A null ad is handled like onError with the message "no ad": state 3, failure marked and
        // reported, then a retry.
        if (ad == null) {
            AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onError", getAdvId(), "no ad"));
            loadErrorMsg = "no ad";
            setLoadState(3);
            AdvHelper.markLoadFailed(getAdvKey());
            AdvHelper.reportLoadFailed(getAdvKey(), loadErrorMsg);
            retryLoad();
            return;
        }
        AdvHelper.reportLoadSuccess(getAdvKey());
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onFullScreenVideoAdLoad", getAdvId()));
        adCache.add(ad);
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                SdkLog.info(TAG, "onAdShow: ");
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onAdShow", getAdvId()));
                // Shared full-screen tracking is told before the reports are sent; onAdClose makes
                // the matching onFullScreenAdvClose call.
                AdvHelper.onFullScreenAdvShow();
                AdvHelper.reportShowSuccess(getAdvKey(), "展示广告成功", getShowParams());
                AdvHelper.reportShowDetail(getAdvKey(), "展示广告成功", null, getShowParams());

            }

            @Override
            public void onAdVideoBarClick() {
                SdkLog.info(TAG, "onAdVideoBarClick: ");
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onAdClick", getAdvId()));
                if (!hasClicked) {
                    hasClicked = true;
                    AdvHelper.reportClick(getAdvKey(), "点击广告", null, getShowParams());
                }
            }

            @Override
            public void onAdClose() {
                SdkLog.info(TAG, "onAdClose: ");
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onAdClose", getAdvId()));
                // The next ad is requested as soon as one closes, so the queue refills without
                // waiting for another showAdv.
                AdvHelper.onFullScreenAdvClose();
                setShowing(false);
                // 重新加载资源
                startLoad();
                AdvHelper.reportClose(getAdvKey(), getShowParams());

            }

            @Override
            public void onVideoComplete() {
                SdkLog.info(TAG, "onVideoComplete: ");
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onVideoComplete", getAdvId()));
            }

            @Override
            public void onSkippedVideo() {
                SdkLog.info(TAG, "onSkippedVideo: ");
            }
        });
        // A download listener is attached only when the interaction type is 4; other ads get none.
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    SdkLog.info(TAG,"showFullVideoAdv----onIdle: 点击下载");
                    downloading=false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.info(TAG,"showFullVideoAdv----onDownloadActive: 下载中，点击下载区域暂停");
                    if (!downloading)
                    {
                        downloading=true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.info(TAG,"showFullVideoAdv----onDownloadPaused: 下载暂停，点击下载区域继续");
                    // Pause and failure both show a toast on the game activity; the other download
                    // events only log.
                    ULTool.showToast(NorroViaManager.getGameActivity(),"下载暂停，点击下载区域继续");
                    downloading=false;

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.error(TAG,"showFullVideoAdv----onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getGameActivity(),"下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    SdkLog.info(TAG,"showFullVideoAdv----onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    SdkLog.info(TAG,"showFullVideoAdv----onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }



    }


    @Override
    public void onFullScreenVideoCached() {
        SdkLog.info(TAG, "onFullScreenVideoCached");
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(TAG, "onFullScreenVideoCached", getAdvId()));
        // State 1 is set only once the SDK reports the video cached, not when the ad object
        // arrives in onFullScreenVideoAdLoad.
        setLoadState(1);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

        // This overload only logs the ad's type; the no-argument overload above sets the ready
        // state.
        SdkLog.info(TAG,"onFullScreenVideoCached:"+ttFullScreenVideoAd.getFullVideoAdType());
    }


    @Override
    public void destroyAdv() {
        // Only the native is dropped, while queued ads and isInit stay. loadAdv therefore stops
        // requesting, but showAdv can still show an ad already queued.
        if (adNative != null) {
            adNative = null;
        }
    }
}
