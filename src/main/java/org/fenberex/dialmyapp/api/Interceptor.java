package org.fenberex.dialmyapp.api;

import android.content.Intent;

import java.net.URISyntaxException;

/** What runs when a call to an intercepted number is made: an intent, with an optional message. */
public class Interceptor {
    private final Intent intent;
    private final String message;

    public Interceptor(Intent intent, String message) {
        this.intent = intent;
        this.message = message;
    }

    /** The interceptor of an intent URI, or null when it isn't one. */
    public static Interceptor fromString(String intentUri) {
        try {
            return new Interceptor(Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME), null);
        } catch (URISyntaxException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        Intent stored = new Intent(intent);
        if (message != null) {
            stored.putExtra("message", message);
        }
        return stored.toUri(Intent.URI_INTENT_SCHEME);
    }
}
