/*
 * Starts the TTAdSdk-based ad module. initModule registers show listeners for ten ad types,
 * creates a fresh AdLoader, then initSdk builds the SDK config from ULConfig, including an
 * optional set of privacy permission flags. initSdk then calls TTAdSdk.init followed by start. A
 * successful start marks all ad objects registered for this module as visible. A failure stores
 * its text in sdkInitError. Show events named "eventShowHuaweiAttaches<Type>Adv" are sent to the
 * ad object keyed by class simple name + type + "_" + the event's "param" value.
 */
package cn.norrovia.module.sdk;

import app.event.Event;
import app.event.EventBus;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.Log2;
import cn.norrovia.base.adv.AdLoader;
import cn.norrovia.base.adv.AdReporter;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.base.adv.SplashAdapter;
import cn.norrovia.utils.ULOAID;
import cn.norrovia.utils.ULTool;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

public class ULAdvHuaweiAttaches extends ULAdvBase {
    private static final String logTag = ULAdvHuaweiAttaches.class.getSimpleName();

    /**
     * Stays "" until the start callback reports failure. After that it holds the formatted code
     * and message, and the success path never clears it.
     */
    public static String sdkInitError = "";
    private static AdLoader adManager = null;

    private void initAdManager() {
        adManager = new AdLoader();
    }

    public static String formatError(CSJAdError error) {
        // A null error gives the fixed fallback text. Otherwise, code 40001 with msg "x" gives
        // "code=40001,msg=x".
        return error != null ? String.format("code=%s,msg=%s", error.getCode(), error.getMsg()) : "未知错误";
    }

    public static AdLoader getAdManager() {
        return adManager;
    }

    public static String getSdkVersion() {
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    private void initSdk() {
        // Missing config keys give "", which is passed to the builder unchanged.
        String appId = ULTool.getString(ULConfig.getConfig(), "s_sdk_adv_huawei_attaches_appid", "");
        String appName = ULTool.getString(ULConfig.getConfig(), "app_name", "");
        TTCustomController customController = null;
        // Without this object, customController stays null and is passed to the builder as null.
        JsonObject object = ULTool.getConfigJsonObject("o_sdk_adv_huawei_attaches_forbid_user_info", null);
        if (object != null) {
            // Each permission is granted only when its value is exactly 1, so {"useLocation":2}
            // makes isCanUseLocation false. Android ID and write-external default to 1 (allowed).
            // The other five flags default to 0.
            final int useLocation = ULTool.getInt(object, "useLocation", 0);
            final int usePhoneState = ULTool.getInt(object, "usePhoneState", 0);
            final int useWifeState = ULTool.getInt(object, "useWifeState", 0);
            final int useAppList = ULTool.getInt(object, "useAppList", 0);
            final int useAndroidId = ULTool.getInt(object, "useAndroidId", 1);
            final int useWriteExternal = ULTool.getInt(object, "useWriteExternal", 1);
            final int useRecordAudio = ULTool.getInt(object, "useRecordAudio", 0);
            // The flags are final locals captured at init time, so later config changes do not
            // reach this controller.
            customController = new TTCustomController() {
                //是否允许使用地理位置
                public boolean isCanUseLocation() {
                    return useLocation == 1;
                }

                //是否允许使用电话状态
                public boolean isCanUsePhoneState() {
                    return usePhoneState == 1;
                }

                //是否允许使用wifi状态
                public boolean isCanUseWifiState() {
                    return useWifeState == 1;
                }

                //是否允许获取app列表
                public boolean alist() {
                    return useAppList == 1;
                }

                //是否允许使用AndroidId
                public boolean isCanUseAndroidId() {
                    return useAndroidId == 1;
                }

                //是否允许WRITE_EXTERNAL_STORAGE权限
                @Override
                public boolean isCanUseWriteExternal() {
                    return useWriteExternal == 1;
                }

                //是否允许使用录音权限
                @Override
                public boolean isCanUsePermissionRecordAudio() {
                    return useRecordAudio == 1;
                }


                //由开发者提供oaid
                @Override
                public String getDevOaid() {
                    // The OAID is supplied from ULOAID whatever the permission flags say.
                    return ULOAID.getOAID();
                }
            };

        }

        TTAdSdk.init(
                ULApplication.getContext(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(appName)
                        .titleBarTheme(1)   //落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false) //关闭调试日志
                        .directDownloadNetworkType(4, 5)//允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .customController(customController)
                        .build());
        // Ad objects become visible only in the success callback, not at the end of initModule.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                Log2.info(logTag, "init sdk:success");
                //广播初始化完成
                notifyAdsVisible(true);
            }

            @Override
            public void fail(int code, String msg) {
                // For example, code 4000 with msg "bad" gives "init
                // sdk:fail:code=4000;errorMsg=bad".
                sdkInitError = String.format("init sdk:fail:code=%d;errorMsg=%s", code, msg);
                Log2.error(logTag, sdkInitError);
            }
        });
    }

    @Override
    public String getPlacementId(String tag) {
        // Every tag gets null here; this module does no placement lookup.
        return null;
    }


    @Override
    public void initModule() {
        Log2.info(logTag, "onInitModule!");
        registerEventListeners();
        initAdManager();

        // 初始化SDK
        initSdk();
        // This runs as soon as initSdk returns, without waiting for the start callback.
        Log2.info(logTag, "initModuleAdv----当前sdk版本号为：" + TTAdSdk.getAdManager().getSDKVersion());
    }


    @Override
    public void registerEventListeners() {
        // There are ten types, including the three NativeFake variants.
        final String[] adTypes = new String[]{"Inter", "Video",
                "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed", "NativeFakeInter", "NativeFakeBanner", "NativeFakeEmbed"};
        for (final String adType : adTypes) {
            // The loop variable is final, so each listener keeps its own adType when building its
            // lookup key.
            EventBus.getInstance().on("eventShowHuaweiAttaches" + adType + "Adv", -1, new Event.Listener() {
                @Override
                public void onEvent(Event event) {
                    event.stopPropagation();
                    JsonObject data = (JsonObject) event.data;
                    String placementID = ULTool.getString(data, "param", "");
                    // For example, "NativeFakeBanner" with param "abc" looks up
                    // "ULAdvHuaweiAttachesNativeFakeBanner_abc".
                    SplashAdapter adv = AdReporter.getAdvByKey(ULAdvHuaweiAttaches.class.getSimpleName() + adType + "_" + placementID);
                    if (adv == null) {
                        // A missing object only triggers a toast; the event data is dropped and
                        // nothing is shown.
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
        // Returns null for any input, so callers get no extra info from this module.
        return null;
    }


    @Override
    public void notifyAdsVisible(boolean visible) {
        // The list is null when no ad object of this module is registered, and then the call does
        // nothing.
        ArrayList<ULAdvObjectBase> list = (ArrayList<ULAdvObjectBase>) AdReporter.advObjectLists.get(ULAdvHuaweiAttaches.class.getSimpleName());
        if (list == null) return;
        for (ULAdvObjectBase adv : list) {
            adv.setAdVisible(visible);
        }
    }

    @Override
    public String getCodeInfo(String adType) {
        // Returns null for every ad type.
        return null;
    }
}
