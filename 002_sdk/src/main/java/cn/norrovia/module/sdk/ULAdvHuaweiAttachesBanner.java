/*
 * Shows a bottom-anchored express banner ad through the TTAdSdk native ad API and reports its
 * load, show, click and close events through AdReporter and AdTracker. initAdv creates the ad
 * slot, the ad loader and an empty RelativeLayout on the main thread, then calls scheduleRefresh.
 * The load callbacks render the first returned ad into that layout. showAdv and closeAdv only
 * switch the layout's visibility and the showing flag. The flags advState, errorMsg, showing and
 * clicked are shared between the public calls and the SDK callbacks, so showAdv reports a failure
 * until a render has succeeded.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;

/**
 * Acts as its own NativeExpressAdListener, so each loadAdv call ends in either onError or
 * onNativeExpressAdLoad on this object.
 */
public class ULAdvHuaweiAttachesBanner extends ULAdvObjectBase implements TTAdNative.NativeExpressAdListener {
    private static final String TAG = "ULAdvHuaweiAttachesBanner";
    private static final int DEFAULT_REFRESH_TIME = 30000;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private RelativeLayout bannerLayout;
    /**
     * Holds the one ad currently rendered. It is destroyed before a newer load replaces it, and in
     * destroy.
     */
    private TTNativeExpressAd expressAd;
    /**
     * Limits click reporting to one report per showAdv call. showAdv resets it to false.
     */
    private boolean clicked = false;
    private boolean downloading = false;

    public ULAdvHuaweiAttachesBanner(String codeId) {
        // The third argument becomes the class name, an underscore and the code id; for codeId
        // "123" it is "ULAdvHuaweiAttachesBanner_123".
        super(codeId, AdReporter.AdvType.e.name(), String.format("%s%s%s", ULAdvHuaweiAttachesBanner.class.getSimpleName(), "_", codeId));
    }

    /**
     * Does nothing unless the layout exists and the showing flag is set. Callers that clear the
     * flag must call this first, or the banner stays visible.
     */
    private void hideBanner() {
        if (bannerLayout == null) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        bannerLayout.setVisibility(View.GONE);
    }

