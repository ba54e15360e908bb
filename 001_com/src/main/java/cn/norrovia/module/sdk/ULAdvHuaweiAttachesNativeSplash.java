/*
 * Shows a native splash ad for one placement on the splash activity. The SDK-init callback with
 * true sets sdkInited and calls loadAd, which fetches the shared loader into adv and registers a
 * factory for the placement; showAdv can reach the loader only after that. showAdv starts a
 * 3-second request timeout and asks the loader for an ad; the load callbacks and the timeout share
 * timer and timerTask, and whichever clears them first wins. On success, showNativeAd lays the ad
 * over the activity, starts a five-second countdown and wires click and skip handling. The
 * countdown's end and the skip path both finish the splash through dismissSplash.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.AdvLog;
import cn.norrovia.base.adv.AdvBase;
import cn.norrovia.base.adv.AdvFactory;
import cn.norrovia.base.adv.AdvListener;
import cn.norrovia.base.adv.AdvLoader;
import cn.norrovia.base.adv.AdvTracker;
import cn.norrovia.base.adv.NativeAdItem;
import cn.norrovia.base.adv.ULMarketingAdvUtil;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResourceUtil;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.task.core.TaskCallback;
import cn.norrovia.utils.task.core.TaskScheduler;
import cn.norrovia.utils.task.model.ScheduledTask;
import cn.norrovia.utils.task.model.TaskInfo;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvHuaweiAttachesNativeSplash extends ULAdvHuaweiAttachesNativeBase {
    private static final String TAG = "ULAdvHuaweiAttachesNativeSplash";

    private TextView timeText;
    /**
     * Seconds left on the on-screen countdown; scheduleCountdown decrements it once per tick and
     * puts it back to 5 when it reaches zero.
     */
    private int countdown = 5;
    /**
     * Shared loader set in loadAd; it stays null until the SDK reports a successful init.
     */
    private AdvLoader adv;
    /**
     * A non-null timer means a load request is still waiting; the load callbacks use this to tell
     * whether the timeout has already fired.
     */
    private Timer timer;
    private TimerTask timerTask;

    public ULAdvHuaweiAttachesNativeSplash(String placementId) {
        // The third argument becomes the ad tag, e.g. placement "123" gives
        // "ULAdvHuaweiAttachesNativeSplash_123"; it is used later in tracking and click reporting
        // through getAdvTag.
        super(placementId, ULMarketingAdvUtil.AdvType.splash.name(), String.format("%s%s%s", TAG, "_", placementId));
    }

    /**
     * Marks the ad as no longer shown and finishes the splash 200 ms later. Cancelling the task by
     * the same name first means repeated skip taps leave only one dismissal pending.
     */
    private void scheduleDismiss() {
        setAdShown(false);
        TaskScheduler.getInstance().cancelTask("onNativeSplashAdDismissedDelay");
        TaskCallback onExecute = new TaskCallback() {
            @Override
            public void onExecute(TaskInfo mTaskInfo) {
                // The finish is posted to the main looper so it runs on the UI thread whatever
                // thread the scheduler calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        dismissSplash();
                    }
                });
            }
        };
        ScheduledTask mScheduledTask = new ScheduledTask("onNativeSplashAdDismissedDelay", new Date(System.currentTimeMillis() + 200), onExecute);
        TaskScheduler.getInstance().addTask(mScheduledTask);
    }

    /**
     * Chains one-shot 1-second tasks instead of using a repeating one. Trace: the text starts at
     * "5s", and ticks show 4s, 3s, 2s, 1s, then 0s, at which point countdown resets to 5 and the
     * splash is dismissed, about five seconds in all.
     */
    private void scheduleCountdown() {
        // Cancelling by name before adding keeps a single chain alive; the skip handler stops the
        // chain through the same name.
        TaskScheduler.getInstance().cancelTask("setTimeName");
        TaskCallback onExecute = new TaskCallback() {
            @Override
            public void onExecute(TaskInfo mTaskInfo) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper because it updates timeText.
                        countdown--;
                        timeText.setText(countdown + "s");
                        if (countdown > 0) {
                            scheduleCountdown();
                        } else {
                            countdown = 5;
                            dismissSplash();
                        }
                    }
                });
            }
        };
        ScheduledTask mScheduledTask = new ScheduledTask("setTimeName", new Date(System.currentTimeMillis() + 1000), onExecute);
        TaskScheduler.getInstance().addTask(mScheduledTask);
    }

    /**
     * 展示原生开屏广告
     */
    private void showNativeAd(Activity context, final NativeAdItem adItem, JsonObject adInfo) {
        // Throws ClassCastException if the item holds an ad object of another type.
        final TTNativeAd nativeAd = (TTNativeAd) adItem.getAd();
        // 添加自定义View到容器
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View layout;
        // Only the config value "landscape" picks the landscape layout; a missing or different
        // value falls back to portrait.
        if ("landscape".equals(ULTool.getString(ULTool.getConfig(), "screen_orientation", ""))) {
            layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ul_native_splash_layout_landscape"), null);
        } else {
            layout = inflater.inflate(ResourceUtil.getLayoutId(context, "ul_native_splash_layout_portrait"), null);
        }
        // The layout is added on top of the activity's existing content, and the views below are
        // found through the activity, so their ids must come from the inflated layout.
        context.addContentView(layout, lp);
        timeText = context.findViewById(ResourceUtil.getId(context, "ul_native_time_text"));
        timeText.setText("5s");
        scheduleCountdown();
        // 跳过按钮
        TextView skipTextView = context.findViewById(ResourceUtil.getId(context, "ul_native_skip_text"));
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskScheduler.getInstance().cancelTask("setTimeName");
                scheduleDismiss();
            }
        });
        // 内容布局
        RelativeLayout contentLayout = ULSplashActivity.currentActivity.findViewById(ResourceUtil.getId(ULSplashActivity.currentActivity, "ul_native_content_layout"));
        contentLayout.setVisibility(View.VISIBLE);
        // logo
        ImageView logoImageView = ULSplashActivity.currentActivity.findViewById(ResourceUtil.getId(ULSplashActivity.currentActivity, "ul_native_logo_image"));
        Glide.with(context)
                .load(getAdImageUrl(nativeAd))
                .into(logoImageView);
        // 标题
        TextView nativeTitleTextView = context.findViewById(ResourceUtil.getId(context, "ul_native_title"));
        nativeTitleTextView.setText(getAdTitle(nativeAd));
        // 描述
        TextView nativeDescTextView = context.findViewById(ResourceUtil.getId(context, "ul_native_desc"));
        nativeDescTextView.setText(getAdDescription(nativeAd));
        ULSplashActivity.setNativeAdShown(true);
        // One payload serves click tracking, the module-check event and load/show tracking;
        // adSource is sent empty.
        JsonObject object = new JsonObject();
        object.set("title", this.getAdTitle(nativeAd));
        object.set("desc", this.getAdDescription(nativeAd));
        object.set("url", this.getAdImageUrl(nativeAd));
        object.set("targetTitle", getAdButtonText(nativeAd));
        object.set("adSource", "");
        // 设置广告的点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                adItem.reportClick();
                ULMarketingAdvUtil.recordAction(adInfo, 1, "点击成功");
                ULMarketingAdvUtil.trackClick(ULAdvHuaweiAttachesNativeSplash.this.getAdvTag(), "点击", object, adInfo);
            }
        });
        // With isModuleCheck set, the payload is sent as an event and none of the load or show
        // tracking is recorded.
        if (ULTool.getBoolean(adInfo, "isModuleCheck", false)) {
            sendEvent("eventShowHuaweiAttachesAdvCallBack", object.toString());
        } else {
            ULMarketingAdvUtil.trackLoad(adInfo, getAdvName(), 1, "加载原生广告数据成功", object);
            ULMarketingAdvUtil.logAction(ULAdvHuaweiAttachesNativeSplash.this.getAdvTag(), "展示广告成功", adInfo);
            ULMarketingAdvUtil.trackShow(ULAdvHuaweiAttachesNativeSplash.this.getAdvTag(), "展示广告成功", object, getAdvSource());
        }
    }

    private void startSplashRequestTimer(JsonObject adInfo) {
        AdvLog.info(TAG, "startSplashRequestTimer: " + "启动一个定时");
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                AdvLog.info(TAG, "startSplashRequestTimer: " + "定时时间到了还未取消");
                cancel();
                final TimerTask task = this;
                // The TimerTask runs on the Timer's own thread, so the timeout is moved to the UI
                // thread, where the load callbacks run; the splash activity may be gone by now.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the task that is still current may report the timeout; if a load
                        // callback already cleared it, or a newer timer replaced it, this stale
                        // run does nothing.
                        if (timerTask == task) {
                            cancelSplashRequestTimer();
                            ULMarketingAdvUtil.trackFailure(getAdvTag(), "request time is too lang", adInfo);
                        }
                    }
                });
            }
        };
        // Fires once after 3000 ms: the first run cancels the task, which stops the 1 ms repeat.
        timer.schedule(timerTask, 3000, 1);
    }

    /**
     * Needs timer and timerTask to be non-null; each caller checks one of them first. Nulling them
     * marks the request as settled for the other path.
     */
    private void cancelSplashRequestTimer() {
        timer.cancel();
        timerTask.cancel();
        timerTask = null;
        timer = null;
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onResume() {
    }

    /**
     * Reached both from the countdown's end and from the skip path.
     */
    public void dismissSplash() {
        ULSplashActivity.finishSplash(true);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void loadAd() {
        // Registers the factory only when none exists for this placement, so a repeated init
        // callback keeps the first one.
        setState(1);
        adv = ULAdvHuaweiAttaches.getAdvHelper();
        if (adv.getAdvFactory(getPlacementId()) == null) {
            adv.putAdvFactory(getPlacementId(), new AdvFactory() {
                @Override
                public AdvBase createAdv(Activity activity, String pid, String source, AdvListener listener) {
                    return new ULAdvHuaweiAttachesNativeAdv(activity, pid, source, listener);
                }
            });
        }
    }

    @Override
    public void showAdv(final JsonObject adInfo) {
        // The activity is checked before init, so a released activity is reported even when the
        // SDK is also not ready.
        if (ULSplashActivity.currentActivity == null) {
            AdvLog.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            onAdFailed(adInfo, "开屏activity载体已被释放，无法展示开屏广告");
        } else if (!sdkInited) {
            AdvLog.error(TAG, "sdk未初始化，或初始化失败");
            onAdFailed(adInfo, !TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? ULAdvHuaweiAttaches.initErrorMsg : "adv not init");
        } else {
            // The timer starts before the load request so that a callback arriving at once still
            // finds a non-null timer.
            startSplashRequestTimer(adInfo);
            //- show advertisement
            AdvTracker.getInstance().report(
                    AdvTracker.getInstance().buildEvent(
                            TAG, "showAdv", getPlacementId()));

            adv.loadAdv(ULSplashActivity.currentActivity,
                    getAdvTag(),
                    getPlacementId(),
                    adInfo,
                    new AdvLoader.LoadListener() {

                        @Override
                        public void onLoadFailed(JsonObject advInfo, String advTag, String pid, String error) {
                            //- 加载失败
                            AdvLog.error(TAG, "onLoadFailed:" + error);
                            AdvTracker.getInstance().report(
                                    AdvTracker.getInstance().buildEvent(
                                            TAG, "showAdv", "onLoadFailed", getPlacementId(), error));
                            // With the splash activity released there is nothing to report
                            // against, so the failure is dropped without touching the timer.
                            if (ULSplashActivity.currentActivity == null) {
                                return;
                            }
                            // A null timer means the timeout already reported a failure, so a late
                            // failure is not reported twice.
                            if (timer != null) {
                                AdvLog.warn(TAG, "定时任务内有回调，取消定时");
                                cancelSplashRequestTimer();
                                ULMarketingAdvUtil.trackFailure(getAdvTag(), error, advInfo);
                            }
                        }

                        @Override
                        public void onLoadSuccess(JsonObject advInfo, String pid, String advTag, NativeAdItem adItem) {
                            //- 加载成功，展示
                            AdvLog.info(TAG, "onLoadSuccess:" + advTag);
                            AdvTracker.getInstance().report(
                                    AdvTracker.getInstance().buildEvent(
                                            TAG, "showAdv", "onLoadSuccess", getPlacementId()));
                            if (ULSplashActivity.currentActivity == null) {
                                return;
                            }
                            // A load that finishes after the timeout is thrown away and never
                            // shown.
                            if (timer != null) {
                                AdvLog.warn(TAG, "定时任务内有回调，取消定时");
                                cancelSplashRequestTimer();
                                // The ad is marked shown before the views are built;
                                // scheduleDismiss clears the flag again.
                                setAdShown(true);
                                showNativeAd(ULSplashActivity.currentActivity, adItem, advInfo);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onSdkInit(boolean isInited) {
        // On false, adv stays unset and showAdv keeps failing with the stored init error or "adv
        // not init".
        this.sdkInited = isInited;
        if (isInited) {
            loadAd();
        }
    }

}
