// Stand-in for the remote config and stats server, which can't be had here: an HTTP server on
// 127.0.0.1 that answers from a data folder, and the URL setting that points the app at it.
// A GET whose path ends in /A/B gets the stats file A/B.json when the folder has one; every other
// request gets config.json, or 404 when there is none. It holds no answers of its own.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

public class StandInServer {
    private static final String PORT = "standin.port", INSTALLED = "standin.installed";

    private final HttpServer server;

    private StandInServer(Path dataFolder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Path file = dataFolder.resolve("config.json");
            if (parts.length >= 2) {
                Path stats = dataFolder.resolve(parts[parts.length - 2]).resolve(parts[parts.length - 1] + ".json");
                if (Files.isRegularFile(stats)) {
                    file = stats;
                }
            }
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves dataFolder and sends every http and https connection of this JVM to it until stop(). */
    public static StandInServer start(Path dataFolder) throws IOException {
        installUrlSetting();
        StandInServer standIn = new StandInServer(dataFolder);
        System.setProperty(PORT, String.valueOf(standIn.server.getAddress().getPort()));
        return standIn;
    }

    public void stop() {
        System.clearProperty(PORT);
        server.stop(0);
    }

    /**
     * Once per JVM (each Robolectric sandbox loads this class anew, hence the System properties).
     * The context URLs are made before the factory is set, so that URLs built on them keep the JDK's
     * own handlers; with no server armed, a connection passes through unchanged.
     */
    private static synchronized void installUrlSetting() throws IOException {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        URL http = new URL("http://127.0.0.1/"), https = new URL("https://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        String port = System.getProperty(PORT);
                        if (port == null) {
                            return new URL(protocol.equals("http") ? http : https, url.toString()).openConnection();
                        }
                        return new URL(http, "http://127.0.0.1:" + port + url.getFile()).openConnection();
                    }
                });
        System.setProperty(INSTALLED, "true");
    }
}
