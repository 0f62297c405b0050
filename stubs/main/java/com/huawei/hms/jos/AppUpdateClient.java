package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;

/**
 * Stand-in for the AppGallery update client: AppGallery's version code is the system property
 * appgallery.version; status 7 with its ApkUpgradeInfo when it is newer than the installed app, else 3.
 */
public class AppUpdateClient {
    /**
     * Answers synchronously, unlike the AppGallery SDK, which calls back after asking its server.
     */
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent intent = new Intent().putExtra(UpdateKey.STATUS, 3);
        long latest = Long.parseLong(System.getProperty("appgallery.version", "0"));
        try {
            if (latest > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode()) {
                intent.putExtra(UpdateKey.STATUS, 7).putExtra(UpdateKey.INFO, new ApkUpgradeInfo(latest));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        callback.onUpdateInfo(intent);
    }

    /**
     * Buttons here do nothing; AppGallery's update button starts the update.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustBtnOne) {
        String message = "Version " + info.getVersionCode() + " is available.";
        Log.i("AppGallery", "update prompt: " + message);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setTitle("AppGallery")
                .setMessage(message).setPositiveButton("Update", null);
        if (!mustBtnOne) dialog.setNegativeButton("Later", null);
        dialog.show();
    }
}
