/*
 * Starts an update check with the activity and reads the status and info extras from the
 * callback's intent; only status 7 with an ApkUpgradeInfo leads to the client's update dialog for
 * that info.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;

import java.io.Serializable;

/**
 * Asks AppGallery for a newer version of the app and shows its update prompt when there is one.
 */
public class ADHuaWeiUpdateManager {
    //检查更新;
    public void checkUpdate(final Activity activity) {
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // 7: 有升级信息
                int status = intent.getIntExtra(UpdateKey.STATUS, -1);
                Serializable info = intent.getSerializableExtra(UpdateKey.INFO);
                Log.i("huawei_pay", "checkUpdate status = " + status);
                // The instanceof test also rejects a missing info extra, which reads as null, so
                // the cast cannot fail.
                if (status == 7 && info instanceof ApkUpgradeInfo) {
                    // false leaves mustBtnOne off, so the dialog also offers a second button.
                    JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
                }
            }
        });
    }
}
