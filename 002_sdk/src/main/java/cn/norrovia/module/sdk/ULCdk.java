/*
 * Redeems a CD key against an HTTP service and returns the outcome through
 * NorroViaManager.JsonRpcCall on "/c/useCdkey". dispatch routes that command to useCdkey, which
 * first yields to any other module handling eventUseCdkey. It then builds a GET URL from the
 * caller's user, key and game version plus the channel and project ids from ULConfig, and sends
 * it. On success the server's JSON is forwarded unchanged, and a transport error is sent back as
 * code 0 with its message.
 */
package cn.norrovia.module.sdk;

import app.event.EventBus;
import cn.norrovia.base.Log2;
import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULModuleBase;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.utils.HttpUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ULCdk extends ULModuleBase {

    /**
     * Used when the config has no s_sdk_common_cdk_url entry.
     */
    private static final String DEFAULT_CDK_URL = "https://common.sdk-service.example/cdk/usecdkv8";
    private static final String TAG = "ULCdk";

    public static void useCdkey(JsonValue data) {

        // When the post returns true, another module owns redemption and this one does nothing.
        boolean exist = EventBus.getInstance().post("eventUseCdkey", null);
        if (exist) {
            Log2.error(TAG, "检测到有其他模块的cdk兑换,本模块兑换功能不予以使用.");
            return;
        }

        Log2.debug(TAG, "useCdkey -----> " + data.toString());

        JsonObject json = data.asObject();

        // Missing fields fall back to placeholder defaults instead of stopping the request.
        String userId = ULTool.getString(json, "userId", "000");
        String cdkStr = ULTool.getString(json, "cdkStr", "000");
        String gameVersion = ULTool.getString(json, "gameVersion", "0");

        String channelId = ULTool.getString(ULConfig.getConfig(), "cop_channel_id", "0");
        String gameId = ULTool.getString(ULConfig.getConfig(), "s_prj_id", "2");

        String cdkUrl = ULTool.getString(ULConfig.getConfig(), "s_sdk_common_cdk_url", DEFAULT_CDK_URL);

        // Every value is URL-encoded, so a key such as "AB C&D" is sent as AB+C%26D.
        String url = String.format("%s?platform=android&userId=%s&cdkStr=%s&gameId=%s&channelId=%s&gameVersion=%s", cdkUrl, encodeParam(userId), encodeParam(cdkStr), encodeParam(gameId), encodeParam(channelId), encodeParam(gameVersion));

        Log2.debug(TAG, "useCdkey -----> requsturl: " + url);

        HttpUtil.GetRequest request = new HttpUtil.GetRequest(url);

        // Results arrive asynchronously, and onResult casts the value and passes it on to
        // onJsonResult.
        HttpUtil.request(request, new HttpUtil.Callback.JsonCallback() {
            @Override
            public void onResult(Object result) {
                onJsonResult((JsonValue) result);
            }

            @Override
            public void onError(String message) {
                Log2.error(TAG, "onError:" + message);
                // Code 0 with the error text tells the caller that the request itself failed.
                NorroViaManager.JsonRpcCall("/c/useCdkey", new JsonObject().add("code", 0).add("msg", message));
            }

            @Override
            public void onJsonResult(JsonValue data) {
                Log2.info(TAG, "useCdkey:onResult:" + data);
                NorroViaManager.JsonRpcCall("/c/useCdkey", data);
                Log2.error(TAG, "useCdkey -----> finish1! ");
            }

        });

    }

    /**
     * A null value passes through as null, and UTF-8 is supported on every Java platform, so the
     * catch that returns the raw value is not expected to run.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    @Override
    public String dispatch(String json) {
        // Only /c/useCdkey is acted on; any other command falls through, and both paths return
        // null.
        JsonObject msg = JsonObject.readFrom(json);
        String cmd = msg.get("cmd").asString();
        JsonValue data = msg.get("data");
        switch (cmd) {
            case "/c/useCdkey": {
                useCdkey(data);
            }
            break;
        }
        return null;
    }

    @Override
    public void initModule() {
        Log2.info(TAG, "init");
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public JsonObject getInfo(JsonObject data) {
        return null;
    }

    @Override
    public String getConfig(String key) {
        return null;
    }

}
