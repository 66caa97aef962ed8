package org.fenberex.dialmyapp.phone;

import android.content.Context;

import org.fenberex.dialmyapp.app.AppAware;

public class PhoneNumberDetectionManager extends AppAware {
    public static final String KEY_MI_TELCEL_PHONE_NUMBER = "DMA_MiTelcelPhoneNumber";

    public PhoneNumberDetectionManager(Context context) {
        super(context, "PhoneNumberDetectionManager");
    }

    /** The number detected on the operator's page, or null. */
    public String getMiTelcelPhoneNumber() {
        return application.getPreferences().getString(KEY_MI_TELCEL_PHONE_NUMBER, null);
    }
}
