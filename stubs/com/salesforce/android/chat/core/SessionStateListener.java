// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

public interface SessionStateListener {
  void onSessionStateChange(ChatSessionState state);

  void onSessionEnded(ChatEndReason reason);
}
