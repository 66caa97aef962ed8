package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.provider.Settings;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAware;
import org.fenberex.dialmyapp.app.DiscoveryManager;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.encryption.EncodingUtil;
import org.fenberex.dialmyapp.phone.AccountData;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.webview.BuildConfig;

public class UserData extends AppAware {
    public static final String USER_DATA_SUPPORT_NATIVE_SHARING = "support_native_sharing";
    public static final String USER_DATA_SUPPORT_NATIVE_MAPS = "supportNativeMaps";
    public static final String USER_DATA_SUPPORT_PUSH = "support_push_messages";
	public static final String USER_DATA_ANDROID_ID = "androidId";

    public static final String USER_DATA_ME = "me";
    public static final String USER_DATA_ACTIVE = "active";
    public static final String USER_DATA_BUILD_INFO = "buildInfo";
    public static final String USER_DATA_LIBRARY_VERION_NUMBER = "libraryVerionNumber";
    public static final String USER_DATA_APK_VERION_NUMBER = "apkVerionNumber";
    public static final String USER_DATA_APK_VERION_NAME = "apkVerionName";
    public static final String USER_DATA_DIAL_APP_VERION_NUMBER = "dialAppVerionNumber";
    public static final String USER_DATA_DIAL_APP_VERION_NAME = "dialAppVerionName";

    public static final String USER_DATA_DIAL_APP_PACKAGE = "dmaPackage";
    public static final String USER_DATA_DATA_SIM = "dataSim";
	public static final String USER_DATA_IMEI = "imei";
	public static final String USER_DATA_IMEI_ENC = "imei_enc";
	public static final String USER_DATA_IMSI = "imsi";

    public static final String USER_DATA_LANG = "lang";
    private static final boolean SUPPORT_TRUE = true;
    public static final String USER_DATA_PREFS = "prefs";
    private CompanyProfileManager companyProfileManager;
    private DiscoveryManager discoveryManager;
    private PhoneManager phoneManager;
    private SIM sim;

    private AccountData accountData = phoneManager.getAccountData();
    private JSONObject pushData;

    public static final String PUSH_DATA = "pushData";

    private String imei;

	public UserData(Context context) {
		this(context, null);
	}
	public UserData(Context context, JSONObject pushData) {
		super(context, "UserData");
		imei = DeviceIdUtil.getIMEIDevice(context);
		this.pushData = pushData;
	}

	public String toString(boolean active, boolean me) {
        return toJson(active, me).toString();
    }

    public JSONObject toJson(boolean active, boolean me) {
		return toJson(active, me, true);
	}

    public JSONObject toEncriptedJson(boolean active, boolean me) {
        return toEncriptedJson(active, me, true);
    }

    public void addPrefs(JSONObject jsonObject) {
        try {
            JSONObject prefsObject = new JSONObject();

            for (Map.Entry<String, ?> item : companyProfileManager.getUserPrefs().getNative().getAll().entrySet()) {
                prefsObject.put(item.getKey(), new JSONObject(item.getValue().toString()));
            }

            jsonObject.put(USER_DATA_PREFS, prefsObject);
        } catch (JSONException e) {
        }
    }

    public JSONObject toEncriptedJson(boolean active, boolean me, boolean prefs) {
        JSONObject jsonObject = toJson(active, me, prefs);

        return application.encriptJson(jsonObject);
    }

    public JSONObject toEncriptedJson(JSONObject jsonObject) {
        return application.encriptJson(jsonObject);
    }

    public JSONObject toJson(boolean active, boolean me, boolean prefs) {

		JSONObject userData = new JSONObject();
        try {
            userData.put(USER_DATA_ACTIVE, active);

            userData.put(USER_DATA_LANG, Locale.getDefault().toString());
            userData.put(USER_DATA_DATA_SIM, sim.toJson());

			userData.put(USER_DATA_IMEI, imei);
			if (BuildConfig.ENCRYPT_IMEI) {
				userData.put(USER_DATA_IMEI_ENC, EncodingUtil.encode("YOUR_AES_KEY", imei));
			}
			userData.put(USER_DATA_IMSI, DeviceIdUtil.getDeviceIMSI(application));
            if ("lucy.me".equals(application.getPackageName())) {
                userData.put(USER_DATA_DIAL_APP_VERION_NUMBER, discoveryManager.getAppVersionNumber());
                userData.put(USER_DATA_DIAL_APP_VERION_NAME, discoveryManager.getAppVersion());
            }
            userData.put(USER_DATA_APK_VERION_NUMBER, discoveryManager.getAppVersionNumber());
            userData.put(USER_DATA_APK_VERION_NAME, discoveryManager.getAppVersion());
            userData.put(USER_DATA_LIBRARY_VERION_NUMBER, 2201);
            userData.put(USER_DATA_DIAL_APP_PACKAGE, application.getPackageName());

            userData.put(USER_DATA_BUILD_INFO, BuildInfo.instance.toJson());


            userData.put(USER_DATA_ME, getMe(me));


            userData.put(USER_DATA_SUPPORT_NATIVE_SHARING, SUPPORT_TRUE);
            userData.put(USER_DATA_SUPPORT_NATIVE_MAPS, SUPPORT_TRUE);

            boolean enableGcm = application.getConfiguration().canRegisterPush();

            userData.put(USER_DATA_SUPPORT_PUSH, enableGcm);

			String androidId = Settings.Secure.getString(application.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (androidId == null) {
				androidId = "NoAndroidId";
			}
			userData.put(USER_DATA_ANDROID_ID, androidId);

            if (pushData != null) {
                userData.put(PUSH_DATA, pushData);
            }

            if (prefs) {
                JSONObject prefsObject = new JSONObject();

                for (Map.Entry<String, ?> item : companyProfileManager.getUserPrefs().getNative().getAll().entrySet()) {
                    prefsObject.put(item.getKey(), new JSONObject(item.getValue().toString()));
                }

                userData.put(USER_DATA_PREFS, prefsObject);
            }
        } catch (JSONException e) {
            //no-op
        }

        return userData;
	}

    public JSONObject getMe(boolean me) {
        return accountData.toJson(me);
    }

	public SIM getSim() {
		return sim;
	}
}
