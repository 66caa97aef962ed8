/*
 * Looks up the GSM cell id through TelephonyManager, answering -1 when the location isn't GSM or
 * the permission is missing.
 */
package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

public class MobileNetworkUtils {
    /** The GSM cell the phone is on, or -1 when unknown. */
    public static int getCellId(Context context) {
        try {
            CellLocation location = context.getSystemService(TelephonyManager.class).getCellLocation();
            // Any other cell location type, or null, falls through to -1.
            if (location instanceof GsmCellLocation) {
                return ((GsmCellLocation) location).getCid();
            }
        } catch (SecurityException e) {
            // no location permission: unknown
        }
        return -1;
    }
}
