package org.fenberex.dialmyapp.rest;

import android.content.Context;

import org.fenberex.dialmyapp.app.AppAware;
import org.fenberex.dialmyapp.webview.R;

/** Makes requests to the SDK's server, whose base URL is the system property dialmyapp.server or else the server_url string. */
public class RestClient extends AppAware {
    public RestClient(Context context) {
        super(context, "RestClient");
    }

    public CommonHttpRequest createRequestWithoutHandler(CommonHttpRequest.Method method, String path,
                                                         JsonResponseParser parser, boolean addUserData) {
        String server = System.getProperty("dialmyapp.server", application.getString(R.string.server_url));
        return new CommonHttpRequest(method, java.net.URI.create(server + path), parser);
    }
}
