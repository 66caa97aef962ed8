package com.norrira.norrira360;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.salesforce.android.chat.core.ChatConfiguration;
import com.salesforce.android.chat.core.model.PreChatEntity;
import com.salesforce.android.chat.core.model.PreChatEntityField;
import com.salesforce.android.chat.core.model.PreChatField;
import com.salesforce.android.chat.ui.ChatUI;
import com.salesforce.android.chat.ui.ChatUIClient;
import com.salesforce.android.chat.ui.ChatUIConfiguration;
import com.salesforce.android.service.common.utilities.control.Async;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * React Native module that opens a Salesforce chat whose pre-chat values come from JavaScript and
 * are hidden from the user.
 */
public class ChatManager extends ReactContextBaseJavaModule  {
  private static final String DURATION_SHORT_KEY = "SHORT";
  private static final String DURATION_LONG_KEY = "LONG";

  public ChatManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript looks this module up by this name, so renaming it breaks every JS caller.
    return "ChatManager";
  }

  @Override
  public Map<String, Object> getConstants() {
    // Exposed to JavaScript as ChatManager.SHORT and ChatManager.LONG.
    final Map<String, Object> constants = new HashMap<>();
    constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
    constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
    return constants;
  }

  /**
   * All arguments are strings taken by position, so the JS call must pass them in this exact
   * order.
   */
  @ReactMethod
  public void openChat(
    String applicationNumber, 
    String customerId,
    String source,
    String subSource,
    String isWizard,
    String applicationText,
    String referrerUri,
    String subject,
    String type,
    String baseLiveAgentUrl,
    String organizationId, 
    String deploymentId, 
    String buttonId, 
    String sendNotification, 
    String recordTypeId) 
  { 
    List<PreChatField> preChatFieldList = new LinkedList<>();
    // Each field is hidden, not shown to the agent, and mapped to a transcript field. With the
    // pre-chat view disabled, these values go straight to the transcript with no user input.
    PreChatField applicationNumberPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(applicationNumber)
            .mapToChatTranscriptField("ApplicationNumber__c")
            .displayedToAgent(false)
            .build("ApplicationNumber__c", "ApplicationNumber", "string");

    PreChatField customerIdPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(customerId)
            .mapToChatTranscriptField("CustomerId__c")
            .displayedToAgent(false)
            .build("CustomerId__c", "CustomerId", "string");

    PreChatField sourcePreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(source)
            .mapToChatTranscriptField("Source__c")
            .displayedToAgent(false)
            .build("Source__c", "Source", "string");

    PreChatField subSourcePreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(subSource)
            .mapToChatTranscriptField("SubSource__c")
            .displayedToAgent(false)
            .build("SubSource__c", "SubSource", "string");

    PreChatField isWizardPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(isWizard)
            .mapToChatTranscriptField("IsWizard__c")
            .displayedToAgent(false)
            .build("IsWizard__c", "IsWizard", "string");

    PreChatField applicationTextPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(applicationText)
            .mapToChatTranscriptField("ApplicationText__c")
            .displayedToAgent(false)
            .build("ApplicationText__c", "ApplicationText", "string");

    PreChatField referrerUriPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(referrerUri)
            .mapToChatTranscriptField("ReferrerUri")
            .displayedToAgent(false)
            .build("ReferrerUri", "ReferrerUri", "string");

    PreChatField subjectPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(subject)
            .mapToChatTranscriptField("Subject__c")
            .displayedToAgent(false)
            .build("Subject__c", "Subject", "string");

    PreChatField typePreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(type)
            .mapToChatTranscriptField("Type__c")
            .displayedToAgent(false)
            .build("Type__c", "Type", "string");

    PreChatField sendNotificationPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(sendNotification)
            .mapToChatTranscriptField("SendNotification__c")
            .displayedToAgent(false)
            .build("SendNotification__c", "SendNotification__c", "string");

    PreChatField recordTypeIdPreEntityForTranscripts = new PreChatField.Builder()
            .hidden(true)
            .value(recordTypeId)
            .mapToChatTranscriptField("RecordTypeId")
            .displayedToAgent(false)
            .build("RecordTypeId", "RecordTypeId", "string");

    // The list gets eleven fields; the connection arguments are not among them.
    preChatFieldList.add(applicationNumberPreEntityForTranscripts);
    preChatFieldList.add(customerIdPreEntityForTranscripts);
    preChatFieldList.add(sourcePreEntityForTranscripts);
    preChatFieldList.add(subSourcePreEntityForTranscripts);
    preChatFieldList.add(isWizardPreEntityForTranscripts);
    preChatFieldList.add(applicationTextPreEntityForTranscripts);
    preChatFieldList.add(referrerUriPreEntityForTranscripts);
    preChatFieldList.add(subjectPreEntityForTranscripts);
    preChatFieldList.add(typePreEntityForTranscripts);
    preChatFieldList.add(sendNotificationPreEntityForTranscripts);
    preChatFieldList.add(recordTypeIdPreEntityForTranscripts);

    String bodyFieldApiName = "ApplicationNumber__c";
    PreChatEntityField firstEntityField = new PreChatEntityField.Builder()
            .build("ApplicationNumber__c", "ApplicationNumber__c");


    PreChatEntity entity = new PreChatEntity.Builder()
            .addPreChatEntityField(firstEntityField)
            .saveToTranscript(bodyFieldApiName)
            .build(bodyFieldApiName);

    List<PreChatEntity> preChatEntities = new LinkedList<>();
    preChatEntities.add(entity);

    // The activity is read now, not inside the callback, so the session starts on whatever
    // activity was current when openChat was called.
    final FragmentActivity activity = (FragmentActivity) getCurrentActivity();

    // The builder takes the button before the deployment, which is the reverse of the openChat
    // parameter order.
    ChatConfiguration chatConfiguration = new ChatConfiguration.Builder(
      organizationId, 
      buttonId, 
      deploymentId, 
      baseLiveAgentUrl)
      .preChatFields(preChatFieldList)
      .preChatEntities(preChatEntities)
      .build();
    // Held in a final local so the anonymous result handler can use it.
    final ReactApplicationContext reactApplicationContext = getReactApplicationContext();
    ChatUIConfiguration chatUIConfiguration = new ChatUIConfiguration.Builder()
      .disablePreChatView(true)
      .chatConfiguration(chatConfiguration).build();

    // Client creation is asynchronous, so the chat starts only once the result handler runs.
    ChatUI.configure(chatUIConfiguration).createClient(getReactApplicationContext()).onResult(new Async.ResultHandler<ChatUIClient>() {
      @Override
      public void handleResult(@NonNull Async<?> operation, @Nullable ChatUIClient client) {
        // The listener is attached before the session starts so the end event cannot be missed. A
        // new listener per session also resets its once-only flag.
        client.addSessionStateListener(new SnapinsChatSessionListener(reactApplicationContext));
        client.startChatSession(activity);
      }
    });
  }
}
