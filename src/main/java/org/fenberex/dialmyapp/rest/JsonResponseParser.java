package org.fenberex.dialmyapp.rest;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
    public Object parse(String body) throws JSONException {
        return new JSONObject(body);
    }
}
