/*
 * Shows a native ad as a splash overlay on ULSplashActivity.splashActivity. Once setReady(true)
 * runs, an adapter factory is registered with the shared ad manager, and showAdv asks that manager
 * to load an ad under a 10-second timeout. The pending request is marked by requestTimer and
 * mTimerTask, which all three outcomes share: load failure, load success and timeout. Whichever
 * outcome arrives first clears the timer, so the other two do nothing. On success the ad is drawn
 * into an inflated layout with a 5-second countdown and a skip button. Both routes end in
 * closeSplash, and clicks and show results go to AdReporter.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.AdapterFactory;
import cn.norrovia.base.adv.NativeAd;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.utils.ResUtils;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.schedule.manager.TaskListener;
import cn.norrovia.utils.schedule.manager.TaskManager;
import cn.norrovia.utils.schedule.task.TaskResult;
import cn.norrovia.utils.schedule.task.TimedTask;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏
 */
public class ULAdvHuaweiAttachesNativeFakeSplash extends ULAdvHuaweiAttachesNativeFakeBase {
    private static final String TAG = "ULAdvHuaweiAttachesNativeFakeSplash";
    /**
     * The third argument joins the simple class name, an underscore and the id, so id "p1" gives
     * "ULAdvHuaweiAttachesNativeFakeSplash_p1".
     */
    public ULAdvHuaweiAttachesNativeFakeSplash(String _placementId) {
        super(
                _placementId,
                AdReporter.AdvType.a.name(),
                String.format(
                        "%s%s%s",
                        ULAdvHuaweiAttachesNativeFakeSplash.class.getSimpleName(),
                        "_",
                        _placementId
                )
        );
    }

