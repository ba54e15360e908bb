/*
 * Shows a bottom-centred banner through PPSBannerView, inside a full-screen overlay that all
 * banner instances share. initAdv builds the container and view once, hidden, and sets load state
 * 1 at once; no ad is requested until showAdv makes the container visible, sets waitingShow and
 * calls loadAd. The listener settles the pending show: onAdLoaded reports it shown and completed,
 * and onAdFailedToLoad reports it failed. closeAdv only hides the container, while release removes
 * it from the overlay and drops the view.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.norrovia.base.SdkLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvEvents;
import cn.norrovia.base.adv.AdvStepLog;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;

/**
 *华为banner广告
 */
public class ULAdvHuaweiBanner extends ULAdvObjectBase   {
    private final static String logTag = "ULAdvHuaweiBanner";
    /**
     * The overlay is static, so it is created once per activity and shared by every banner
     * instance. It is attached to the activity that was current when the first banner initialised
     * on it.
     */
    private static RelativeLayout rootLayout;
    private FrameLayout bannerContainer;
    private PPSBannerView bannerView;
    private boolean clicked = false;
    /**
     * True from showAdv until the next load result, so only the first onAdLoaded or
     * onAdFailedToLoad after a show request reports an outcome for that show.
     */
    private boolean waitingShow = false;

    public ULAdvHuaweiBanner(String advId) {
        super(advId, AdvEvents.AdvType.banner.name(), String.format("%s%s%s", ULAdvHuaweiBanner.class.getSimpleName(), "_", advId));
        setModuleName("ULHuaweiAdv");
    }


    @Override
    protected void onPause() {

    }



    @Override
    public String getPlatformName() {
        // Returns the platform class name rather than this class's name.
        return ULAdvHuawei.class.getSimpleName();
    }


    @Override
    public String getCustomParam(String key) {
        return null;
    }

    @Override
    public String getCustomValue(String key) {
        return null;
    }

