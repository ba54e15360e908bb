/*
 * Serves native ads on demand: nothing is preloaded, and each showAdv asks the shared
 * NativeAdvManager for an ad for this slot. initAdv marks the slot ready at once and, only if none
 * exists yet for the advId, registers a factory that builds HuaweiAttachesNativeLoader objects. A
 * successful load becomes a JSON object of title, description, image url, button text and source,
 * with fallbacks for missing fields, and is handed back to the caller. Click and close messages
 * later arrive at onNativeClick and onNativeClose, which find the loaded ad by the advId in the
 * message; tagByAdId carries the tag from show to click.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.SdkLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.AdvLoaderFactory;
import cn.norrovia.base.adv.AdvLogRecorder;
import cn.norrovia.base.adv.NativeAdvCallback;
import cn.norrovia.base.adv.NativeAdvHolder;
import cn.norrovia.base.adv.NativeAdvLoader;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.utils.ULTool;

import com.ixnenix.sdk.ogggggggg.TTImage;
import com.ixnenix.sdk.ogggggggg.TTNativeAd;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.List;

public class ULAdvHuaweiAttachesNativeBase extends ULAdvNativeObjectBase {
    /**
     * 默认标题
     */
    private static final String defaultTitle = "广告";
    /**
     * 默认描述
     */
    private static final String defaultDescription = "哇!这个实在太棒啦!";
    /**
     * 默认按钮文本
     */
    private static final String defaultButtonText = "查看广告";
    /**
     * 原生广告管理器对象
     */
    private NativeAdvManager nativeAdManager;

    /**
     * 由于上报是可能传空tag
     */
    private HashMap<String, String> tagByAdId = new HashMap<>();

    public ULAdvHuaweiAttachesNativeBase(String advId, String name, String packageName) {

        super(advId, name, packageName);
    }


    @Override
    protected void initAdv() {
        Activity activity = NorroViaManager.getGameActivity();
        if (activity == null) return;
        if (!hasInitPermission) return;
        if (isInit) return;
        isInit = true;

        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(getLogTag(), "initAdv", getAdvType(), getAdvId()));
        // Set to the loaded state straight away because loadAdv does nothing; ads are fetched per
        // show inside showAdv.
        setLoadState(1);
        nativeAdManager = ULAdvHuaweiAttaches.getNativeAdvManager();
        // The factory is keyed by advId and registered once, so a second instance with the same
        // advId reuses the first registration.
        if (nativeAdManager.getLoaderFactory(getAdvId()) == null) {
            nativeAdManager.registerLoaderFactory(getAdvId(), new AdvLoaderFactory() {
                @Override
                public NativeAdvLoader create(Activity activity, String tag, String name, NativeAdvCallback callback) {
                    return new HuaweiAttachesNativeLoader(activity, tag, name, callback);
                }
            });
        }
    }


    /**
     * Returns "" instead of null, so the adSource field is always a string.
     */
    private String getAdSource(TTNativeAd ad) {
        String originStr = "";
        String source = ad.getSource();
        if (source != null) {
            originStr = source;
        }
        return originStr;
    }


    /**
     * This getter and the title and description getters below treat null and "" alike and
     * substitute the class default, so the JSON sent to the caller never has an empty text field.
     */
    protected String getAdButtonText(TTNativeAd ad) {
        String originStr = ad.getButtonText();
        if (originStr == null || "".equals(originStr)) {
            originStr = defaultButtonText;
        }
        return originStr;
    }

    protected String getAdTitle(TTNativeAd ad) {
        String originStr = ad.getTitle();
        if (originStr == null || "".equals(originStr)) {
            originStr = defaultTitle;
        }
        return originStr;
    }

    protected String getAdDescription(TTNativeAd ad) {
        String originStr = ad.getDescription();
        if (originStr == null || "".equals(originStr)) {
            originStr = defaultDescription;
        }
        return originStr;
    }

    /**
     * Prefers a valid icon, then the first list image if that image is valid; a null ad, no images
     * or a null url all give "". Example: an invalid icon and a list holding one valid image
     * return that image's url.
     */
    protected String getAdImageUrl(TTNativeAd ad) {
        if (ad == null) return "";
        String url = "";
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            url = icon.getImageUrl();
        }
        if (url == null || "".equals(url)) {

            List<TTImage> imageList = ad.getImageList();
            if (imageList != null && imageList.size() > 0) {
                TTImage image = imageList.get(0);
                if (image != null && image.isValid()) {
                    url = image.getImageUrl();
                }
            }
        }
        if (url == null) url = "";
        return url;
    }

    @Override
    protected void loadAdv() {

    }

    @Override
    protected void resetAdv() {

    }

    @Override
    protected void reInitAdv() {
        initAdv();
    }
    @Override
    public void showAdv(JsonObject info) {
        if (!isInit) {
            SdkLog.error(getLogTag(), "初始化还未完成,无法展示广告");
            sendEvent("eventShowHuaweiAttachesAdvCallBack", "初始化还未完成,无法展示广告");
            callbackShowFailed(info, !TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg) ? ULAdvHuaweiAttaches.initErrorMsg : "adv not init");
            return;
        }
        // The advId read here is the request's own field, which can differ from getAdvId(). It is
        // the key that onNativeClick later matches.
        String advId = ULTool.getJsonString(info, "advId", "");
        String tag = ULTool.getJsonString(info, "tag", "");
        tagByAdId.put(advId, tag);
        setShowParams(info);
        AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(getLogTag(), "showAdv", getAdvType(), getAdvId()));
        // The show request is reported before the load starts; the result arrives in one of the
        // two listener methods below.
        AdvHelper.reportShowRequest(getAdvKey());
        Activity activity = NorroViaManager.getGameActivity();
        nativeAdManager.loadAd(activity, getAdvKey(), getAdvId(), info, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadSuccess(JsonObject info, String tag, String name, NativeAdvHolder holder) {
                SdkLog.info(getLogTag(), "onLoadSuccess:" + name);
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(getLogTag(), "showAdv", "onLoadSuccess", getAdvType(), name));
                // showing is set and then cleared within this callback. The native-showing flag
                // stays set until onNativeClose clears it, so a later close is reported at most
                // once.
                setShowing(true);
                setNativeShowing(true);
                TTNativeAd ad = (TTNativeAd) holder.getAdObject();
                JsonObject adInfo = new JsonObject();
                adInfo.set("title", getAdTitle(ad));
                adInfo.set("desc", getAdDescription(ad));
                adInfo.set("url", getAdImageUrl(ad));
                adInfo.set("targetTitle", getAdButtonText(ad));
                adInfo.set("adSource", getAdSource(ad));
                setNativeAdInfo(adInfo);
                AdvHelper.reportShowSuccess(getAdvKey(), "展示广告成功", info);
                AdvHelper.reportShowDetail(getAdvKey(), "展示广告成功", adInfo, getShowParams());
                setShowing(false);
                AdvHelper.reportNativeClose(getAdvKey(), adInfo, info);
                // When isModuleCheck is true the ad data goes out as an event string; otherwise
                // the caller gets a show result with code 1 and the ad JSON.
                boolean isModuleCheck = ULTool.getJsonBoolean(info, "isModuleCheck", false);
                if (isModuleCheck) {
                    sendEvent("eventShowHuaweiAttachesAdvCallBack", adInfo.toString());
                }else {
                    AdvHelper.callbackShowResult(info, getAdvType(), 1, "加载原生广告数据成功", adInfo);
                }
            }

            @Override
            public void onLoadFailed(JsonObject info, String tag, String name, String errMsg) {
                SdkLog.error(getLogTag(), "onLoadFailed: arg = " + name + "; errMsg = " + errMsg);
                AdvLogRecorder.getInstance().addRecord(AdvLogRecorder.getInstance().buildRecord(getLogTag(), "showAdv", "onLoadFailed", getAdvType(), name, errMsg));
                AdvHelper.reportShowFailed(getAdvKey(), errMsg, info);
                // A failed load leaves the showing flags untouched, since only the success path
                // sets them.
                callbackShowFailed(info, errMsg);
                
            }
        });
    }

    @Override
    public void onResult(JsonValue result) {

    }

    @Override
    public JsonObject getAdvInfo(JsonObject adInfo) {
        return null;
    }

    @Override
    protected void onNativeClick(JsonValue info) {
        JsonObject infoJson = info.asObject();
        String advId = ULTool.getJsonString(infoJson, "advId", "");
        String tag = ULTool.getJsonString(infoJson, "tag", "");
        // A tag is restored only when the click's tag is empty and its advId is valid. Example: a
        // show with advId "a1" and tag "home", then a click with advId "a1" and tag "", reports
        // the tag "home"; an advId never shown gives "".
        boolean isNeedSetTag = "".equals(tag) && ULTool.isValidString(advId);
        if (isNeedSetTag) {
            String oldTag = tagByAdId.get(advId);
            tag = oldTag != null ? oldTag : "";
            infoJson.add("tag", tag);
        }

        // After a click the holder is recycled and removed, so a second click for the same advId
        // finds no holder and reports nothing.
        NativeAdvHolder holder = nativeAdManager.getAdvHolder(advId);
        if (holder != null) {
            holder.markClicked();
            TTNativeAd ad = (TTNativeAd) holder.getAdObject();
            JsonObject config = new JsonObject();
            config.set("title", getAdTitle(ad));
            AdvHelper.reportClick(getAdvKey(), "点击", config, infoJson);
            nativeAdManager.recycleHolder(holder);
            nativeAdManager.removeAdv(advId);
        }

    }

    @Override
    protected void onNativeClose(JsonValue info) {
        setShowing(false);
        String advId = ULTool.getJsonString(info.asObject(), "advId", "");
        NativeAdvHolder holder = nativeAdManager.getAdvHolder(advId);
        JsonObject j = new JsonObject();

        // The holder may already be gone, e.g. removed by a click, in which case the close report
        // carries an empty title.
        if (holder == null) {
            j.set("title", "");
        }else {
            j.set("title", getAdTitle((TTNativeAd) holder.getAdObject()));
        }

        // Reported only while the native-showing flag from a successful load is on, and that flag
        // is cleared here, so repeated closes report once.
        if (isNativeShowing()) {
            setNativeShowing(false);
            AdvHelper.reportNativeClose(getAdvKey(), j, getShowParams());
        }

    }

    @Override
    public void setInitPermission(boolean debugPermission) {
        // The flag is stored before initAdv because initAdv returns early while it is false.
        hasInitPermission = debugPermission;
        if (debugPermission) {
            initAdv();
        }
    }

    @Override
    public String getInfo(String arg) {
        return null;
    }

    @Override
    public String getModuleName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    public String getExtraInfo(String arg) {
        return null;
    }

    @Override
    public void refresh() {
        
    }

    @Override
    public void destroyAdv() {
        // Only the loader found under this slot's key is destroyed; the manager and its registered
        // factory stay in place.
        if (nativeAdManager != null) {
            NativeAdvLoader advHandler = nativeAdManager.getLoader(getAdvKey());
            if (advHandler != null) {
                advHandler.destroy();
            }
        }

    }
}
