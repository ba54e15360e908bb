/*
 * Wraps Huawei's reward-ad loader as one video placement: initAdv builds the loader, a timeout
 * timer and a queue of up to four ready ads, then requests the first load. Load results arrive in
 * the RewardAdListener, which fills the queue and sets the state, while showAdv takes one ad off
 * the queue and reports reward, click and close through an IRewardAdStatusListener. The fields
 * clicked, rewarded and showStartTime are shared between those show callbacks and onResume, which
 * settles a show whose close callback never arrived. initAdv has to succeed, through
 * setReady(true) or startInit, before showAdv can do anything but fail with "adv not init".
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTimeoutTimer;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvListener;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.lifecycle.ActivityLifecycle;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IAd;
import com.huawei.openalliance.ad.inter.data.IAwardAd;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class ULAdvHuaweiVideo extends ULAdvObjectBase implements ULAdvListener, ActivityLifecycle {

    private static final String TAG = ULAdvHuaweiVideo.class.getSimpleName();

    private RewardAdLoader rewardAdLoader;
    /**
     * Ads ready to show, bounded at four to match the batch size loadAdv asks for, and drained one
     * at a time by showAdv.
     */
    private Queue<IRewardAd> rewardAds;

    /**
     * Lets repeated clicks during one show report only a single click; onAdShown clears it for
     * each new show.
     */
    private boolean clicked = false;
    private boolean rewarded = false;
    /**
     * Start of the latest show, read by onResume to decide the reward when no close callback came.
     */
    private long showStartTime = 0;

    private AdTimeoutTimer timer;
    /**
     * Counts load requests, and its value names each timeout: the third load starts, and its
     * listener later cancels, the key <advKey>_3.
     */
    private int loadCount;

    /**
     * Guards run in order, and a missing activity or inactive placement returns before initialized
     * is set, so a later setReady(true) can still retry; once initialized, repeat calls do
     * nothing.
     */
    protected void initAdv() {

        Activity activity = NorroViaManager.getActivity();
        if (activity == null) {
            return;
        }
        if (!active) {
            return;
        }
        if (initialized) {
            return;
        }
        // Set before any setup so that a call arriving during setup returns early instead of
        // building a second loader.
        initialized = true;

        rewardAds = new ArrayBlockingQueue<>(4);

        AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "initAdv", getAdvId()));
        RewardAdListener rewardAdListener = new RewardAdListener() {
            @Override
            public void onAdFailed(int i) {
                String message = "code=" + i;
                Log2.error(TAG, "onAdFailed:" + message);

                // Kept so that a later showAdv in state 3 reports this code as its failure reason.
                errorMessage = message;

                setAdvState(3);

                AdReporter.markLoadFailed(getAdvKey());
                AdReporter.reportLoadFailed(getAdvKey(), message);

                // Asks for another attempt, then stops the timeout for the request that just
                // failed, using the current loadCount in the key.
                retryLoad();
                timer.cancel(getAdvKey() + "_" + loadCount);
            }

            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> map) {

                Log2.info(TAG, "onAdsLoaded:");

                // An empty result is reported as a load failure with the reason "no ad".
                if (map == null || map.isEmpty()) {
                    AdReporter.reportLoadFailed(getAdvKey(), "no ad");
                    return;
                }
                // Ads come grouped by slot id, and only the list for this placement's id is used.
                List<IRewardAd> rewardList = map.get(getAdvId());
                if (rewardList == null || rewardList.isEmpty()) {
                    AdReporter.reportLoadFailed(getAdvKey(), "no ad");
                    return;
                }

                Log2.info(TAG, "rewardListSize:" + rewardList.size());

                for (int i = 0; i < rewardList.size(); i++) {
                    IRewardAd ad = rewardList.get(i);
                    // Ads the SDK reports as invalid, expired or already shown are skipped, so
                    // only showable ones enter the queue.
                    if (!ad.isValid() || ad.isExpired() || ad.hasShown()) {
                        continue;
                    }
                    rewardAds.add(ad);
                }

                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "initAdv", "onAdsLoaded", getAdvId()));

                // State 1 is set even if every ad was skipped; showAdv then finds the queue empty,
                // fails that show and requests a load.
                setAdvState(1);

                AdReporter.reportLoaded(getAdvKey());

                timer.cancel(getAdvKey() + "_" + loadCount);
            }
        };

        // The loader is bound to this single slot id, which is the key onAdsLoaded looks up.
        rewardAdLoader = new RewardAdLoader(activity, new String[]{getAdvId()});
        rewardAdLoader.setListener(rewardAdListener);

        // The timeout comes from config and is 0 when unset; the timer is given this object as its
        // listener.
        int timeout = ULTool.getConfigInt("i_sdk_adv_huawei_video_timeout", 0);
        timer = new AdTimeoutTimer(timeout, this);

        requestLoad();
    }

    /**
     * Queued ads are used first, so a non-empty queue marks the placement ready without a network
     * request.
     */
    protected void loadAdv() {
        if (rewardAds.size() > 0) {
            setAdvState(1);
            return;
        }
        boolean testMode = ULTool.getConfigBoolean("b_sdk_adv_huawei_test", false);
        // A batch of four fills the queue's capacity when it starts empty.
        int adCount = 4;

        rewardAdLoader.loadAds(adCount, testMode);

        // Incremented after the request so that the timer started here and the cancel in the load
        // listener build the same key.
        loadCount++;
        timer.start(getAdvKey() + "_" + loadCount);
    }

    public void requestUpdate() {
        requestLoad();
    }

    protected void onReset() {
    }

    @Override
    public String getExtra(String key) {
        return null;
    }

    @Override
    public void showAdv(JsonObject data) {

        // These checks run before the queue is touched: not initialized, state 2 (loading) or
        // state 3 (failed) each fail the show at once without requesting a load.
        if (!initialized) {
            Log2.error(TAG, "广告对象还未创建，初始化还未完成" + ",无法展示广告");
            reportEvent("eventShowHuaweiAdvCallBack", "广告对象还未创建，初始化还未完成" + ",无法展示广告");
            callbackShowFailed(data, "adv not init");
            return;
        }
        if (advState == 2) {
            Log2.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            reportEvent("eventShowHuaweiAdvCallBack", "adv is loading");
            callbackShowFailed(data, "adv is loading");
            return;
        }
        if (advState == 3) {
            Log2.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            reportEvent("eventShowHuaweiAdvCallBack", errorMessage);
            callbackShowFailed(data, errorMessage);
            return;
        }

        AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", getAdvId()));

        // Stored so the asynchronous status callbacks can attach the caller's data to their
        // reports.
        setShowData(data);

        setShowing(true);

        Activity activity = NorroViaManager.getActivity();

        HiAd.getInnerInstance(activity).enableUserInfo(true);

        // poll removes the ad even if it proves unusable below, so a bad ad is never offered
        // again.
        IRewardAd ad = rewardAds.poll();

        if (ad == null) {
            Log2.error(TAG, "广告未加载就绪,直接跳过当前广告展示");
            setShowing(false);
            reportEvent("eventShowHuaweiAdvCallBack", "广告未加载就绪,直接跳过当前广告展示");
            callbackShowFailed(data, "adv not ready");
            requestLoad();
            return;
        }
        if (ad.isExpired() || !ad.isValid() || ad.hasShown()) {
            String message = String.format("广告无效,直接跳过当前广告展示,isExpired=%s,isValid=%s,hasShown=%s", ad.isExpired(), ad.isValid(), ad.hasShown());
            Log2.error(TAG, message);
            setShowing(false);
            reportEvent("eventShowHuaweiAdvCallBack", message);
            callbackShowFailed(data, message);
            // If another ad is queued, the next call can succeed without a reload; an empty queue
            // triggers one.
            if (!rewardAds.isEmpty()) {
                setAdvState(1);
            } else {
                requestLoad();
            }
            return;
        }

        showStartTime = System.currentTimeMillis();

        ad.show(activity, new IRewardAdStatusListener() {

            @Override
            public void onAdShown() {
                Log2.info(TAG, "onAdShown");
                // The flags reset only when playback actually begins, so each show starts out
                // unrewarded and unclicked.
                rewarded = false;
                clicked = false;

                setShowing(true);

                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onAdShown", getAdvId()));

                AdReporter.onAdvShowStart();
                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                notifyShown();
            }

            @Override
            public void onAdError(int code, int extra) {
                String message = "code = {" + code + "," + extra + "}";
                Log2.error(TAG, "onAdError:" + message);

                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onAdError", getAdvId(), message));

                AdReporter.onAdvShowEnd();

                setShowing(false);

                errorMessage = message;

                reportEvent("eventShowHuaweiAdvCallBack", message);
                callbackShowFailed(getShowData(), message);

                // State 3 and the stored code make showAdv refuse with this code until the state
                // changes again.
                setAdvState(3);

                requestLoad();
            }

            @Override
            public void onRewarded() {
                Log2.info(TAG, "onRewarded");
                rewarded = true;

                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onRewarded", getAdvId()));
            }

            @Override
            public void onAdCompleted() {
                Log2.info(TAG, "onAdCompleted");
                // Completion counts as a reward too, so the close callback pays out if either
                // onRewarded or onAdCompleted arrived.
                rewarded = true;
                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onAdCompleted", getAdvId()));
            }

            @Override
            public void onAdClosed() {
                Log2.info(TAG, "onAdClosed");
                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onAdClosed", getAdvId()));

                AdReporter.onAdvShowEnd();

                setShowing(false);

                // The next ad is requested as soon as this one closes, before the reward outcome
                // is reported.
                requestLoad();

                if (!rewarded) {
                    AdReporter.reportShowNoReward(getAdvKey(), AdReporter.REASON_NO_REWARD, getShowData());
                } else {
                    AdReporter.reportRewarded(getAdvKey(), "展示广告成功", null, getShowData());
                    notifyReward();
                }

                AdReporter.notifyClosed(getAdvKey(), getShowData());
            }

            @Override
            public void onAdClicked() {
                Log2.info(TAG, "onAdClicked");
                AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onAdClicked", getAdvId()));
                if (!clicked) {
                    clicked = true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }
        });

    }

    @Override
    protected void startInit() {
        initAdv();
    }

    @Override
    public void onStartup() {
    }

    @Override
    public void setReady(boolean active) {
        // Activating triggers initAdv, while deactivating only clears the flag and leaves the
        // loader and the queue in place.
        this.active = active;
        if (active) {
            initAdv();
        }
    }

    @Override
    public void onAdvPrepare() {
    }

    public void onRelease() {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        Log2.info(TAG, "onResume");
        Handler handler = new Handler(Looper.getMainLooper());
        // The check waits 1000 ms after resume, giving a normal onAdClosed time to clear the
        // showing flag first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // still marked as showing after returning: the close callback never arrived
                if (isShowing()) {

                    AdTracker.getInstance().record(AdTracker.getInstance().format(TAG, "showAdv", "onResume", "广告关闭却未成功回调", getAdvId()));

                    AdReporter.onAdvShowEnd();

                    setShowing(false);

                    requestLoad();

                    // Elapsed time stands in for the reward callback: 8000 ms since showStartTime
                    // is under 12000 and reports no reward, while 15000 ms reports a reward and
                    // calls notifyReward.
                    long spend = System.currentTimeMillis() - showStartTime;

                    String placement = getAdvKey();

                    if (spend < 12000) {
                        AdReporter.reportShowNoRewardWithMessage(placement, AdReporter.REASON_NO_REWARD, "广告关闭却未成功回调", getShowData());
                    } else {
                        AdReporter.reportRewarded(placement, "展示广告成功", null, getShowData());
                        notifyReward();
                    }

                    AdReporter.notifyClosed(getAdvKey(), getShowData());
                }
            }
        }, 1000);

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onConfigReceived(JsonValue config) {
    }

    @Override
    public String getAdvName() {
        return ULAdvHuawei.class.getSimpleName();
    }

    @Override
    public String getParam(String key) {
        return null;
    }

    @Override
    public JsonObject buildResult(JsonObject data) {
        return null;
    }

    public ULAdvHuaweiVideo(String placement) {
        // The key passed to the base class is the class name, an underscore and the placement, so
        // placement "main" gives ULAdvHuaweiVideo_main.
        super(placement, AdReporter.ULAdvType.Video.name(), String.format("%s%s%s", ULAdvHuaweiVideo.class.getSimpleName(), "_", placement));
        setSdkName("ULHuaweiAdv");
    }
}
