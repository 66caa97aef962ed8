// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.PreChatEntity;
import com.salesforce.android.chat.core.model.PreChatField;

import java.util.List;

public class ChatConfiguration {
  private final Builder b;

  ChatConfiguration(Builder b) { this.b = b; }

  public String getOrganizationId() { return b.org; }
  public String getButtonId() { return b.button; }
  public String getDeploymentId() { return b.deployment; }
  public String getLiveAgentPod() { return b.pod; }
  public List<PreChatField> getPreChatFields() { return b.fields; }
  public List<PreChatEntity> getPreChatEntities() { return b.entities; }

  public static class Builder {
    final String org, button, deployment, pod;
    List<PreChatField> fields;
    List<PreChatEntity> entities;

    public Builder(String org, String button, String deployment, String pod) {
      this.org = org; this.button = button; this.deployment = deployment; this.pod = pod;
    }

    public Builder preChatFields(List<PreChatField> f) { fields = f; return this; }
    public Builder preChatEntities(List<PreChatEntity> e) { entities = e; return this; }
    public ChatConfiguration build() { return new ChatConfiguration(this); }
  }
}
