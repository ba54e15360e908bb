package com.huawei.hms.iap.entity;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Ignored here; the real request keeps the challenge.
     */
    public void setDeveloperChallenge(String developerChallenge) {
    }
}
