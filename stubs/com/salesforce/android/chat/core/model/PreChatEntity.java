// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core.model;

import java.util.ArrayList;
import java.util.List;

public class PreChatEntity {
  private final Builder b;
  private final String name;

  PreChatEntity(Builder b, String n) { this.b = b; name = n; }

  public String getName() { return name; }
  public String getTranscriptField() { return b.transcriptField; }
  public List<PreChatEntityField> getFields() { return b.fields; }

  public static class Builder {
    final List<PreChatEntityField> fields = new ArrayList<>();
    String transcriptField;

    public Builder addPreChatEntityField(PreChatEntityField f) { fields.add(f); return this; }
    public Builder saveToTranscript(String f) { transcriptField = f; return this; }
    public PreChatEntity build(String n) { return new PreChatEntity(this, n); }
  }
}
