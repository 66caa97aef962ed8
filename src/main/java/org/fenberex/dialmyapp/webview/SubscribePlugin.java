/*
 * Base for Cordova plugins: execute asks the subclass's handle how an action answers, then
 * finishes the Cordova callback to match. It answers at once, answers on the UI thread after a
 * second handle call, or leaves the callback open for a later result. initialize fetches the
 * application and injects the plugin's fields before any action runs, and the subscriber's
 * callback in a field lets sendAsyncResult push many results.
 */
package org.fenberex.dialmyapp.webview;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;

/** A plugin whose actions answer at once, later, or on the UI thread, and that streams results to one subscriber. */
public abstract class SubscribePlugin extends CordovaPlugin {
    public enum ResType { SYNC, ASYNC, UI_SYNC, WRONG }

    protected BaseApplication application;
    protected CallbackContext subscribeCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        application = (BaseApplication) cordova.getActivity().getApplicationContext();
        InjectingRef.inject(this, application);
    }

    protected abstract ResType handle(String action, CordovaArgs args, CallbackContext callbackContext, boolean isUIThread)
            throws JSONException;

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // The first pass always runs off the UI thread; a handler that needs the UI thread returns
        // UI_SYNC and does its work in the second pass.
        ResType type = handle(action, args, callbackContext, false);
        if (type == ResType.UI_SYNC) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Second pass with isUIThread true; only here does WRONG become an
                        // INVALID_ACTION result, because execute has already returned true.
                        if (handle(action, args, callbackContext, true) == ResType.WRONG) {
                            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
                        }
                    } catch (JSONException e) {
                        callbackContext.error(e.getMessage());
                    }
                    // Sends success unless the handler or the error branch has already finished
                    // the callback.
                    answer(callbackContext);
                }
            });
        } else if (type == ResType.SYNC) {
            answer(callbackContext);
        } else if (type == ResType.ASYNC && !callbackContext.isFinished()) {
            // NO_RESULT with keepCallback holds the callback open so the handler can answer later.
            PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
            result.setKeepCallback(true);
            callbackContext.sendPluginResult(result);
        }
        // A false return lets Cordova report the action as unknown.
        return type != ResType.WRONG;
    }

    private static void answer(CallbackContext callbackContext) {
        if (!callbackContext.isFinished()) {
            callbackContext.success();
        }
    }

    /** Sends a result to the subscriber, keeping its callback for the next one. */
    protected void sendAsyncResult(JSONObject result) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
        pluginResult.setKeepCallback(true);
        // subscribeCallback must be set before the first call.
        subscribeCallback.sendPluginResult(pluginResult);
    }
}
