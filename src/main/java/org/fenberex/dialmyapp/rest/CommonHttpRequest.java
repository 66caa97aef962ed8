package org.fenberex.dialmyapp.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;

public class CommonHttpRequest {
    public enum Method { GET }

    private final Method method;
    private final URI uri;
    private final JsonResponseParser parser;

    public CommonHttpRequest(Method method, URI uri, JsonResponseParser parser) {
        this.method = method;
        this.uri = uri;
        this.parser = parser;
    }

    /** Runs the request on this thread and answers the parsed body; a failed request throws. */
    public Object runSyncTask() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setRequestMethod(method.name());
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + uri);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return parser.parse(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    public URI getUri() {
        return uri;
    }
}
