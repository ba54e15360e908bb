package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public interface CheckUpdateCallBack {
    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int code);

    void onUpdateInfo(Intent intent);

    void onUpdateStoreError(int code);
}
