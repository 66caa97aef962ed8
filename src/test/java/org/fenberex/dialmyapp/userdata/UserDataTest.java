/*
 * Robolectric tests of UserData's JSON and the DeviceIdUtil lookups on a device whose phone, SIM,
 * Wi-Fi MAC, Android id and build serial are fixed in setUp. The first test checks the plain and
 * encrypted payloads. The second checks each identifier and the empty strings returned without
 * phone-state permission.
 */
package org.fenberex.dialmyapp.userdata;

import static org.fenberex.dialmyapp.userdata.DeviceIdUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.*;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.encryption.EncodingUtil;

@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));

    @Before
    public void setUp() {
        tm.setDeviceId("35693803");
        tm.setSubscriberId("33402012");
        tm.setSimOperator("334020");
        tm.setSimOperatorName("Telcel");
        tm.setSimCountryIso("mx");
        tm.setSimSerialNumber("8952");
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:11:22:33:44:55");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        ShadowBuild.setSerial("SER1");
    }

    @Test
    public void toJsonAndToEncriptedJson() throws Exception {
        // Two stored preferences, which toJson parses and nests under prefs, as the last plain
        // assertion shows.
        app.getSharedPreferences("dialmyapp_user_prefs", 0).edit().putString("a", "{\"v\":1}").putString("b", "{}").commit();
        // The JSON passed here comes back unchanged as pushData.
        UserData userData = new UserData(app, new JSONObject("{\"id\":7}"));
        JSONObject json = userData.toJson(true, true);

        // SIM fields appear in the order SIM.toJson puts them.
        assertEquals("{\"operator\":\"334020\",\"operatorName\":\"Telcel\",\"countryISO\":\"mx\",\"serialNumber\":\"8952\"}",
                json.getString("dataSim"));
        assertEquals("35693803", json.getString("imei"));
        // imei_enc must equal EncodingUtil.encode applied to the same IMEI with the app's key
        // string.
        assertEquals(EncodingUtil.encode("YOUR_AES_KEY", "35693803"), json.getString("imei_enc"));
        assertEquals("33402012", json.getString("imsi"));
        // Four values are joined with spaces so that one assertion covers the version, library and
        // package fields.
        assertEquals("1 8.1.1012 2201 " + app.getPackageName(), json.getInt("apkVerionNumber") + " "
                + json.getString("apkVerionName") + " " + json.getInt("libraryVerionNumber") + " " + json.getString("dmaPackage"));
        assertEquals(Build.MODEL, json.getJSONObject("buildInfo").getString("model"));
        assertEquals("{\"guessedNumbers\":[],\"emails\":[]}", json.getString("me"));
        assertEquals("true true false a1d", json.getBoolean("support_native_sharing") + " " + json.getBoolean("supportNativeMaps")
                + " " + json.getBoolean("support_push_messages") + " " + json.getString("androidId"));
        assertEquals("{\"id\":7}", json.getString("pushData"));
        assertEquals("{\"a\":{\"v\":1},\"b\":{}}", json.getString("prefs"));

        JSONObject encrypted = userData.toEncriptedJson(false, true);
        // Encrypting toJson(false, true) through the application must give the identical result,
        // so equal input encrypts the same way.
        assertEquals(app.encriptJson(userData.toJson(false, true)).toString(), encrypted.toString());
        // The IMEI's leading digits must not show in the encrypted text.
        assertFalse(encrypted.toString().contains("3569"));
    }

    @Test
    public void deviceIdsAndEmptyWithoutPermission() {
        // getDeviceId joins the IMEI and build serial with an underscore, e.g. 35693803_SER1,
        // while getDeviceIdFromSystem returns the Wi-Fi MAC.
        assertEquals("02:11:22:33:44:55 35693803 33402012 35693803_SER1 a1d", getDeviceIdFromSystem(app) + " "
                + getIMEIDevice(app) + " " + getDeviceIMSI(app) + " " + getDeviceId(app) + " " + getAndroidId(app));
        tm.setReadPhoneStatePermission(false);
        // Without READ_PHONE_STATE, IMEI and IMSI both come back as empty strings, with no null
        // and no exception.
        assertEquals("", getIMEIDevice(app) + getDeviceIMSI(app));
    }
}
