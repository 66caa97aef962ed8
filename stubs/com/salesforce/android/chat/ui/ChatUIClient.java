// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.ui;

import androidx.fragment.app.FragmentActivity;

import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

import java.util.ArrayList;
import java.util.List;

public class ChatUIClient {
  private final ChatUIConfiguration config;
  private final List<SessionStateListener> listeners = new ArrayList<>();
  private FragmentActivity activity;
  private static ChatUIClient lastStarted;

  ChatUIClient(ChatUIConfiguration c) { config = c; }

  public ChatUIConfiguration getConfiguration() { return config; }
  public FragmentActivity getActivity() { return activity; }
  public static ChatUIClient getLastStarted() { return lastStarted; }

  public void addSessionStateListener(SessionStateListener l) { listeners.add(l); }

  /**
   * Only records the activity and reports Connecting at once, while the SDK opens its chat screen
   * and connects.
   */
  public void startChatSession(FragmentActivity a) {
    activity = a;
    lastStarted = this;
    for (SessionStateListener l : listeners) l.onSessionStateChange(ChatSessionState.Connecting);
  }

  public void endChatSession() {
    for (SessionStateListener l : listeners) l.onSessionEnded(ChatEndReason.EndedByClient);
  }
}
