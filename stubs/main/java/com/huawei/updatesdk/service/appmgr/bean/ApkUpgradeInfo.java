package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for AppGallery's upgrade info: the newer version code. */
public class ApkUpgradeInfo implements Serializable {
    private final long versionCode;

    public ApkUpgradeInfo(long versionCode) {
        this.versionCode = versionCode;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
