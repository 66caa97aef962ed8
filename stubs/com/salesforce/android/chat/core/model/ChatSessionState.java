// Stand-in for the chat SDK, which no registry serves: keeps what it is given; the live chat service is not rebuilt.
package com.salesforce.android.chat.core.model;

/**
 * Only two states here; the SDK's enum has more, such as Connected.
 */
public enum ChatSessionState { Connecting, Disconnected }
