package com.huawei.updatesdk.service.otaupdate;

/** Stand-in for the AppGallery update result keys. */
public class UpdateKey {
    public static final String STATUS = "status";
    public static final String INFO = "updatesdk_update_info";
}
