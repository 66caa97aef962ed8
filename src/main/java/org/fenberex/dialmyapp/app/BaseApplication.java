package org.fenberex.dialmyapp.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.encryption.EncodingUtil;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.userdata.ConfigurationDataManager;

public class BaseApplication extends Application {
    public static final String TAG = "DMA";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            InjectingRef.createNotificationChannel(this);
        }
        InjectingRef.getManager(this).get(ConfigurationDataManager.class).updateIfDue();
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("dialmyapp", MODE_PRIVATE);
    }

    public PhoneUtils getConfiguration() {
        return InjectingRef.getManager(this).get(PhoneUtils.class);
    }

    public JSONObject encriptJson(JSONObject jsonObject) {
        JSONObject encripted = new JSONObject();
        try {
            encripted.put("data", EncodingUtil.encode("YOUR_AES_KEY", jsonObject.toString()));
        } catch (JSONException e) {
            e(e.toString());
        }
        return encripted;
    }
}
