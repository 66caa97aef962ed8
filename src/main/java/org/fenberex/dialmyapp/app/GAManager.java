package org.fenberex.dialmyapp.app;

import android.content.Context;

/** Analytics: the analytics service is not rebuilt here, so an event goes to the log. */
public class GAManager {
    public static void sendErrorStatic(Context context, String action, String label) {
        BaseApplication.e("GA error event: " + action + " " + label);
    }
}
