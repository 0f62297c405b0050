package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/** Stand-in for the AppGallery update callback. */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);
}
