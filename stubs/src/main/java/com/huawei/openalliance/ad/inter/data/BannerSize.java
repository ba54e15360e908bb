package com.huawei.openalliance.ad.inter.data;

/** Stand-in for the Huawei Ads SDK (plain; no network). */
public class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);
    public final int width;
    public final int height;

    private BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
