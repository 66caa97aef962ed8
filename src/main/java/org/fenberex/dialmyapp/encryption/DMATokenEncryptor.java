package org.fenberex.dialmyapp.encryption;

import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;

public class DMATokenEncryptor {
    /** The device's token for the operator's page: its Android id, encoded. */
    public static String getToken(BaseApplication application) {
        return EncodingUtil.encode("YOUR_AES_KEY", DeviceIdUtil.getAndroidId(application));
    }
}
