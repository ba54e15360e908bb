/*
 * Presents a native ad as data rather than as a view. showAdv asks the shared NativeAdvManager for
 * an item and turns the loaded NativeAdData into a JSON event holding the title, description,
 * image or video URL and button text. It hands that event to the game and reports show-success and
 * close right away. initAdv must have passed first: it runs only with a current activity and the
 * ad open, and it registers a factory building HuaweiAttachesNativeLoader for the placement if
 * none exists. Clicks and closes arrive later as JSON carrying the advId; they look the item up in
 * the manager and report.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.text.TextUtils;

import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvCallback;
import cn.norrovia.base.adv.AdvFactory;
import cn.norrovia.base.adv.AdvReporter;
import cn.norrovia.base.adv.NativeAdvItem;
import cn.norrovia.base.adv.NativeAdvLoader;
import cn.norrovia.base.adv.NativeAdvManager;
import cn.norrovia.base.adv.ULAdvInterface;
import cn.norrovia.base.adv.ULAdvNativeObjectBase;
import cn.norrovia.module.sdk.nativedata.NativeAdData;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;

public class ULAdvHuaweiAttachesNativeFakeBase extends ULAdvNativeObjectBase {
    /**
     * Maps advId to the tag given with its latest showAdv call, so onNativeClick can fill in a
     * missing tag; entries are overwritten per advId and this class never removes them.
     */
    private HashMap<String, String> advTags = new HashMap<>();
    /**
     * Shared manager from ULAdvHuaweiAttaches, assigned by initAdv in the same call that sets
     * advInited, so showAdv reaches it only after it is set.
     */
    private NativeAdvManager advManager;

    /**
     * Fallbacks used when the ad data has a null or empty title, description or button text.
     */
    private static final String defaultTitle = "广告";
    private static final String defaultDesc = "哇!这个实在太棒啦!";
    private static final String defaultTargetTitle = "查看广告";

    public ULAdvHuaweiAttachesNativeFakeBase(String advKey, String type, String eventPre) {
        super(advKey, type, eventPre);
    }

    @Override
    protected void initAdv() {
        // Guards: init needs a current activity and advOpen, and advInited turns repeated calls
        // from setAdvOpen or retryInitAdv into no-ops.
        if (NorroViaManager.getActivity() == null) {
            return;
        }
        if(!advOpen){
            return;
        }
        if (advInited) {
            return;
        }
        // Set before the work below, so a nested call returns early; this class never clears it.
        advInited = true;
        AdvReporter.getInstance().report(
                AdvReporter.getInstance().buildMessage(getTag(), "initAdv", getAdvId(), getPlacementId())
        );
        // 初始化操作
        setInitState(1);
        // 获取全局唯一的
        advManager = ULAdvHuaweiAttaches.getNativeAdvManager();
        // 如果不存在就构造
        if (advManager.getFactory(getPlacementId()) == null) {
            // Only one factory is kept per placement id in the shared manager, so a second ad
            // object with the same placement reuses the first one's factory; loaders get the advId
            // and placement passed in at load time.
            advManager.registerFactory(getPlacementId(), new AdvFactory() {
                @Override
                public NativeAdvLoader create(Activity activity, String advId, String placementId, AdvCallback cc) {
                    return new HuaweiAttachesNativeLoader(activity, advId, placementId, cc);
                }
            });
        }
    }

    @Override
    public void setAdvOpen(boolean b) {
        // Turning the ad on triggers initAdv; turning it off only clears the flag and leaves any
        // registered factory in place.
        advOpen = b;
        if (advOpen) {
            // 如果开启了,去初始化
            initAdv();
        }
    }

    @Override
    protected void preloadAdv() {
    }

    @Override
    protected void resetAdv() {
    }

    @Override
    protected void retryInitAdv() {
        initAdv();
    }

    @Override
    public void destroyAdv() {
        // Destroys the manager's current loader for this placement only if init ran and a loader
        // exists; the factory stays registered.
        if (advManager != null) {
            NativeAdvLoader loadedAdv = advManager.getLoader(getPlacementId());
            if (loadedAdv != null) {
                loadedAdv.destroy();
            }
        }
    }

    @Override
    public String getModuleName() {
        return ULAdvHuaweiAttaches.class.getSimpleName();
    }

    @Override
    public JsonObject queryAdv(JsonObject jsonObject) {
        return null;
    }

    @Override
    public void showAdv(JsonObject jsonObject) {
        // 初始化未完成,则返回
        if(!advInited){
            // Without init, the failure goes three ways: a log line, a game event, and
            // callbackShowFailed, whose message is ULAdvHuaweiAttaches.initErrorMsg when it is
            // non-empty and "adv not init" otherwise.
            ULLog.error(getTag(), "初始化还未完成,无法展示广告");
            sendEventToGame("eventShowHuaweiAttachesAdvCallBack","初始化还未完成,无法展示广告");
            callbackShowFailed( jsonObject, TextUtils.isEmpty(ULAdvHuaweiAttaches.initErrorMsg)?"adv not init": ULAdvHuaweiAttaches.initErrorMsg);//广告未初始化
            return;
        }
        String advId = ULTool.getString(jsonObject, "advId", "");
        String tag = ULTool.getString(jsonObject, "tag", "");
        // A missing advId or tag becomes an empty string, so the empty key can hold a tag too;
        // onNativeClick only looks up non-empty advIds.
        advTags.put(advId, tag);

        // 准备展示前的回调
        beforeShow(jsonObject);

        //activity
        final Activity activity = NorroViaManager.getActivity();
        // 上报广告
        AdvReporter.getInstance().report(
                AdvReporter.getInstance().buildMessage(getTag(), "showAdv", getAdvId(), getPlacementId())
        );
        ULAdvInterface.reportShowCalled(getAdvName());

        // 点位id
        final String posid = getPlacementId();

        // Captured so the anonymous listener calls the show-state setters explicitly on this ad
        // object.
        final ULAdvHuaweiAttachesNativeFakeBase thisObject = this;

        // The listener's JsonObject parameters shadow the outer jsonObject, so the callbacks use
        // the object they receive.
        advManager.loadAdv(activity, getAdvName(), posid, jsonObject, new NativeAdvManager.LoadListener() {
            @Override
            public void onLoadFailed(JsonObject jsonObject, String advId, String advTag, String errMsg) {
                // 加载失败回调
                ULLog.error(getTag(), "onLoadFailed: arg = " + advTag + "; errMsg = " + errMsg);
                AdvReporter.getInstance().report(
                        AdvReporter.getInstance().buildMessage(getTag(), "showAdv", "onLoadFailed", getAdvId(), advTag, errMsg)
                );
                // A load failure is reported to the ad interface and then answered to the caller
                // as a failed show.
                ULAdvInterface.reportShowFailed(getAdvName(), errMsg, jsonObject);
                callbackShowFailed(jsonObject, errMsg);
            }

            @Override
            public void onLoadSuccess(JsonObject jsonObject, String posId, String advTag, NativeAdvItem nativeAd) {
                // 加载成功回调
                ULLog.info(getTag(), "onLoadSuccess:" + advTag);
                AdvReporter.getInstance().report(
                        AdvReporter.getInstance().buildMessage(getTag(), "showAdv", "onLoadSuccess", getAdvId(), advTag)
                );
                // Nothing is drawn, so showing is set, then cleared again after the success
                // reports, and reportClose follows at once. waitClose stays true, so a later
                // onNativeClose sends one more close report with getShowParams().
                thisObject.setShowing(true);
                thisObject.setWaitClose(true);
                // The item's data must be a non-null NativeAdData: getTitle, getDesc and
                // getTargetTitle dereference it, and only getUrl handles null.
                NativeAdData item = (NativeAdData) nativeAd.getData();

                JsonObject event = new JsonObject();
                event.set("title", getTitle(item));
                event.set("desc", getDesc(item));
                event.set("url", getUrl(item));
                event.set("targetTitle", getTargetTitle(item));
                event.set("adSource", getAdSource(item));
                //设置数据为展示数据
                thisObject.setShowData(event);
                ULAdvInterface.reportShowSuccess(getAdvName(), "展示广告成功", jsonObject);
                ULAdvInterface.reportShowSuccessData(getAdvName(), "展示广告成功", event, jsonObject);
                thisObject.setShowing(false);
                ULAdvInterface.reportClose(getAdvName(), event, jsonObject);

                // When isModuleCheck is true, the event's JSON text goes to the game as
                // eventShowHuaweiAttachesAdvCallBack; otherwise the normal show callback carries
                // code 1 and the event.
                if (ULTool.getBoolean(jsonObject, "isModuleCheck", false)) {
                    thisObject.sendEventToGame("eventShowHuaweiAttachesAdvCallBack", event.toString());
                } else {
                    ULAdvInterface.callbackShowResult(jsonObject, getAdvId(), 1, "加载原生广告数据成功", event);
                }
            }
        });
    }

    @Override
    public void hideAdv() {

    }

    @Override
    public String getExtraValue(String s) {
        return null;
    }

    protected String getTitle(NativeAdData item) {
        String title = item.getTitle();
        if (title == null || "".equals(title)) {
            return defaultTitle;
        }
        return title;
    }

    protected String getDesc(NativeAdData item) {
        String desc = item.getDesc();
        if (desc == null || "".equals(desc)) {
            return defaultDesc;
        }
        return desc;
    }

    /**
     * Prefers the image URL, then the video URL, else an empty string; for example, image "" with
     * video "v.mp4" gives "v.mp4", while image "a.png" gives "a.png" whatever the video is.
     */
    protected String getUrl(NativeAdData item) {
        if (item == null) {
            return "";
        }

        String url = item.getImageUrl();
        String video = item.getVideoUrl();
        if (url == null || url.isEmpty()) {
            if (video == null || video.isEmpty()) {
                return "";
            } else {
                return video;
            }
        }
        return url;
    }

    protected String getTargetTitle(NativeAdData item) {
        String targetTitle = item.getButtonText();
        if (targetTitle == null || "".equals(targetTitle)) {
            return defaultTargetTitle;
        }
        return targetTitle;
    }

    /**
     * Always empty, so every event's adSource is an empty string.
     */
    private String getAdSource(NativeAdData item) {
        return "";
    }

    @Override
    protected void onNativeClick(JsonValue jsonValue) {
        // With minimal-json, asObject throws if the click payload is not a JSON object.
        JsonObject jsonObject = jsonValue.asObject();
        final String advId = ULTool.getString(jsonObject, "advId", "");
        // 如果tag为空，则添加
        String tag = ULTool.getString(jsonObject, "tag", "");
        // Only an empty tag with a non-empty advId is filled, using the tag stored at show time,
        // or "" if that advId was never shown; the tag is added to the payload object itself.
        if ("".equals(tag) && ULTool.isNotEmpty(advId)) {
            String savedTag = advTags.get(advId);
            jsonObject.add("tag", savedTag != null ? savedTag : "");
        }
        NativeAdvItem nativeAd = advManager.getNativeItem(advId);
        // Click handling runs only while the manager still returns the item: it notifies both the
        // item and its data, reports the title, then recycles the item and removes it by advId.
        if (nativeAd != null) {
            nativeAd.onClick();
            NativeAdData item = (NativeAdData) nativeAd.getData();
            item.onClick();
            ULAdvInterface.reportClick(getAdvName(), "点击", new JsonObject().set("title", getTitle(item)), jsonObject);
            advManager.recycleNativeItem(nativeAd);
            advManager.removeNativeItem(advId);
        }
    }

    @Override
    protected void onNativeClose(JsonValue jsonValue) {
        // The title is empty when the manager no longer has the item. The close report is sent
        // once per successful load, because the waitClose flag set there is cleared here.
        setShowing(false);
        String advId = ULTool.getString(jsonValue.asObject(), "advId", "");
        NativeAdvItem nativeAd = advManager.getNativeItem(advId);
        JsonObject eventJson = new JsonObject();
        if (nativeAd == null) {
            eventJson.set("title", "");
        } else {
            NativeAdData item = (NativeAdData) nativeAd.getData();
            eventJson.set("title", getTitle(item));
        }
        if (isWaitClose()) {
            setWaitClose(false);
            ULAdvInterface.reportClose(getAdvName(), eventJson, getShowParams());
        }
    }

    @Override
    public void handleAdvData(JsonValue jsonValue) {
    }

    @Override
    public String getConfigValue(String s) {
        return null;
    }
}
