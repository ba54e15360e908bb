/*
 * Handles native ads whose payload is a FakeAds.AdInfoReporter, loaded through the same shared
 * AdLoader as ULAdvHuaweiAttaches but with a factory that builds HuaweiAttachesNativeFakeItem.
 * initIfReady runs once, after an activity exists and ready is set. showAdv then loads an ad and
 * turns its title, description, image and button text into a JsonObject for reporting, using
 * defaults for blank text. Clicks mark the ad as clicked before it is reported and recycled.
 * Clicks and closes both find the ad by advId, and advTags gives each show's tag to clicks that
 * lack one.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.Log2;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdAdapter;
import cn.norrovia.base.adv.AdContext;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.AdapterFactory;
import cn.norrovia.base.adv.NativeAd;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public class ULAdvHuaweiAttachesNativeFakeBase extends ULAdvNativeObjectBase {
    /**
     * Fallbacks the extract methods use when the ad's own title, description or button text is
     * null or empty.
     */
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
    private static final String DEFAULT_BUTTON_TEXT = "查看广告";
    /**
     * Shared loader, null until initIfReady assigns it; close checks for null, and showAdv waits
     * for the initialized flag.
     */
    private AdLoader attachesManager;
    /**
     * Maps advId to the tag given in showAdv, so a click without a tag is reported under its show
     * tag. Entries are never removed here.
     */
    private HashMap<String, String> advTags = new HashMap<>();

    public ULAdvHuaweiAttachesNativeFakeBase(String advKey, String advType, String tag) {
        super(advKey, advType, tag);
    }

    /**
     * This ad type carries no source, so "adSource" is always an empty string.
     */
    private String extractSource(FakeAds.AdInfoReporter adInfo) {
        return "";
    }

    /**
     * Null and empty text both give the default, so the value placed in JSON is never empty.
     */
    protected String extractDescription(FakeAds.AdInfoReporter adInfo) {
        String desc = adInfo.getDescription();
        if (desc == null || "".equals(desc)) {
            return DEFAULT_DESC;
        }
        return desc;
    }

    protected String extractButtonText(FakeAds.AdInfoReporter adInfo) {
        String title = adInfo.getButtonText();
        if (title == null || "".equals(title)) {
            return DEFAULT_BUTTON_TEXT;
        }
        return title;
    }

    protected String extractTitle(FakeAds.AdInfoReporter adInfo) {
        String title = adInfo.getTitle();
        if (title == null || "".equals(title)) {
            return DEFAULT_TITLE;
        }
        return title;
    }

    /**
     * Uses the icon URL when it is non-empty and otherwise the image URL. If both are null or
     * empty, or adInfo is null, it returns "". For example, iconUrl "" and imageUrl "u" give "u".
     */
    protected String extractImageUrl(FakeAds.AdInfoReporter adInfo) {
        if (adInfo == null) {
            return "";
        }
        String imageUrl = "";
        String iconUrl = adInfo.getIconUrl();
        String url = adInfo.getImageUrl();
        if (iconUrl != null && !iconUrl.isEmpty()) {
            imageUrl = iconUrl;
        } else if (url != null && !url.isEmpty()) {
            imageUrl = url;
        }
        return imageUrl;
    }

    /**
     * Runs only after an activity exists and ready is true. onStart and setReady(true) both call
     * it, so the later of the two does the work, and initialized stops any repeat.
     */
    protected void initIfReady() {
        if (NorroViaManager.getActivity() == null) {
            return;
        }
        if (!ready) {
            return;
        }
        if (initialized) {
            return;
        }
        // Set before the work below so that repeated calls stop at the check above. showAdv
        // refuses to run until this is true.
        initialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance()
                .format(new String[]{getAdvKey(), "initAdv", getAdvKey(), getAdvName()}));

        setAdvState(1);
        attachesManager = ULAdvHuaweiAttaches.getAdManager();
        // register the adapter factory only once per name
        AdapterFactory factory = attachesManager.findFactory(getAdvName());
        // Another instance with the same ad name may already have registered on the shared loader;
        // in that case its factory is kept.
        if (factory == null) {
            attachesManager.registerFactory(getAdvName(), new AdapterFactory() {
                @Override
                public AdAdapter create(Activity activity, String placementId, String tag, AdContext adContext) {
                    return new HuaweiAttachesNativeFakeItem(activity, placementId, tag, adContext);
                }
            });
        }
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    public String getExtra(String params) {
        return null;
    }

    /**
     * Before initialization it fails at once with sdkInitError, or with "adv not init" when that
     * is empty. Otherwise the outcome comes later through the load listener.
     */
    @Override
    public void showAdv(final JsonObject adData) {
        if (!initialized) {
            Log2.debug(getAdvKey(), "初始化还未完成,无法展示广告");
            reportEvent("eventShowHuaweiAttachesAdvCallBack", "初始化还未完成,无法展示广告");
            callbackShowFailed(adData, !TextUtils.isEmpty(ULAdvHuaweiAttaches.sdkInitError)
                    ? ULAdvHuaweiAttaches.sdkInitError : "adv not init");
            return;
        }
        final String advId = ULTool.getString(adData, "advId", "");
        final String tag = ULTool.getString(adData, "tag", "");
        // Lets onAdClick restore the tag for a click whose payload has an empty one. A repeated
        // advId replaces the earlier tag.
        advTags.put(advId, tag);
        setShowData(adData);
        AdTracker.getInstance().record(AdTracker.getInstance()
                .format(new String[]{getAdvKey(), "showAdv", getAdvKey(), getAdvName()}));

        AdReporter.reportShowRequested(getAdvKey());

        Activity activity = NorroViaManager.getActivity();
        attachesManager.loadAd(activity, getAdvKey(), getAdvName(), adData, new AdLoader.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject adData, String placementId, String tag, String errMsg) {
                Log2.debug(getAdvKey(), "onLoadFailed: arg = " + tag + "; errMsg = " + errMsg);

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{getAdvKey(), "showAdv",
                        "onLoadFailed", getAdvKey(), tag, errMsg}));

                AdReporter.reportLoadFailed(getAdvKey(), errMsg, adData);
                callbackShowFailed(adData, errMsg);
            }

            @Override
            public void onLoadSuccess(JsonObject adData, String placementId, String tag, final NativeAd nativeAd) {
                Log2.info(getAdvKey(), "onLoadSuccess:" + tag);

                AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{getAdvKey(), "showAdv",
                        "onLoadSuccess", getAdvKey(), tag}));

                // The showing flag is true only while the success reports are sent. Native showing
                // stays true until onCloseAd clears it.
                setShowing(true);
                setNativeShowing(true);
                // The registered factory builds HuaweiAttachesNativeFakeItem, and the cast expects
                // getAd to hold a FakeAds.AdInfoReporter.
                FakeAds.AdInfoReporter adInfo = (FakeAds.AdInfoReporter) nativeAd.getAd();

                JsonObject nativeObject = new JsonObject();
                nativeObject.set("title", extractTitle(adInfo));
                nativeObject.set("desc", extractDescription(adInfo));
                nativeObject.set("url", extractImageUrl(adInfo));
                nativeObject.set("targetTitle", extractButtonText(adInfo));
                nativeObject.set("adSource", extractSource(adInfo));
                setNativeData(nativeObject);

                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", adData);
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", nativeObject, adData);

                setShowing(false);
                AdReporter.reportNativeData(getAdvKey(), nativeObject, adData);

                // With isModuleCheck true, the native JSON is sent as an event string; otherwise
                // it goes through reportSuccess.
                boolean isModuleCheck = ULTool.getBoolean(adData, "isModuleCheck", false);
                if (isModuleCheck) {
                    JsonObject retObject = nativeObject;
                    reportEvent("eventShowHuaweiAttachesAdvCallBack", retObject.toString());
                } else {
                    AdReporter.reportSuccess(adData, getAdvKey(), 1, "加载原生广告数据成功", nativeObject);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        initIfReady();
    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void setReady(boolean ready) {
        // Passing false only clears the flag and does not reverse an initialization already done.
        this.ready = ready;
        if (ready) {
            initIfReady();
        }
    }

    /**
     * Destroys the adapter that the loader holds under the ad name, if it exists; nothing else is
     * released.
     */
    @Override
    public void close() {
        if (attachesManager != null) {
            AdAdapter adapter = attachesManager.getAdapter(getAdvName());
            if (adapter != null) {
                adapter.onDestroy();
            }
        }

    }

    @Override
    public JsonObject getExtraData(JsonObject params) {
        return null;
    }

    @Override
    public void onUpdate(JsonValue adData) {

    }

    @Override
    public String getAdData(String tag) {
        return null;
    }

    @Override
    public String getTypeName() {
        // Gives the shared SDK class name, the same for every subclass.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    protected void onAdClick(JsonValue adData) {
        // Restores a missing tag from advTags, then polls the loader for the ad with this advId.
        // For example, {advId:"a1", tag:""} after a show with tag "home" is reported with tag
        // "home".
        JsonObject jsonObject = adData.asObject();
        String advId = ULTool.getString(jsonObject, "advId", "");
        String defTag = ULTool.getString(jsonObject, "tag", "");
        // With an empty advId there is no lookup and no tag is added.
        if ("".equals(defTag) && ULTool.isNotEmpty(advId)) {
            String tag = advTags.get(advId);
            defTag = tag != null ? tag : "";
            jsonObject.add("tag", defTag);
        }
        NativeAd nativeAd = attachesManager.pollAd(advId);
        // Without a polled ad nothing is reported. With one, the ad is marked used, its info is
        // marked clicked, the click is reported with its title, and the ad is recycled and
        // removed, so a second click on the same advId finds nothing.
        if (nativeAd != null) {
            nativeAd.markUsed();
            FakeAds.AdInfoReporter adInfo = (FakeAds.AdInfoReporter) nativeAd.getAd();
            adInfo.markClicked();
            AdReporter.reportClicked(getAdvKey(), "点击", new JsonObject().set("title", extractTitle(adInfo)), jsonObject);
            attachesManager.recycleAd(nativeAd);
            attachesManager.removeAd(advId);
        }
    }

    @Override
    protected void onCloseAd(JsonValue adData) {
        // The close title comes from the polled ad, or is "" when none is found. The native data
        // is reported only if native showing is still set, so repeated closes report once.
        setShowing(false);
        JsonObject nativeObject = new JsonObject();
        String advId = ULTool.getString(adData.asObject(), "advId", "");
        NativeAd nativeAd = attachesManager.pollAd(advId);

        if (nativeAd == null) {
            nativeObject.set("title", "");
        } else {
            FakeAds.AdInfoReporter adInfo = (FakeAds.AdInfoReporter) nativeAd.getAd();
            nativeObject.set("title", extractTitle(adInfo));
        }
        if (isNativeShowing()) {
            setNativeShowing(false);
            AdReporter.reportNativeData(getAdvKey(), nativeObject, getShowData());
        }
    }
}
