/*
 * Loads rewarded video ads through the TTAdNative interface and plays them in the current
 * activity, keeping loaded ads in a small queue between load and show. initAdv builds one AdSlot
 * and native loader and starts loading. A load result arrives in onError or onRewardVideoAdLoad;
 * each loaded ad goes into adCache with its own interaction listener, and onRewardVideoCached
 * marks the object ready. showAdv takes the oldest cached ad. The clicked, rewarded and closed
 * flags are reset for each show and read by that listener, so it reports one click and one close,
 * with or without a reward.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.norrovia.base.SdkLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvEvents;
import cn.norrovia.base.adv.AdvStepLog;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.ixnenix.sdk.ogggggggg.AdSlot;
import com.ixnenix.sdk.ogggggggg.TTAdLoadType;
import com.ixnenix.sdk.ogggggggg.TTAdNative;
import com.ixnenix.sdk.ogggggggg.TTAdSdk;
import com.ixnenix.sdk.ogggggggg.TTAppDownloadListener;
import com.ixnenix.sdk.ogggggggg.TTRewardVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiAttachesVideo extends ULAdvObjectBase implements TTAdNative.RewardVideoAdListener {
    private final static String logTag = "ULAdvHuaweiAttachesVideo";
    private TTAdNative adNative;
    private AdSlot adSlot;
    /**
     * Per-show flags, reset in showAdv before the ad plays; closed makes onAdClose act only once
     * per show, and rewarded decides between the completed report and the no-reward report.
     */
    private boolean clicked = false;
    private boolean rewarded = false;
    private boolean closed = false;
    /**
     * Holds loaded ads until they are shown, with a capacity of four; ArrayBlockingQueue.add
     * throws IllegalStateException when the queue is full, and loadAd sends a request only while
     * the queue is empty.
     */
    private Queue<TTRewardVideoAd> adCache = new ArrayBlockingQueue<>(4);
    /**
     * Written by the download listener: true once a download reports progress, false when it is
     * idle or paused.
     */
    private boolean downloading;

    public ULAdvHuaweiAttachesVideo(String advId) {
        // The third argument joins the class name and advId with an underscore, e.g. advId "123"
        // gives "ULAdvHuaweiAttachesVideo_123".
        super(advId, AdvEvents.AdvType.video.name(), String.format("%s%s%s", ULAdvHuaweiAttachesVideo.class.getSimpleName(), "_", advId));
    }

    @Override
    protected void onPause() {

    }

    @Override
    public String getPlatformName() {
        // Returns the name of ULAdvHuaweiAttaches, not of this class, so this video slot reports
        // the same platform name as that class.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }


    @Override
    public String getCustomParam(String key) {
        return null;
    }

    @Override
    public String getCustomValue(String key) {
        return null;
    }

    @Override
    public void showAdv(JsonObject extJObj) {
        // Rejects the show in three cases, each with an event and a fail callback: not initialised
        // (using the platform's init error text if it has one), load state 2 ("adv is loading"),
        // and load state 3 (the last errorMsg, set by onError, a null load or a playback error).
        if (!initialized) {
            SdkLog.error(logTag, "广告对象还未创建，初始化还未完成,无法展示广告");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "广告对象还未创建，初始化还未完成,无法展示广告");
            callbackShowFail(extJObj, TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? "adv not init" : ULAdvHuaweiAttaches.initErrorMsg);
            return;
        }

        if (loadState == 2) {
            SdkLog.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
            callbackShowFail(extJObj, "adv is loading");
            return;
        }

        if (loadState == 3) {
            SdkLog.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", errorMsg);
            callbackShowFail(extJObj, errorMsg);
            return;
        }
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "showAdv", getAdId()));
        setShowing(true);
        setShowParams(extJObj);
        // Reset before playing so that the listener callbacks of this show do not see values left
        // over from the previous one.
        clicked = false;
        rewarded = false;
        closed = false;
        // poll removes the ad, so each loaded ad is played at most once; an empty queue fails the
        // show and starts a fresh load.
        TTRewardVideoAd ad = adCache.poll();
        if (ad != null) {
            ad.showRewardVideoAd(NorroViaManager.getActivity());
        } else {
            SdkLog.error(logTag, "adv not ready");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "adv not ready");
            callbackShowFail(getShowParams(), "adv not ready");
            setShowing(false);
            startLoad();
        }
    }

    @Override
    protected void onInitRetry() {
        initAdv();
    }

    @Override
    protected void initAdv() {
        // Guards run in order: without an activity, or while disabled, nothing happens and a later
        // setEnabled(true) or onInitRetry can try again; once initialized is set, repeat calls
        // return at once.
        Activity ctx = NorroViaManager.getActivity();
        if (ctx == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "initAdv", getAdId()));
        String oStr = ULTool.getConfigString("screen_orientation", "");
        // Any value other than "portrait", including the empty default, selects orientation 2.
        int orientationParams = oStr.equals("portrait") ? 1 : 2;
        String attachesTypeStr = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_video", "1");
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(getAdId())
                .setSupportDeepLink(true)
                .setUserID(ULUserId.get(ctx))
                .setOrientation(orientationParams);
        // The 500 by 500 express view size is set only when the config value is "1", which is also
        // the default.
        if ("1".equals(attachesTypeStr)) {
            builder.setExpressViewAcceptedSize(500, 500);
        }
        builder.setAdLoadType(TTAdLoadType.PRELOAD);
        adSlot = builder.build();
        adNative = TTAdSdk.getAdManager().createAdNative(ctx);
        startLoad();
    }

    @Override
    protected void loadAd() {
        // With an ad already queued, the load is marked done with state 1 and no request is sent.
        if (!adCache.isEmpty()) {
            SdkLog.info(logTag, "有广告缓存，不加载新的");
            setLoadState(1);
            return;
        }
        // This object is the listener, so the result arrives asynchronously in onError or
        // onRewardVideoAdLoad.
        adNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            initAdv();
        }
    }

    @Override
    public void release() {
        // Only drops the loader; ads already in adCache stay there.
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public JsonObject buildExtra(JsonObject jObj) {
        return null;
    }

    @Override
    public void closeAdv(JsonValue obj) {
    }

    @Override
    public void onError(int code, String message) {
        // Example: code 5 with message "x" becomes "code:5;msg:x", which showAdv later passes to
        // callbackShowFail while the state is 3.
        String msg = "code:" + code + ";msg:" + message;
        SdkLog.error(logTag, "onError: " + msg);
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onError", getAdId(), msg));
        errorMsg = msg;
        setLoadState(3);
        AdvEvents.countLoadFail(getAdvKey());
        AdvEvents.reportLoadFail(getAdvKey(), msg);
        retryLoad();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        SdkLog.info(logTag, "onRewardVideoAdLoad");

        // A null ad is handled exactly like a load error, with "no ad" as the message.
        if (ad == null) {
            AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onError", getAdId(), "no ad"));
            errorMsg = "no ad";
            setLoadState(3);
            AdvEvents.countLoadFail(getAdvKey());
            AdvEvents.reportLoadFail(getAdvKey(), errorMsg);
            retryLoad();
            return;
        }

        AdvEvents.reportLoadSuccess(getAdvKey());
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onRewardVideoAdLoad", getAdId()));
        // The ad is queued before its listener is set; it plays only after showAdv polls it.
        adCache.add(ad);
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                SdkLog.info(logTag, "onAdShow: ");
                AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onAdShow", getAdId()));
                // Marks a full-screen ad as showing; onAdClose and onVideoError clear the mark.
                AdvEvents.markFullScreenShowing();
                AdvEvents.reportShown(getAdvKey(), "展示广告成功", getShowParams());
                notifyShown();
            }

            @Override
            public void onAdVideoBarClick() {
                SdkLog.info(logTag, "onAdVideoBarClick: ");
                AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onAdClick", getAdId()));
                // Reports only the first click of a show; clicked is reset in showAdv.
                if (!clicked) {
                    clicked = true;
                    AdvEvents.reportClick(getAdvKey(), "点击广告", null, getShowParams());
                }
            }

            @Override
            public void onAdClose() {
                SdkLog.info(logTag, "onAdClose: ");
                AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onAdClose", getAdId()));
                // A show counts as complete only if rewarded is true: e.g. onVideoComplete
                // followed by onRewardVerify(true) reports completion and notifies the reward,
                // while closing without completing reports a show failure with reasonNoReward.
                if (!closed) {
                    closed = true;
                    if (!rewarded) {
                        AdvEvents.reportShowFail(getAdvKey(), AdvEvents.reasonNoReward, getShowParams());
                    } else {
                        AdvEvents.reportShowComplete(getAdvKey(), "展示广告成功", null, getShowParams());
                        notifyRewarded();
                    }
                    AdvEvents.clearFullScreenShowing();
                    setShowing(false);
                    AdvEvents.reportClose(getAdvKey(), getShowParams());
                    // A new load starts after each close, so another ad is queued for the next
                    // show.
                    startLoad();
                }
            }

            @Override
            public void onVideoComplete() {
                SdkLog.info(logTag, "onVideoComplete: ");
                AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onVideoComplete", getAdId()));
                // rewarded can still change: onRewardVerify and onRewardArrived assign their own
                // flag, so a false from either after the video completes cancels the reward.
                rewarded = true;
            }

            @Override
            public void onVideoError() {
                SdkLog.error(logTag, "onVideoError");
                AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onVideoError", getAdId()));
                // Ends the show and marks the load failed with state 3, so showAdv rejects with
                // "play error" until a later load changes the state.
                AdvEvents.clearFullScreenShowing();
                setShowing(false);
                sendEvent("eventShowHuaweiAttachesAdvCallBack", "play error");
                callbackShowFail(getShowParams(), "play error");
                errorMsg = "play error";
                setLoadState(3);
                retryLoad();
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                SdkLog.info(logTag, "onRewardVerify: ");
                rewarded = rewardVerify;
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // extraInfo is logged through toString, so this callback needs a non-null Bundle.
                SdkLog.info(logTag, "onRewardArrived: isRewardValid:" + isRewardValid + ";rewardType:" + rewardType + ";extraInfo:" + extraInfo.toString());
                rewarded = isRewardValid;
            }

            @Override
            public void onSkippedVideo() {
                SdkLog.info(logTag, "onSkippedVideo");
            }
        });
        // 下载类广告，自行处理下载回调
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    SdkLog.info(logTag, "onIdle: 点击下载");
                    downloading = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.info(logTag, "onDownloadActive: 下载中，点击下载区域暂停");
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.info(logTag, "onDownloadPaused: 下载暂停，点击下载区域继续");
                    // Pause and failure also show a toast on the current activity that tells the
                    // user to tap the download area.
                    ULTool.showToast(NorroViaManager.getActivity(), "下载暂停，点击下载区域继续");
                    downloading = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    SdkLog.error(logTag, "onDownloadFailed: 下载失败，点击下载区域重新下载");
                    ULTool.showToast(NorroViaManager.getActivity(), "下载失败，点击下载区域重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    SdkLog.info(logTag, "onDownloadFinished: 下载完成");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    SdkLog.info(logTag, "onInstalled: 安装完成，点击下载区域打开");
                }
            });
        }
    }

    @Override
    public void onRewardVideoCached() {
        SdkLog.info(logTag, "onRewardVideoCached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        SdkLog.info(logTag, "onRewardVideoCached:" + ad.getRewardVideoAdType());
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "onRewardVideoCached", getAdId()));
        // Apart from loadAd's early return, this is the only place in this class that sets state
        // 1.
        setLoadState(1);
    }
}
