/*
 * Robolectric tests that build the app's React Native module registry without a running bridge and
 * check its chat and environment modules. setUp gives a fresh context a deep-stubbed
 * CatalystInstance with a mock event emitter, resumes it with a real activity, and registers the
 * host's packages except MainReactPackage. open drives ChatManager.openChat and returns the client
 * it started.
 */
package com.norrira.norrira360;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import androidx.fragment.app.FragmentActivity;

import com.facebook.react.*;
import com.facebook.react.bridge.*;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.shell.MainReactPackage;
import com.salesforce.android.chat.ui.ChatUIClient;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NorriraModulesTest {
    /**
     * Returned for every JS event the modules emit, so tests can verify emissions on it.
     */
    private final RCTDeviceEventEmitter emitter = mock(RCTDeviceEventEmitter.class);
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private NativeModuleRegistry r;

    private static List<?> packages() throws Exception {
        // getPackages is protected on ReactNativeHost, hence the reflective call on the
        // application's host.
        var m = ReactNativeHost.class.getDeclaredMethod("getPackages");
        m.setAccessible(true);
        return (List<?>) m.invoke(((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost());
    }

    @Before
    public void setUp() throws Exception {
        var c = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        var ci = mock(CatalystInstance.class, RETURNS_DEEP_STUBS);
        doReturn(emitter).when(ci).getJSModule(RCTDeviceEventEmitter.class);
        c.initializeWithInstance(ci);
        // Makes this activity the current one, which the chat client is later checked against.
        c.onHostResume(activity);
        var b = new NativeModuleRegistryBuilder(c, null);
        // Only the app's own packages go into the registry; the first test confirms that
        // MainReactPackage really is in the list being skipped.
        for (Object p : packages()) if (!(p instanceof MainReactPackage)) b.processPackage((ReactPackage) p);
        r = b.build();
    }

    private ChatUIClient open(String p) {
        ((ChatManager) r.getModule("ChatManager")).openChat(p + 0, p + 1, p + 2, p + 3, p + 4, p + 5, p + 6,
                p + 7, p + 8, p + 9, p + 10, p + 11, p + 12, p + 13, p + 14);
        return ChatUIClient.getLastStarted();
    }

    @Test
    public void hostHandsBothModulesByName() throws Exception {
        assertTrue(packages().stream().anyMatch(MainReactPackage.class::isInstance));
        assertTrue(r.getModule("ChatManager") instanceof ChatManager);
        assertTrue(r.getModule("EnvironmentVariablesManager") instanceof EnvironmentVariablesManager);
    }

    @Test
    public void openChatStartsHiddenPreChatSession() {
        var client = open("v");
        assertSame(activity, client.getActivity());
        assertTrue(client.getConfiguration().isPreChatViewDisabled());
        var c = client.getConfiguration().getChatConfiguration();
        // Positions 10, 12, 11 and 9 feed organization, button, deployment and pod.
        assertEquals(asList("v10", "v12", "v11", "v9"),
                asList(c.getOrganizationId(), c.getButtonId(), c.getDeploymentId(), c.getLiveAgentPod()));
        String[] t = {"ApplicationNumber__c", "CustomerId__c", "Source__c", "SubSource__c", "IsWizard__c",
                "ApplicationText__c", "ReferrerUri", "Subject__c", "Type__c", "SendNotification__c", "RecordTypeId"};
        var f = c.getPreChatFields();
        assertEquals(11, f.size());
        for (int i = 0; i < 11; i++) {
            var x = f.get(i);
            assertTrue(x.isHidden() && !x.isDisplayedToAgent());
            // Fields take arguments 0 to 8 in order and then 13 and 14; for example, i = 9 expects
            // v13 and i = 10 expects v14.
            assertEquals(t[i] + "=v" + (i < 9 ? i : i + 4), x.getTranscriptField() + "=" + x.getValue());
        }
        var e = c.getPreChatEntities().get(0);
        assertEquals(asList(t[0], t[0], t[0]),
                asList(e.getName(), e.getTranscriptField(), e.getFields().get(0).getFieldName()));
    }

    @Test
    public void sessionEndIsEmittedOncePerSession() {
        var client = open("a");
        client.endChatSession();
        client.endChatSession();
        // A second end of the same session emits nothing more.
        verify(emitter).emit("chatSessionEnded", null);
        open("b").endChatSession();
        // A new session emits again, bringing the total to two.
        verify(emitter, times(2)).emit("chatSessionEnded", null);
    }

    @Test
    public void environmentVersionAndConstants() {
        var env = (EnvironmentVariablesManager) r.getModule("EnvironmentVariablesManager");
        var p = mock(Promise.class);
        env.getEnvironment(p);
        env.getVersion(p);
        verify(p).resolve("PROD");
        verify(p).resolve("8.1.1012");
        assertEquals(Map.of("SHORT", 0, "LONG", 1), env.getConstants());
        // ChatManager exposes the same SHORT/LONG constants map.
        assertEquals(env.getConstants(), ((ChatManager) r.getModule("ChatManager")).getConstants());
    }
}
