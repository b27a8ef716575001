package standin;

import com.draralia.privacy.policy.BuildConfig;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Stand-in for the privacy documents server (the host and path of
 * com.draralia.privacy.policy.BuildConfig.DOMAIN; not part of the app). Serves the files under a
 * root folder (default stubs/privacy-docs: per app package, the current "id" and the four pages)
 * with an ETag made from each file's content, and answers 304 when If-None-Match matches it.
 */
public final class PrivacyDocsServer {
    public static final File DEFAULT_ROOT = new File("stubs/privacy-docs");

    private PrivacyDocsServer() {
    }

    /** Serves root's files under BuildConfig.DOMAIN's path on the shared HTTPS stand-in. */
    public static void start(File root) throws IOException {
        String prefix = URI.create(BuildConfig.DOMAIN).getPath();
        StandInServer.https(prefix, exchange -> serve(root, prefix, exchange));
    }

    private static void serve(File root, String prefix, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(prefix.length());
        File file = new File(root, path);
        if (path.contains("..") || !file.isFile()) {
            StandInServer.reply(exchange, 404, "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String etag = "\"" + sha1(bytes) + "\"";
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            StandInServer.reply(exchange, 304, null, "ETag", etag);
        } else {
            StandInServer.reply(exchange, 200, new String(bytes, StandardCharsets.UTF_8),
                    "ETag", etag, "Content-Type", "text/html; charset=utf-8");
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
