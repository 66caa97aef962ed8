/*
 * Collects the device's build fields into a JSON object through one shared instance, and reads the
 * hardware serial, which the platform guards with READ_PHONE_STATE.
 */
package org.fenberex.dialmyapp.userdata;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's build. */
public class BuildInfo {
    /**
     * One shared object; toJson reads the static Build fields afresh on each call, so the instance
     * holds no state of its own.
     */
    public static final BuildInfo instance = new BuildInfo();

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("device", Build.DEVICE);
            json.put("product", Build.PRODUCT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            // no-op
        }
        return json;
    }

    /** The device serial; throws SecurityException without READ_PHONE_STATE. */
    public static String readSerial() {
        return Build.getSerial();
    }
}
