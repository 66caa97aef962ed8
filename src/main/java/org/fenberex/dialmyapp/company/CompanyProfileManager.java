package org.fenberex.dialmyapp.company;

import android.content.Context;
import android.content.SharedPreferences;

import org.fenberex.dialmyapp.app.AppAware;

public class CompanyProfileManager extends AppAware {
    private final UserPrefs userPrefs;

    public CompanyProfileManager(Context context) {
        super(context, "CompanyProfileManager");
        userPrefs = new UserPrefs(application.getSharedPreferences("dialmyapp_user_prefs", Context.MODE_PRIVATE));
    }

    public UserPrefs getUserPrefs() {
        return userPrefs;
    }

    /** The user's prefs, each value a JSON object's text. */
    public static class UserPrefs {
        private final SharedPreferences preferences;

        UserPrefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public SharedPreferences getNative() {
            return preferences;
        }
    }
}
