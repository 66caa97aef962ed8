/*
 * Opens the Cordova web view on the intent's url extra, or else the configured launch URL, under
 * the intent's title or else the app name. It then announces itself on the default EventBus; i and
 * e forward to the application's log.
 */
package org.fenberex.dialmyapp.webview;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.services.ActivityStarted;

/** The SDK's screen: a Cordova web view on the page it is started for (extra url, else config.xml's content). */
public class WebViewActivity extends CordovaActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title == null) {
            title = getString(R.string.app_name);
        }
        setTitle(title);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // loadUrl creates appView while it is still null, so the chrome client below must come
        // after this line.
        loadUrl(url != null ? url : launchUrl);
        new PlatformWebChromeClient(this, title, preferences, (SystemWebViewEngine) appView.getEngine());
        EventBus.getDefault().post(new ActivityStarted());
    }

    public void i(String message) {
        BaseApplication.i(message);
    }

    public void e(String message) {
        BaseApplication.e(message);
    }
}
