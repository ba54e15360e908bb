/*
 * Registers show listeners for seven ad kinds, creates a shared AdvHelper, turns on HiAd SDK
 * logging and then tells this module's ad objects that the module is ready. Show events are routed
 * by building an AdvManager key from this class's simple name, the ad kind and the caller's
 * "param" value. If no ad object matches that key, a toast is shown instead of an ad. The string
 * and JSON request handlers do no work and return null.
 */
package cn.norrovia.module.sdk;

import android.util.Log;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULLog;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.adv.AdvHelper;
import cn.norrovia.base.adv.AdvLogger;
import cn.norrovia.base.adv.AdvManager;
import cn.norrovia.base.adv.AdvObject;
import cn.norrovia.base.adv.ULAdvBase;
import cn.norrovia.base.adv.ULAdvObjectBase;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.openalliance.ad.inter.HiAd;

import event.dispatch.core.Event;
import event.dispatch.core.EventDispatcher;

import java.util.ArrayList;

public class ULAdvHuawei extends ULAdvBase
{
    public static final String advTag = "ULHuaweiAdv";
    public static final String nativeAdvTag = "ULHuaweiNativeAdv";
    private static final String TAG = ULAdvHuawei.class.getSimpleName();
    /**
     * Null until onInitModule runs, and replaced with a new instance each time it runs.
     */
    private static AdvHelper advHelper;

    public static AdvHelper getAdvHelper()
    {
        return advHelper;
    }

    /**
     * Formats a numeric result code for logging; for example, formatCode(-1) gives "code=-1".
     */
    public static String formatCode(int code)
    {
        return String.format("code=%d", code);
    }

    @Override
    public void onInitModule()
    {
        ULLog.info(TAG, "onInitModule!");
        // Listeners are registered before the helper exists. Ad objects are notified last, after
        // SDK logging is enabled, and always with hasConfigAdv set to true.
        registerEventListeners();
        initAdvHelper();
        HiAd.getInstance(ULApplication.getContext()).initLog(true, Log.INFO);
        AdvLogger.getInstance().log(AdvLogger.getInstance().buildMessage(TAG, "onInitModule", "initLog"));
        initAdvObjects(true);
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
        // The list is looked up under the name "ULAdvHuawei". When no ad objects are registered
        // the lookup returns null and nothing is notified.
        ArrayList<ULAdvObjectBase> advList = AdvManager.advObjectMap.get(ULAdvHuawei.class.getSimpleName());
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

    @Override
    public void registerEventListeners()
    {
        // 注册各类广告的展示事件
        final String[] eventTypes = new String[]{"Inter", "Video", "Banner", "InterVideo", "NativeInter", "NativeBanner", "NativeEmbed"};
        for (int n = 0; n < eventTypes.length; n++)
        {
            final String eventType = eventTypes[n];
            // For example, the type "Inter" gives the event name "eventShowHuaweiInterAdv". Each
            // name gets its own listener, added with priority -1.
            String eventName = "eventShowHuawei" + eventType + "Adv";
            EventDispatcher.getInstance().addListener(eventName, -1, new Event.Listener()
            {
                @Override
                public void onEvent(Event e)
                {
                    e.consume();
                    JsonObject msg = (JsonObject) e.data;
                    // A message without "param" yields "", so the lookup key ends with "_", for
                    // example "ULAdvHuaweiInter_".
                    String advParam = ULTool.getString(msg, "param", "");
                    // 根据参数获取对应的广告对象
                    AdvObject advObject = AdvManager.getAdvObject(ULAdvHuawei.class.getSimpleName() + eventType + "_" + advParam);
                    if (advObject == null)
                    {
                        // No ad object matches the key, so a toast is shown and the event ends
                        // without showing an ad.
                        ULTool.showToast(NorroViaManager.getActivity(), "\u8be5\u53c2\u6570\u65e0\u5bf9\u5e94\u7684\u5e7f\u544a\u5bf9\u8c61\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u4e0ecop\u914d\u7f6e\u7684\u53c2\u6570\u4e00\u81f4\u6216\u76f8\u5e94\u6a21\u677f\u662f\u5426\u6709\u6b63\u5e38\u4f7f\u7528");
                        return;
                    }
                    advObject.showAdv(msg);
                }
            });
        }
    }
}
