package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in host for the outside servers the app calls (not part of the app): HTTPS servers on
 * 127.0.0.1:443 (shared) and on other loopback ports. The app's https addresses reach it
 * unchanged: the build's hosts file (-Djdk.net.hosts.file) maps their names to 127.0.0.1 and its
 * trust store (-Djavax.net.ssl.trustStore) holds the certificate from -Dstandin.keystore.
 * Each stand-in server registers its handler under a path prefix; the longest prefix answers.
 */
public final class StandInServer {

    private static final String PASSWORD = "standin";
    private static final Map<Integer, Routes> SERVERS = new ConcurrentHashMap<>();

    private StandInServer() {
    }

    /** Serves path (and below) on the shared HTTPS server, starting it on first use. */
    public static synchronized void https(String path, HttpHandler handler) throws IOException {
        https(443, path, handler);
    }

    /** Serves path (and below) on an HTTPS server at 127.0.0.1:port, starting it on first use. */
    public static synchronized void https(int port, String path, HttpHandler handler) throws IOException {
        routes(port).put(path, handler);
    }

    /** Sends status and a UTF-8 body, with extra headers given as name, value pairs. */
    public static void reply(HttpExchange exchange, int status, String body, String... headers) throws IOException {
        for (int i = 0; i + 1 < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The query's value for name, URL-decoded, or null. */
    public static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (java.net.URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static Map<String, HttpHandler> routes(int port) throws IOException {
        Routes routes = SERVERS.get(port);
        if (routes == null) {
            routes = new Routes();
            HttpServer server = httpsServer(port);
            server.createContext("/", routes);
            server.start();
            SERVERS.put(port, routes);
        }
        return routes.handlers;
    }

    private static HttpsServer httpsServer(int port) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine(); // the JDK's TLS tables set up now, before Robolectric puts Conscrypt first
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            return server;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in TLS setup failed", e);
        }
    }

    private static final class Routes implements HttpHandler {
        final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            String best = null;
            for (String prefix : handlers.keySet()) {
                if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                reply(exchange, 404, "not found");
            } else {
                handlers.get(best).handle(exchange);
            }
        }
    }
}
