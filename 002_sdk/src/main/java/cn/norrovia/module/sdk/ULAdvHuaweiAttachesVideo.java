/*
 * Loads and shows reward-video ads through the TTAdSdk API for one ad position, keeping up to four
 * loaded ads in a queue. prepareAd builds the AdSlot and the loader once, guarded by advEnabled
 * and initialized, then asks for a load. The load callback queues the ad and attaches the play and
 * download listeners. showAdv takes the oldest queued ad, and the play listener turns that show's
 * events into reports: one click per show, a reward or no-reward result on the first close, and a
 * new load after a close or a failure.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.ULUserId;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiAttachesVideo extends ULAdvObjectBase implements TTAdNative.RewardVideoAdListener{
    private static final String TAG = "ULAdvHuaweiAttachesVideo";
    private AdSlot adSlot = null;
    /**
     * Set true by onDownloadActive and false by onIdle and onDownloadPaused; onDownloadFailed
     * leaves it unchanged.
     */
    private boolean isDownload;
    private TTAdNative adNative;

    /**
     * Per-show flags, all reset in showAdv before an ad is taken: clickReported limits click
     * reports to one per show, rewardVerified holds the latest reward result from the play
     * listener, and closeHandled lets only the first close report and reload.
     */
    private boolean clickReported = false;
    private boolean rewardVerified = false;
    private boolean closeHandled = false;

    /**
     * Returns the simple name of ULAdvHuaweiAttaches, not of this class, so this type reports
     * under that name.
     */
    public String getTypeName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    public void applyConfig(JsonValue cfg) {

    }

    /**
     * Returns null for every position; this type keeps no per-position scene ids.
     */
    public String getSceneId(String pos) {
        return null;
    }

    // 已加载的广告缓存，展示时取出
    private Queue<TTRewardVideoAd> adQueue = new ArrayBlockingQueue(4);

    public String getParam(String paramName) {
        return null;
    }

    /**
     * The third argument joins class name, underscore and position, so advPos "reward1" gives
     * "ULAdvHuaweiAttachesVideo_reward1".
     */
    public ULAdvHuaweiAttachesVideo(String advPos) {
        super(advPos, AdReporter.AdvType.HUAWEI_ATTACHES.name(), String.format("%s%s%s",
                ULAdvHuaweiAttachesVideo.class.getSimpleName(), "_", advPos));
    }

    /**
     * Needs an activity, advEnabled true and initialized false; any missing condition returns
     * without side effects except the activity check, which leaves initialized false for a retry.
     */
    protected void prepareAd() {
        Activity act = NorroViaManager.getActivity();
        // Returning before initialized is set lets a later onStart or setReady(true) try
        // again.
        if (act == null)
            return;

        if (!advEnabled)
            return;
        if (initialized)//已经执行过了
            return;

        // Set before loading, so repeated calls from onStart and setReady initialize only
        // once.
        initialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", getAdvId()}));
        // Only the exact value "portrait" gives 1; the default "" or any other value such as
        // "landscape" gives 2.
        final String srnStr = ULTool.getConfigString("screen_orientation", "");//屏幕横竖屏
        int orientation = srnStr.equals("portrait") ? 1 : 2;//期望视频的播放方向：竖屏 1，横屏 2
        // The default "1" applies when the key is absent, so the 500 by 500 template size is set
        // unless the config gives another value.
        String IsExpress = ULTool.getConfigString("s_sdk_adv_huawei_attaches_express_video", "1");//渲染方式：1 是模板
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(getAdvId())
                .setSupportDeepLink(true)
                .setUserID(ULUserId.get(act))
                .setOrientation(orientation);

        if ("1".equals(IsExpress))
            builder.setExpressViewAcceptedSize(500, 500);//模板渲染尺寸
        builder.setAdLoadType(TTAdLoadType.PRELOAD);//标注此次广告请求为预加载
        adSlot = builder.build();
        adNative = TTAdSdk.getAdManager().createAdNative(act);

        // requestLoad is inherited from ULAdvObjectBase; the slot and loader must be assigned
        // before it runs, since the load path reads both.
        requestLoad();
    }

    @Override
    protected void onStart() {
        prepareAd();
    }

    @Override
    protected void onReset() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setReady(boolean enabled) {
        // Only true triggers prepareAd; false just stores the flag and leaves queued ads in place.
        advEnabled = enabled;
        if(enabled){
            prepareAd();
        }
    }

    /**
     * A queued ad makes a new request unnecessary, so the state is set to 1 and nothing is loaded.
     * Otherwise the request names this object as listener, so onError or onRewardVideoAdLoad
     * receives the result.
     */
    protected void loadAdv() {
        if (!adQueue.isEmpty()) {
            Log2.info(TAG, "\u6709\u5e7f\u544a\u7f13\u5b58\uff0c\u4e0d\u52a0\u8f7d\u65b0\u7684");
            setAdvState(1);
            return;
        }
        adNative.loadRewardVideoAd(adSlot, this);
    }

    /**
     * Drops the loader reference; ads already in adQueue are kept.
     */
    public void release() {
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public void showAdv(JsonObject configObj) {
        // Before prepareAd has run, the failure message prefers the SDK init error stored on
        // ULAdvHuaweiAttaches and falls back to "adv not init" when that is null or empty.
        if (!initialized) {
            Log2.error(TAG, "\u5e7f\u544a\u5bf9\u8c61\u8fd8\u672a\u521b\u5efa\uff0c\u521d\u59cb\u5316\u8fd8\u672a\u5b8c\u6210,\u65e0\u6cd5\u5c55\u793a\u5e7f\u544a");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "\u5e7f\u544a\u5bf9\u8c61\u8fd8\u672a\u521b\u5efa\uff0c\u521d\u59cb\u5316\u8fd8\u672a\u5b8c\u6210,\u65e0\u6cd5\u5c55\u793a\u5e7f\u544a");
            callbackShowFailed(configObj, !TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ? ULAdvHuaweiAttaches.sdkInitError : "adv not init");
            return;
        }

        // States 2 and 3 fail at once; every other value, including 1, goes to the default branch,
        // which can still fail when the queue is empty.
        switch (advState) {
            case 2://正在加载
                Log2.error(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
                reportEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
                callbackShowFailed(configObj, "adv is loading");
                break;
            case 3://加载失败
                Log2.error(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
                reportEvent("eventShowHuaweiAttachesAdvCallBack", errorMsg);
                callbackShowFailed(configObj, errorMsg);
                break;
            default:
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", getAdvId()}));
                setShowing(true);
                setShowData(configObj);
                // Cleared before the ad is shown so callbacks from the previous show cannot leak a
                // click, reward or close into this one.
                clickReported = false;
                rewardVerified = false;
                closeHandled = false;
                // poll returns the oldest queued ad, or null when none is loaded.
                TTRewardVideoAd rewardVideoAd = adQueue.poll();
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd(NorroViaManager.getActivity());
                } else {
                    String msg = "adv not ready";
                    Log2.error(TAG, msg);
                    reportEvent("eventShowHuaweiAttachesAdvCallBack", msg);
                    callbackShowFailed(getShowData(), msg);
                    setShowing(false);
                    // The show has failed and showing is cleared first, then a new load is asked
                    // for so a later call can succeed.
                    requestLoad();
                }
                break;
        }
    }

    @Override
    public void onError(int code, String message) {
        // For example code 7 and message "abc" give "code:7;msg:abc", which becomes errorMsg and
        // is shown by showAdv while the state stays 3.
        String msg = "code:" + code + ";msg:" + message;
        Log2.error(TAG, "onError: " + msg);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onError", getAdvId(), msg}));
        errorMsg = msg;
        setAdvState(3);
        AdReporter.markLoadFailed(getAdvKey());
        AdReporter.reportLoadFailed(getAdvKey(), msg);
        retryLoad();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log2.info(TAG, "onRewardVideoAdLoad");
        // A null ad is handled like a load error with the message "no ad", including the retry.
        if (ad == null) {
            AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onError", getAdvId(), "no ad"}));
            errorMsg = "no ad";
            setAdvState(3);
            AdReporter.markLoadFailed(getAdvKey());
            AdReporter.reportLoadFailed(getAdvKey(), errorMsg);
            retryLoad();
            return;
        }

        AdReporter.reportLoaded(getAdvKey());
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onRewardVideoAdLoad", getAdvId()}));
        // The ready state is not set here; it becomes 1 in onRewardVideoCached(ad) or when loadAdv
        // finds the queue non-empty.
        adQueue.add(ad);

//        Setting the listener callback
//设置与广告渲染流程及生命周期相关的监听器
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            //Listen for the video ad exposed event of the video ad
//监听视频广告视频广告曝光事件
            @Override
            public void onAdShow() {
                Log2.info(TAG, "onAdShow: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdShow", getAdvId()}));
                // Show success is reported at exposure, before any reward or close, so callers
                // learn of the show even if the video later fails.
                AdReporter.onAdvShowStart();
                AdReporter.notifyShowSuccess(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", getShowData());
                notifyShown();
            }

            //Listen to the video ad bar click event of the video advertisement
//监听视频广告视频广告条按钮点击事件
            @Override
            public void onAdVideoBarClick() {
                Log2.info(TAG, "onAdVideoBarClick: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdClick", getAdvId()}));
                // The play listener may call this more than once per show; only the first call is
                // reported.
                if (!clickReported) {
                    clickReported = true;
                    AdReporter.reportClicked(getAdvKey(), "\u70b9\u51fb\u5e7f\u544a", null, getShowData());
                }
            }

            //Listen for the video ad close event of the video advertisement
