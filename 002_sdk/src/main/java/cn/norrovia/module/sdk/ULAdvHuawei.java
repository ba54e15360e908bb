/*
 * Registers this module's show-event listeners on the shared EventBus, creates a fresh AdLoader,
 * turns on HiAd logging, records the init step in AdTracker, then marks every ad object already
 * registered for this module as visible. Each "eventShowHuawei<Type>Adv" event goes to the ad
 * object that AdReporter holds under the key class simple name + type + "_" + the event's "param"
 * value. When no object matches, a toast is shown instead. Visibility is pushed to the list
 * AdReporter keeps under this class's simple name.
 */
package cn.norrovia.module.sdk;

import app.event.Event;
import app.event.EventBus;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.Log2;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.AdTracker;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.SplashAdapter;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;

import java.util.ArrayList;

public class ULAdvHuawei extends ULAdvBase {
    private static final String logTag = ULAdvHuawei.class.getSimpleName();

    public static final String HUAWEI_ADV_NAME = "ULHuaweiAdv";
    public static final String HUAWEI_NATIVE_ADV_NAME = "ULHuaweiNativeAdv";

    /**
     * Static so getAdManager works from anywhere. It is null until initModule runs and is replaced
     * by a new instance on every initModule call.
     */
    private static AdLoader adManager = null;

    private void initAdManager() {
        adManager = new AdLoader();
    }

    //追加通用的错误信息
    public static String formatCode(int code) {
        // For example, code 404 gives "code=404".
        return String.format("code=%d", code);
    }

    public static AdLoader getAdManager() {
        return adManager;
    }

    @Override
    public String getPlacementId(String tag) {
        return null;
    }


    @Override
    public void initModule() {
        Log2.info(logTag, "onInitModule!");
        registerEventListeners();
        initAdManager();

        HiAd.getInstance(ULApplication.getContext()).initLog(true, 4);
        AdTracker.getInstance().record(AdTracker.getInstance().format(new String[]{logTag, "onInitModule", "initLog"}));


        // 通知所有已经创建的广告对象可显示
        notifyAdsVisible(true);
    }


    @Override
    public void registerEventListeners() {
        final String[] adTypes = new String[]{"Inter", "Video",
                "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (final String adType : adTypes) {
            // The loop variable is final, so each anonymous listener keeps its own adType.
            EventBus.getInstance().on("eventShowHuawei" + adType + "Adv", -1, new Event.Listener() {
                @Override
                public void onEvent(Event event) {
                    event.stopPropagation();
                    JsonObject data = (JsonObject) event.data;
                    String placementID = ULTool.getString(data, "param", "");
                    // For example, type "Banner" with param "123" looks up
                    // "ULAdvHuaweiBanner_123". A missing param becomes "", which gives
                    // "ULAdvHuaweiBanner_".
                    SplashAdapter adv = AdReporter.getAdvByKey(ULAdvHuawei.class.getSimpleName() + adType + "_" + placementID);
                    if (adv == null) {
                        ULTool.showToast(NorroViaManager.getActivity(), "该参数无对应的广告对象，请检查是否与cop配置的参数一致或相应模板是否有正常使用");
                        return;
                    }
                    adv.showAdv(data);
                }
            });
        }

    }


    @Override
    public void stopModule() {

    }


    @Override
    public JsonObject getExtraInfo(JsonObject extraInfo) {
        return null;
    }


    @Override
    public void notifyAdsVisible(boolean visible) {
        // The list is null when no ad object of this module has been registered yet, and then
        // nothing changes.
        ArrayList<ULAdvObjectBase> list = (ArrayList<ULAdvObjectBase>) AdReporter.advObjectLists.get(ULAdvHuawei.class.getSimpleName());
        if (list == null) return;
        for (ULAdvObjectBase adv : list) {
            adv.setAdVisible(visible);
        }
    }

    @Override
    public String getCodeInfo(String adType) {
        return null;
    }
}
