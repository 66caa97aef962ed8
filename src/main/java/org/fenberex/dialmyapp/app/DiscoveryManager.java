package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DiscoveryManager extends AppAware {
    public DiscoveryManager(Context context) {
        super(context, "DiscoveryManager");
    }

    public int getAppVersionNumber() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e("no package info: " + e.getMessage());
            return null;
        }
    }
}
