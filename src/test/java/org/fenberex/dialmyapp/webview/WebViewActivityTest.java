/*
 * Robolectric tests check that StartActivityService, given a screen Intent serialized as a URI in
 * its activityIntentString extra, posts a foreground notification and launches WebViewActivity.
 * They also check that the activity then stops the service, loads the bundled page and answers its
 * WebChromeClient callbacks. Delays are reached by advancing the paused main looper with idle():
 * without the screen, the service relaunches it once and then stops itself. A last test reads the
 * notification listener entry from the manifest.
 */
package org.fenberex.dialmyapp.webview;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.*;
import android.service.notification.NotificationListenerService;
import android.telephony.TelephonyManager;
import android.webkit.*;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.services.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The "T" extra comes back as both the activity title and the dialog title, and NEW_TASK is
     * later compared as the only flag on the launched intent.
     */
    private final Intent screen = new Intent(app, WebViewActivity.class).putExtra("title", "T")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    /**
     * Runs onCreate and then onStartCommand with flags 0 and startId 1. With extra false the
     * service gets an empty Intent.
     */
    private ServiceController<StartActivityService> start(boolean extra) {
        Intent i = new Intent();
        if (extra) i.putExtra("activityIntentString", screen.toUri(Intent.URI_INTENT_SCHEME));
        return Robolectric.buildService(StartActivityService.class, i).create().startCommand(0, 1);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then, which is
     * how the service's delayed relaunch and stop are reached.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The dialog delivers the click to its listener through a posted message, so idle(0) must run
     * before the JsResult is verified.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    /**
     * Compares the first DMA entry as priority number plus message, so ERROR reads "6…" and INFO
     * "4…". It then clears the log so the next call reads a fresh entry 0.
     */
    private void log(String expected) {
        ShadowLog.LogItem l = ShadowLog.getLogsForTag("DMA").get(0);
        assertEquals(expected, l.type + l.msg);
        ShadowLog.clear();
    }

    @Test
    public void startedScreenStopsTheServiceAndServesThePage() {
        ServiceController<StartActivityService> c = start(true);
        // The notification and the screen launch are already there right after startCommand, with
        // no idling.
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals(InjectingRef.CHANNEL_ID, n.getChannelId());
        assertEquals(app.getString(R.string.app_name_notification), n.extras.getString(Notification.EXTRA_TITLE));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getComponent(), started.getComponent());
        // Flags are compared exactly, so any flag added on the way fails.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());

        // By the end of setup() (create, start, resume) the service has stopped itself.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        // 3000 ms passes both the 1800 ms relaunch and the 2500 ms stop seen in the next test, yet
        // nothing is relaunched once the screen is up.
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        c.destroy();
        WebView view = a.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        // The listener registered on the shadow TelephonyManager must be an inner class of
        // PhonePlugin.
        assertEquals(PhonePlugin.class, shadowOf(app.getSystemService(TelephonyManager.class))
                .getListener().getClass().getEnclosingClass());
        assertEquals("T", a.getTitle());

        WebChromeClient client = shadowOf(view).getWebChromeClient();
        JsResult alert = mock(JsResult.class), confirm = mock(JsResult.class);
        assertTrue(client.onJsAlert(view, "u", "m", alert));
        assertEquals("T", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_POSITIVE);
        verify(alert).confirm();
        client.onJsConfirm(view, "u", "m", confirm);
        assertEquals("T", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        click(AlertDialog.BUTTON_NEGATIVE);
        verify(confirm).cancel();

        JsPromptResult prompt = mock(JsPromptResult.class);
        // The same "gap_init:2" prompt gets an empty answer from an https page and a non-empty one
        // only from the bundled index.html.
        client.onJsPrompt(view, "https://page", "", "gap_init:2", prompt);
        verify(prompt).confirm("");
        client.onJsPrompt(view, "file:///android_asset/www/index.html", "", "gap_init:2", prompt);
        verify(prompt).confirm(argThat(secret -> !secret.isEmpty()));

        // Drops earlier DMA entries so log() reads the console message as entry 0.
        ShadowLog.clear();
        client.onConsoleMessage(new ConsoleMessage("bad", "s", 3, ConsoleMessage.MessageLevel.ERROR));
        log("6WebConsole: s:3\tbad");
        client.onConsoleMessage(new ConsoleMessage("ok", "s", 4, ConsoleMessage.MessageLevel.LOG));
        log("4WebConsole: s:4\tok");

        // The client must put a new WebView, not the calling one, into the transport and return
        // true.
        WebView.WebViewTransport t = view.new WebViewTransport();
        assertTrue(client.onCreateWindow(view, false, true, Message.obtain(new Handler(), 0, t)));
        assertNotNull(t.getWebView());
        assertNotSame(view, t.getWebView());
    }

    @Test
    public void withoutTheScreenItStartsAgainThenStops() {
        ServiceController<StartActivityService> c = start(true);
        shadowOf(app).getNextStartedActivity();
        // The relaunch falls due at exactly 1800 ms: 1799 ms gives nothing, and one more
        // millisecond gives the second start.
        idle(1799);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(1);
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // The self-stop comes 700 ms after the relaunch, 2500 ms after the start.
        idle(699);
        assertFalse(shadowOf(c.get()).isStoppedBySelf());
        idle(1);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        // Without the extra, the service has stopped itself by the end of startCommand.
        c = start(false);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
    }

    @Test
    public void systemBindsTheNotificationListener() {
        // The first service matching the listener action must be NotificationReceiverService,
        // guarded by the bind permission that only the system holds.
        ResolveInfo r = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE), 0).get(0);
        assertEquals(NotificationReceiverService.class.getName(), r.serviceInfo.name);
        assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", r.serviceInfo.permission);
    }
}
