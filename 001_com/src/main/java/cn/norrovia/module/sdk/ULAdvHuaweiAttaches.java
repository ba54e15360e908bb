/*
 * Sets up a second ad network through TTAdSdk. On init it registers show listeners for ten ad
 * kinds, creates an AdvHelper, configures and starts the SDK, and logs the SDK version. Ad objects
 * are notified only from the start-success callback. A start failure is kept in initErrorMsg,
 * which ULAdvHuaweiAttachesBanner.showAdv later reports. Privacy permissions given to the SDK come
 * from an optional config object; when that object is absent, no custom controller is passed. Show
 * events are routed to AdvManager ad objects in the same way as the sibling module, but under this
 * class's name.
 */
package cn.norrovia.module.sdk;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.AdvObject;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULOAID;
import cn.norrovia.utils.ULTool;

import com.ixnenix.sdk.ogggggggg.CSJAdError;
import com.ixnenix.sdk.ogggggggg.TTAdConfig;
import com.ixnenix.sdk.ogggggggg.TTAdSdk;
import com.ixnenix.sdk.ogggggggg.TTCustomController;
import com.eclipsesource.json.JsonObject;

import event.dispatch.core.Event;
import event.dispatch.core.EventDispatcher;

import java.util.ArrayList;

public class ULAdvHuaweiAttaches extends ULAdvBase
{
    /**
     * Stays empty unless TTAdSdk.start reports failure. ULAdvHuaweiAttachesBanner.showAdv uses it,
     * when it is not empty, as the reason an ad is not initialized.
     */
    public static String initErrorMsg = "";
    private static final String TAG = "ULAdvHuaweiAttaches";
    private static AdvHelper advHelper;

    public static AdvHelper getAdvHelper()
    {
        return advHelper;
    }

    public static String describeError(CSJAdError error)
    {
        // A null error maps to a fixed fallback text. Otherwise the code and message are joined,
        // for example "code=5,msg=timeout".
        return error != null ? String.format("code=%s,msg=%s", error.getCode(), error.getMsg()) : "\u672a\u77e5\u9519\u8bef";
    }

    @Override
    public void onInitModule()
    {
        ULLog.info(TAG, "onInitModule!");
        registerEventListeners();
        initAdvHelper();
        // initSdk runs before the version log, so TTAdSdk.getAdManager() is only called after
        // TTAdSdk.init has been made.
        initSdk();
        ULLog.info(TAG, "initModuleAdv----\u5f53\u524dsdk\u7248\u672c\u53f7\u4e3a\uff1a" + TTAdSdk.getAdManager().getSDKVersion());
    }

