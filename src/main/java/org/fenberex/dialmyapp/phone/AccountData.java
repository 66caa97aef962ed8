package org.fenberex.dialmyapp.phone;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the device's accounts tell of the user: numbers guessed from account names, and e-mail addresses. */
public class AccountData {
    private final Set<String> guessedNumbers = new LinkedHashSet<>();
    private final Set<String> emails = new LinkedHashSet<>();

    public AccountData(Context context) {
        try {
            for (Account account : AccountManager.get(context).getAccounts()) {
                if (account.name.matches("\\+?\\d{7,15}")) {
                    guessedNumbers.add(account.name);
                } else if (account.name.contains("@")) {
                    emails.add(account.name);
                }
            }
        } catch (SecurityException e) {
            // no access to the accounts: nothing is guessed
        }
    }

    public Set<String> getGuessedNumbers() {
        return guessedNumbers;
    }

    /** The guessed numbers, and with me the user's own e-mail addresses. */
    public JSONObject toJson(boolean me) {
        JSONObject json = new JSONObject();
        try {
            json.put("guessedNumbers", new JSONArray(guessedNumbers));
            if (me) {
                json.put("emails", new JSONArray(emails));
            }
        } catch (JSONException e) {
            // no-op
        }
        return json;
    }
}
