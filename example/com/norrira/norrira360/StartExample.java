package com.norrira.norrira360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.server.AppConfigServer;
import org.fenberex.dialmyapp.services.StartActivityService;
import org.fenberex.dialmyapp.webview.WebViewActivity;

/** The app's start with Robolectric as the phone (`mvn -B -q -Pstart test`): plays the host's part and prints what came up. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppConfigServer.start();
        AppConfigServer.pointAt(server);
    }

    @Test
    public void start() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200 && !app.getPreferences().contains("appconfig_updateconfig"); i++) {
            Thread.sleep(25);
        }
        server.stop(0);
        Intent screen = new Intent(app, WebViewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(WebViewActivity.EXTRA_URL, "file:///android_asset/www/index.html");
        StartActivityService service = Robolectric.buildService(StartActivityService.class,
                new Intent().putExtra("activityIntentString", screen.toUri(Intent.URI_INTENT_SCHEME))).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("foreground notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                + " on channel " + notification.getChannelId());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("on screen: " + activity.getClass().getName() + " titled " + activity.getTitle()
                + ", showing " + ((WebView) activity.findViewById(100)).getUrl());
        System.out.println("service stopped by itself: " + shadowOf(service).isStoppedBySelf());
        System.out.println("configuration that arrived: " + app.getPreferences().getAll());
    }
}
