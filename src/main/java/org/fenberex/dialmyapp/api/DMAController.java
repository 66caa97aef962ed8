package org.fenberex.dialmyapp.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;

public class DMAController {
    public static final String KEY_CUSTOM_INTERCEPTION_NUMBERS = "customInterceptionNumbers";

    /** Stores the numbers to intercept, each with its interceptor as an intent URI. */
    public static void setCustomInterceptionNumbers(Context context, Map<String, Interceptor> interceptors) {
        Map<String, String> numbers = new HashMap<>();
        for (Map.Entry<String, Interceptor> entry : interceptors.entrySet()) {
            numbers.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        ((BaseApplication) context.getApplicationContext()).getPreferences().edit()
                .putString(KEY_CUSTOM_INTERCEPTION_NUMBERS, new JSONObject(numbers).toString()).apply();
    }
}
