/*
 * Bridges JavaScript calls from a Cordova web view to phone features. handle matches each action
 * string and then reads telephony data, sends an SMS, places or controls a call, picks a contact,
 * asks for location, sets interceptors, plays a sound or requests permissions. It returns a
 * ResType saying whether the action is done now, answered later, or must run on the UI thread.
 * Actions that wait on the user or another component keep their CallbackContext in a field, and
 * onRequestPermissionResult, onActivityResult or processLocation finishes it. A nested
 * PhoneStateListener pushes call and data state to the subscribed callback only when that state
 * changes; initialize starts it and onDestroy stops it.
 */
package org.fenberex.dialmyapp.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.api.Interceptor;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.encryption.DMATokenEncryptor;
import org.fenberex.dialmyapp.phone.AccountData;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.services.DMALocation;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.MobileNetworkUtils;
import org.fenberex.dialmyapp.util.NetworkManager;
import org.fenberex.dialmyapp.util.PrefetchManager;
import org.fenberex.dialmyapp.webview.contacts.ContactAccessor;
import org.fenberex.dialmyapp.webview.contacts.ContactAccessorSdk5;

public class PhonePlugin extends SubscribePlugin {
    /**
     * Supplies both the phone info and the listener registration; initialize and onDestroy must
     * pass it the same listener instance so the second call undoes the first.
     */
    private TelephonyManager telephonyManager;
    private PhoneManager phoneManager;

    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_GET_PHONE_INFO = "getPhoneInfo";
    public static final String ACTION_SEND_SMS = "sendSms";
    public static final String ACTION_CALL_NUMBER = "callNumber";
    public static final String ACTION_IS_IN_ROAMING = "isInRoaming";
    public static final String ACTION_HAS_PERMISSION = "hasPermission";
    public static final String ACTION_GET_PERMISSIONS = "getPermissions";
    public static final String ACTION_END_CALL = "endCall";
    public static final String ACTION_ANSWER_CALL = "answerCall";
    public static final String ACTION_PICK_CONTACT = "pickContact";
    public static final String ACTION_GET_LOCATION = "getLocation";
    public static final String ACTION_UPDATE_INTERCEPTORS = "setCustomInterceptors";
    public static final String ACTION_UPDATE_EMERGENCY_PHONES = "updateEmergencyPhones";
    public static final String ACTION_PLAY_SOUND = "playSound";
    public static final String ACTION_ASK_NOTIFICATION_PERMISSION = "askNotificationPermission";

    public static final int UNKNOWN_ERROR = 0;
    public static final int OPERATION_CANCELLED_ERROR = 6;

    /**
     * Request code that onActivityResult matches to recognise the contact picker's answer; results
     * with other codes are ignored there.
     */
    private static final int CONTACT_PICKER_RESULT = 1000;
    /**
     * The three permission request codes are distinct so onRequestPermissionResult can tell which
     * action asked and which stored callback or arguments to resume.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1121;
    private static final int REQUEST_PERMISSION_SEND_SMS = 127;
    private static final int REQUEST_PERMISSION_READ_CONTACTS = 128;
    /**
     * Error value sent on locationCallbackContext when the location event carries no fix.
     */
    private static final int CANNOT_GET_LOCATION = -1;


    /**
     * One instance, because it is registered, seeded, unregistered, and also used as the lock when
     * the subscribe action copies its state.
     */
    private final MyPhoneStateListener listener = new MyPhoneStateListener();

    private PrefetchManager prefetchManager;
    private NetworkManager networkManager;
    /**
     * Shared by the pickContact and getPermissions actions; a later call of either replaces the
     * stored context, so the most recent caller receives the answer.
     */
    private CallbackContext asyncCallbackContext;
    /**
     * Replaced on every getLocation call; processLocation answers only the latest one.
     */
    private CallbackContext locationCallbackContext;
    private ContactAccessor contactAccessor;

    /**
     * Kept so the SMS can still be sent with the original arguments once the permission is granted
     * in onRequestPermissionResult.
     */
    private CordovaArgs smsArgs = null;