    /**
     * Marks state 1 and takes the shared ad manager. A factory that builds
     * HuaweiAttachesNativeFakeItem is registered only when none exists yet for this advId, so
     * repeated calls never replace a registered adapter.
     */
    @Override
    protected void initIfReady() {
        setAdvState(1);
        adLoader = ULAdvHuaweiAttaches.getAdManager();
        if (adLoader.getAdapter(getAdvId()) == null) {
            adLoader.registerFactory(getAdvId(), new AdapterFactory() {
                @Override
                public AdAdapter create(Activity activity, String scenario, String adType, AdContext adContext) {
                    return new HuaweiAttachesNativeFakeItem(activity, scenario, adType, adContext);
                }
            });
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onRelease() {

    }

    /**
     * Only a true value runs initIfReady. A false value clears sdkReady, which makes showAdv
     * refuse, but it leaves the adLoader and factory from earlier in place.
     */
    @Override
    public void setReady(boolean ready) {
        sdkReady = ready;
        if (ready) {
            initIfReady();
        }
    }

    @Override
    public void closeAd() {

    }

    /**
     * Bound by renderSplashView and updated by each countdown tick, so a tick must not run before
     * a render has set it.
     */
    private TextView timeText;

    /**
     * 延时关闭开屏
     */
    private void closeSplashDelayed() {
        setShowing(false);
        TaskManager.getInstance().cancel("onNativeSplashAdDismissedDelay");
        TimedTask task = new TimedTask("onNativeSplashAdDismissedDelay", new Date(new Date().getTime() + 200), new TaskListener() {
            @Override
            public void onExecute(TaskResult result) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeSplash();
                    }
                });
            }
        });
        TaskManager.getInstance().schedule(task);
    }

    /**
     * Dismissal is signalled only through ULSplashActivity's static splash-dismissed flag.
     */
    public void closeSplash() {
        ULSplashActivity.setSplashDismissed(true);
    }

    /**
     * Set in initIfReady. showAdv uses it only after the sdkReady check, and setReady(true) sets
     * that flag together with the loader.
     */
    private AdLoader adLoader;
    @Override
    public void showAdv(final JsonObject _param) {
        // A missing host activity returns without any report, unlike the not-ready case below,
        // which reports a show failure.
        if (ULSplashActivity.splashActivity == null) {
            Log2.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        if (!sdkReady) {
            Log2.error(TAG, "sdk未初始化，或初始化失败");
            AdReporter.reportShowFailed(getAdvKey(), "sdk未初始化，或初始化失败", _param);
            return;
        }
        AdReporter.reportShowRequested(getAdvKey());
        // The timer starts before loadAd, so a non-null requestTimer marks this request as still
        // open when a callback arrives.
        startRequestTimer(_param);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", getAdvId()}));
        adLoader.loadAd(ULSplashActivity.splashActivity, getAdvKey(), getAdvId(), _param, new AdLoader.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject adData, String adType, String scenario, String message) {
                Log2.error(TAG, "onLoadFailed:" + message);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onLoadFailed", getAdvId(), message}));
                if (ULSplashActivity.splashActivity == null) {
                    // Activity已被释放
                    return;
                }
                // A failure that arrives after the timeout finds requestTimer null and is dropped,
                // so only one failure is reported.
                if (requestTimer != null) {
                    Log2.warn(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    AdReporter.reportShowFailed(getAdvKey(), message, _param);
                }
            }

            @Override
            public void onLoadSuccess(JsonObject adData, String adType, String scenario, final NativeAd nativeAd) {
                Log2.info(TAG, "onLoadSuccess:" + scenario);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", "onLoadSuccess", getAdvId()}));
                if (ULSplashActivity.splashActivity == null) {
                    // Activity已被释放
                    return;
                }
                // A success that arrives after the timeout is ignored and nothing is rendered,
                // because the timeout has already reported failure.
                if (requestTimer != null) {
                    Log2.warn(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    setShowing(true);

                    renderSplashView(ULSplashActivity.splashActivity, nativeAd, _param);
                }
            }
        });
    }

    /**
     * 原生开屏交互
     */
    private void renderSplashView(Activity _activity, final NativeAd nativeAd, final JsonObject _param) {
        // The cast expects the loaded NativeAd to wrap a FakeAds.AdInfoReporter; any other object
        // throws ClassCastException here.
        final FakeAds.AdInfoReporter info = (FakeAds.AdInfoReporter) nativeAd.getAd();

        LayoutInflater layoutInflater = LayoutInflater.from(_activity);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only the exact value "landscape" picks the landscape layout. An empty, missing or other
        // value falls back to portrait.
        final String curScreen = ULTool.getString(ULConfig.getConfig(), "screen_orientation", "");
        View view;
        if ("landscape".equals(curScreen)) {
            view = layoutInflater.inflate(ResUtils.getLayoutId(_activity, "ul_native_splash_layout_landscape"), null);
        } else {
            view = layoutInflater.inflate(ResUtils.getLayoutId(_activity, "ul_native_splash_layout_portrait"), null);
        }
        // addContentView lays the splash over the activity's current content instead of replacing
        // it.
        _activity.addContentView(view, layoutParams);

        timeText = _activity.findViewById(ResUtils.getViewId(_activity, "ul_native_time_text"));
        // The label starts at "5s", as secondNum does for each show.
        secondNum = 5;
        timeText.setText("5" + "s");
        // Starts the one-second tick chain that ends in closeSplash when the count reaches zero.
        setTimeAfter();
        TextView skipText = _activity.findViewById(ResUtils.getViewId(_activity, "ul_native_skip_text"));
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is cancelled first, so it cannot also fire closeSplash after the
                // skip.
                TaskManager.getInstance().cancel("setTimeName");
                closeSplashDelayed();
            }
        });
        // The lookup uses ULSplashActivity.splashActivity, which is the same object as _activity
        // here because showAdv passes it in.
        RelativeLayout contentLayout = ULSplashActivity.splashActivity.findViewById(ResUtils.getViewId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
        contentLayout.setVisibility(View.VISIBLE);

        ImageView imageView = ULSplashActivity.splashActivity.findViewById(ResUtils.getViewId(ULSplashActivity.splashActivity, "ul_native_logo_image"));
        final String imageUrl = extractImageUrl(info);
        Glide.with(_activity).load(imageUrl).into(imageView);
        TextView tvTitle = _activity.findViewById(ResUtils.getViewId(_activity, "ul_native_title"));
        tvTitle.setText(extractTitle(info));
        TextView tvDesc = _activity.findViewById(ResUtils.getViewId(_activity, "ul_native_desc"));
        tvDesc.setText(extractDescription(info));

        ULSplashActivity.setSplashShowed(true);

        // Payload sent with click and show reports; adSource is always an empty string.
        final JsonObject mContent = new JsonObject();
        mContent.set("title", extractTitle(info));
        mContent.set("desc", extractDescription(info));
        mContent.set("url", extractImageUrl(info));
        mContent.set("targetTitle", extractButtonText(info));
        mContent.set("adSource", "");

        // Each click marks the ad used and reports a click; a click does not close the splash.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nativeAd.markUsed();
                AdReporter.sendResult(_param, 1, "点击成功");
                AdReporter.reportClicked(getAdvKey(), "点击", mContent, _param);
            }
        });

        // With isModuleCheck set, the content goes out as a custom event, and none of the three
        // show-success reports is made.
        if (ULTool.getBoolean(_param, "isModuleCheck", false)) {
            reportEvent("eventShowHuaweiAttachesAdvCallBack", mContent.toString());
        } else {
            AdReporter.reportSuccess(_param, getAdvTypeName(), 1, "加载原生广告数据成功", mContent);
            AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", _param);
            AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", mContent, _param);
        }
    }

    /**
     * Non-null only while a load request waits for its first outcome; see the checks in both load
     * callbacks.
     */
    private Timer requestTimer;
    private TimerTask mTimerTask;
    /**
     * Any earlier timer is cancelled first, so only the latest request can time out.
     */
    private void startRequestTimer(final JsonObject _param) {
        // 超时启动默认时长为10秒
        long millis = 10000;
        Log2.info(TAG, "startSplashRequestTimer: 启动一个定时");
        if (requestTimer != null) {
            cancelRequestTimer();
        }
        requestTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log2.info(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                cancel();
                final TimerTask task = this;
                // TimerTask runs on the Timer's own thread, so the timeout is handled on the main
                // looper, where the load callbacks run; the splash activity may be gone by now.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The identity check skips the failure when a callback has already cleared
                        // this task, or when a newer request has replaced it, between the timer
                        // firing and this post running.
                        if (mTimerTask == task) {
                            cancelRequestTimer();
                            AdReporter.reportShowFailed(getAdvKey(), "request time is too lang", _param);
                        }
                    }
                });
            }
        };
        // The period is 1 ms, but the task cancels itself on its first run, so it fires only
        // once after 10000 ms.
        requestTimer.schedule(mTimerTask, millis, 1);
    }

    /**
     * Both fields must be non-null, so callers check requestTimer first. Cancelling the Timer also
     * ends its background thread.
     */
    private void cancelRequestTimer() {
        requestTimer.cancel();
        mTimerTask.cancel();
        requestTimer = null;
        mTimerTask = null;
    }

    /**
     * Seconds left on the splash. It is reset to 5 on each render and again when the count reaches
     * zero.
     */
    private int secondNum = 5;
    /**
     * Each call schedules one tick about 1 s later under the name "setTimeName", cancelling any
     * earlier tick. Starting from 5, ticks show 4s, 3s, 2s, 1s and then 0s, and the fifth tick
     * resets the count to 5 and closes the splash with no 200 ms delay.
     */
    private void setTimeAfter(){
        TaskManager.getInstance().cancel("setTimeName");
        TimedTask task = new TimedTask("setTimeName", new Date(new Date().getTime() + 1000), new TaskListener() {
            @Override
            public void onExecute(TaskResult result) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count changes on the main looper, where timeText may safely be
                        // updated.
                        secondNum -= 1;
                        timeText.setText(secondNum + "s");
                        if(secondNum > 0){
                            setTimeAfter();
                        }else {
                            secondNum = 5;
                            setShowing(false);
                            closeSplash();
                        }
                    }
                });
            }
        });
        TaskManager.getInstance().schedule(task);
    }
}