//监听视频广告视频广告关闭事件
            @Override
            public void onAdClose() {
                Log2.info(TAG, "onAdClose: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdClose", getAdvId()}));
                // Repeated close callbacks return here, so reward reports and the reload happen
                // once per show.
                if (closeHandled) {
                    return;
                }
                closeHandled = true;

                // The reward result is the last value written by onVideoComplete, onRewardVerify
                // or onRewardArrived; for example a completed video followed by
                // onRewardVerify(false) reports no reward.
                if (!rewardVerified) {
                    AdReporter.reportShowNoReward(getAdvKey(), AdReporter.REASON_NO_REWARD, getShowData());
                } else {
                    AdReporter.reportRewarded(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", null, getShowData());
                    notifyReward();
                }

                AdReporter.onAdvShowEnd();
                setShowing(false);
                AdReporter.notifyClosed(getAdvKey(), getShowData());
                // The consumed ad has left the queue, so a new load refills it for the next show.
                requestLoad();
            }

            //Listen to the video ad playback end event of the video advertisement
//监听视频广告视频广告播放完成事件
            @Override
            public void onVideoComplete() {
                Log2.info(TAG, "onVideoComplete: ");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onVideoComplete", getAdvId()}));
                // Completing the video counts as a reward unless a later reward callback writes
                // false.
                rewardVerified = true;
            }

            @Override
            public void onVideoError() {
                Log2.error(TAG, "onVideoError");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onVideoError", getAdvId()}));
                // Ends the show as a failure and sets state 3 without touching closeHandled, so a
                // later close callback would still run the close reporting.
                AdReporter.onAdvShowEnd();
                setShowing(false);
                reportEvent("eventShowHuaweiAttachesAdvCallBack", "play error");
                callbackShowFailed(getShowData(), "play error");
                errorMsg = "play error";
                setAdvState(3);
                retryLoad();
            }

            //Reward callback; rewardVerify tells whether the reward is valid
