/*
 * Shows a native splash ad over the splash activity. showAdv checks that the activity exists and
 * the SDK is initialized, starts a 3-second timeout, and asks the loader for an ad. Load success,
 * load failure and the timeout each act only if they find the request timer still set, and each
 * clears it, so at most one of them reports. On success the ad layout is inflated over the
 * activity and filled with the ad's title, description and image. A chain of one-second tasks then
 * counts down from 5 to dismissal, and the skip button cancels that chain and dismisses 200 ms
 * later instead. setReady(true) registers this placement's adapter factory with the shared loader,
 * and showAdv will not load until that flag is set.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.Log2;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.adv.AdAdapter;
import cn.norrovia.base.adv.AdContext;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.AdapterFactory;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.NativeAd;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResUtils;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.schedule.manager.TaskListener;
import cn.norrovia.utils.schedule.manager.TaskManager;
import cn.norrovia.utils.schedule.task.TaskResult;
import cn.norrovia.utils.schedule.task.TimedTask;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvHuaweiAttachesNativeSplash extends ULAdvHuaweiAttachesNativeBase {
    private static final String TAG = "ULAdvHuaweiAttachesNativeSplash";
    /**
     * Non-null only while a load request is pending. The load callbacks treat a null timer as
     * "already handled".
     */
    private Timer timer;//定时任务控制器
    /**
     * Kept so the timeout's main-thread runnable can check that it still belongs to the current
     * request.
     */
    private TimerTask timerTask;

    /**
     * Seconds left in the on-screen countdown. It is reset to 5 on every show and when the
     * countdown ends.
     */
    private int countdown = 5;//倒计时秒数
    private TextView timeText;
    private AdLoader advLoader;

    public ULAdvHuaweiAttachesNativeSplash(String placementId) {
        // The key is the class name plus the placement, e.g. placement "123" gives
        // "ULAdvHuaweiAttachesNativeSplash_123".
        super(placementId, AdReporter.AdvType.a.name(), ULAdvHuaweiAttachesNativeSplash.class.getSimpleName() + "_" + placementId);
    }

    /**
     * 通知SDK，开屏广告已关闭
     */
    private void scheduleDismiss() {
        setShowing(false);
        // Cancelling by name first means repeated skip taps leave a single pending dismissal.
        TaskManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        Date date = new Date(System.currentTimeMillis() + 200);
        final TimedTask task = new TimedTask("onNativeSplashAdDismissedDelay", date, new TaskListener() {
            @Override
            public void onExecute(final TaskResult result) {// 定时任务执行的结果
                // The task listener's thread is not assumed, so dismiss is posted to the main
                // looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        });
        TaskManager.getInstance().schedule(task);
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // Cancelling by name keeps only one tick chain alive, even if a new show restarts the
        // countdown.
        TaskManager.getInstance().cancel("setTimeName");
        Date date = new Date(System.currentTimeMillis() + 1000);
        final TimedTask task = new TimedTask("setTimeName", date, new TaskListener() {
            @Override
            public void onExecute(final TaskResult result) {// 定时任务执行的结果
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starting from 5, the ticks display 4s, 3s, 2s, 1s and then 0s. The last
                        // tick takes the else branch, so dismissal comes roughly five seconds
                        // after the ad appears.
                        countdown--;
                        timeText.setText(countdown + "s");
                        if (countdown > 0) {
                            startCountdown();
                        } else {
                            // Reset so the next show starts from a full countdown.
                            countdown = 5;
                            setShowing(false);
                            dismiss();
                        }
                    }
                });
            }
        });
        TaskManager.getInstance().schedule(task);
    }

    private void showNativeAd(final Activity activity, final NativeAd nativeAd, final JsonObject extra) {
        // The cast requires the loader's ad object to be a TTNativeAd for this placement.
        TTNativeAd nativeAdAssets = (TTNativeAd) nativeAd.getAd();
        LayoutInflater inflater = LayoutInflater.from(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the exact value "landscape" selects the landscape layout. A missing or different
        // value falls back to portrait.
        String screenO = ULTool.getString(ULConfig.getConfig(), "screen_orientation", "");
        boolean screenIsO = "landscape".equals(screenO);
        View layoutView;
        if (screenIsO) {
            layoutView = inflater.inflate(
                    ResUtils.getLayoutId(activity, "ul_native_splash_layout_landscape"), null);
        } else {
            layoutView = inflater.inflate(
                    ResUtils.getLayoutId(activity, "ul_native_splash_layout_portrait"), null);
        }
        // The full-screen layout is added on top of the activity's existing content, so the
        // lookups below find views from it.
        activity.addContentView(layoutView, params);

        //倒计时文字
        timeText = activity.findViewById(ResUtils.getViewId(activity, "ul_native_time_text"));
        countdown = 5;
        timeText.setText("5s");
        // The first tick fires one second after this, replacing "5s" with "4s".
        startCountdown();

        //点击跳转按钮
        TextView skipText = activity.findViewById(ResUtils.getViewId(activity, "ul_native_skip_text"));
        skipText.setOnClickListener(new View.OnClickListener() {//点击跳转按钮 对应事件
            @Override
            public void onClick(View v) {
                // Stopping the tick chain prevents the countdown from also calling dismiss after
                // the skip.
                TaskManager.getInstance().cancel("setTimeName");
                scheduleDismiss();
            }
        });

        //立即更新，根据获取到的属性进行修改
        RelativeLayout contentLayout = ULSplashActivity.splashActivity.findViewById(ResUtils.getViewId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
        contentLayout.setVisibility(View.VISIBLE);
        final ImageView logoImage = ULSplashActivity.splashActivity.findViewById(ResUtils.getViewId(ULSplashActivity.splashActivity, "ul_native_logo_image"));
        Glide.with(activity).load(extractImageUrl(nativeAdAssets)).into(logoImage);
        TextView titleText = activity.findViewById(ResUtils.getViewId(activity, "ul_native_title"));
        titleText.setText(extractTitle(nativeAdAssets));
        TextView descText = activity.findViewById(ResUtils.getViewId(activity, "ul_native_desc"));
        descText.setText(extractDescription(nativeAdAssets));

        // Marked as showed once the layout is filled, before any impression is reported.
        ULSplashActivity.setSplashShowed(true);

        // Built once and shared by the click handler and the show reports below, so all of them
        // describe the same ad fields.
        final JsonObject adInfoJson = new JsonObject();
        adInfoJson.set("title", extractTitle(nativeAdAssets));
        adInfoJson.set("desc", extractDescription(nativeAdAssets));
        adInfoJson.set("url", extractImageUrl(nativeAdAssets));
        adInfoJson.set("targetTitle", extractButtonText(nativeAdAssets));
        adInfoJson.set("adSource", "");

        //点击对应事件
        layoutView.setOnClickListener(new View.OnClickListener() {//注册广告条点击事件
            @Override
            public void onClick(View v) {
                // Every click marks the ad used and sends a click result and report, with no guard
                // against repeat clicks.
                nativeAd.markUsed();
                AdReporter.sendResult(extra, 1, "点击成功");
                AdReporter.reportClicked(getAdvKey(), "点击", adInfoJson, extra);
            }
        });
        // When isModuleCheck is true, only the module-check event is sent. Otherwise the load
        // success, show notification and show report go out.
        if (ULTool.getBoolean(extra, "isModuleCheck", false)) {
            ULAdvHuaweiAttachesNativeSplash.this.reportEvent("eventShowHuaweiAttachesAdvCallBack", adInfoJson.toString());
        } else {
            AdReporter.reportSuccess(extra, getAdvName(), 1, "加载原生广告数据成功", adInfoJson);
            AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", extra);
            AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", adInfoJson, getShowData());
        }
    }

    private void startSplashRequestTimer(final JsonObject extra) {
        Log2.info(TAG, "startSplashRequestTimer: 启动一个定时");
        // Replaces any earlier pending timer so only the newest request can time out.
        if (timer != null) {
            cancelRequestTimer();
        }
        //超时仍未收到加载回调则按加载失败处理
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Log2.info(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                cancel();
                // Captured for the identity check below, because timerTask may have been replaced
                // or cleared by the time the post runs.
                final TimerTask task = this;
                // Handled on the main looper, where the load callbacks run, so only one of them
                // finds this timer pending; the splash activity may be gone by now.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If a load callback already cancelled the timer, or a new showAdv
                        // replaced it, the fields no longer match and no failure is reported.
                        if (timerTask == task) {
                            cancelRequestTimer();
                            AdReporter.reportShowFailed(getAdvKey(), "request time is too lang", extra);
                        }
                    }
                });
            }
        };
        // The first run fires after 3 s. Its 1 ms period never repeats because run() cancels the
        // task before doing anything else.
        timer.schedule(timerTask, 3 * 1000, 1);
    }

    /**
     * Both fields must be non-null here. Every caller reaches this only when timer is set, and the
     * two fields are always assigned together.
     */
    private void cancelRequestTimer() {
        timer.cancel();
        timerTask.cancel();
        timer = null;
        timerTask = null;
    }

    @Override
    protected void initIfReady() {
        setAdvState(1);
        advLoader = ULAdvHuaweiAttaches.getAdManager();
        // The factory is registered only once per ad id, and later calls reuse the existing one.
        if (advLoader.findFactory(getAdvId()) == null) {
            advLoader.registerFactory(getAdvId(), new AdapterFactory() {
                @Override
                public AdAdapter create(final Activity activity, String adId, String type, AdContext context) {
                    // The loader calls this to build the adapter that fetches this placement's
                    // native ad.
                    return new HuaweiAttachesNativeItem(activity, adId, type, context);
                }
            });
        }
    }

    @Override
    public void setReady(boolean r) {
        // The flag is set before initIfReady() so showAdv sees it as soon as the loader is
        // prepared.
        initialized = r;
        // setReady(false) only clears the flag, so showAdv then reports "not initialized".
        if (r) {
            initIfReady();
        }
    }

    public void dismiss() {
        // Only flags the splash as dismissed and leaves it to ULSplashActivity to react. The ad
        // view itself is not removed here.
        ULSplashActivity.setSplashDismissed(true);
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void showAdv(final JsonObject extra) {
        // Returns without any failure callback, unlike the uninitialized case below.
        if (ULSplashActivity.splashActivity == null) {
            Log2.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!initialized) {
            Log2.error(TAG, "sdk未初始化，或初始化失败");
            // The SDK's own init error is passed on when present, otherwise "adv not init".
            callbackShowFailed(extra, TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ? "adv not init" : ULAdvHuaweiAttaches.sdkInitError);
            return;
        }
        // Started before loadAd so that even a synchronous callback finds the timer set.
        startSplashRequestTimer(extra);

        //加入广告事件跟踪id
        AdTracker adTracker = AdTracker.getInstance();
        String trackerId = adTracker.format(new String[]{TAG, "showAdv", getAdvId()});
        adTracker.record(trackerId);
        advLoader.loadAd(ULSplashActivity.splashActivity, getAdvKey(), getAdvId(), extra, new AdLoader.LoadListener() {
            @Override
            public void onLoadSuccess(JsonObject in, String codeId, String adId, NativeAd nativeAd) {
                Log2.info(TAG, "onLoadSuccess:" + adId);
                AdTracker adTracker = AdTracker.getInstance();
                String trackerId2 = adTracker.format(new String[]{TAG, "showAdv", "onLoadSuccess", getAdvId()});
                adTracker.record(trackerId2);

                // Returns before the timer check when the activity has been released.
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }
                // A null timer means the timeout or an earlier callback already handled this
                // request, so a late ad is dropped without being shown.
                if (timer != null) {
                    Log2.debug(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    // Marked as showing before the view is built, which is the state
                    // scheduleDismiss and the countdown's end later clear.
                    setShowing(true);
                    showNativeAd(ULSplashActivity.splashActivity, nativeAd, in);
                }
            }

            @Override
            public void onLoadFailed(JsonObject in, String codeId, String adId, String error) {
                Log2.error(TAG, "onLoadFailed:" + error);
                AdTracker adTracker = AdTracker.getInstance();
                String trackerId2 = adTracker.format(new String[]{TAG, "showAdv", "onLoadFailed", getAdvId(), error});
                adTracker.record(trackerId2);

                if (ULSplashActivity.splashActivity == null) {
                    return;
                }
                // Failure is reported only if the timeout has not already reported it. It is sent
                // with the callback's JSON rather than the original extra.
                if (timer != null) {
                    Log2.debug(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    AdReporter.reportShowFailed(getAdvKey(), error, in);
                }
            }
        });
    }

    @Override
    public void close() {

    }
}
