/*
 * Reports the SIM's operator code, operator name, country code and serial as JSON, using the
 * TelephonyManager held in a field; a missing phone-state permission drops only the serial and
 * logs a warning.
 */
package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAware;

/** The data SIM as the phone reports it. */
public class SIM extends AppAware {
    private TelephonyManager telephonyManager;

    public SIM(Context context) {
        super(context, "SIM");
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("operator", telephonyManager.getSimOperator());
            json.put("operatorName", telephonyManager.getSimOperatorName());
            json.put("countryISO", telephonyManager.getSimCountryIso());
            // This inner catch keeps the three fields already put when the serial is refused.
            try {
                json.put("serialNumber", telephonyManager.getSimSerialNumber());
            } catch (SecurityException e) {
                w("no SIM serial without READ_PHONE_STATE");
            }
        } catch (JSONException e) {
            // no-op
        }
        return json;
    }
}
