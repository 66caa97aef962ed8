/*
 * Abstract reader that turns one raw contact id into a JSON object.
 */
package org.fenberex.dialmyapp.webview.contacts;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a contact of the phone's address book as JSON. */
public abstract class ContactAccessor {
    public abstract JSONObject getContactById(String rawId) throws JSONException;
}
