/*
 * Robolectric tests of the app configuration fetch against a local HTTP server that runs for the
 * whole class. They cover the fetch at startup, the scope and company-phone checks it feeds, the
 * schedule after a failed request, and the notification channel's rebuild after a package update.
 * nextUpdate reads the stored next-update time, which stays 0 until a fetch has run.
 */
package org.fenberex.dialmyapp.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.phone.PhoneNumberDetectionManager;
import org.fenberex.dialmyapp.server.AppConfigServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationDataManagerTest {
    private static HttpServer server;
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppConfigServer.start();
        // pointAt sends requests to this server; the failure test calls it again to restore this
        // target.
        AppConfigServer.pointAt(server);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private long nextUpdate() {
        return app.getPreferences().getLong("appconfig_updateconfig", 0L);
    }

    private boolean inScopeWithNumber(String number) {
        // Sets the SIM line number before isClientInScope reads it.
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(number);
        return ConfigurationDataManager.isClientInScope(app);
    }

    @Test
    public void startFetchesTheConfigurationThatDecidesTheScope() throws Exception {
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(InjectingRef.CHANNEL_ID));
        // The startup fetch runs on its own, so this polls up to 200 times 25 ms, about 5 s, for
        // the time to be stored.
        for (int i = 0; i < 200 && nextUpdate() == 0L; i++) {
            Thread.sleep(25);
        }
        assertTrue(nextUpdate() > System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        assertTrue(inScopeWithNumber("+52155123456"));
        assertFalse(inScopeWithNumber("+52199123456"));
        // An empty number counts as in scope while the allow-undefined-numbers preference is
        // unset, and as out of scope once it is false.
        assertTrue(inScopeWithNumber(""));
        app.getPreferences().edit().putBoolean("SHOULD_ALLOW_NOT_DEFINED_NUMBERS_TO_INTERCEPT", false).commit();
        assertFalse(inScopeWithNumber(""));
        app.getPreferences().edit().putString(PhoneNumberDetectionManager.KEY_MI_TELCEL_PHONE_NUMBER, "+52155000111").commit();
        // A number stored under PhoneNumberDetectionManager's key stands in for the empty line
        // number, putting the client in scope again.
        assertTrue(inScopeWithNumber(""));

        assertTrue(ConfigurationDataManager.dontFilterCompanyPhone(app, "+528001234567"));
        assertFalse(ConfigurationDataManager.dontFilterCompanyPhone(app, "+52155123456"));
        app.getPreferences().edit().putString("dontFilterPhones", "(").commit();
        // A malformed dontFilterPhones value yields false rather than an exception.
        assertFalse(ConfigurationDataManager.dontFilterCompanyPhone(app, "("));
    }

    @Test
    public void failedUpdateIsReportedAndStillScheduled() throws Exception {
        ConfigurationDataManager manager = InjectingRef.getManager(app).get(ConfigurationDataManager.class);
        System.setProperty("dialmyapp.server", "http://localhost:1");
        try {
            // wantToSend's result goes straight into doSend while the server property points at
            // localhost port 1; finally restores the real target for later tests.
            manager.doSend(manager.wantToSend());
        } finally {
            AppConfigServer.pointAt(server);
        }
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BaseApplication.TAG)) {
            // The failed request must be reported in the log under the app's tag.
            reported |= item.msg.startsWith("GA error event: request_error http://localhost:1/appconfig");
        }
        assertTrue(reported);
        // Even after a failure the next update lands about one DEFAULT_UPDATE_PERIOD ahead, with
        // 60 s of slack.
        assertTrue(nextUpdate() > System.currentTimeMillis() + ConfigurationDataManager.DEFAULT_UPDATE_PERIOD - 60000L);
    }

    @Test
    public void packageReplacedRecreatesTheChannel() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        InjectingRef.removeNotificationChannel(app);
        assertNull(notifications.getNotificationChannel(InjectingRef.CHANNEL_ID));
        // setPackage limits the broadcast to this app's receivers, and idling the main looper
        // delivers it before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(InjectingRef.CHANNEL_ID, notifications.getNotificationChannel(InjectingRef.CHANNEL_ID).getId());
    }
}
