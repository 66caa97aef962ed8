package org.fenberex.dialmyapp.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAware;
import org.fenberex.dialmyapp.services.NotificationReceiverService;

/** The configuration that the SDK's server sends, kept in the SDK's preferences under the server's keys. */
public class PhoneUtils extends AppAware {
    public static final String KEY_OWNER_WILDCARDS = "ownerWildcards";

    public PhoneUtils(Context context) {
        super(context, "PhoneUtils");
    }

    /** Stores each value under its key: text, flags, numbers, and lists as string sets. */
    public void parseConfig(JSONObject config) {
        SharedPreferences.Editor editor = application.getPreferences().edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = config.opt(key);
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                editor.putLong(key, ((Number) value).longValue());
            } else if (value instanceof JSONArray) {
                Set<String> items = new HashSet<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    items.add(((JSONArray) value).optString(i));
                }
                editor.putStringSet(key, items);
            } else {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.apply();
        i("configuration stored: " + config);
    }

    public Set<String> getOwnerWildcards() {
        return application.getPreferences().getStringSet(KEY_OWNER_WILDCARDS, Collections.<String>emptySet());
    }

    public boolean shouldFilterUserPhoneNumber() {
        return application.getPreferences().getBoolean("shouldFilterUserPhoneNumber", false);
    }

    public boolean shouldDiscoverTelcelPhoneNumberOverWebPage() {
        return application.getPreferences().getBoolean("shouldDiscoverTelcelPhoneNumberOverWebPage", false);
    }

    public boolean canRegisterPush() {
        return application.getPreferences().getBoolean("canRegisterPush", false);
    }

    /** Asks the user to enable the notification listener when its access isn't granted. */
    public static void checkIfNotificationPermissionNotGrantedAndShowDialog(PhoneManager phoneManager, final Activity activity,
            boolean dialogToSettings, String title, String message, String button) {
        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        if (notificationManager.isNotificationListenerAccessGranted(new ComponentName(activity, NotificationReceiverService.class))) {
            return;
        }
        DialogInterface.OnClickListener toSettings = !dialogToSettings ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        };
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, toSettings).show();
    }
}
