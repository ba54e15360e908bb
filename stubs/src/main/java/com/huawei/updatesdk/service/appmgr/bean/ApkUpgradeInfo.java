package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for the Huawei HMS SDK (plain; no network). */
public class ApkUpgradeInfo implements Serializable {
    private final int oldVersionCode;
    private final int versionCode;

    public ApkUpgradeInfo(int oldVersionCode, int versionCode) {
        this.oldVersionCode = oldVersionCode;
        this.versionCode = versionCode;
    }

    public int getOldVersionCode_() {
        return oldVersionCode;
    }

    public int getVersionCode_() {
        return versionCode;
    }
}
