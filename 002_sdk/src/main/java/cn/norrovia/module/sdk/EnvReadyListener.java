/*
 * Runs once the IAP environment check succeeds. It looks up the current order's product name and
 * price, caches the order, and asks HMS IAP for a purchase intent at that price. The order comes
 * from HuaweiPaySdk's shared static payData, and every payCallback call here passes that same
 * payData and stopDispatch. PurchaseIntentListener checks the returned payment data against
 * payPublicKey before it opens the checkout. PayFailureListener maps IAP error codes to failure
 * callbacks, bus events and, where HMS offers one, a resolution screen. The checkout's final
 * outcome comes back later through the activity result, not through these classes.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;
import android.content.IntentSender;

import app.event.EventBus;

import cn.norrovia.base.Log2;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.support.api.client.Status;

import java.text.DecimalFormat;

class EnvReadyListener implements OnSuccessListener<IsEnvReadyResult> {

    final HuaweiPaySdk huaweiPaySdk;
    final Activity activity;

    EnvReadyListener(HuaweiPaySdk huaweiPaySdk, Activity activity) {
        this.huaweiPaySdk = huaweiPaySdk;
        this.activity = activity;
    }

    @Override
    public void onSuccess(IsEnvReadyResult result) {
        ULTool.showToast(activity, "调起支付可能稍慢，请耐心等待");
        // payId is both the key into the pay-info config and the product ID of the purchase
        // request, so a later lookup by the purchase's productId finds the cache entry saved
        // below.
        final String payId = ULTool.getString(HuaweiPaySdk.payData, "payId", "");
        JsonObject payInfo = huaweiPaySdk.payCallback.getPayInfo(HuaweiPaySdk.PAY_INFO_KEY);
        JsonObject serverLocalPayInfo = ULTool.getJsonObject(payInfo, payId, null);
        String proName = ULTool.getString(serverLocalPayInfo, "proName", "");
        // The price is stored in cents, so "599" becomes 5.99. A missing price reads as "0", and a
        // non-numeric one makes parseFloat throw.
        float money = Float.parseFloat(ULTool.getString(serverLocalPayInfo, "price", "0")) / 100f;
        // Zero or negative prices become 0.01, so the request always carries a positive amount.
        if (money <= 0) {
            money = 1 / 100f;//1分钱
        }
        // The pattern gives at least one integer digit and exactly two decimals, so 0.01 formats
        // as "0.01" and 12.5 as "12.50".
        DecimalFormat df = new DecimalFormat("######0.00");
        String proPrice = df.format(money);
        // This is read before the request is sent because the success, cancel and failure
        // callbacks all pass this flag along.
        HuaweiPaySdk.stopDispatch = ULTool.getBoolean(HuaweiPaySdk.payData, "isStopDispatch", false);
        // The order is cached under payId before the request so that handlePurchaseData can find
        // it when the purchase completes or is reissued.
        huaweiPaySdk.savePayCache(activity, payId, HuaweiPaySdk.payData.toString());
        // 构造PurchaseIntentWithPriceReq请求体并发起请求。
        PurchaseIntentWithPriceReq req = HuaweiPaySdk.getInstance().buildPurchaseRequest(payId, proName, proPrice, HuaweiPaySdk.serviceFlag);
        // 调用createPurchaseIntentWithPrice接口发起支付请求
        final Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntentWithPrice(req);
        // One of the two listeners runs, depending on how the task ends.
        task.addOnSuccessListener(new PurchaseIntentListener(this)).addOnFailureListener(new PayFailureListener(this));
    }


    /**
     * Handles a failed purchase-intent request by examining the status code of an IapApiException.
     */
    class PayFailureListener implements OnFailureListener {

        final EnvReadyListener envReadyListener;

        PayFailureListener(EnvReadyListener envReadyListenerParam) {
            envReadyListener = envReadyListenerParam;
        }

        @Override
        public void onFailure(Exception e) {
            if (e instanceof IapApiException) {
                IapApiException apiException = (IapApiException) e;
                int returnCode = apiException.getStatusCode();
                Status status = apiException.getStatus();
                Log2.info("ULHuaweiSdk", "支付失败：" + apiException.getStatusCode());
                switch (returnCode) {
                    case 60050:
                        //重新登录
                        Log2.info("ULHuaweiSdk", "用户未登录");
                        ULTool.showToast(activity, "请登录之后再请求支付");
                        EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "NOT LOGIN");
                        // For 60050, the failure goes to payCallback and the event bus first. The
                        // login screen, if HMS offers one, opens afterwards under request code
                        // 1002.
                        huaweiPaySdk.payCallback.onPayFailed(HuaweiPaySdk.payData, HuaweiPaySdk.stopDispatch);
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(activity, 1002);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                            }
                        }
                        break;
                    //已经拥有相同的商品
                    case 60051:
                        Log2.info("ULHuaweiSdk", "商品已拥有");
                        // For 60051 no failure callback is made here. The owned purchase is
                        // fetched and delivered through queryUnfinishedPurchases with fromReissue
                        // false, so that path still reports to payCallback.
                        huaweiPaySdk.queryUnfinishedPurchases(false, activity);
                        break;
                    case 60055:
                        Log2.info("ULHuaweiSdk", "用户未同意支付协议");
                        huaweiPaySdk.payCallback.onPayFailed(HuaweiPaySdk.payData, HuaweiPaySdk.stopDispatch);
                        EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "NOT ACCEPT AGREEMENT");
                        if (status.hasResolution()) {
                            try {
                                // The agreement screen reports back to the activity under request
                                // code 1003.
                                status.startResolutionForResult(activity, 1003);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                            }
                        }
                        break;
                    default:
                        //其它错误
                        huaweiPaySdk.payCallback.onPayFailed(HuaweiPaySdk.payData, HuaweiPaySdk.stopDispatch);
                        EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "statusCode=" + apiException.getStatusCode());
                        break;
                }
            }
        }

    }

    class PurchaseIntentListener implements OnSuccessListener<PurchaseIntentResult> {

        final EnvReadyListener envReadyListener;

        PurchaseIntentListener(EnvReadyListener envReadyListenerParam) {
            envReadyListener = envReadyListenerParam;
        }

        @Override
        public void onSuccess(PurchaseIntentResult result) {
            // 验签通过后才拉起收银台
            if (PaySignVerifier.verify(result.getPaymentData(),
                    result.getPaymentSignature(),
                    HuaweiPaySdk.payPublicKey)) {
                Log2.info("ULHuaweiSdk", "验签成功");
                // 拉起收银台
                Status status = result.getStatus();
                if (status.hasResolution()) {
                    try {
                        // After a successful launch the method returns here, and the payment
                        // result comes back to the activity under request code 4001.
                        status.startResolutionForResult(activity, 4001);
                        return;
                    } catch (IntentSender.SendIntentException exp) {
                        exp.printStackTrace();
                    }
                }
                // This is reached when HMS offers no resolution or launching it threw, so the
                // order is reported as failed.
                huaweiPaySdk.payCallback.onPayFailed(HuaweiPaySdk.payData, HuaweiPaySdk.stopDispatch);
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "启动支付页面失败");
            } else {
                // 验签失败
                Log2.info("ULHuaweiSdk", "未验签成功");
                huaweiPaySdk.payCallback.onPayFailed(HuaweiPaySdk.payData, HuaweiPaySdk.stopDispatch);
                EventBus.getInstance().post("eventOpenHuaweiPayCallBack", "支付初始验签失败");
            }
        }
    }

}
