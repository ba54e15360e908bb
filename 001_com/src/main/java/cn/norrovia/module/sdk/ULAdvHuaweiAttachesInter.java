/*
 * Loads and shows full-screen video interstitial ads through the TTAdNative API, and keeps loaded
 * ads in a first-in-first-out queue that holds at most four. initAdv builds one AdSlot and starts
 * the first load. loadAdv asks the SDK for an ad unless one is already queued. The SDK answers
 * through onFullScreenVideoAdLoad, which queues the ad and attaches its listeners, or through
 * onError. showAdv takes the oldest queued ad, and closing it requests the next load. The integer
 * advState uses 1 for ready, 2 for loading and 3 for load failed.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.ULAdvLogger;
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

public class ULAdvHuaweiAttachesInter extends ULAdvObjectBase implements TTAdNative.FullScreenVideoAdListener {
    private static final String LOG_TAG = "ULAdvHuaweiAttachesInter";
    private TTAdNative adNative;
    private boolean downloading;
    /**
     * Reset at the start of each show, so a click is reported at most once per show.
     */
    private boolean clicked = false;
    /**
     * Built once in initAdv and reused for every load request.
     */
    private AdSlot adSlot;
    /**
     * Holds at most four ads; showAdv always takes the oldest one.
     */
    private Queue<TTFullScreenVideoAd> cachedAds = new ArrayBlockingQueue<>(4);

    /**
     * The key passed to the base class is the simple class name, then "_", then the id, so id
     * "123" gives "ULAdvHuaweiAttachesInter_123".
     */
    public ULAdvHuaweiAttachesInter(String id) {
        super(id, cn.norrovia.base.adv.ULAdvCenter.AdvType.inter.name(), String.format("%s%s%s", ULAdvHuaweiAttachesInter.class.getSimpleName(), "_", id));
        setAdvSubType(cn.norrovia.base.adv.ULAdvCenter.AdvSubType.interstitial.name());
    }

    @Override
    protected void initAdv() {
        // A missing activity or a disabled state returns before advCreated is set, so a later call
        // can retry; once set, repeated calls from reInitAdv or setAdvEnabled do nothing.
        Activity activity = cn.norrovia.base.NorroViaManager.getActivity();
        if (activity == null) return;
        if (!advEnabled) return;
        if (advCreated) return;

        advCreated = true;
        ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "initAdv", getAdvCodeId()));
        String orientation = ULTool.getConfigString("screen_orientation", "");
        // 1 = portrait, 2 = landscape
        int screenOrientation = orientation.equals("portrait") ? 1 : 2;
        String expressFlag = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_inter", "1");
        AdSlot.Builder builder = new AdSlot.Builder();
        builder.setCodeId(getAdvCodeId());
        builder.setSupportDeepLink(true);
        builder.setOrientation(screenOrientation);
        // The flag defaults to "1", so the 500 by 500 express size is applied unless the config
        // turns it off.
        if ("1".equals(expressFlag)) {
            builder.setExpressViewAcceptedSize(500, 500);
        }
        builder.setAdLoadType(TTAdLoadType.PRELOAD);
        adSlot = builder.build();
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Starts the first load as soon as the slot and loader exist.
        requestLoad();
    }

    @Override
    protected void loadAdv() {
        // Skips a network request while an ad is still queued, and reports the ready state at
        // once.
        if (!cachedAds.isEmpty()) {
            ULLog.info(LOG_TAG, "有广告缓存，不加载新的");
            setAdvState(1);
            return;
        }
        // adNative is null before initAdv succeeds and after destroyAdv; in that case no request
        // is made and no callback follows.
        if (adNative != null) {
            adNative.loadFullScreenVideoAd(adSlot, this);
        }
    }

    @Override
    protected void closeAdv() {

    }

    @Override
    public String queryAdvInfo(String actionArgs) {
        return null;
    }

    @Override
    public void showAdv(JsonObject eventArgs) {
        if (!advCreated) {
            ULLog.error(LOG_TAG, "广告对象还未创建，初始化还未完成,无法展示广告");
            postEvent("eventShowHuaweiAttachesAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            // Uses the shared init error from ULAdvHuaweiAttaches when it is non-empty, otherwise
            // "adv not init".
            showFailed(eventArgs, TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? "adv not init" : ULAdvHuaweiAttaches.initErrorMsg);
            return;
        }
        String msg;
        // 2 = loading
        if (advState == 2) {
            ULLog.error(LOG_TAG, "广告未加载就绪,直接跳过当前广告展示");
            msg = "adv is loading";
            postEvent("eventShowHuaweiAttachesAdvCallBack", msg);
            showFailed(eventArgs, msg);
            return;
        }
        // 3 = load failed
        if (advState == 3) {
            ULLog.error(LOG_TAG, "广告未加载就绪,直接跳过当前广告展示");
            // errorMessage holds the text from the last failed load, set by onError or by a null
            // ad in onFullScreenVideoAdLoad.
            postEvent("eventShowHuaweiAttachesAdvCallBack", errorMessage);
            showFailed(eventArgs, errorMessage);
            return;
        }

        ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "showAdv", getAdvCodeId()));
        // Show args and the showing flag are set before the ad plays, because the interaction
        // listener reads getShowArgs when it reports show, click and close.
        clicked = false;
        setShowArgs(eventArgs);
        setShowing(true);
        TTFullScreenVideoAd ad;
        // poll removes the ad, so each loaded ad is shown only once. When the queue is empty even
        // though the state was not loading or failed, the show fails, showing is cleared and a new
        // load starts.
        if ((ad = cachedAds.poll()) != null) {
            ad.showFullScreenVideoAd(cn.norrovia.base.NorroViaManager.getActivity());
        } else {
            ULLog.error(LOG_TAG, "adv not ready");
            msg = "adv not ready";
            postEvent("eventShowHuaweiAttachesAdvCallBack", msg);
            showFailed(getShowArgs(), msg);
            setShowing(false);
            requestLoad();
        }
    }


    @Override
    protected void reInitAdv() {
        // Does nothing once advCreated is true.
        initAdv();
    }

    @Override
    public void hideAdv() {

    }

    @Override
    public void setAdvEnabled(boolean enabled) {
        // Disabling only stores the flag and leaves queued ads in place; enabling runs initAdv.
        advEnabled = enabled;
        if (enabled) {
            initAdv();
        }
    }

    @Override
    public void destroyAdv() {
        // Later loadAdv calls then do nothing. advCreated stays true, so initAdv will not rebuild
        // the loader.
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public JsonObject buildAdvInfo(JsonObject eventArgs) {
        return null;
    }

    @Override
    public void onError(int code, String message) {
        // For example, code 20001 with message "x" gives "errCode=20001;errMsg=x".
        String msg = "errCode=" + code + ";errMsg=" + message;
        ULLog.error(LOG_TAG, "onError:" + msg);
        ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onError", getAdvCodeId(), msg));
        // Stored so that showAdv's failed-state branch can pass the same text to the caller.
        errorMessage = msg;
        setAdvState(3);
        cn.norrovia.base.adv.ULAdvCenter.addLoadFailCount(getAdvKey());
        cn.norrovia.base.adv.ULAdvCenter.reportLoadFailed(getAdvKey(), msg);
        handleLoadFail();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        ULLog.info(LOG_TAG, "onFullScreenVideoAdLoad:");
        // A null ad counts as a failed load and follows the same reporting path as onError.
        if (ad == null) {
            String msg = "no ad";
            ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onFullScreenVideoAdLoad", getAdvCodeId(), msg));
            errorMessage = msg;
            setAdvState(3);
            cn.norrovia.base.adv.ULAdvCenter.addLoadFailCount(getAdvKey());
            cn.norrovia.base.adv.ULAdvCenter.reportLoadFailed(getAdvKey(), msg);
            handleLoadFail();
            return;
        }

        cn.norrovia.base.adv.ULAdvCenter.reportLoadSuccess(getAdvKey());

        ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onFullScreenVideoAdLoad", getAdvCodeId()));
        // The ready state is not set here; it comes from onFullScreenVideoCached once the video
        // itself is cached.
        cachedAds.add(ad);
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                ULLog.info(LOG_TAG, "onAdShow: ");
                ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onAdShow", getAdvCodeId()));
                cn.norrovia.base.adv.ULAdvCenter.markAdvShown();
                cn.norrovia.base.adv.ULAdvCenter.reportShowSuccess(getAdvKey(), "展示广告成功", getShowArgs());
                cn.norrovia.base.adv.ULAdvCenter.reportShowEvent(getAdvKey(), "展示广告成功", null, getShowArgs());
            }

            @Override
            public void onAdVideoBarClick() {
                //视频下载进度条点击
                ULLog.info(LOG_TAG, "onAdVideoBarClick: ");
                ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onAdClick", getAdvCodeId()));
                // Repeated bar clicks within one show produce a single click report.
                if (!clicked) {
                    clicked = true;
                    cn.norrovia.base.adv.ULAdvCenter.reportClickEvent(getAdvKey(), "点击广告", null, getShowArgs());
                }
            }

            @Override
            public void onAdClose() {
                ULLog.info(LOG_TAG, "onAdClose: ");
                ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onAdClose", getAdvCodeId()));
                // The order is: mark the ad as closed, clear showing, queue the next load, then
                // report the close with the current show args.
                cn.norrovia.base.adv.ULAdvCenter.markAdvClosed();
                setShowing(false);
                requestLoad();
                cn.norrovia.base.adv.ULAdvCenter.reportCloseEvent(getAdvKey(), getShowArgs());//关闭
            }

            @Override
            public void onVideoComplete() {
                ULLog.info(LOG_TAG, "onVideoComplete: ");
                ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onVideoComplete", getAdvCodeId()));
                //用户播放结束
            }

            @Override
            public void onSkippedVideo() {
                ULLog.info(LOG_TAG, "onSkippedVideo: ");
            }
        });
        // 4 = download interaction
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    ULLog.info(LOG_TAG, "showFullVideoAdv----onIdle: " + "点击下载");
                    // downloading is true while a download is active and false after idle or
                    // pause; no shown code reads it.
                    downloading = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.info(LOG_TAG, "showFullVideoAdv----onDownloadActive: " + "下载中，点击下载区域暂停");
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.info(LOG_TAG, "showFullVideoAdv----onDownloadPaused: " + "下载暂停，点击下载区域继续");
                    ULTool.showToast(cn.norrovia.base.NorroViaManager.getActivity(), "下载暂停，点击下载区域继续");
                    downloading = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ULLog.error(LOG_TAG, "showFullVideoAdv----onDownloadFailed: " + "下载失败，点击下载区域重新下载");
                    ULTool.showToast(cn.norrovia.base.NorroViaManager.getActivity(), "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    ULLog.info(LOG_TAG, "showFullVideoAdv----onDownloadFinished: " + "下载完成");
                }


                @Override
                public void onInstalled(String fileName, String appName) {
                    ULLog.info(LOG_TAG, "showFullVideoAdv----onInstalled: " + "安装完成，点击下载区域打开");
                }
            });
        }
    }


    @Override
    public void onFullScreenVideoCached() {
        ULLog.info(LOG_TAG, "onFullScreenVideoCached");
        ULAdvLogger.getInstance().log(ULAdvLogger.getInstance().format(LOG_TAG, "onFullScreenVideoCached", getAdvCodeId()));
        // This no-argument callback moves the state to ready; the overload that takes an ad only
        // logs.
        setAdvState(1);
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        ULLog.info(LOG_TAG, "onFullScreenVideoCached:" + ad.getFullVideoAdType());
    }

    @Override
    public void updateConfig(JsonValue eventArgs) {

    }

    @Override
    public String getProviderName() {
        // Reports the shared provider class ULAdvHuaweiAttaches, not this class, as the provider
        // name.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }


    @Override
    public String queryAdvExtra(String actionArgs) {
        // Like queryAdvInfo and buildAdvInfo, this returns null.
        return null;
    }
}
