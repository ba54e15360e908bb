/*
 * Shows a native ad as a full-screen splash overlay inside ULSplashActivity.splashActivity.
 * showAdv starts a 10-second request timer and asks the shared NativeAdvManager for an item.
 * Whichever comes first wins: the load callbacks act only while the timer is still set, and the
 * timeout clears it. On success, bindSplashView inflates a portrait or landscape layout, fills the
 * logo, title and description, wires skip and click, and starts a one-second countdown that closes
 * the splash after five ticks. Timed work uses named ClockManager tasks whose actions post to the
 * main looper.
 */
package cn.norrovia.module.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.adv.AdvCallback;
import cn.norrovia.base.adv.AdvFactory;
import cn.norrovia.base.adv.AdvReporter;
import cn.norrovia.base.adv.NativeAdvItem;
import cn.norrovia.base.adv.NativeAdvLoader;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.ULAdvInterface;
import cn.norrovia.launch.ULSplashActivity;
import cn.norrovia.module.sdk.nativedata.NativeAdData;
import cn.norrovia.utils.ResUtils;
import cn.norrovia.utils.ULTool;
import cn.norrovia.utils.clock.core.ClockAction;
import cn.norrovia.utils.clock.core.ClockManager;
import cn.norrovia.utils.clock.task.ClockEvent;
import cn.norrovia.utils.clock.task.ClockTask;

