package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's privacy-switch server (not part of the app): answers PrivacyApi's
 * GET /ad_management/app/privacy_info?appId=&channel=&version= on the shared HTTPS stand-in with
 * {"act":1,"data":{"nameRegSwitch","antiAddictSwitch","priPolicySwitch","writeOffSwitch"}} for an
 * app listed in its settings file (read on every request), {"act":0,"msg":...} for any other.
 * Start: PrivacySwitchServer.start() (stubs/standin/privacy_switches.json) or start(file).
 */
public final class PrivacySwitchServer {

    public static final String PATH = "/ad_management/app/privacy_info";
    private static final File SETTINGS = new File("stubs/standin/privacy_switches.json");
    private static final String[] SWITCHES = {"nameRegSwitch", "antiAddictSwitch", "priPolicySwitch", "writeOffSwitch"};

    private PrivacySwitchServer() {
    }

    public static void start() throws IOException {
        start(SETTINGS);
    }

    public static void start(File settings) throws IOException {
        StandInServer.https(PATH, exchange -> {
            String appId = StandInServer.query(exchange, "appId");
            String channel = StandInServer.query(exchange, "channel");
            String version = StandInServer.query(exchange, "version");
            try {
                JSONObject answer = new JSONObject().put("act", 0).put("msg", "unknown app " + appId);
                JSONArray apps = new JSONArray(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    if (app.getString("appId").equals(appId) && app.getString("channel").equals(channel)
                            && app.getString("version").equals(version)) {
                        JSONObject data = new JSONObject();
                        for (String name : SWITCHES) {
                            data.put(name, app.getBoolean(name));
                        }
                        answer = new JSONObject().put("act", 1).put("data", data);
                        break;
                    }
                }
                StandInServer.reply(exchange, 200, answer.toString(), "Content-Type", "application/json");
            } catch (JSONException e) {
                StandInServer.reply(exchange, 500, "bad settings file: " + e.getMessage());
            }
        });
    }
}
