package org.fenberex.dialmyapp.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.fenberex.dialmyapp.userdata.ConfigurationDataManager;

/** Tells the configuration that the app was updated (MY_PACKAGE_REPLACED). */
public class PackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        InjectingRef.getManager(context).get(ConfigurationDataManager.class).onPackageReplaced();
    }
}