    /**
     * Registers for service, call, data connection and data activity changes, then seeds the
     * listener's state from the current TelephonyManager values through init.
     */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);
        listener.init(telephonyManager);
    }

    @Override
    public void onDestroy() {
        // LISTEN_NONE removes every subscription for this listener, so no state changes reach it
        // after the plugin is destroyed.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * EventBus delivers DMALocation here once getLocation has registered the plugin. A fix is
     * answered as {"lat": ..., "lon": ...}, no fix as the CANNOT_GET_LOCATION error. If a put
     * fails, success is still sent with whatever keys were set.
     */
    @Subscribe
    public void processLocation(DMALocation location) {
        JSONObject result = new JSONObject();
        Location lastLocation = location.getLocation();
        if (lastLocation != null) {
            try {
                result.put("lat", lastLocation.getLatitude());
                result.put("lon", lastLocation.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            locationCallbackContext.success(result);
        } else {
            locationCallbackContext.error(CANNOT_GET_LOCATION);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops location events; the next getLocation call registers again.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Matches the action string. SYNC means the action is done, ASYNC means the callback is kept
     * for a later reply, UI_SYNC is returned by callNumber when not on the UI thread, and WRONG
     * marks an unknown action.
     */
    protected ResType handle(String action, CordovaArgs args, CallbackContext callbackContext, boolean isUIThread) throws JSONException {
        if (ACTION_SUBSCRIBE.equals(action)) {
            // postIfNeeded sends later state changes through this callback, so subscribing again
            // redirects them to the new caller.
            subscribeCallback = callbackContext;
            JSONObject ret = new JSONObject();
            try {
                // The listener's synchronized methods can rewrite lastState on another thread;
                // holding the same lock keeps the copy consistent.
                synchronized (listener) {
                    ret.put("state", new JSONObject(listener.lastState));
                }
                // The first reply carries both "state" and "info"; later replies from the listener
                // carry only the state map.
                ret.put("info", preparePhoneInfo());
            } catch (JSONException e) {
            }
            sendAsyncResult(ret);
            return ResType.ASYNC;
        } else if (ACTION_GET_PHONE_INFO.equals(action)) {
            JSONObject ret = preparePhoneInfo();
            callbackContext.success(ret);
            return ResType.SYNC;
        } else if (ACTION_SEND_SMS.equals(action)) {
            // Stored before the permission check because the granted path in
            // onRequestPermissionResult reads smsArgs rather than args.
            smsArgs = args;
            if (cordova.hasPermission(android.Manifest.permission.SEND_SMS)) {
                sendSms(smsArgs);
            } else {
                cordova.requestPermissions(this, REQUEST_PERMISSION_SEND_SMS, new String[]{Manifest.permission.SEND_SMS});
            }
            return ResType.SYNC;

        } else if (action.equals(ACTION_PICK_CONTACT)) {
            this.asyncCallbackContext = callbackContext;
            if (cordova.hasPermission(Manifest.permission.READ_CONTACTS)) {
                // Created once and reused by later picks in this plugin instance.
                if (contactAccessor == null) {
                    contactAccessor = new ContactAccessorSdk5(cordova.getActivity());
                }
                pickContactAsync();
            } else {
                cordova.requestPermissions(this, REQUEST_PERMISSION_READ_CONTACTS, new String[]{Manifest.permission.READ_CONTACTS});
            }
            return ResType.ASYNC;
        } else if (action.equals(ACTION_GET_LOCATION)) {
            this.locationCallbackContext = callbackContext;
            // The guard keeps the plugin from being registered twice with EventBus when
            // getLocation is called repeatedly.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            Intent serviceIntent = new Intent();
            // The service is named by class string and told through COORD_ONLY to report
            // coordinates.
            serviceIntent.setClassName(application, "org.fenberex.dialmyapp.services.LocationService");
            serviceIntent.putExtra("COORD_ONLY", true);
            // The service starts only when this build flag is set. Android 8.0 (API 26) and later
            // need startForegroundService to start a service from the background.
            if(BuildConfig.SEND_MESSAGES_ON_SILENT_MODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    application.startForegroundService(serviceIntent);
                else
                    application.startService(serviceIntent);
            }
            return ResType.ASYNC;
        } else if (action.equals(ACTION_UPDATE_INTERCEPTORS)) {
            Map<String, Interceptor> customInterceptionNumbers = new HashMap<>();
            // Argument 0 is an array of {phoneNumber, intent}; missing fields become "". A
            // repeated phoneNumber keeps the later entry's interceptor. A missing or empty array
            // skips the update entirely.
            JSONArray jsonArray = args.optJSONArray(0);

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    customInterceptionNumbers.put(
                            jsonObject.optString("phoneNumber", ""),
                            Interceptor.fromString(jsonObject.optString("intent", "")));
                }
                DMAController.setCustomInterceptionNumbers(cordova.getActivity(), customInterceptionNumbers);
            }
            return ResType.SYNC;
        } else if(action.equals(ACTION_UPDATE_EMERGENCY_PHONES)) {
            Intent serviceIntent = new Intent();
            serviceIntent.setClassName(application, "org.fenberex.dialmyapp.services.LocationService");
            // One Interceptor, built from the location service intent and argument 1, is shared by
            // every number in the list.
            Interceptor interceptor = new Interceptor(serviceIntent, args.optString(1));

            JSONArray jsonArray = args.optJSONArray(0);
            Map<String, Interceptor> interceptorMap = new HashMap<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for(int i=0; i < jsonArray.length(); i++) {
                    interceptorMap.put(jsonArray.getString(i), interceptor);
                }
            }
            // Called even when the array is missing or empty, in which case an empty map is
            // passed.
            DMAController.setCustomInterceptionNumbers(cordova.getActivity(), interceptorMap);
            return ResType.SYNC;
        } else if (ACTION_END_CALL.equals(action)) {
            phoneManager.endCall();
            return ResType.SYNC;
        } else if (ACTION_ANSWER_CALL.equals(action)) {
            phoneManager.answerCall();
            return ResType.SYNC;
        } else if (ACTION_CALL_NUMBER.equals(action)) {
            // When called off the UI thread, this branch only reports UI_SYNC and places no call;
            // the call happens on an invocation with isUIThread true.
            if (!isUIThread) {
                return ResType.UI_SYNC;
            }
            callNumber(args);
            return ResType.SYNC;
        } else if (ACTION_IS_IN_ROAMING.equals(action)) {
            // The boolean is sent as the string "true" or "false", not as a JSON boolean.
            callbackContext.success(String.valueOf(networkManager.ifInRoaming()));
            return ResType.SYNC;
        } else if (ACTION_HAS_PERMISSION.equals(action)) {
            String permission = args.optString(0);
            // Argument 0 is a permission name. A missing argument gives "", which is passed to
            // hasPermission as is.
            boolean state = cordova.hasPermission(permission);
            callbackContext.success(String.valueOf(state));
            return ResType.SYNC;
        } else if (ACTION_GET_PERMISSIONS.equals(action)) {
            this.asyncCallbackContext = callbackContext;
            // A missing argument 0 gives null rather than an empty array. The outcome arrives in
            // onRequestPermissionResult under REQUEST_PERMISSIONS_CODE.
            String[] permissions = toStringArray(args.optJSONArray(0));
            cordova.requestPermissions(this, REQUEST_PERMISSIONS_CODE, permissions);
            return ResType.ASYNC;
        } else if(ACTION_PLAY_SOUND.equals(action)) {
            String soundFile = args.optString(0);
            // The sound is looked up by name through prefetchManager and played when the callback
            // fires; the action returns SYNC without waiting for playback.
            prefetchManager
                    .getData(soundFile, new ITypedCallback<InputStream>() {
                        @Override
                        public void onSucceed(InputStream stream) {
                            // A null stream means nothing to play, so the callback ends quietly.
                            if (stream == null) {
                                return;
                            }
                            try {
                                MediaPlayer mediaPlayer = new MediaPlayer();
                                // The stream is cast to FileInputStream to reach its descriptor;
                                // another stream type throws, and the catch below logs it.
                                // Android's setDataSource(FileDescriptor) allows the descriptor to
                                // be closed once the call returns, which is why close follows
                                // immediately.
                                mediaPlayer.setDataSource(((FileInputStream) stream).getFD());
                                stream.close();
                                // The player releases itself when playback completes.
                                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                                mediaPlayer.prepare();

                                mediaPlayer.setVolume(1f, 1f);
                                mediaPlayer.setLooping(false);
                                mediaPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            return ResType.SYNC;
        } else if(ACTION_ASK_NOTIFICATION_PERMISSION.equals(action)) {
            // Positional arguments: 0 is the settings-dialog flag, 1 the title, 2 the message, and
            // 3 the button text; missing ones become false or "".
            boolean dialogToSettings = args.optBoolean(0);
            String title = args.optString(1);
            String message = args.optString(2);
            String buttonMesase = args.optString(3);
            PhoneUtils.checkIfNotificationPermissionNotGrantedAndShowDialog(phoneManager, cordova.getActivity(),
                    dialogToSettings, title, message, buttonMesase);
            return ResType.SYNC;
        }
        return ResType.WRONG;
    }

    /**
     * A null array returns null, not an empty array. Each entry goes through optString, so ["a",
     * 1] becomes {"a", "1"}.
     */
    public static String[] toStringArray(JSONArray jsonArray) {
        if (jsonArray == null)
            return null;

        String[] result = new String[jsonArray.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = jsonArray.optString(i);
        }

        return result;
    }

    private void sendSms(CordovaArgs args) {
        // Position 0 is the number and 1 the text; missing values become "".
        String phone = args.optString(0);
        String message = args.optString(1);
        phoneManager.sendSms(phone, message);
    }

    public void callNumber(CordovaArgs args) {
        String phone = args.optString(0);
        // Missing flags read as false, so callNumber(["123"]) dials without the speaker or the
        // recording.
        boolean turnOnSpeaker = args.optBoolean(1);
        boolean playRecording = args.optBoolean(2);
        phoneManager.callNumber(phone, turnOnSpeaker, playRecording);
    }

    /**
     * Builds {device, network, sim, me}. A JSONException anywhere stops filling and returns the
     * partial object rather than failing the caller.
     */
    private JSONObject preparePhoneInfo() {
        JSONObject info = new JSONObject();
        try {
            AccountData accountData = phoneManager.getAccountData();

            JSONObject deviceJson = new JSONObject();
            // These getters throw SecurityException without READ_PHONE_STATE; keys put before the
            // throwing call remain and the rest are skipped.
            try {
                deviceJson.put("id", telephonyManager.getDeviceId());
                deviceJson.put("subscriberId", telephonyManager.getSubscriberId());
                deviceJson.put("softwareVersion", telephonyManager.getDeviceSoftwareVersion());
            } catch (SecurityException e) {
                BaseApplication.i( "getDeviceId not possible to call, as READ_PHONE_STATE is not granted, continue without it");
            }

            deviceJson.put("number", phoneManager.getOwnNumber());
            // The token is added only when the configuration enables it.
            if(application.getConfiguration().shouldDiscoverTelcelPhoneNumberOverWebPage()) {
                deviceJson.put("telcelToken", DMATokenEncryptor.getToken(application));
            }

            Set<String> guessedNumbers = accountData.getGuessedNumbers();
            // Takes the first element the set iterates to. An empty set gives null, and
            // JSONObject.put with a null value removes the key, so "guessNumber" is then absent.
            deviceJson.put("guessNumber", guessedNumbers.isEmpty() ? null : guessedNumbers.iterator().next());
            info.put("device", deviceJson);

            JSONObject networkInfo = new JSONObject();
            networkInfo.put("countryISO", telephonyManager.getNetworkCountryIso());
            networkInfo.put("operator", telephonyManager.getNetworkOperator());
            networkInfo.put("operatorName", telephonyManager.getNetworkOperatorName());
            // The network type is stored as TelephonyManager's integer constant, not a name.
            networkInfo.put("type", telephonyManager.getNetworkType());
            networkInfo.put("cellId", MobileNetworkUtils.getCellId(application));
            info.put("network", networkInfo);

            JSONObject simInfo = new JSONObject();
            simInfo.put("countryISO", telephonyManager.getSimCountryIso());
            simInfo.put("operator", telephonyManager.getSimOperator());
            simInfo.put("operatorName", telephonyManager.getSimOperatorName());
            try {
                simInfo.put("serialNumber", telephonyManager.getSimSerialNumber());
            } catch (SecurityException e) {
                Log.i("DMA", "getSimSerialNumber not possible to call, as READ_PHONE_STATE is not granted, continue without it");
            }
            info.put("sim", simInfo);

            info.put("me", accountData.toJson(true));
        } catch (JSONException e) {

        }
        return info;

    }

    /**
     * For SMS, any denial drops the send without a reply; otherwise the stored smsArgs are sent.
     * For the other two codes, any denial answers "NOK". An empty grantResults contains no denial,
     * so it follows the granted path.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException{
        if(requestCode == REQUEST_PERMISSION_SEND_SMS){
            for (int pr : grantResults){
                if(pr == PackageManager.PERMISSION_DENIED)
                    return;
            }

            sendSms(smsArgs);
        }
        if (requestCode == REQUEST_PERMISSIONS_CODE || requestCode == REQUEST_PERMISSION_READ_CONTACTS) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    asyncCallbackContext.error("NOK");
                    return;
                }
            }

            // For contacts, the picker opens instead of replying "OK"; the reply comes later from
            // onActivityResult.
            if (requestCode == REQUEST_PERMISSION_READ_CONTACTS) {
                contactAccessor = new ContactAccessorSdk5(cordova.getActivity());
                pickContactAsync();
                return;
            }
            asyncCallbackContext.success("OK");
        }
    }


    /**
     * Collects call and data state from telephony callbacks and sends it to the subscriber only
     * when it differs from what was last sent.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        /**
         * myState holds the newest value of each key; lastState is the snapshot last sent, which
         * the subscribe action also reads.
         */
        private final Map<String, Object> myState = new HashMap<>();
        private final Map<String, Object> lastState = new HashMap<>();

        /**
         * If callState goes from 0 to 1, the maps differ, so lastState is replaced and sent. A
         * repeated 1 leaves them equal and nothing is sent. Callers are synchronized, so this runs
         * under the same lock the subscribe action takes.
         */
        private synchronized void postIfNeeded() {
            if (!myState.equals(lastState)) {
                lastState.clear();
                lastState.putAll(myState);

                if (subscribeCallback != null) {
                    sendAsyncResult(new JSONObject(lastState));
                }
            }
        }

        @Override
        public synchronized void onCallStateChanged(int callState, String incomingNumber) {
            myState.put("callState", callState);
            myState.put("incomingNumber", incomingNumber);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataConnectionStateChanged(int state) {
            myState.put("dataConnectionState", state);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataConnectionStateChanged(int state, int networkType) {
            myState.put("dataConnectionState", state);
            myState.put("networkType", networkType);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataActivity(int direction) {
            myState.put("dataActivity", direction);
            postIfNeeded();
        }

        /**
         * Seeds myState without calling postIfNeeded. Nothing is sent here; the next callback
         * compares against these values.
         */
        public synchronized void init(TelephonyManager manager) {
            myState.put("callState", manager.getCallState());
            myState.put("dataConnectionState", manager.getDataState());
            myState.put("networkType", manager.getNetworkType());
            myState.put("dataActivity", manager.getDataActivity());
        }

    }

    @Deprecated
    public PhoneManager getPhoneManager() {
        return phoneManager;
    }

    /**
     * Launches the picker from Cordova's thread pool; the chosen contact comes back to
     * onActivityResult under CONTACT_PICKER_RESULT.
     */
    private void pickContactAsync() {
        final PhonePlugin plugin = this;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Intent contactPickerIntent =
                        new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                plugin.cordova
                        .startActivityForResult(plugin, contactPickerIntent, CONTACT_PICKER_RESULT);
            }
        };

        cordova.getThreadPool().execute(runnable);
    }

    /**
     * The picked URI's last segment is the contact id. The first raw contact with that CONTACT_ID
     * is looked up, and contactAccessor turns it into JSON for asyncCallbackContext. A cancel
     * answers OPERATION_CANCELLED_ERROR (6); JSON failure or any other result code answers
     * UNKNOWN_ERROR (0).
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CONTACT_PICKER_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = intent.getData();
                String contactId = contactData.getLastPathSegment();
                Cursor rawContacts = cordova
                        .getActivity()
                        .getContentResolver()
                        .query(
                                RawContacts.CONTENT_URI,
                                new String[]{RawContacts._ID},
                                RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);

                // With no raw contact row, the reply is an error. The cursor is closed on both
                // this path and the success path.
                if (!rawContacts.moveToFirst()) {
                    rawContacts.close();
                    asyncCallbackContext.error("Error occured while retrieving contact raw id");
                    return;
                }
                // When a contact has several raw contacts, only the first row returned is used.
                String rawContactId =
                        rawContacts.getString(rawContacts.getColumnIndex(BaseColumns._ID));
                rawContacts.close();

                try {
                    JSONObject contact = contactAccessor.getContactById(rawContactId);
                    asyncCallbackContext.success(contact);
                    return;
                } catch (JSONException e) {
                    LOG.e("DMA", "JSON fail.", e);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                asyncCallbackContext.error(OPERATION_CANCELLED_ERROR);
                return;
            }
            // Reached after a JSONException or after a result code that is neither OK nor
            // CANCELED.
            asyncCallbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    UNKNOWN_ERROR));
        }
    }
    /**
     * Runs when the activity was recreated while the picker was open; it restores the callback and
     * a new accessor so onActivityResult can still answer.
     */
    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        asyncCallbackContext = callbackContext;
        contactAccessor = new ContactAccessorSdk5(cordova.getActivity());
    }
}
