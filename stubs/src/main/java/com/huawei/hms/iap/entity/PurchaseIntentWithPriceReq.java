package com.huawei.hms.iap.entity;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class PurchaseIntentWithPriceReq {
    private String productId;
    private String amount;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Ignored here; the real request keeps the currency.
     */
    public void setCurrency(String currency) {
    }

    public void setDeveloperPayload(String payload) {
    }

    public void setPriceType(int priceType) {
    }

    public void setSdkChannel(String sdkChannel) {
    }

    public void setProductName(String productName) {
    }

    public void setServiceCatalog(String serviceCatalog) {
    }

    public void setCountry(String country) {
    }
}
