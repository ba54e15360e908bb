/*
 * Wraps a Huawei InterstitialAd that is loaded on demand. initAdv creates the ad once and attaches
 * a listener. showAdv stores the show data and starts a load, and the listener shows the ad as
 * soon as it has loaded, so each show request fetches a new ad. The listener reports the open as
 * the show success, at most one click per show, the close, and each failure as both a failed show
 * and a failed load. loadAdv, closeAdv and destroyAdv do nothing.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvObjectBase;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

public class ULAdvHuaweiInter extends ULAdvObjectBase {

    private static final String logTag = ULAdvHuaweiInter.class.getSimpleName();

    /**
     * Created once in initAdv and never released; showAdv uses it only after the initialized
     * check.
     */
    private InterstitialAd interstitialAd;

    public ULAdvHuaweiInter(String placement) {
        super(placement, AdReporter.AdvType.INTERSTITIAL.name(), String.format("%s%s%s", ULAdvHuaweiInter.class.getSimpleName(), "_", placement));
        setSdkName("ULHuaweiAdv");
        // Unlike the banner, this class also sets a subtype.
        setAdvSubType(AdReporter.AdvSubType.INTERSTITIAL.name());
    }

    public String resolveKey(String keyName) {
        return null;
    }
    public JsonObject buildResult(JsonObject result) {
        return null;
    }

    //初始化插屏
    protected void initAdv() {
        // The activity and enabled checks return before initialized is set, so a later
        // setReady(true) can retry.
        Activity act = NorroViaManager.getActivity();
        if (act == null) return;
        if (!enabled) return;
        // Runs only once; setReady and reinitAdv calls after the first one return here.
        if (initialized) return;
        initialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", getAdvId()}));

        // Switches on the SDK's user-info setting for this activity before the ad object is
        // created.
        HiAd.getInstance(act).enableUserInfo(true);
        //创建InterstitialAd对象
        interstitialAd = new InterstitialAd(act);
        //调用setAdId方法设置广告id
        interstitialAd.setAdId(getAdvId());
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                // Loads only start from showAdv, so a failed load is also reported as a failed
                // show, with the same message, together with the load failure.
                String message = "code=" + errorCode;
                Log2.error(logTag, "onAdFailed:" + message);
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdFailed", getAdvId(), message}));
                errorMessage = message;
                setShowing(false);
                reportEvent("eventShowHuaweiAdvCallBack", message);
                callbackShowFailed(getShowData(), message);

                AdReporter.markLoadFailed(getAdvKey());
                AdReporter.reportLoadFailed(getAdvKey(), message);
            }
            @Override
            public void onAdLoaded() {
                // A completed load is shown at once, because showAdv is the only place that starts
                // loads. reportLoaded is sent after the show call.
                Log2.info(logTag, "onAdLoaded");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdReady", getAdvId()}));
                //调用isLoaded方法检查广告是否已准备好
                if (interstitialAd.isLoaded()) {
                    //调用show方法展示广告
                    interstitialAd.show();
                }

                AdReporter.reportLoaded(getAdvKey());
            }

            @Override
            public void onAdOpened() {
                Log2.info(logTag, "onAdOpened");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdOpened", getAdvId()}));
                // A show success is reported when the ad opens, not when it loads.
                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", getShowData());
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", null, getShowData());
            }

            @Override
            public void onAdClicked() {
                Log2.info(logTag, "onAdClicked");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdClicked", getAdvId()}));
                // showAdv resets clicked, so two taps on one ad produce one click report.
                if (!clicked) {
                    Log2.info(logTag, "onAdClicked");
                    clicked = true;
                    AdReporter.reportClicked(getAdvKey(), "点击广告", null, getShowData());
                }
            }

            @Override
            public void onAdLeave() {
                Log2.info(logTag, "onAdLeave");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdLeave", getAdvId()}));
            }

            @Override
            public void onAdImpression() {
                // Only logs; nothing is reported for impressions.
                Log2.info(logTag, "onAdImpression");

            }

            @Override
            public void onAdClosed() {
                Log2.info(logTag, "onAdClosed");
                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "initAdv", "onAdClosed", getAdvId()}));
                // Clears showing before the base onAdvClosed hook and the close notification run.
                setShowing(false);
                onAdvClosed();
                AdReporter.notifyClosed(getAdvKey(), getShowData());
            }
        });
        // The ready state is set only after the ad and its listener are in place.
        setAdvState(1);
    }

    protected void reinitAdv() {
        initAdv();
    }

    /**
     * Left empty because showAdv starts every load itself.
     */
    protected void loadAdv() {
    }

    protected void onHidden() {

    }

    private boolean clicked = false;
    @Override
    public void showAdv(JsonObject data) {
        if (!initialized) {
            Log2.error(logTag, "广告对象还未创建，初始化还未完成,无法展示广告");
            reportEvent("eventShowHuaweiAdvCallBack", ("广告对象还未创建，初始化还未完成,无法展示广告"));
            callbackShowFailed(data, ("adv not init"));
            return;
        }
        AdReporter.reportShowRequested(getAdvKey());

        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "showAdv", getAdvId()}));
        clicked = false;
        // Stored before loadAd, so every callback reports with this request's data.
        setShowData(data);
        setShowing(true);
        interstitialAd.loadAd();
    }

    /**
     * Does nothing; closes are reported only from the listener's onAdClosed.
     */
    public void closeAdv(JsonValue data) {
    }

    /**
     * Does nothing; the ad object and the initialized flag stay set.
     */
    public void destroyAdv() {
    }

    public String getAdvType() {
        return ULAdvHuawei.class.getSimpleName();
    }

    public String getPlacement(String type) {
        return null;
    }

    public void onStart() {

    }

    /**
     * Passing false only stores the flag; an ad that already exists stays.
     */
    @Override
    public void setReady(boolean enable) {
        enabled = enable;
        if (enable) {
            initAdv();
        }
    }
}
