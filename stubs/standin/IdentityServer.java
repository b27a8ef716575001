package standin;

import java.io.IOException;
import java.time.DateTimeException;
import java.time.LocalDate;

import org.json.JSONObject;

/**
 * Stand-in for the identity-check server (not part of the app): answers Authenticator's
 * GET /identity/authenticate?idNum=&name= over HTTPS with {"data": idNum} when idNum is an
 * 18-character resident ID number (17 digits, a real past birth date at 6-13, an ISO 7064
 * MOD 11-2 check character) and name is not empty; {"data":"-1"} for a bad ID number and
 * {"data":"-2"} for an empty name. Start: IdentityServer.start(8880) (the app's modu_identity_url).
 */
public final class IdentityServer {

    public static final String PATH = "/identity/authenticate";

    private IdentityServer() {
    }

    public static void start(int port) throws IOException {
        StandInServer.https(port, PATH, exchange -> {
            String idNum = StandInServer.query(exchange, "idNum");
            String name = StandInServer.query(exchange, "name");
            String data = !isValidId(idNum) ? "-1" : (name == null || name.trim().isEmpty()) ? "-2" : idNum;
            StandInServer.reply(exchange, 200, "{\"data\":" + JSONObject.quote(data) + "}",
                    "Content-Type", "application/json");
        });
    }

    static boolean isValidId(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.of(Integer.parseInt(id.substring(6, 10)),
                    Integer.parseInt(id.substring(10, 12)), Integer.parseInt(id.substring(12, 14)));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (DateTimeException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        int check = (12 - sum % 11) % 11;
        return Character.toUpperCase(id.charAt(17)) == (check == 10 ? 'X' : (char) ('0' + check));
    }
}
