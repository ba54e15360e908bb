package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

/** How HuaweiPaySdk reports a payment to the channel module. */
public interface PayCallback {
    /** @return the pay info config under key: {payId: {proName, price}} */
    JsonObject getPayInfo(String key);

    void onPayFailed(JsonObject data, boolean stopDispatch);

    void onPayCancel(JsonObject data, boolean stopDispatch);

    /**
     * This one carries the order id; onPaySucceeded has none.
     */
    void onPaySuccess(JsonObject data, String orderId, boolean stopDispatch);

    void onPaySucceeded(JsonObject data, boolean stopDispatch);

    /**
     * Query and order results come as raw JSON values, not necessarily objects.
     */
    void onQueryResult(JsonValue data);

    void onOrderResult(JsonValue data);
}