    private void removeBannerViews() {
        // Runs on the UI thread because it detaches views. Setting bannerLayout to null afterwards
        // makes hideBanner and the dislike handler skip their work.
        NorroViaManager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (expressAd != null) {
                    expressAd = null;
                }
                if (bannerLayout != null) {
                    bannerLayout.removeAllViews();
                    bannerLayout.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) bannerLayout.getParent();
                    if (parent != null) {
                        parent.removeView(bannerLayout);
                    }
                    bannerLayout = null;
                }
            }
        });
    }

    /**
     * Assumes initAdv's posted runnable has already created bannerLayout. It reports a show
     * success even when no ad view has rendered into the layout yet.
     */
    private void showBanner() {
        bannerLayout.bringToFront();
        bannerLayout.setVisibility(View.VISIBLE);
        setShowing(true);
        AdReporter.notifyShowSuccess(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", getShowData());
        AdReporter.reportShowSuccess(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", null, getShowData());
    }

    /**
     * Returns early when there is no activity, the ad is disabled or it is already initialized.
     * initialized is set before the post, so repeated calls from startAdv or setReady queue only
     * one setup.
     */
    protected void initAdv() {
        final Activity activity = NorroViaManager.getActivity();
        if (activity == null) {
            return;
        }
        if (!enabled) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;

        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "initAdv", getAdvId()}));
        // Views can only be added to the activity on the main looper, so all view and slot
        // creation is posted there.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                float screenWidth = ULTool.getScreenWidth(activity) / activity.getResources().getDisplayMetrics().density; //广告的宽
                float acceptedWidth = screenWidth;
                // In landscape the requested width becomes the screen height in dp. For example, a
                // 1080 px height at density 2.75 gives about 392.7 dp. The ad height is fixed at
                // 60.
                if (ULTool.isLandscape(NorroViaManager.getActivity())) {
                    float screenHeight = ULTool.getScreenHeight(activity) / activity.getResources().getDisplayMetrics().density; //广告的宽
                    acceptedWidth = screenHeight;
                }
                adSlot = new AdSlot.Builder()
                        .setCodeId(getAdvId())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(acceptedWidth, 60)
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build();
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
                bannerLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The layout fills the width, wraps its height and sits at the bottom of the
                // content view, above existing content.
                activity.addContentView(bannerLayout, layoutParams);

                scheduleRefresh();
            }
        });
    }

    /**
     * Requires the setup from initAdv. The layout is hidden while the load runs, and
     * onRenderSuccess shows it again only if the ad is still marked as showing.
     */
    protected void loadAdv() {
        bannerLayout.setVisibility(View.GONE);
        adNative.loadBannerExpressAd(adSlot, this);
    }

    protected void onReset() {

    }

    public String getPlatformKey(String adplayPlatform) {
        String platform = null;
        return platform;
    }

    /**
     * The state codes checked below are also set elsewhere: the error, no-ad and render-fail
     * callbacks set 3, and onRenderSuccess sets 1. Any other state falls through to a show.
     */
    @Override
    public void showAdv(JsonObject adv) {
        if (!initialized) {
            Log2.debug(TAG, "sdk\u521d\u59cb\u5316\u5931\u8d25\u6216\u672a\u521d\u59cb\u5316");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "sdk\u521d\u59cb\u5316\u5931\u8d25\u6216\u672a\u521d\u59cb\u5316");
            // Prefers the shared SDK init error text and falls back to "adv not init" when that
            // text is empty or null.
            callbackShowFailed(adv, TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError) ? "adv not init" : ULAdvHuaweiAttaches.sdkInitError);
            return;
        }
        // 2: loading, 3: load failed
        if (advState == 2) {
            Log2.debug(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
            callbackShowFailed(adv, "adv is loading");
            return;
        }
        if (advState == 3) {
            Log2.debug(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", errorMsg);
            // errorMsg is the last failure text stored by a callback, for example
            // "errCode=5;errMsg=x" from onError or "no ad".
            callbackShowFailed(adv, errorMsg);
            return;
        }
        setShowData(adv);
        clicked = false;
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "showAdv", getAdvId()}));
        showBanner();
    }

    protected void startAdv() {
        initAdv();
    }

    public void onClose() {

    }

    /**
     * Disabling only clears the flag. It does not hide or destroy a banner that is already set up.
     */
    public void setReady(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            initAdv();
        }
    }

    /**
     * The ad is destroyed right away, while view removal is queued to the UI thread.
     */
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        removeBannerViews();
    }

    /**
     * Always returns null.
     */
    public JsonObject getExtraJson(final JsonObject adv) {
        return null;
    }

    @Override
    public void onError(int errorCode, String message) {
        // This local shadows the inherited errorMsg field, so the field is set explicitly below.
        String errorMsg = "errCode=" + errorCode + ";errMsg=" + message;
        Log2.debug(TAG, "onError:" + errorMsg);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdFailed", getAdvId(), errorMsg}));

        this.errorMsg = errorMsg;
        setAdvState(3);
        AdReporter.reportLoadFailed(getAdvKey(), this.errorMsg);
        hideBanner();
        retryLoad();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
        // A null or empty list is handled like an error: state 3, a load-failed report, hiding the
        // banner and a retry.
        if (adList == null || adList.size() == 0) {
            Log2.debug(TAG, "onNativeExpressAdLoad:no ad");
            AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onNativeExpressAdLoad", getAdvId(), "no ad"}));

            errorMsg = "no ad";
            setAdvState(3);
            AdReporter.reportLoadFailed(getAdvKey(), this.errorMsg);
            hideBanner();
            retryLoad();
            return;
        }

        AdReporter.reportLoaded(getAdvKey());
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onNativeExpressAdLoad", getAdvId()}));
        // Destroys the previous ad before replacing it, so only one ad is held at a time.
        if (expressAd != null) {
            expressAd.destroy();
        }
        // The slot requests one ad, so only the first entry is used.
        expressAd = adList.get(0);
        // The slide interval comes from config and defaults to 30000.
        int refreshTime = ULTool.getConfigInt("s_sdk_adv_huawei_attaches_banner_refresh_time", DEFAULT_REFRESH_TIME);
        expressAd.setSlideIntervalTime(refreshTime);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log2.info(TAG, "onAdClicked");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdClick", getAdvId()}));
                // Later clicks on the same show are logged but not reported.
                if (!clicked) {
                    clicked = true;
                    AdReporter.reportClicked(getAdvKey(), "\u70b9\u51fb\u5e7f\u544a", null, getShowData());
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log2.info(TAG, "onAdShow");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onAdShow", getAdvId()}));
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                String errorMsg = "code=" + code + ";msg:" + msg;
                Log2.info(TAG, "onRenderFail:" + errorMsg);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onRenderFail", getAdvId(), errorMsg}));
                // Writes the outer field, because the local name hides it.
                ULAdvHuaweiAttachesBanner.this.errorMsg = errorMsg;
                setAdvState(3);
                AdReporter.reportRenderFailed(getAdvKey());
                retryLoad();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log2.info(TAG, "onRenderSuccess");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onRenderSuccess", getAdvId()}));
                setAdvState(1);
                // Clears the old ad view so the layout holds only the newest render. The view is
                // centered at the bottom of the layout.
                bannerLayout.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerLayout.addView(view, params);
                // The view is made visible only when a show is active, so a render that completes
                // while hidden stays hidden.
                if (isShowing()) {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        expressAd.setDislikeCallback(NorroViaManager.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                Log2.info(TAG, "onSelected:" + position + "; " + value);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "onSelected", getAdvId()}));
                // bannerLayout is null after destroy has run its UI-thread removal.
                if (bannerLayout != null) {
                    bannerLayout.removeAllViews();
                }
                setShowing(false);
                // After the user dismisses the ad, a refresh is scheduled and a close is notified.
                // Unlike closeAdv, no result is sent for advData.
                scheduleRefresh();

                AdReporter.notifyClosed(getAdvKey(), getShowData());
            }

            @Override
            public void onCancel() {
                Log2.info(TAG, "onCancel");
            }

            @Override
            public void onShow() {
                Log2.info(TAG, "onShow");
            }
        });

        // 4: download interaction type
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Log2.info(TAG, "onIdle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadActive");
                    // Set to true when a download is active and to false when it is paused. A
                    // failure leaves it unchanged.
                    if (!downloading) {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadPaused");
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u56fe\u7247\u7ee7\u7eed");
                    downloading = false;
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadFailed");
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u56fe\u7247\u91cd\u65b0\u4e0b\u8f7d");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log2.info(TAG, "onDownloadFinished");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log2.info(TAG, "onInstalled");
                }
            });
        }
        // The ad is rendered after all listeners are set, so the render callbacks reach the
        // handlers above.
        expressAd.render();
    }

    /**
     * hideBanner runs before setShowing(false) because it skips hiding when the flag is already
     * clear. The advData result is sent with code 1.
     */
    public void closeAdv(JsonValue advData) {
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{TAG, "closeAdv", getAdvId()}));
        hideBanner();
        setShowing(false);

        AdReporter.notifyClosed(getAdvKey(), getShowData());
        AdReporter.sendResult(advData, 1, "\u5173\u95ed\u5e7f\u544a");
    }

    /**
     * Always returns null, like getPlatformKey.
     */
    public String getAdvCode(String adplayPlatform) {
        String platform = null;
        return platform;
    }

    /**
     * Returns the simple name of the shared ULAdvHuaweiAttaches class rather than this class's own
     * name.
     */
    public String getPlatformName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }
}
