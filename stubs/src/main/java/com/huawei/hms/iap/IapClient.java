package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Huawei IAP. It signs with a key of its own that matches no configured public key, so
 * purchases fail verification, and it owns no purchases: unpaid. Only a test's own call may give
 * it a signing key (setSigningKey) or owned purchases (addOwnedPurchase).
 */
public class IapClient {
    private static PrivateKey signingKey;
    public static final List<String> ownedData = new ArrayList<>();
    public static final List<String> ownedSignatures = new ArrayList<>();
    public static final List<String> consumedTokens = new ArrayList<>();

    public static void setSigningKey(PrivateKey key) {
        signingKey = key;
    }

    public static void addOwnedPurchase(String data) {
        ownedData.add(data);
        ownedSignatures.add(sign(data));
    }

    public static String sign(String data) {
        try {
            if (signingKey == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKey = generator.generateKeyPair().getPrivate();
            }
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(signingKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the cashier page hands back: the purchase of productId, signed, with returnCode. */
    public static Intent cashierResult(int returnCode, String productId) {
        String data;
        try {
            data = new JSONObject().put("productId", productId).put("purchaseState", 0)
                    .put("orderId", UUID.randomUUID().toString()).put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Intent().putExtra("returnCode", returnCode).putExtra("inAppPurchaseData", data)
                .putExtra("inAppDataSignature", sign(data));
    }

    /**
     * Always ready here, whereas HMS reports an error when, for example, no Huawei account is
     * signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        String data;
        try {
            data = new JSONObject().put("productId", req.getProductId()).put("amount", req.getAmount()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent cashier = new Intent("com.huawei.hms.iap.CASHIER").putExtra("productId", req.getProductId());
        return Task.forResult(new PurchaseIntentResult(new Status(0, cashier), data, sign(data)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"),
                data.getStringExtra("inAppDataSignature"));
    }

    /**
     * The request, including its price type, is ignored, so every owned purchase comes back in one
     * page; HMS filters by price type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(new ArrayList<>(ownedData), new ArrayList<>(ownedSignatures)));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (int i = 0; i < ownedData.size(); i++) {
            if (ownedData.get(i).contains("\"" + req.getPurchaseToken() + "\"")) {
                ownedData.remove(i);
                ownedSignatures.remove(i);
                break;
            }
        }
        consumedTokens.add(req.getPurchaseToken());
        return Task.forResult(new ConsumeOwnedPurchaseResult());
    }
}
