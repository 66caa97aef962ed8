/*
 * Builds one contact's JSON by querying every ContactsContract data row of a raw contact and
 * sorting each row's DATA1 into phone numbers or emails by its MIME type, closing the cursor
 * afterwards.
 */
package org.fenberex.dialmyapp.webview.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads contacts through ContactsContract's data rows. */
public class ContactAccessorSdk5 extends ContactAccessor {
    private final Activity activity;

    public ContactAccessorSdk5(Activity activity) {
        this.activity = activity;
    }

    @Override
    public JSONObject getContactById(String rawId) throws JSONException {
        JSONObject contact = new JSONObject();
        JSONArray phoneNumbers = new JSONArray();
        JSONArray emails = new JSONArray();
        // The projection's column order fixes the indexes 0 to 3 read below.
        Cursor cursor = activity.getContentResolver().query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.DISPLAY_NAME, Data.MIMETYPE, Data.DATA1},
                Data.RAW_CONTACT_ID + " = ?", new String[]{rawId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Rewritten on every row, so the last row's values stay.
                contact.put("id", cursor.getString(0));
                contact.put("displayName", cursor.getString(1));
                // Rows of any other MIME type add only id and name; for example, a phone row 555
                // and an email row a@b give phoneNumbers [555] and emails [a@b].
                if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                    phoneNumbers.put(cursor.getString(3));
                } else if (Email.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                    emails.put(cursor.getString(3));
                }
            }
            cursor.close();
        }
        // Put even when the cursor is null or empty, so the result then holds only rawId and two
        // empty arrays.
        contact.put("rawId", rawId);
        contact.put("phoneNumbers", phoneNumbers);
        contact.put("emails", emails);
        return contact;
    }
}