//激励视频广告奖励回调（回调里可以拿到奖励是否有效rewardVerify）
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                Log2.info(TAG, "onRewardVerify: ");
                // Overwrites any earlier value, including true from onVideoComplete.
                rewardVerified = rewardVerify;
            }

            @Override
            public void onRewardArrived(boolean b, int i, Bundle bundle) {
//激励视频广告奖励回调（回调里可以拿到奖励是否有效isRewardValid、奖励类型rewardType、奖励信息extraInfo等）
                Log2.info(TAG, "onRewardArrived: isRewardValid:" + b + ";rewardType:" + i + ";extraInfo:" + bundle.toString());
                rewardVerified = b;
            }

            @Override
            public void onSkippedVideo() {
//The rewarded video ad skipped before play ends
                Log2.info(TAG, "onSkippedVideo");
            }
        });

//        Registers the application download listener for download ads
//注册App下载广告的下载状态回调监听器
        if (ad.getInteractionType() == 4) {
            // This download listener is attached only for ads whose interaction type equals 4;
            // other ads get none.
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log2.info(TAG, "onIdle: \u70b9\u51fb\u4e0b\u8f7d");
                    isDownload = false;
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadActive: \u4e0b\u8f7d\u4e2d\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u6682\u505c");
                    if (!isDownload) {
                        isDownload = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadPaused: \u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u7ee7\u7eed");
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u7ee7\u7eed");
                    // A pause also shows a toast on the current activity besides clearing the
                    // flag.
                    isDownload = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.error(TAG, "onDownloadFailed: \u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u91cd\u65b0\u4e0b\u8f7d");
                    // A failure shows a toast but leaves isDownload as it was.
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u91cd\u65b0\u4e0b\u8f7d");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadFinished: \u4e0b\u8f7d\u5b8c\u6210");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log2.info(TAG, "onInstalled: \u5b89\u88c5\u5b8c\u6210\uff0c\u70b9\u51fb\u4e0b\u8f7d\u533a\u57df\u6253\u5f00");
                }
            });
        }
    }

    /**
     * This overload only logs; the state change is done by the overload that receives the ad.
     */
    @Override
    public void onRewardVideoCached() {
        Log2.info(TAG, "onRewardVideoCached");
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log2.info(TAG, "onRewardVideoCached:" + ttRewardVideoAd.getRewardVideoAdType());
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onRewardVideoCached", getAdvId()}));
        // Marks the position ready, which lets showAdv reach its default branch and take a queued
        // ad.
        setAdvState(1);
    }

    @Override
    public JsonObject getExtraInfo(JsonObject jsonObject) {
        return null;
    }
}