    @Override
    public void onDisposeModule()
    {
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
    public JsonObject handleJsonRequest(JsonObject msg)
    {
        return null;
    }

    @Override
    public void initAdvObjects(boolean hasConfigAdv)
    {
        // Keyed by "ULAdvHuaweiAttaches", the same name ULAdvHuaweiAttachesBanner returns from
        // getModuleName. A null list means there is nothing to notify.
        ArrayList<ULAdvObjectBase> advList = AdvManager.advObjectMap.get(ULAdvHuaweiAttaches.class.getSimpleName());
        if (advList == null)
            return;
        for (ULAdvObjectBase advObject : advList)
        {
            advObject.notifyModuleInit(hasConfigAdv);
        }
    }

    private void initAdvHelper()
    {
        advHelper = new AdvHelper();
    }

    private void initSdk()
    {
        // A missing appid or app_name becomes an empty string; nothing here checks it before init.
        String appid = ULTool.getString(ULConfig.getConfig(), "s_sdk_adv_huawei_attaches_appid", "");
        String appName = ULTool.getString(ULConfig.getConfig(), "app_name", "");
        // When this config object is absent, controller stays null and is passed to the builder as
        // null.
        JsonObject forbidObj = ULTool.getConfigJson("o_sdk_adv_huawei_attaches_forbid_user_info", null);
        TTCustomController controller = null;
        if (forbidObj != null)
        {
            // Each permission is granted only when its value is exactly 1. Android ID and external
            // write default to 1 (allowed); the other flags default to 0. For example,
            // {"useLocation":1} allows location and Android ID but denies phone state.
            int useLocation = ULTool.getInt(forbidObj, "useLocation", 0);
            int usePhoneState = ULTool.getInt(forbidObj, "usePhoneState", 0);
            // The config key must be spelled "useWifeState" for it to control isCanUseWifiState.
            int useWifeState = ULTool.getInt(forbidObj, "useWifeState", 0);
            int useAppList = ULTool.getInt(forbidObj, "useAppList", 0);
            int useAndroidId = ULTool.getInt(forbidObj, "useAndroidId", 1);
            int useWriteExternal = ULTool.getInt(forbidObj, "useWriteExternal", 1);
            int useRecordAudio = ULTool.getInt(forbidObj, "useRecordAudio", 0);
            // The anonymous controller captures the effectively-final flag locals, so the values
            // stay fixed after init.
            controller = new TTCustomController()
            {
                @Override
                public String getDevOaid()
                {
                    // The OAID is handed over whatever the permission flags say.
                    return ULOAID.getOAID();
                }

                @Override
                public boolean isCanUseLocation()
                {
                    return useLocation == 1;
                }

                @Override
                public boolean isCanUsePhoneState()
                {
                    return usePhoneState == 1;
                }

                @Override
                public boolean isCanUseWifiState()
                {
                    return useWifeState == 1;
                }

                @Override
                public boolean alist()
                {
                    return useAppList == 1;
                }

                @Override
                public boolean isCanUseAndroidId()
                {
                    return useAndroidId == 1;
                }

                @Override
                public boolean isCanUseWriteExternal()
                {
                    return useWriteExternal == 1;
                }

                @Override
                public boolean isCanUsePermissionRecordAudio()
                {
                    return useRecordAudio == 1;
                }
            };
        }
        // init must come before start. The same config values apply to every ad object this module
        // later notifies.
        TTAdSdk.init(ULApplication.getContext(),
                new TTAdConfig.Builder()
                        .appId(appid)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(false)
                        .directDownloadNetworkType(4, 5)
                        .supportMultiProcess(false) //是否支持多进程，true支持
                        .customController(controller)
                        .build());
        // Success calls initAdvObjects(true), so ad objects are initialized only after the SDK has
        // started. On failure nothing is notified, and those objects stay uninitialized.
        TTAdSdk.start(new TTAdSdk.Callback()
        {
            @Override
            public void fail(int i, String s)
            {
                String errorMsg = String.format("init sdk:fail:code=%d;errorMsg=%s", i, s);
                // The assignment inside the argument both stores the message for showAdv and logs
                // it.
                ULLog.error(TAG, initErrorMsg = errorMsg);
            }

            @Override
            public void success()
            {
                ULLog.info(TAG, "init sdk:success");
                initAdvObjects(true);
            }
        });
    }

    @Override
    public void registerEventListeners()
    {
        // Same routing as ULAdvHuawei, plus three NativeFake kinds. The event names follow
        // "eventShowHuaweiAttaches<Type>Adv".
        final String[] eventTypes = new String[]{"Inter", "Video", "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed", "NativeFakeInter", "NativeFakeBanner", "NativeFakeEmbed"};
        for (int n = 0; n < eventTypes.length; n++)
        {
            final String eventType = eventTypes[n];
            String eventName = "eventShowHuaweiAttaches" + eventType + "Adv";
            EventDispatcher.getInstance().addListener(eventName, -1, new Event.Listener()
            {
                @Override
                public void onEvent(Event e)
                {
                    e.consume();
                    JsonObject msg = (JsonObject) e.data;
                    String advParam = ULTool.getString(msg, "param", "");
                    // 根据参数获取对应的广告对象
                    AdvObject advObject = AdvManager.getAdvObject(ULAdvHuaweiAttaches.class.getSimpleName() + eventType + "_" + advParam);
                    if (advObject == null)
                    {
                        ULTool.showToast(NorroViaManager.getActivity(), "\u8be5\u53c2\u6570\u65e0\u5bf9\u5e94\u7684\u5e7f\u544a\u5bf9\u8c61\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u4e0ecop\u914d\u7f6e\u7684\u53c2\u6570\u4e00\u81f4\u6216\u76f8\u5e94\u6a21\u677f\u662f\u5426\u6709\u6b63\u5e38\u4f7f\u7528");
                        return;
                    }
                    advObject.showAdv(msg);
                }
            });
        }
    }
}