import com.bumptech.glide.Glide;
import com.eclipsesource.json.JsonObject;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ULAdvHuaweiAttachesNativeFakeSplash extends ULAdvHuaweiAttachesNativeFakeBase {
    private final static String TAG = "ULAdvHuaweiAttachesNativeFakeSplash";

    /**
     * Set by this class's initAdv; showAdv loads through it.
     */
    private NativeAdvManager advManager2;
    /**
     * Seconds left on the visible countdown; each tick decrements it, and it is reset to 5 when it
     * reaches 0.
     */
    private int countdownSeconds = 5;
    /**
     * Countdown label found in the inflated layout; each tick writes the remaining seconds into
     * it.
     */
    private TextView timeText;

    /**
     * Non-null only while a load is awaited. The load callbacks check it to decide whether they
     * still own the result, and cancelRequestTimer nulls it together with the task.
     */
    private Timer requestTimer;
    private TimerTask requestTimerTask;

    public ULAdvHuaweiAttachesNativeFakeSplash(String advKey) {
        super(advKey, ULAdvInterface.AdvType.splash.name(), String.format("%s%s%s", ULAdvHuaweiAttachesNativeFakeSplash.class.getSimpleName(), "_", advKey));
    }

    /**
     * Has no guards, unlike the base version: each call sets init state 1 and fetches the manager
     * again, and it registers the loader factory only if the placement has none yet.
     */
    @Override
    protected void initAdv() {
        // 初始化操作
        setInitState(1);
        // 获取全局唯一的
        advManager2 = ULAdvHuaweiAttaches.getNativeAdvManager();
        // 如果不存在就构造
        if (advManager2.getFactory(getPlacementId()) == null) {
            advManager2.registerFactory(getPlacementId(), new AdvFactory() {
                @Override
                public NativeAdvLoader create(Activity activity, String advId, String placementId, AdvCallback cc) {
                    return new HuaweiAttachesNativeLoader(activity, advId, placementId, cc);
                }
            });
        }
    }

    /**
     * Empty, so no loader is destroyed through this object.
     */
    @Override
    public void destroyAdv() {
    }

    @Override
    protected void resetAdv() {
    }

    @Override
    public void showAdv(JsonObject jsonObject) {
        // The overlay needs the splash activity; if it is gone, the call returns with no report or
        // callback.
        if (ULSplashActivity.splashActivity == null) {
            ULLog.error(TAG, "开屏activity载体已被释放，无法展示开屏广告");
            return;
        }
        // When the ad is closed, only a show-failed report is sent and no timer is started.
        if (!advOpen) {
            ULLog.error(TAG, "sdk未初始化，或初始化失败");
            ULAdvInterface.reportShowFailed(getAdvName(), "sdk未初始化，或初始化失败", jsonObject);
            return;
        }
        ULAdvInterface.reportShowCalled(getAdvName());

        // The timer starts before the load, so a loader that never answers still ends in a failure
        // report after 10 s.
        startRequestTimer(jsonObject);
        // 上报广告
        AdvReporter.getInstance().report(
                AdvReporter.getInstance().buildMessage(TAG, "showAdv", getPlacementId())
        );

        // Loads against the splash activity rather than the current activity.
        advManager2.loadAdv(ULSplashActivity.splashActivity, getAdvName(), getPlacementId(), jsonObject, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject jsonObject, String advId, String advTag, String errMsg) {
                // 加载失败回调
                ULLog.error(TAG, "onLoadFailed:" + errMsg);
                AdvReporter.getInstance().report(
                        AdvReporter.getInstance().buildMessage(TAG, "showAdv", "onLoadFailed", getPlacementId(), errMsg)
                );
                // Callbacks that arrive after the splash activity is released are ignored, and the
                // timer is left running to report the failure.
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }
                // A null timer means the timeout has already reported failure, so a late failure
                // is dropped and the failure is reported at most once.
                if (requestTimer != null) {
                    ULLog.debug(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    ULAdvInterface.reportShowFailed(getAdvName(), errMsg, jsonObject);
                }
            }

            @Override
            public void onLoadSuccess(JsonObject jsonObject, String posid, String advTag, NativeAdvItem nativeAd) {
                // 加载成功回调
                ULLog.info(TAG, "onLoadSuccess:" + advTag);
                AdvReporter.getInstance().report(
                        AdvReporter.getInstance().buildMessage(TAG, "showAdv", "onLoadSuccess", getPlacementId())
                );
                if (ULSplashActivity.splashActivity == null) {
                    return;
                }
                // The same check applies on success: an ad that arrives after the timeout is not
                // shown. Otherwise the timer is cancelled before the view is built.
                if (requestTimer != null) {
                    ULLog.debug(TAG, "定时任务内有回调，取消定时");
                    cancelRequestTimer();
                    setShowing(true);

                    bindSplashView(ULSplashActivity.splashActivity, nativeAd, jsonObject);
                }
            }
        });
    }

    @Override
    protected void retryInitAdv() {
    }

    @Override
    public void setAdvOpen(boolean b) {
        advOpen = b;
        if (advOpen) {
            // 如果开启了,去初始化
            initAdv();
        }
    }

    /**
     * Touches views, so it must run on the UI thread while the splash activity is alive. It looks
     * up ul_native_time_text, ul_native_skip_text, ul_native_content_layout, ul_native_logo_image,
     * ul_native_title and ul_native_desc by name through ResUtils.
     */
    private void bindSplashView(Activity activity, final NativeAdvItem nativeItem, final JsonObject jsonObject) {
        // 展示广告
        NativeAdData item = (NativeAdData) nativeItem.getData();
        LayoutInflater mInflater = LayoutInflater.from(activity);
        // 填充顶层布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A screen_orientation of "landscape" picks the landscape layout; any other or missing
        // value gives portrait.
        String orientation = ULTool.getString(ULTool.getSdkConfig(), "screen_orientation", "");
        String layoutName = "landscape".equals(orientation) ? "ul_native_splash_layout_landscape" : "ul_native_splash_layout_portrait";
        @SuppressLint("InflateParams") View splashLayout =
                mInflater.inflate(ResUtils.getLayoutId(activity, layoutName), null);
        // The layout is added over the activity's existing content with MATCH_PARENT params, so it
        // covers the screen.
        activity.addContentView(splashLayout, params);

        //------- 1.跳过文本
        timeText = activity.findViewById(ResUtils.getId(activity, "ul_native_time_text"));
        // The label starts at 5s; with countdownSeconds at 5, the first tick one second later
        // shows 4s.
        timeText.setText("" + 5 + "s");
        // 计数文本开始计数
        startCountdown();

        TextView skipText = activity.findViewById(ResUtils.getId(activity, "ul_native_skip_text"));
        // Skip stops the countdown task and closes the splash after a 200 ms delay.
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //定时器定时关闭开屏
                ClockManager.getInstance().cancelTask("setTimeName");
                dismissSplashDelayed();
            }
        });

        //-------- 2.广告内容的展示
        @SuppressLint("CutPasteId")
        RelativeLayout contentLayout = ULSplashActivity.splashActivity.findViewById(
                ResUtils.getId(ULSplashActivity.splashActivity, "ul_native_content_layout"));
        // The content area is made visible and then filled: the logo gets getUrl's image-or-video
        // URL through Glide, and the title and description fall back to the base defaults.
        contentLayout.setVisibility(View.VISIBLE);
        //------- 2.1 logo
        ImageView logoImg = ULSplashActivity.splashActivity.findViewById(
                ResUtils.getId(ULSplashActivity.splashActivity, "ul_native_logo_image"));
        //使用Glide加载图片
        Glide.with(activity).load(getUrl(item)).into(logoImg);
        // 2.2标题
        TextView title = activity.findViewById(
                ResUtils.getId(activity, "ul_native_title"));
        title.setText(getTitle(item));
        // 2.3副标题
        TextView secondTitle = activity.findViewById(
                ResUtils.getId(activity, "ul_native_desc"));
        secondTitle.setText(getDesc(item));

        // 设置是否可以跳过广告
        ULSplashActivity.setCanSkip(true);
        // 点击事件（整个广告区域）
        JsonObject event = new JsonObject();
        // Same event shape as the base show, but adSource is set to an empty string directly.
        event.set("title", getTitle(item));
        event.set("desc", getDesc(item));
        event.set("url", getUrl(item));
        event.set("targetTitle", getTargetTitle(item));
        event.set("adSource", "");
        // A tap anywhere on the overlay notifies the item, answers the caller's click callback
        // with code 1 and reports the click; the splash stays open.
        splashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 执行广告点击回调
                nativeItem.onClick();

                ULAdvInterface.callbackClickResult(jsonObject, 1, "点击成功");


                ULAdvInterface.reportClick(getAdvName(), "点击", event, jsonObject);
            }
        });
        // In module-check mode only the game event is sent; otherwise the caller gets show result
        // 1 plus both show-success reports.
        if (ULTool.getBoolean(jsonObject, "isModuleCheck", false)) {
            sendEventToGame("eventShowHuaweiAttachesAdvCallBack", event.toString());
        } else {
            ULAdvInterface.callbackShowResult(jsonObject, getAdvId(), 1, "加载原生广告数据成功", event);
            ULAdvInterface.reportShowSuccess(getAdvName(), "展示广告成功", jsonObject);
            ULAdvInterface.reportShowSuccessData(getAdvName(), "展示广告成功", event, jsonObject);
        }
    }

    public void dismissSplash() {
        // Reached on the main looper from both the countdown end and the delayed skip.
        ULSplashActivity.closeSplash(true);
    }

    private void dismissSplashDelayed() {
        // Cancels the named task before scheduling a new one, so repeated skip taps leave one
        // pending close, 200 ms after the latest tap.
        setShowing(false);
        //定时器定时关闭开屏
        ClockManager.getInstance().cancelTask("onNativeSplashAdDismissedDelay");
        Date taskTime = new Date(System.currentTimeMillis() + 200);
        ClockAction action = new ClockAction() {
            @Override
            public void onTime(ClockEvent clockEvent) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        ULAdvHuaweiAttachesNativeFakeSplash.this.dismissSplash();
                    }
                });

            }
        };
        // 任务名字用唯一的
        ClockTask timerEvent = new ClockTask("onNativeSplashAdDismissedDelay", taskTime, action);
        // 添加任务
        ClockManager.getInstance().addTask(timerEvent);
    }

    /**
     * Each call cancels any pending setTimeName task and schedules a single tick one second out,
     * and each tick re-arms the next one. Starting from 5, the label goes 4s, 3s, 2s, 1s, 0s over
     * about five seconds; then the counter is reset to 5 and the splash closes.
     */
    private void startCountdown() {
        //定时器定时倒计时
        ClockManager.getInstance().cancelTask("setTimeName");
        Date taskTime = new Date(System.currentTimeMillis() + 1000);
        ClockAction action = new ClockAction() {
            @Override
            public void onTime(ClockEvent clockEvent) {
                // The tick is posted to the main looper because it changes a TextView.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        countdownSeconds--;
                        timeText.setText("" + countdownSeconds + "s");
                        if (countdownSeconds > 0) {
                            startCountdown();
                        } else {
                            //到时长更新一下
                            countdownSeconds = 5;
                            setShowing(false);
                            dismissSplash();
                        }
                    }
                });

            }
        };
        // 任务名字用唯一的
        ClockTask timerEvent = new ClockTask("setTimeName", taskTime, action);
        // 添加任务
        ClockManager.getInstance().addTask(timerEvent);
    }

    private void startRequestTimer(final JsonObject jsonObject) {
        ULLog.info(TAG, "startSplashRequestTimer: 启动一个定时");
        // Replaces both fields with a new timer and task; later callbacks and the timeout compare
        // against these fields.
        requestTimer = new Timer();
        requestTimerTask = new TimerTask() {
            @Override
            public void run() {
                ULLog.info(TAG, "startSplashRequestTimer: 定时时间到了还未取消");
                cancel();
                final TimerTask task = this;
                // Handled on the main looper, where the load callbacks run: clearing the fields
                // there makes any load callback that arrives later see a null timer and do
                // nothing. The splash activity may be gone by now.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the task still stored in the field acts. A task from an older
                        // showAdv, or one whose request already finished and nulled the fields,
                        // does nothing.
                        if (requestTimerTask == task) {
                            cancelRequestTimer();
                            ULAdvInterface.reportShowFailed(getAdvName(), "request time is too lang", jsonObject);
                        }
                    }
                });
            }
        };
        // The first run is after 10000 ms. The 1 ms period does not repeat, because the task
        // cancels itself on the first run.
        requestTimer.schedule(requestTimerTask, 10000, 1);
    }

    /**
     * 取消定时
     */
    private void cancelRequestTimer() {
        // Needs both fields non-null; callers check requestTimer first, and the two fields are set
        // and cleared together.
        requestTimer.cancel();
        requestTimerTask.cancel();
        requestTimer = null;
        requestTimerTask = null;
    }
}
