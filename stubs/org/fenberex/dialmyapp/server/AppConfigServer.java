// Stand-in for the SDK's server, which can't be had here: serves GET /appconfig from appconfig.json beside this file.
package org.fenberex.dialmyapp.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class AppConfigServer {
    public static final Path CONFIG = Path.of("stubs/org/fenberex/dialmyapp/server/appconfig.json");

    /** Starts the server on a free loopback port; its port is getAddress().getPort(). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/appconfig", exchange -> {
            byte[] body = Files.readAllBytes(CONFIG);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The setting that points the SDK at a running server. */
    public static void pointAt(HttpServer server) {
        System.setProperty("dialmyapp.server", "http://localhost:" + server.getAddress().getPort());
    }
}
