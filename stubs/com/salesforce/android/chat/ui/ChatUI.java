// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.ui;

import android.content.Context;

import com.salesforce.android.service.common.utilities.control.Async;

public class ChatUI {
  private final ChatUIConfiguration config;

  private ChatUI(ChatUIConfiguration c) { config = c; }

  public static ChatUI configure(ChatUIConfiguration c) { return new ChatUI(c); }

  /**
   * Ignores the context and resolves before returning; the SDK builds the client asynchronously.
   */
  public Async<ChatUIClient> createClient(Context context) {
    Async<ChatUIClient> a = new Async<>();
    a.setResult(new ChatUIClient(config));
    return a;
  }
}
