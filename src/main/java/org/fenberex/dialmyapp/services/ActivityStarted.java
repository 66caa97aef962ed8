package org.fenberex.dialmyapp.services;

/** Posted on EventBus when the SDK's screen has started. */
public class ActivityStarted {
}
