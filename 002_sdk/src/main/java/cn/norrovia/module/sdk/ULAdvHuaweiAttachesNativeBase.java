/*
 * Wraps native ads from the shared AdLoader of ULAdvHuaweiAttaches as JSON that this module
 * reports. initIfReady runs once, after an activity exists and ready is true, and registers a
 * factory that builds HuaweiAttachesNativeItem under the ad name. showAdv asks the loader for an
 * ad. On success it copies the TTNativeAd's text, image and source into a JsonObject, with
 * defaults for blank text, then reports it and stores it as native data. Later clicks and closes
 * find the loaded ad by advId through pollAd, and advTags gives each show's tag to clicks that
 * arrive without one.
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

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.List;

public class ULAdvHuaweiAttachesNativeBase extends ULAdvNativeObjectBase {
    /**
     * Fallbacks the extract methods use when the ad's own title, description or button text is
     * null or empty.
     */
    private static final String DEFAULT_TITLE = "广告";
    private static final String DEFAULT_DESC = "哇!这个实在太棒啦!";
    private static final String DEFAULT_BUTTON_TEXT = "查看广告";
    /**
     * Shared loader from ULAdvHuaweiAttaches, assigned only in initIfReady and null before that;
     * close checks for null, and showAdv is guarded by the initialized flag.
     */
    private AdLoader attachesManager;
    /**
     * Maps advId to the tag given in showAdv, so a later click that arrives without a tag is
     * reported under the tag the ad was shown with. Entries are never removed here.
     */
    private HashMap<String, String> advTags = new HashMap<>();

    public ULAdvHuaweiAttachesNativeBase(String advKey, String advType, String tag) {
        super(advKey, advType, tag);
    }

    /**
     * Source is the only field without a default: null becomes an empty string, so the JSON never
     * holds null here.
     */
    private String extractSource(TTNativeAd adInfo) {
        String source = adInfo.getSource();
        return source != null ? source : "";
    }

    /**
     * Null and empty text both give the default, so the returned text is never empty.
     */
    protected String extractDescription(TTNativeAd adInfo) {
        String desc = adInfo.getDescription();
        if (desc == null || "".equals(desc)) {
            return DEFAULT_DESC;
        }
        return desc;
    }

    protected String extractButtonText(TTNativeAd adInfo) {
        String title = adInfo.getButtonText();
        if (title == null || "".equals(title)) {
            return DEFAULT_BUTTON_TEXT;
        }
        return title;
    }

    protected String extractTitle(TTNativeAd adInfo) {
        String title = adInfo.getTitle();
        if (title == null || "".equals(title)) {
            return DEFAULT_TITLE;
        }
        return title;
    }

    /**
     * Prefers a valid icon's URL and falls back to the first list image, but only if that image is
     * valid. For example, an icon that is valid but has an empty URL still leads to the list, and
     * a list whose first image is invalid gives "". A null adInfo gives "" at once.
     */
    protected String extractImageUrl(TTNativeAd adInfo) {
        if (adInfo == null) {
            return "";
        }
        String imageUrl = "";
        TTImage icon = adInfo.getIcon();
        if (icon != null && icon.isValid()) {
            imageUrl = icon.getImageUrl();
        }
        if (imageUrl == null || "".equals(imageUrl)) {
            List<TTImage> imageList = adInfo.getImageList();
            if (imageList != null && imageList.size() > 0) {
                TTImage image = imageList.get(0);
                if (image != null && image.isValid()) {
                    imageUrl = image.getImageUrl();
                }
            }
        }
        // Either getImageUrl call may have returned null; it is turned into "" so the "url" field
        // is always a string.
        if (imageUrl == null) {
            imageUrl = "";
        }
        return imageUrl;
    }

    /**
     * Needs a current activity and ready == true. Both onStart and setReady(true) call it, so
     * whichever of the two comes last does the work, and the initialized flag makes every later
     * call return early.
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
        // Set before the work below so that re-entrant or repeated calls stop at the check above.
        // showAdv refuses to run until this is true.
        initialized = true;
        AdTracker.getInstance().record(AdTracker.getInstance()
                .format(new String[]{getAdvKey(), "initAdv", getAdvKey(), getAdvName()}));

        setAdvState(1);
        attachesManager = ULAdvHuaweiAttaches.getAdManager();
        // register the adapter factory only once per name
        AdapterFactory factory = attachesManager.findFactory(getAdvName());
        // The loader is shared, so another instance with the same ad name may already have
        // registered a factory. In that case the existing factory is kept and no second one is
        // registered.
        if (factory == null) {
            attachesManager.registerFactory(getAdvName(), new AdapterFactory() {
                @Override
                public AdAdapter create(Activity activity, String placementId, String tag, AdContext adContext) {
                    return new HuaweiAttachesNativeItem(activity, placementId, tag, adContext);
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
     * Before initialization it fails at once, reporting sdkInitError if that is non-empty and "adv
     * not init" otherwise. After initialization the result arrives later through the load
     * listener, not as a return value.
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
        // Remembered so that onAdClick can restore the tag when a click's payload carries an empty
        // one. Showing the same advId again overwrites the earlier tag.
        advTags.put(advId, tag);
        // Stored before loading because the success path reports against getShowData and onCloseAd
        // reuses it.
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

                // The showing flag is true only while the success reports below go out and is
                // cleared right after them. The native-showing flag stays true until onCloseAd
                // clears it.
                setShowing(true);
                setNativeShowing(true);
                // Ads for this name come from the registered HuaweiAttachesNativeItem factory, and
                // the cast expects getAd to hold a TTNativeAd.
                TTNativeAd adInfo = (TTNativeAd) nativeAd.getAd();

                // Field names title, desc, url, targetTitle and adSource form the native data
                // shape shared by the reports below and by setNativeData.
                JsonObject nativeObject = new JsonObject();
                nativeObject.set("title", extractTitle(adInfo));
                nativeObject.set("desc", extractDescription(adInfo));
                nativeObject.set("url", extractImageUrl(adInfo));
                nativeObject.set("targetTitle", extractButtonText(adInfo));
                nativeObject.set("adSource", extractSource(adInfo));
                setNativeData(nativeObject);

                AdReporter.notifyShowSuccess(getAdvKey(), "展示广告成功", adData);
                AdReporter.reportShowSuccess(getAdvKey(), "展示广告成功", nativeObject, getShowData());

                setShowing(false);
                AdReporter.reportNativeData(getAdvKey(), nativeObject, adData);
                // With isModuleCheck true, the native data goes out as an event string instead of
                // through reportSuccess. Without the flag, the success report is sent.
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
        // Setting ready to false only stores the flag and never undoes an initialization that has
        // already happened.
        this.ready = ready;
        if (ready) {
            initIfReady();
        }
    }

    /**
     * Destroys the adapter that the loader holds under the ad key, if the loader and that adapter
     * exist. Nothing else is released here.
     */
    @Override
    public void close() {
        if (attachesManager != null) {
            AdAdapter adapter = attachesManager.getAdapter(getAdvKey());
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
        // Returns the shared SDK class name, so every subclass reports the same type name.
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    protected void onAdClick(JsonValue adData) {
        // Fills in an empty tag from advTags, then takes the ad for advId from the loader. For
        // example, a payload {advId:"a1", tag:""} after showAdv gave "a1" the tag "home" is
        // reported with tag "home".
        JsonObject jsonObject = adData.asObject();
        String advId = ULTool.getString(jsonObject, "advId", "");
        String defTag = ULTool.getString(jsonObject, "tag", "");
        // An empty advId skips the lookup, so no tag is added.
        if ("".equals(defTag) && ULTool.isNotEmpty(advId)) {
            String tag = advTags.get(advId);
            defTag = tag != null ? tag : "";
            jsonObject.add("tag", defTag);
        }
        NativeAd nativeAd = attachesManager.pollAd(advId);
        // When pollAd finds no ad, the click is dropped silently. A found ad is marked used,
        // reported with its title, then recycled and removed, so the same advId cannot be reported
        // twice.
        if (nativeAd != null) {
            nativeAd.markUsed();
            TTNativeAd adInfo = (TTNativeAd) nativeAd.getAd();
            AdReporter.reportClicked(getAdvKey(), "点击", new JsonObject().set("title", extractTitle(adInfo)), jsonObject);
            attachesManager.recycleAd(nativeAd);
            attachesManager.removeAd(advId);
        }
    }

    @Override
    protected void onCloseAd(JsonValue adData) {
        // The title comes from the polled ad, or is "" when there is none. The report goes out
        // only while native showing is still set, so a second close after the same show sends
        // nothing.
        setShowing(false);
        JsonObject nativeObject = new JsonObject();
        String advId = ULTool.getString(adData.asObject(), "advId", "");
        NativeAd nativeAd = attachesManager.pollAd(advId);

        if (nativeAd == null) {
            nativeObject.set("title", "");
        } else {
            TTNativeAd adInfo = (TTNativeAd) nativeAd.getAd();
            nativeObject.set("title", extractTitle(adInfo));
        }
        if (isNativeShowing()) {
            setNativeShowing(false);
            AdReporter.reportNativeData(getAdvKey(), nativeObject, getShowData());
        }
    }
}
