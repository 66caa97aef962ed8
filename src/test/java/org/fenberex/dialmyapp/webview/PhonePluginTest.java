/*
 * Robolectric tests that run PhonePlugin actions inside a real WebViewActivity and read back every
 * message each call's callback receives. Each run makes a fresh Cb, so last() reads the newest
 * callback, and tests that wait for a later answer keep a reference to an earlier one. Permission
 * prompts are answered by replaying the activity's last request as granted (0) or denied (-1).
 */
package org.fenberex.dialmyapp.webview;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.accounts.*;
import android.app.*;
import android.content.*;
import android.database.MatrixCursor;
import android.location.*;
import android.media.AudioManager;
import android.os.*;
import android.provider.*;
import android.telecom.TelecomManager;
import android.telephony.*;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.apache.cordova.*;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhonePluginTest {
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
    private Activity activity;
    private PhonePlugin plugin;
    private Cb cb;

    /**
     * Records each result's message, then lets CallbackContext handle it as usual, so finished and
     * kept callbacks behave as they do in the app.
     */
    class Cb extends CallbackContext {
        List<String> got = new Vector<>();

        Cb() {
            // Built on the plugin's web view, so load must run before any Cb is made.
            super("1", plugin.webView);
        }

        @Override
        public void sendPluginResult(PluginResult r) {
            got.add(r.getMessage());
            super.sendPluginResult(r);
        }
    }

    @Before
    public void load() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, SEND_SMS, READ_CONTACTS, ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Takes the plugin instance from the activity's own plugin manager, so actions run against
        // the plugin as the app wires it.
        plugin = (PhonePlugin) ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView()
                .getPluginManager().getPlugin("PhonePlugin");
    }

    private String run(String action, Object... args) throws Exception {
        // A false return would mean an unknown action, so every run also checks that the action
        // exists.
        assertTrue(plugin.execute(action, new CordovaArgs(new JSONArray(args)), cb = new Cb()));
        return last();
    }

    private String last() {
        return cb.got.get(cb.got.size() - 1);
    }

    private void answer(int result) {
        var r = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{result});
    }

    @Test
    public void subscribeAndPhoneInfo() throws Exception {
        phone.setLine1Number("+52155");
        phone.setSimOperator("334020");
        // An account whose name is digits supplies guessNumber and guessedNumbers.
        shadowOf(AccountManager.get(app)).addAccount(new Account("5512345", "t"));
        run("subscribe");
        // Kept because later runs replace cb, while results on the subscription still land in this
        // list.
        var sub = cb.got;
        // Network fields are empty and cellId is -1, the value MobileNetworkUtils gives for an
        // unknown cell.
        String info = """
                {"device":{"number":"+52155","guessNumber":"5512345"},"network":{"countryISO":"","operator":"",\
                "operatorName":"","type":0,"cellId":-1},"sim":{"countryISO":"","operator":"334020"},\
                "me":{"guessedNumbers":["5512345"],"emails":[]}}""";
        assertEquals(info, new JSONObject(sub.get(0)).getString("info"));
        assertEquals(info, run("getPhoneInfo"));
        phone.setCallState(1, "555");
        phone.setCallState(1, "555");
        // After the two call-state changes the subscription holds the info message plus two more,
        // and the third carries the incoming number.
        assertEquals(3, sub.size());
        assertEquals("555", new JSONObject(sub.get(2)).get("incomingNumber"));
    }

    @Test
    public void sendSmsAsksForPermission() throws Exception {
        var isms = (Class<IInterface>) Class.forName("com.android.internal.telephony.ISms");
        // A mock ISms binder lets SmsManager send without a real service.
        ShadowServiceManager.addBinderService("isms", isms, mock(isms, RETURNS_DEEP_STUBS));
        var sms = shadowOf(SmsManager.getDefault());
        // The permission is held, so the message to 1 goes out at once.
        run("sendSms", "1", "hi");
        shadowOf(app).denyPermissions(SEND_SMS);
        run("sendSms", "2", "hi");
        // Denied, so the message to 2 is never sent and 1 stays the last destination.
        answer(-1);
        assertEquals("1", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        run("sendSms", "3", "hi");
        // Granted in the prompt, so the held-back message to 3 goes out even though the shadow
        // still denies SEND_SMS.
        answer(0);
        assertEquals("3", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void callEndAndAnswer() throws Exception {
        var telecom = mock(TelecomManager.class);
        var field = PhoneManager.class.getDeclaredField("telecomManager");
        field.setAccessible(true);
        // Reflection swaps PhoneManager's TelecomManager for a mock so that endCall and answerCall
        // can be verified.
        field.set(plugin.getPhoneManager(), telecom);
        assertEquals("\"OK\"", run("callNumber", "555", true, false));
        assertEquals("tel:555#Intent;action=android.intent.action.CALL;launchFlags=0x10000000;B.playRecording=false;end",
                shadowOf(app).getNextStartedActivity().toUri(0));
        assertTrue(app.getSystemService(AudioManager.class).isSpeakerphoneOn());
        assertEquals("\"OK\"", run("endCall"));
        run("answerCall");
        verify(telecom).endCall();
        verify(telecom).acceptRingingCall();
        assertFalse(plugin.execute("nope", new CordovaArgs(new JSONArray()), new Cb()));
    }

    @Test
    public void roamingAndPermissions() throws Exception {
        phone.setIsNetworkRoaming(true);
        // Answers are JSON strings, hence the quotes around true.
        assertEquals("\"true\"", run("isInRoaming"));
        assertEquals("\"true\"", run("hasPermission", SEND_SMS));
        assertEquals("\"false\"", run("hasPermission", CAMERA));
        // r = -1 denies and expects NOK, then r = 0 grants and expects OK; each answer lands on
        // the callback of the run just made.
        for (int r = -1; r <= 0; r++) {
            run("getPermissions", new JSONArray().put(CAMERA));
            answer(r);
            assertEquals(r == 0 ? "\"OK\"" : "\"NOK\"", last());
        }
    }

    private String pick(int result, Intent data) throws Exception {
        run("pickContact");
        // Only the first pick lacks READ_CONTACTS, so only that pick goes through the permission
        // prompt.
        if (app.checkSelfPermission(READ_CONTACTS) != 0) {
            shadowOf(app).grantPermissions(READ_CONTACTS);
            answer(0);
        }
        ShadowActivity.IntentForResult pick = null;
        // The picker activity starts later than pickContact returns, so this polls up to 200 times
        // 10 ms.
        for (int i = 0; i < 200 && pick == null; i++) {
            Thread.sleep(10);
            pick = shadowOf(activity).getNextStartedActivityForResult();
        }
        shadowOf(activity).receiveResult(pick.intent, result, data);
        return last();
    }

    @Test
    public void pickContact() throws Exception {
        // Every query on the contacts authority returns the same two rows; the column names don't
        // matter, since ContactAccessorSdk5 reads by index.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, mock(ContentProvider.class, i -> {
            if (!i.getMethod().getName().equals("query")) {
                return RETURNS_DEFAULTS.answer(i);
            }
            var c = new MatrixCursor(new String[]{"_id", "n", "t", "d"});
            c.addRow(new Object[]{"7", "Ana", "vnd.android.cursor.item/phone_v2", "555"});
            c.addRow(new Object[]{"7", "Ana", "vnd.android.cursor.item/email_v2", "a@b"});
            return c;
        }));
        shadowOf(app).denyPermissions(READ_CONTACTS);
        assertEquals("""
                {"id":"7","displayName":"Ana","rawId":"7","phoneNumbers":["555"],"emails":["a@b"]}""",
                pick(-1, new Intent(null, ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 3))));
        // A cancelled pick (result 0) answers with the message shown.
        assertEquals("6", pick(0, null));
    }

    @Test
    public void getLocation() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(19.5);
        for (String expected : new String[]{"{\"lat\":19.5,\"lon\":0}", "-1"}) {
            // The first pass has a fix at latitude 19.5; the second pass sets no fix and expects
            // -1.
            shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
            shadowOf(app).clearStartedServices();
            run("getLocation");
            Cb located = cb;
            // Replaces cb with a fresh callback, while located keeps the one getLocation will
            // answer on.
            run("hasPermission", CAMERA);
            var intent = shadowOf(app).getNextStartedService();
            // Runs the service that getLocation started, found by its class name, which then
            // answers the located callback.
            Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent)
                    .create().startCommand(0, 1);
            cb = located;
            assertEquals(expected, last());
            location = null;
        }
    }

    @Test
    public void interceptorsAndEmergencyPhones() throws Exception {
        run("setCustomInterceptors", new JSONArray("[{phoneNumber:911,intent:'intent:#Intent;action=x;end'}]"));
        // Stored as a map from each number to its intent URI.
        assertEquals("{\"911\":\"intent:#Intent;action=x;end\"}", app.getPreferences().getString("customInterceptionNumbers", ""));
        run("updateEmergencyPhones", new JSONArray().put("112"), "help");
        // The emergency update replaces the stored map, so 911 is gone and 112 maps to a
        // LocationService intent carrying the message.
        assertEquals("""
                {"112":"intent:#Intent;component=com.norrira.norrira360\\/org.fenberex.dialmyapp.services.LocationService;\
                S.message=help;end"}""", app.getPreferences().getString("customInterceptionNumbers", ""));
    }

    @Test
    public void playSound() throws Exception {
        var players = new Vector<ShadowMediaPlayer>();
        // Every media source reports a 100 ms duration with no preparation delay, and each new
        // player's shadow is collected.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        run("playSound", Files.write(new File(app.getFilesDir(), "r").toPath(), new byte[1]).toUri().toString());
        // Playback starts off the test thread, so this polls up to 2 s for the first player to
        // reach STARTED.
        for (int i = 0; i < 200 && (players.isEmpty() || players.get(0).getState() != STARTED); i++) {
            Thread.sleep(10);
        }
        assertEquals(STARTED, players.get(0).getState());
    }

    @Test
    public void askNotificationPermission() throws Exception {
        for (boolean toSettings : new boolean[]{false, true}) {
            run("askNotificationPermission", toSettings, "T", "M", "Go");
            var dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("T M", shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs whatever the click posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Across both passes exactly one activity started, and it is the notification listener
        // settings.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
