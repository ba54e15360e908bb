/*
 * Wraps a full-screen video interstitial from the TTAdSdk ad library as an ULAdvObjectBase.
 * initAdv builds one AdSlot and TTAdNative and starts loading. This object is the load listener,
 * so loaded ads arrive in onFullScreenVideoAdLoad and go into a small queue, each with show, click
 * and close callbacks. The no-argument onFullScreenVideoCached marks the ad ready, and showAdv
 * takes the next queued ad. Closing an ad requests the next load. Load failures store lastError,
 * set state 3 and retry; showAdv reads that state to decide between showing and failing.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiAttachesInter extends ULAdvObjectBase implements TTAdNative.FullScreenVideoAdListener {
    private static final String logTag = "ULAdvHuaweiAttachesInter";
    private TTAdNative ttAdNative;
    private AdSlot adSlot;
    /**
     * Capacity 4: ArrayBlockingQueue.add throws IllegalStateException when full. loadAdv only
     * sends a request while the queue is empty.
     */
    private Queue<TTFullScreenVideoAd> cachedAds = new ArrayBlockingQueue<>(4);
    /**
     * Reset on each showAdv, so the bar-click callback reports at most one click per show.
     */
    private boolean hasClicked = false;
    /**
     * Written only by the download listener: true while a download is active, false on idle or
     * pause.
     */
    private boolean isDownloading;

    /**
     * Builds the key from the class name and code id, e.g. code id "123" gives
     * "ULAdvHuaweiAttachesInter_123".
     */
    public ULAdvHuaweiAttachesInter(String codeId) {
        super(codeId, AdReporter.AdvType.INTERSTITIAL.name(),
              String.format("%s%s%s", ULAdvHuaweiAttachesInter.class.getSimpleName(), "_", codeId));
        this.setAdvSubType(AdReporter.AdType.FULL_SCREEN_VIDEO.name());
    }

    @Override
    protected void initAdv() {
        // None of these early returns sets initialized, so a later onAdvStart or setReady(true)
        // tries again once an activity exists and the object is enabled.
        Activity activity = NorroViaManager.getActivity();
        if (activity == null)
            return;
        if (!this.enabled)
            return;
        if (this.initialized)
            return;
        // The flag is set before the slot is built, so a repeat call from onAdvStart or
        // setReady(true) does nothing.
        this.initialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", this.getAdvId()}));
        // Only the exact value "portrait" gives 1. Any other value, including the empty default,
        // falls through to 2.
        String sSdkAdvOrientation = ULTool.getConfigString("screen_orientation", "");
        int advOrientation;
        if (sSdkAdvOrientation.equals("portrait")) {
            advOrientation = 1;// 获取视频广告的屏幕方向
        } else {// landscape
            advOrientation = 2;
        }
        // The default is "1", so the 500x500 express size is requested unless the config holds
        // another value.
        String sSdkAdvExpressSize = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_inter", "1");//获取视频广告的模板类型
        AdSlot.Builder ab = new AdSlot.Builder();
        ab.setCodeId(this.getAdvId());
        ab.setSupportDeepLink(true);// 是否支持DeepLink
        ab.setOrientation(advOrientation);
        if ("1".equals(sSdkAdvExpressSize)) {
            ab.setExpressViewAcceptedSize(500, 500);// 设置原生模板的期望大小
        }
        ab.setAdLoadType(TTAdLoadType.PRELOAD);
        adSlot = ab.build();
        // The native loader is tied to the activity read at the start of initAdv.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);// 创建TTAdNative对象
        // Starts the first load through the base class once the slot and loader both exist.
        this.requestLoad();
    }

    @Override
    protected void loadAdv() {
        // A queued ad is already loaded, so the state goes straight to 1 without a new SDK
        // request.
        if (!cachedAds.isEmpty()) {
            Log2.info(logTag, "有广告缓存，不加载新的");
            setAdvState(1);
            return;
        }
        // ttAdNative is null before initAdv has finished or after release, and then no request is
        // sent.
        if (null != ttAdNative) {
            ttAdNative.loadFullScreenVideoAd(this.adSlot, this);
        }
    }

    @Override
    protected void onAdvStart() {
        this.initAdv();
    }

    @Override
    protected void onAdvReset() {

    }

    @Override
    public void onAdvIdle() {

    }


    @Override
    public void setReady(boolean pEnabled) {
        // The flag must be stored before initAdv, because initAdv returns early while disabled.
        // Passing false does not undo an earlier initialization.
        super.enabled = pEnabled;
        if (pEnabled) {
            initAdv();
        }
    }

    @Override
    public void release() {
        // Drops only the loader reference. Queued ads stay in cachedAds, and loadAdv sends nothing
        // until initAdv runs again.
        if (ttAdNative != null) {
            ttAdNative = null;
        }
    }

    @Override
    public JsonObject getAdvInfo(JsonObject pExtraObj) {
        return null;
    }


    @Override
    public void onError(int errCode, String errMsg) {
        String errorInfo = "errCode=" + errCode + ";errMsg=" + errMsg;
        Log2.error(logTag, "onError:" + errorInfo);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onError", this.getAdvId(), errorInfo}));
        // Kept so that showAdv in state 3 can report the same message to its caller.
        this.lastError = errorInfo;
        setAdvState(3);
        AdReporter.markLoadFailed(getAdvKey());
        AdReporter.reportLoadFailed(getAdvKey(), errorInfo);
        this.retryLoad();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        Log2.info(logTag, "onFullScreenVideoAdLoad:");
        // A null ad takes the same path as onError: state 3, failure reports, then a retry.
        if (ad == null) {
            AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onFullScreenVideoAdLoad", this.getAdvId(), "no ad"}));
            this.lastError = "no ad";
            setAdvState(3);
            AdReporter.markLoadFailed(getAdvKey());
            AdReporter.reportLoadFailed(getAdvKey(), lastError);
            this.retryLoad();
            return;
        }
        AdReporter.reportLoaded(getAdvKey());
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onFullScreenVideoAdLoad", this.getAdvId()}));
        // Queuing does not set state 1. Readiness waits for the SDK's no-argument cached callback.
        cachedAds.add(ad);
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log2.info(logTag, "onAdShow: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onAdShow", getAdvId()}));
                AdReporter.onAdvShowStart();
                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdVideoBarClick() {
                //视频条的点击回调
                Log2.info(logTag, "onAdVideoBarClick: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onAdClick", getAdvId()}));
                // The SDK may call this more than once per show, so only the first call of each
                // show is reported as a click.
                if (!hasClicked) {
                    hasClicked = true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onSkippedVideo() {
                Log2.info(logTag, "onSkippedVideo: ");
            }

            @Override
            public void onVideoComplete() {
                Log2.info(logTag, "onVideoComplete: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onVideoComplete", getAdvId()}));
            }

            @Override
            public void onAdClose() {
                Log2.info(logTag, "onAdClose: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onAdClose", getAdvId()}));
                AdReporter.onAdvShowEnd();
                // Showing is cleared and a reload is requested before the close notice, so the
                // next ad starts loading right away.
                ULAdvHuaweiAttachesInter.this.setShowing(false);
                ULAdvHuaweiAttachesInter.this.requestLoad();
                AdReporter.notifyClosed(getAdvKey(), getShowData());
            }
        });
        // Download progress callbacks are attached only to ads whose interaction type is app
        // download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log2.info(logTag, "showFullVideoAdv----onIdle: 点击下载");
                    isDownloading = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(logTag, "showFullVideoAdv----onDownloadActive: 下载中，点击下载区域暂停");
                    if (!isDownloading) {
                        isDownloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(logTag, "showFullVideoAdv----onDownloadPaused: 下载暂停，点击下载区域继续");
                    ULTool.showToast(NorroViaManager.getActivity(), "下载暂停，点击下载区域继续");
                    isDownloading = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.error(logTag, "showFullVideoAdv----onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getActivity(), "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log2.info(logTag, "showFullVideoAdv----onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log2.info(logTag, "showFullVideoAdv----onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Log2.info(logTag, "onFullScreenVideoCached");
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onFullScreenVideoCached", getAdvId()}));
        // This no-argument overload is what marks the ad ready. The overload that takes the ad
        // only logs its type.
        setAdvState(1);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        Log2.info(logTag, "onFullScreenVideoCached:" + ad.getFullVideoAdType());
    }

    @Override
    public void showAdv(JsonObject pExtraObj) {
        // Without initialization the failure reason prefers ULAdvHuaweiAttaches.sdkInitError when
        // it is non-empty, otherwise "adv not init".
        if (!this.initialized) {
            Log2.error(logTag, "广告对象还未创建，初始化还未完成,无法展示广告");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            callbackShowFailed(pExtraObj, !TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ?
                    ULAdvHuaweiAttaches.sdkInitError : "adv not init");
            return;
        }
        String failReason;
        // State 3 (failed) and 2 (loading) fall through to the failure callback after the switch.
        // Every other state, 1 included, tries to show.
        switch (this.advState) {
            case 3:
                Log2.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
                failReason = this.lastError;
                reportEvent("eventShowHuaweiAttachesAdvCallBack", this.lastError);
                break;
            case 2:
                Log2.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
                reportEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
                failReason = "adv is loading";
                break;
            default:
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "showAdv", this.getAdvId()}));
                hasClicked = false;
                setShowData(pExtraObj);
                setShowing(true);
                // poll removes the ad, so each loaded ad is shown at most once. An empty queue
                // undoes setShowing, reports failure and starts a new load.
                TTFullScreenVideoAd captureFullVideoAd = cachedAds.poll();
                if (captureFullVideoAd != null) {
                    captureFullVideoAd.showFullScreenVideoAd(NorroViaManager.getActivity());
                } else {
                    Log2.error(logTag, "adv not ready");
                    reportEvent("eventShowHuaweiAttachesAdvCallBack", "adv not ready");
                    callbackShowFailed(getShowData(), "adv not ready");
                    this.setShowing(false);
                    this.requestLoad();
                }
                return;
        }
        // Reached only from cases 3 and 2, because the default branch returns.
        callbackShowFailed(pExtraObj, failReason);
    }

    @Override
    public String getCustomValue(String key) {
        return null;
    }

    @Override
    public String getPlacement(String pDefaultPlacement) {
        return null;
    }

    @Override
    public void setExtraData(JsonValue pExtraData) {
    }


    /**
     * 返回广告名字
     */
    @Override
    public String getAdvName() {
        // Returns the simple name of ULAdvHuaweiAttaches, not this interstitial class.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }
}
