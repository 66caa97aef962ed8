package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.ContextWrapperEx;

public final class DeviceIdUtil {


    private DeviceIdUtil() {
        // not used
    }

    public static String getDeviceIdFromSystem(Context context) {
        WifiManager wm = ContextWrapperEx.getWifiManager(context);
        if (wm != null) {
            WifiInfo info = wm.getConnectionInfo();

            if (info != null) return info.getMacAddress();
        }
        return null;
    }

    public static String getIMEIDevice(Context context) {
	try {
            TelephonyManager tm = ContextWrapperEx.getTelephonyManager(context);
            if (tm != null) return tm.getDeviceId();
        } catch(SecurityException e) {
            BaseApplication.w("seems that READ_PHONE_STATE permission is not granted, continue without it");
        }
	return "";

    }


    public static String getDeviceIMSI(Context context) {
	try {
            TelephonyManager tm = ContextWrapperEx.getTelephonyManager(context);
            if (tm !=null) return tm.getSubscriberId();
        } catch(SecurityException e) {
            BaseApplication.w("seems that READ_PHONE_STATE permission is not granted, continue without it, cannot take IMSI");
        }
	return "";
    }

    public static String getDeviceId(Context context) {
        try {
            String imei = DeviceIdUtil.getIMEIDevice(context);
            String serial = BuildInfo.readSerial();
            return imei+"_"+serial;
        } catch(SecurityException e) {
            return null;
        }
    }


	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
