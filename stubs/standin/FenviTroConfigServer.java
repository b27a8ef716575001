package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the vendor CDN that serves the unified SDK's remote config
 * (https://cdn.vendor.example/fenvitro/config.json, the config's Privacy.PrivacyPolicy): answers
 * each GET with the file's current contents, 404 when the file is absent. Edit the file (or
 * serve another) to publish a changed Privacy or Agreements UpdateTime.
 */
public final class FenviTroConfigServer {

    public static final String PATH = "/fenvitro/config.json";
    public static final Path DEFAULT_FILE = Paths.get("stubs", "standin", "fenvitro_config.json");

    private FenviTroConfigServer() {
    }

    public static void start(final Path file) throws IOException {
        StandInServer.https(PATH, exchange -> {
            if (Files.isRegularFile(file)) {
                StandInServer.reply(exchange, 200, new String(Files.readAllBytes(file), "UTF-8"),
                        "Content-Type", "application/json");
            } else {
                StandInServer.reply(exchange, 404, "not found");
            }
        });
    }
}
