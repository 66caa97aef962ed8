package com.norrira.norrira360;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

/**
 * Passes the end of a chat session to JavaScript as a device event.
 */
public class SnapinsChatSessionListener implements SessionStateListener {
  private boolean isSessionEnded = false;
  private ReactApplicationContext reactApplicationContext;

  public SnapinsChatSessionListener(ReactApplicationContext context) {
    this.reactApplicationContext = context;
  }

  @Override
  public void onSessionStateChange(@NonNull ChatSessionState chatSessionState) {
    if (chatSessionState == ChatSessionState.Disconnected) { }
  }

  @Override
  public void onSessionEnded(@NonNull ChatEndReason chatEndReason) {
    // Notify JavaScript only once per session
    if (isSessionEnded) return;
    // The flag is set before emitting, so repeated end callbacks on this listener send only one
    // event.
    isSessionEnded = true;
    // JavaScript must subscribe to exactly "chatSessionEnded"; the event has no payload.
    reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("chatSessionEnded", null);
  }
}
