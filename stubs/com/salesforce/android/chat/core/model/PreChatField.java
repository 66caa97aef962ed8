// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core.model;

public class PreChatField {
  private final Builder b;
  private final String name, label, type;

  PreChatField(Builder b, String n, String l, String t) { this.b = b; name = n; label = l; type = t; }

  public boolean isHidden() { return b.hidden; }
  public String getValue() { return b.value; }
  public String getTranscriptField() { return b.transcriptField; }
  public boolean isDisplayedToAgent() { return b.displayedToAgent; }
  public String getName() { return name; }
  public String getLabel() { return label; }
  public String getType() { return type; }

  public static class Builder {
    boolean hidden, displayedToAgent = true;
    String value, transcriptField;

    public Builder hidden(boolean h) { hidden = h; return this; }
    public Builder value(String v) { value = v; return this; }
    public Builder mapToChatTranscriptField(String f) { transcriptField = f; return this; }
    public Builder displayedToAgent(boolean d) { displayedToAgent = d; return this; }
    public PreChatField build(String n, String l, String t) { return new PreChatField(this, n, l, t); }
  }
}