    /**
     * Hides without removing, so the same view can be shown again; does nothing when the banner is
     * not showing.
     */
    private void hideBanner() {
        if (bannerContainer != null && isShowing()) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 移除广告视图并释放广告资源
     */
    private void destroyBanner() {
        Activity ctx = NorroViaManager.getActivity();
        // View changes are posted to the UI thread, so the caller need not be on it.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerContainer != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.removeAllViewsInLayout();
                    // Detaches the container from the shared overlay; the overlay itself stays
                    // attached to the activity for other banners.
                    ViewGroup viewGroup = (ViewGroup) bannerContainer.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(bannerContainer);
                    }
                    bannerContainer = null;
                }
                bannerView = null;
            }
        });
    }

    /**
     * One successful display reports both shown and complete.
     */
    private void reportShowSuccess() {
        AdvEvents.reportShown(getAdvKey(), "展示广告成功", getShowParams());
        AdvEvents.reportShowComplete(getAdvKey(), "展示广告成功", null, getShowParams());
    }


    @Override
    public void showAdv(JsonObject extJObj) {
        if (!initialized) {
            SdkLog.error(logTag, "sdk初始化失败或未初始化");
            sendEvent("eventShowHuaweiAdvCallBack", "sdk初始化失败或未初始化");
            callbackShowFail(extJObj, "adv not init");
            return;
        }

        if (loadState == 2) {
            SdkLog.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowHuaweiAdvCallBack", "adv is loading");
            callbackShowFail(extJObj, "adv is loading");
            return;
        }


        if (loadState == 3) {
            SdkLog.error(logTag, "广告未加载就绪,直接跳过当前广告展示");
            sendEvent("eventShowHuaweiAdvCallBack", errorMsg);
            callbackShowFail(extJObj, errorMsg);
            if (bannerView == null || bannerContainer == null) {
                initAdv();
            }
            return;
        }


        setShowParams(extJObj);
        // waitingShow and showing are set before loadAd, so the load callback finds the request
        // pending even if it fires at once.
        AdvEvents.reportShowRequest(getAdvKey());
        clicked = false;
        waitingShow = true;
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "showAdv", getAdId()));
        setShowing(true);
        // Raises the shared overlay above any content views added after it.
        rootLayout.bringToFront();
        bannerContainer.setVisibility(View.VISIBLE);
        loadAd();
    }

    @Override
    protected void onInitRetry() {
        initAdv();
    }

    @Override
    protected void initAdv() {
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
        // State 1 is set without loading anything, so showAdv passes its state checks right away;
        // the actual request is made by loadAd on each show.
        setLoadState(1);
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "initAdv", getAdId()));
        int refreshInterval = ULTool.getConfigInt("i_sdk_adv_huawei_banner_refresh_interval", 60);
        // Reuses the static overlay while it belongs to the current activity; after an activity
        // change, a new overlay is added to the new activity.
        if (rootLayout == null || rootLayout.getContext() != ctx) {
            rootLayout = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ctx.addContentView(rootLayout, rootLayoutParams);
        }

        bannerContainer = new FrameLayout(ctx);
        // In landscape the width is the screen's short side, e.g. 1080 on a 2340 by 1080 screen,
        // so the banner does not stretch along the long edge; in portrait it fills the width, and
        // both layouts are pinned to the bottom centre.
        RelativeLayout.LayoutParams layoutParams = ULTool.isLandscape(ctx) ?
                new RelativeLayout.LayoutParams(ULTool.getScreenShortSide(ctx),
                RelativeLayout.LayoutParams.WRAP_CONTENT)
                :new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rootLayout.addView(bannerContainer, layoutParams);
                bannerView = new PPSBannerView(ctx);
                bannerContainer.addView(bannerView);
                // Stays hidden until showAdv.
                bannerContainer.setVisibility(View.GONE);

                // The refresh interval comes from config, 60 by default, and is passed to the view
                // unchanged.
                bannerView.setBannerRefresh(refreshInterval);
                bannerView.setBannerSize(BannerSize.BANNER);
                bannerView.setAdId(getAdId());
                bannerView.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        String msg = "code=" + errorCode;
                        SdkLog.error(logTag, "onAdFailedToLoad:" + msg);
                        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "initAdv", "onAdFailedToLoad", getAdId(), msg));
                        errorMsg = msg;
                        // Only a pending show is failed; the error text is kept in errorMsg, and
                        // this listener leaves the load state untouched.
                        if (waitingShow) {
                            waitingShow = false;
                            setShowing(false);
                            callbackShowFail(getShowParams(), msg);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        SdkLog.info(logTag, "onAdLoaded");
                        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "initAdv", "onAdLoaded", getAdId()));
                        AdvEvents.reportLoadSuccess(getAdvKey());
                        // Refresh loads also arrive here: while showing with no pending request
                        // nothing more is reported, and a load that arrives when the banner is not
                        // showing, such as after closeAdv, is reported as a show failure with
                        // reasonNotShowing.
                        if (isShowing()) {
                            if (waitingShow) {
                                waitingShow = false;
                                bannerContainer.setVisibility(View.VISIBLE);
                                reportShowSuccess();
                            }
                        } else {
                            AdvEvents.reportShowFail(getAdvKey(), AdvEvents.reasonNotShowing, getShowParams());
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        SdkLog.info(logTag, "onAdClosed");
                        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "initAdv", "onAdClosed", getAdId()));
                        // A close from the view marks the banner as not showing and reports it,
                        // without changing the container's visibility.
                        setShowing(false);
                        AdvEvents.reportClose(getAdvKey(), getShowParams());
                    }
                });
    }

    @Override
    protected void loadAd() {
        bannerView.loadAd();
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
        destroyBanner();
    }

    @Override
    public JsonObject buildExtra(JsonObject jObj) {
        return null;
    }

    @Override
    public void closeAdv(JsonValue message) {
        AdvStepLog.getInstance().record(AdvStepLog.getInstance().buildEntry(logTag, "closeAdv", getAdId()));
        // Reports the close and answers the caller with code 1 even when the banner was not
        // showing.
        hideBanner();
        setShowing(false);
        AdvEvents.reportClose(getAdvKey(), getShowParams());
        AdvEvents.respondCallback(message, 1, "关闭广告");
    }
}
