/*
 * Chrome client for a Cordova system web view. It shows JavaScript alert and confirm as native
 * dialogs under a fixed title, sends console output to the activity's logging methods, and answers
 * non-dialog new-window requests with a fresh WebView. The constructor attaches the client to the
 * engine's view, so creating it is enough to take effect.
 */
package org.fenberex.dialmyapp.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class PlatformWebChromeClient extends SystemWebChromeClient {
    private WebViewActivity activity;
    private SystemWebViewEngine viewEngine;
    private String title;


    /**
     * Installs itself on the engine's view right away, replacing whatever chrome client that view
     * had.
     */
    public PlatformWebChromeClient(WebViewActivity activity, String title, CordovaPreferences preferences, SystemWebViewEngine parentEngine) {
        super(parentEngine);

        this.activity = activity;
        this.title = title;
        this.viewEngine = parentEngine;

        SystemWebView view = (SystemWebView) viewEngine.getView();
        view.setWebChromeClient(this);

    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells WebView that no window was created, so dialog-style windows are
        // refused.
        if(isDialog) {
            return false;
        }
        // The new WebView is handed back through the transport and the message is sent to finish
        // the request; it is not added to any layout here.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        WebView newWebView = new WebView(this.activity);
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true means the page waits until the dialog calls confirm or cancel on result.
        getBuilder(message, result).create().show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // OK calls confirm, so JavaScript confirm() returns true; the cancel button or dismissing
        // the dialog calls cancel, which returns false.
        getBuilder(message, result)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                .create()
                .show();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * The cancel listener makes back-press or outside-tap dismissal call result.cancel, so the
     * blocked JavaScript call always gets an answer.
     */
    private AlertDialog.Builder getBuilder(CharSequence message, final JsResult result) {
        return new AlertDialog.Builder(activity).setTitle(title)
                .setMessage(message)
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        // Older callback; its messages are always logged at info level.
        activity.i("WebConsole: " + sourceID + ":" + lineNumber + "\t" + message);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // ERROR-level messages go to activity.e and all others to activity.i. Returning true marks
        // the message as handled.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            activity.e("WebConsole: " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + "\t" + consoleMessage.message());
        } else {
            activity.i("WebConsole: " + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + "\t" + consoleMessage.message());
        }
        return true;
    }

    public SystemWebViewEngine getViewEngine() {
        return viewEngine;
    }

    /**
     * Changes only the stored engine; the client stays attached to the view it joined in the
     * constructor.
     */
    public void setViewEngine(SystemWebViewEngine viewEngine) {
        this.viewEngine = viewEngine;
    }
}
