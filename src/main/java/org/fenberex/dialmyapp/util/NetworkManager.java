/*
 * Answers whether the phone is roaming by asking the TelephonyManager held in its field on every
 * call.
 */
package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.fenberex.dialmyapp.app.AppAware;

public class NetworkManager extends AppAware {
    private TelephonyManager telephonyManager;

    public NetworkManager(Context context) {
        super(context, "NetworkManager");
    }

    public boolean ifInRoaming() {
        return telephonyManager.isNetworkRoaming();
    }
}
