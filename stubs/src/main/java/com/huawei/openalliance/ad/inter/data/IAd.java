package com.huawei.openalliance.ad.inter.data;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public interface IAd {
    boolean isValid();

    boolean isExpired();
}
