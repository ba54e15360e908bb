/*
 * Shows one TTAdSdk express banner at the bottom of the current activity. onModuleInit(true) calls
 * initAdv, which posts to the main thread to build the ad slot, create the native loader, attach a
 * hidden container and request the first load. Load and render callbacks set loadState: 1 after a
 * render succeeds, 3 on any failure, with a retry after failures. showAdv refuses to show when the
 * object is uninitialized or loadState is 2 or 3; otherwise it makes the container visible and
 * reports the show. The container, the current ad and the click and download flags are shared by
 * the callbacks, and disposal tears the container down on the UI thread.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvLogger;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.ixnenix.sdk.ogggggggg.AdSlot;
import com.ixnenix.sdk.ogggggggg.TTAdDislike;
import com.ixnenix.sdk.ogggggggg.TTAdLoadType;
import com.ixnenix.sdk.ogggggggg.TTAdNative;
import com.ixnenix.sdk.ogggggggg.TTAdSdk;
import com.ixnenix.sdk.ogggggggg.TTAppDownloadListener;
import com.ixnenix.sdk.ogggggggg.TTNativeExpressAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.List;

public class ULAdvHuaweiAttachesBanner extends ULAdvObjectBase implements TTAdNative.NativeExpressAdListener
{
    /**
     * Default slide interval in milliseconds, used when the config key
     * s_sdk_adv_huawei_attaches_banner_refresh_time is missing.
     */
    private static final int DEFAULT_REFRESH_MS = 30000;
    private static final String TAG = ULAdvHuaweiAttachesBanner.class.getSimpleName();
    private TTAdNative adNative;
    /**
     * Created in initAdv's main-thread runnable and set back to null by destroyBannerView. loadAdv
     * and showBanner use it without a null check, so they need initAdv to have completed first.
     */
    private RelativeLayout bannerContainer;
    /**
     * Reset on every showAdv, so at most one click is reported per show.
     */
    private boolean clicked = false;
    /**
     * Set true on the first download progress callback and false on pause.
     */
    private boolean downloading = false;
    private TTNativeExpressAd expressAd;
    private AdSlot adSlot;

    public ULAdvHuaweiAttachesBanner(String advId)
    {
        // For example, advId "946" gives the key "ULAdvHuaweiAttachesBanner_946", with ad type
        // banner.
        super(advId, AdvManager.AdvType.banner.name(), String.format("%s%s%s", ULAdvHuaweiAttachesBanner.class.getSimpleName(), "_", advId));
    }

    @Override
    protected void resetAdv()
    {
    }

    @Override
    protected void loadAdv()
    {
        // The container is hidden before every request, so the old ad is not left visible while a
        // new one loads. Results come back to this object's listener methods.
        bannerContainer.setVisibility(View.GONE);
        adNative.loadBannerExpressAd(adSlot, this);
    }

    @Override
    protected void reInitAdv()
    {
        // Once advInited is set, initAdv returns early, so this does nothing more.
        initAdv();
    }

    @Override
    protected void initAdv()
    {
        final Activity activity = NorroViaManager.getActivity();
        // Returns without doing anything when there is no activity, when the module has not been
        // initialized with config, or when init has already run.
        if (activity == null)
        {
            return;
        }
        if (!moduleInited)
        {
            return;
        }
        if (advInited)
        {
            return;
        }
        // The flag is set before posting, so a second call while the runnable is still pending
        // does not add a second container.
        advInited = true;
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "initAdv", getAdvId()));
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                // 广告宽度单位为dp
                Resources res = activity.getResources();
                final float density = res.getDisplayMetrics().density;
                // Width in dp: a 1080 px screen at density 3.0 gives 360. In landscape, the screen
                // height is used instead.
                float wth = ULTool.getScreenWidth(activity) / density;
                if (ULTool.isLandscape(NorroViaManager.getActivity()))
                {
                    wth = ULTool.getScreenHeight(activity) / density;
                }
                //创建广告位参数与TTAdNative对象
                adSlot = new AdSlot.Builder().setCodeId(getAdvId())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(wth, 60) //期望模板广告view的size,单位dp
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                        .build();
                // adSlot and adNative must both exist before loadAdv runs, which is why the first
                // load is requested at the end of this runnable.
                adNative = TTAdSdk.getAdManager().createAdNative(activity);
                bannerContainer = new RelativeLayout(activity);
                // The container spans the full width, sits at the bottom, and is laid over the
                // activity's existing content.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                activity.addContentView(bannerContainer, lp);
                //请求广告
                requestLoadAdv();
            }
        });
    }

    @Override
    public void onError(int code, String message)
    {
        // A load error sets state 3, reports the failure, hides the banner if it is showing and
        // schedules a retry.
        String errInfo = "errCode=" + code + ";errMsg=" + message;
        ULLog.error(TAG, "onError:" + errInfo);
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onAdFailed", getAdvId(), errInfo));
        errorMsg = errInfo;
        setLoadState(3);
        AdvManager.reportLoadFailed(getAdvKey(), errorMsg);
        hideBanner();
        retryLoadAdv();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads)
    {
        // An empty or null ad list is handled like a load error, with the message "no ad".
        if (ads == null || ads.size() == 0)
        {
            ULLog.error(TAG, "onNativeExpressAdLoad:no ad");
            AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onNativeExpressAdLoad", getAdvId(), "no ad"));
            errorMsg = "no ad";
            setLoadState(3);
            AdvManager.reportLoadFailed(getAdvKey(), errorMsg);
            hideBanner();
            retryLoadAdv();
            return;
        }
        // The load success is reported here, but loadState becomes 1 only after rendering
        // succeeds.
        AdvManager.reportLoadSuccess(getAdvKey());
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onNativeExpressAdLoad", getAdvId()));
        // Only the first ad is used; the slot requests one ad. It replaces the one held.
        if (expressAd != null)
        {
            // The previously held ad is destroyed before the new one replaces it.
            expressAd.destroy();
        }
        expressAd = ads.get(0);
        int refreshTime = ULTool.getConfigInt("s_sdk_adv_huawei_attaches_banner_refresh_time", DEFAULT_REFRESH_MS);
        expressAd.setSlideIntervalTime(refreshTime);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener()
        {
            @Override
            public void onAdClicked(View view, int type)
            {
                ULLog.info(TAG, "onAdClicked");
                AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onAdClick", getAdvId()));
                if (!clicked)
                {
                    clicked = true;
                    AdvManager.reportClick(getAdvKey(), "\u70b9\u51fb\u5e7f\u544a", null, getShowData());
                }
            }

            @Override
            public void onAdShow(View view, int type)
            {
                ULLog.info(TAG, "onAdShow");
                AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onAdShow", getAdvId()));
            }

            @Override
            public void onRenderFail(View view, String msg, int code)
            {
                String errInfo = "code=" + code + ";msg:" + msg;
                ULLog.info(TAG, "onRenderFail:" + errInfo);
                AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onRenderFail", getAdvId(), errInfo));
                // A render failure sets state 3, reports it and retries. Unlike a load failure, it
                // does not hide the container.
                errorMsg = errInfo;
                setLoadState(3);
                AdvManager.reportRenderFailed(getAdvKey());
                retryLoadAdv();
            }

            @Override
            public void onRenderSuccess(View view, float width, float height)
            {
                ULLog.info(TAG, "onRenderSuccess");
                AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onRenderSuccess", getAdvId()));
                // showAdv accepts a show only after this point, because loadState is 1 only here.
                setLoadState(1);
                //在banner中显示TT广告
                bannerContainer.removeAllViews();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.addView(view, lp);
                // If a show is already active (for example, during a refresh reload), the new view
                // appears at once. Otherwise it stays hidden until showAdv.
                if (isShowing())
                {
                    bannerContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        expressAd.setDislikeCallback(NorroViaManager.getActivity(), new TTAdDislike.DislikeInteractionCallback()
        {
            @Override
            public void onCancel()
            {
                ULLog.info(TAG, "onCancel");
            }

            @Override
            public void onSelected(int position, String value, boolean isEnforce)
            {
                ULLog.info(TAG, "onSelected:" + position + "; " + value);
                AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onSelected", getAdvId()));
                //用户选择不喜欢原因后，移除广告展示
                if (bannerContainer != null)
                {
                    bannerContainer.removeAllViews();
                }
                setShowing(false);
                requestLoadAdv();
                AdvManager.reportClose(getAdvKey(), getShowData());
            }

            @Override
            public void onShow()
            {
                ULLog.info(TAG, "onShow");
            }
        });
        // The download listener is attached only for interaction type 4.
        if (expressAd.getInteractionType() == 4)
        {
            expressAd.setDownloadListener(new TTAppDownloadListener()
            {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                {
                    ULLog.info(TAG, "onDownloadActive");
                    if (!downloading)
                    {
                        downloading = true;
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                {
                    ULLog.info(TAG, "onDownloadFailed");
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u56fe\u7247\u91cd\u65b0\u4e0b\u8f7d");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName)
                {
                    ULLog.info(TAG, "onDownloadFinished");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                {
                    ULLog.info(TAG, "onDownloadPaused");
                    ULTool.showToast(NorroViaManager.getActivity(), "\u4e0b\u8f7d\u6682\u505c\uff0c\u70b9\u51fb\u56fe\u7247\u7ee7\u7eed");
                    // Clears the flag, so the next progress callback sets it again.
                    downloading = false;
                }

                @Override
                public void onIdle()
                {
                    ULLog.info(TAG, "onIdle");
                }

                @Override
                public void onInstalled(String fileName, String appName)
                {
                    ULLog.info(TAG, "onInstalled");
                }
            });
        }
        // Rendering leads to onRenderSuccess or onRenderFail on the listener set above.
        expressAd.render();
    }

    @Override
    public void closeAdv(JsonValue closeData)
    {
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "closeAdv", getAdvId()));
        // hideBanner must run before setShowing(false), because it only hides the container while
        // isShowing() is true.
        hideBanner();
        setShowing(false);
        AdvManager.reportClose(getAdvKey(), getShowData());
        // The caller is sent a close result with code 1.
        AdvManager.callbackCloseResult(closeData, 1, "\u5173\u95ed\u5e7f\u544a");
    }

    @Override
    public void onInitModule()
    {
    }

    @Override
    public void showAdv(JsonObject pData)
    {
        // The failure reason is initErrorMsg when the SDK failed to start, otherwise "adv not
        // init".
        if (!advInited)
        {
            String advLogInfo = "sdk\u521d\u59cb\u5316\u5931\u8d25\u6216\u672a\u521d\u59cb\u5316";
            ULLog.error(TAG, advLogInfo);
            String errorInfo = "adv not init";
            if (!TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg))
            {
                errorInfo = ULAdvHuaweiAttaches.initErrorMsg;
            }
            dispatchCallbackEvent("eventShowHuaweiAttachesAdvCallBack", advLogInfo);
            callShowFailed(pData, errorInfo);
            return;
        }
        // State 2 fails with "adv is loading", and state 3 fails with the last stored errorMsg.
        // Any other state goes on to show the banner.
        if (loadState == 2)
        {
            ULLog.error(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
            dispatchCallbackEvent("eventShowHuaweiAttachesAdvCallBack", "adv is loading");
            callShowFailed(pData, "adv is loading");
            return;
        } else if (loadState == 3)
        {
            ULLog.error(TAG, "\u5e7f\u544a\u672a\u52a0\u8f7d\u5c31\u7eea,\u76f4\u63a5\u8df3\u8fc7\u5f53\u524d\u5e7f\u544a\u5c55\u793a");
            dispatchCallbackEvent("eventShowHuaweiAttachesAdvCallBack", errorMsg);
            callShowFailed(pData, errorMsg);
            return;
        }
        // The show data is stored for the show, click and close reports, and the click flag is
        // reset for this show.
        setShowData(pData);
        clicked = false;
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "showAdv", getAdvId()));
        showBanner();
    }

    private void showBanner()
    {
        // bringToFront keeps the banner above views added to the same parent after the container.
        bannerContainer.bringToFront();
        bannerContainer.setVisibility(View.VISIBLE);
        setShowing(true);
        AdvManager.reportShowSuccess(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", getShowData());
        AdvManager.reportShowResult(getAdvKey(), "\u5c55\u793a\u5e7f\u544a\u6210\u529f", null, getShowData());
    }

    private void hideBanner()
    {
        // Hides only while the banner is marked as showing; a null container is skipped.
        if (bannerContainer != null && isShowing())
        {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisposeModule()
    {
        // destroyBannerView only posts to the UI thread, so the destroy call below usually runs
        // before the posted runnable clears expressAd.
        destroyBannerView();
        if (expressAd != null)
        {
            expressAd.destroy();
        }
    }

    private void destroyBannerView()
    {
        NorroViaManager.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (expressAd != null)
                {
                    // This only drops the reference; the ad itself is destroyed in
                    // onDisposeModule.
                    expressAd = null;
                }
                if (bannerContainer != null)
                {
                    bannerContainer.removeAllViews();
                    bannerContainer.removeAllViewsInLayout();
                    ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                    if (parent != null)
                    {
                        parent.removeView(bannerContainer);
                    }
                    // After this, initAdv will not recreate the container, because advInited stays
                    // true.
                    bannerContainer = null;
                }
            }
        });
    }

    @Override
    public String handleStringRequest(String pData)
    {
        return null;
    }

    @Override
    public String handleStringCommand(String data)
    {
        return null;
    }

    @Override
    public String getModuleName()
    {
        // Reports the parent module's name, the same name ULAdvHuaweiAttaches uses to look up its
        // ad objects.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    public JsonObject handleJsonRequest(JsonObject msg)
    {
        return null;
    }

    @Override
    public void onModuleInit(boolean hasConfigAdv)
    {
        // moduleInited follows the flag. A call with false clears it and skips initAdv, so a later
        // initAdv returns early.
        moduleInited = hasConfigAdv;
        if (hasConfigAdv)
        {
            initAdv();
        }
    }
}
