// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core.model;

public class PreChatEntityField {
  private final String fieldName, label;

  PreChatEntityField(String f, String l) { fieldName = f; label = l; }

  public String getFieldName() { return fieldName; }

  public static class Builder {
    public PreChatEntityField build(String f, String l) { return new PreChatEntityField(f, l); }
  }
}
