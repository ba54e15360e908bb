/*
 * Runs one full-screen interstitial video ad unit on the TTAdSdk API. Once setReady(true) and an
 * activity exist, initAdNative builds an AdSlot from config, creates the TTAdNative and asks for a
 * load. Load results come back through this class's own listener callbacks and are kept in
 * adQueue. showAdv takes one ad from the queue and shows it, and the per-ad interaction listener
 * reports show, click and close. advInitialized, advState, adQueue, clicked and the show data are
 * shared across these steps.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

//华为广告附属
public class ULAdvHuaweiAttachesInterVideo extends ULAdvObjectBase implements TTAdNative.FullScreenVideoAdListener {
    private static final String TAG = ULAdvHuaweiAttachesInterVideo.class.getSimpleName();
    /**
     * Stays null until initAdNative succeeds, and destroyAdNative sets it back to null; loadAdv
     * does nothing while it is null.
     */
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Capacity is 4, and add() throws IllegalStateException when the queue is full; loadAdv()
     * only requests a load while the queue is empty.
     */
    private Queue<TTFullScreenVideoAd> adQueue = new ArrayBlockingQueue<>(4);
    /**
     * Set only by the download listener: true while a download is active, false on idle or pause.
     */
    private boolean downloading;

    /**
     * Returns the simple name of ULAdvHuaweiAttaches, not of this class, so this unit reports
     * under that parent platform's name.
     */
    public String getPlatformName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    public String getPlatformKey(String placementIdNumber) {
        return null;
    }

    public String getAdvUnitId(String placementIdNumber) {
        return null;
    }

    public ULAdvHuaweiAttachesInterVideo(String placementId) {
        // For placementId "p1" the third argument becomes "ULAdvHuaweiAttachesInterVideo_p1".
        super(placementId, AdReporter.ULAdvType.INTER_VIDEO.name(), String.format("%s%s%s", ULAdvHuaweiAttachesInterVideo.class.getSimpleName(), "_", placementId));
        setLoadStateName(AdReporter.ULAdvLoadState.INIT.name());
    }

    public void setConfig(JsonValue data) {
    }

    /**
     * A false value only stores the flag; it does not release an adNative that was already
     * created.
     */
    public void setReady(boolean isReady) {
        sdkReady = isReady;
        if (isReady) {
            initAdNative();
        }
    }

    /**
     * The first two guards return without setting advInitialized, so a later call from setReady or
     * startInit can try again. Once the flag is set, the rest of the body runs at most once.
     */
    protected void initAdNative() {
        Activity act = NorroViaManager.getActivity();
        if (act == null) {
            return;
        }
        if (!sdkReady) {
            return;
        }
        if (advInitialized) {
            return;
        }
        advInitialized = true;

        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", getAdvId()}));
        //横竖屏
        String orientation = ULTool.getConfigString("screen_orientation", "");
        int adOrientation;
        // Any other value, including the empty default, selects landscape (2).
        if (orientation.equals("portrait")) {
            //竖屏
            adOrientation = 1;
        } else {
            //横屏
            adOrientation = 2;
        }
        // The default "1" means the 500x500 express size is applied unless the config holds some
        // other value.
        String expressOnly = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_intervideo", "1");
        AdSlot.Builder builder = new AdSlot.Builder().
                setCodeId(getAdvId())
                .setSupportDeepLink(true)
                .setOrientation(adOrientation);
        if ("1".equals(expressOnly)) {
            builder.setExpressViewAcceptedSize(500, 500);
        }
        // 缓存加载
        builder.setAdLoadType(TTAdLoadType.PRELOAD);
        adSlot = builder.build();
        // Created with the activity checked at the top, so it is never built without one.
        adNative = TTAdSdk.getAdManager().createAdNative(act);
        requestLoad();
    }

    protected void startInit() {
        initAdNative();
    }

    /**
     * Results of the load arrive in onError or onFullScreenVideoAdLoad, because this object is
     * passed as the listener. If adNative is null, no request is sent and no callback fires.
     */
    protected void loadAdv() {
        if (!adQueue.isEmpty()) {
            Log2.info(TAG, "有广告缓存，不加载新的");
            setAdvState(1);
            return;
        }
        if (adNative != null) {
            adNative.loadFullScreenVideoAd(adSlot, this);
        }
    }

    public void onStop() {
    }

    protected void onRelease() {
    }

    /**
     * advInitialized stays true, so initAdNative will not recreate adNative after this.
     */
    public void destroyAdNative() {
        if (adNative != null) {
            adNative = null;
        }
    }

    public JsonObject getExtraData(JsonObject data) {
        return null;
    }

    /**
     * Reset at the start of each show, so a click is reported at most once per shown ad.
     */
    private boolean clicked = false;

    /**
     * The checks run in order: not initialized, then state 2 (loading), then state 3 (last load
     * failed). Only after these does it take a queued ad.
     */
    @Override
    public void showAdv(final JsonObject data) {
        if (!advInitialized) {
            String msg = "广告对象还未创建，初始化还未完成,无法展示广告";
            Log2.error(TAG, msg);
            reportEvent("eventShowHuaweiAttachesAdvCallBack", msg);
            // Prefers the platform's recorded init error when it is non-empty; otherwise it
            // reports "adv not init".
            callbackShowFailed(data, !TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ? ULAdvHuaweiAttaches.sdkInitError : "adv not init");
            return;
        }
        if (advState == 2) {
            Log2.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            String msg = "adv is loading";
            reportEvent("eventShowHuaweiAttachesAdvCallBack", msg);
            callbackShowFailed(data, msg);
            return;
        }
        if (advState == 3) {
            Log2.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", loadErrorMessage);
            callbackShowFailed(data, loadErrorMessage);
            return;
        }
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", getAdvId()}));
        // Show data and the showing flag are set before the ad is shown, so the listener's
        // callbacks report against this request.
        clicked = false;
        setShowData(data);
        setShowing(true);
        // poll removes the ad, so each loaded ad can be shown once. An empty queue fails the show,
        // clears showing and requests a new load.
        TTFullScreenVideoAd tv = adQueue.poll();
        if (tv != null) {
            tv.showFullScreenVideoAd(NorroViaManager.getActivity());
        } else {
            Log2.error(TAG, "adv not ready");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "adv not ready");
            callbackShowFailed(getShowData(), "adv not ready");
            setShowing(false);
            requestLoad();
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // For example, errCode 5 with errMsg "timeout" becomes "errCode=5;errMsg=timeout". This
        // text is kept as loadErrorMessage, which showAdv returns while the state is 3.
        String errInfo = "errCode=" + errCode + ";errMsg=" + errMsg;
        Log2.error(TAG, "onError:" + errInfo);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onError", getAdvId(), errInfo}));

        loadErrorMessage = errInfo;
        setAdvState(3);
        AdReporter.markLoadFailed(getAdvKey());
        AdReporter.reportLoadFailed(getAdvKey(), errInfo);
        retryLoad();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log2.info(TAG, "onFullScreenVideoAdLoad:");
        if (ad == null) {
            AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onError", getAdvId(), "no ad"}));
            loadErrorMessage = "no ad";
            setAdvState(3);
            AdReporter.markLoadFailed(getAdvKey());
            AdReporter.reportLoadFailed(getAdvKey(), loadErrorMessage);
            retryLoad();
            return;
        }
        AdReporter.reportLoaded(getAdvKey());
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onFullScreenVideoAdLoad", getAdvId()}));
        adQueue.add(ad);
        // Each ad gets its own listener. The callbacks read getShowData(), so they see whatever
        // showAdv stored last.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                //展示成功
                Log2.info(TAG, "onAdShow: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdShow", getAdvId()}));
                // Marks the start of the show before sending the success notice and report.
                AdReporter.onAdvShowStart();
                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdVideoBarClick() {
                Log2.info(TAG, "onAdVideoBarClick: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdClick", getAdvId()}));
                // Repeated bar clicks within one show are logged each time but reported only once.
                if (!clicked) {
                    clicked = true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdClose() {
                Log2.info(TAG, "onAdClose: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdClose", getAdvId()}));
                // Ends the show and clears showing, then requests the next load before the close
                // is notified.
                AdReporter.onAdvShowEnd();
                setShowing(false);
                requestLoad();
                AdReporter.notifyClosed(getAdvKey(), getShowData());
            }

            @Override
            public void onVideoComplete() {
                Log2.info(TAG, "onVideoComplete: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onVideoComplete", getAdvId()}));
            }

            @Override
            public void onSkippedVideo() {
                Log2.info(TAG, "onSkippedVideo: ");
            }
        });
        // 下载类广告，监听下载状态
        if (ad.getInteractionType() == 4) {
            // This download listener is attached only to ads whose interaction type matches the
            // check above.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log2.info(TAG, "showFullVideoAdv----onIdle: 点击下载");
                    downloading = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "showFullVideoAdv----onDownloadActive: 下载中，点击下载区域暂停");
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "showFullVideoAdv----onDownloadPaused: 下载暂停，点击下载区域继续");
                    ULTool.showToast(NorroViaManager.getActivity(), "下载暂停，点击下载区域继续");
                    downloading = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.error(TAG, "showFullVideoAdv----onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getActivity(), "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log2.info(TAG, "showFullVideoAdv----onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log2.info(TAG, "showFullVideoAdv----onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }
    }

    /**
     * Sets state 1, which showAdv does not reject, so a queued ad becomes showable.
     */
    @Override
    public void onFullScreenVideoCached() {
        Log2.info(TAG, "onFullScreenVideoCached");
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onFullScreenVideoCached", getAdvId()}));
        setAdvState(1);
    }


    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Log2.info(TAG, "onFullScreenVideoCached:" + ad.getFullVideoAdType());
    }

}
