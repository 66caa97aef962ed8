// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;

public class ChatUIConfiguration {
  private final Builder b;

  ChatUIConfiguration(Builder b) { this.b = b; }

  public boolean isPreChatViewDisabled() { return b.disabled; }
  public ChatConfiguration getChatConfiguration() { return b.config; }

  public static class Builder {
    boolean disabled;
    ChatConfiguration config;

    public Builder disablePreChatView(boolean d) { disabled = d; return this; }
    public Builder chatConfiguration(ChatConfiguration c) { config = c; return this; }
    public ChatUIConfiguration build() { return new ChatUIConfiguration(this); }
  }
}
