package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside servers of WeChat login (not part of the app), on StandInServer.https:
 * the game's login server (openid.sdk-server.example/getuserinfo: turns an authorization code into
 * WeChat's token JSON, wrapped as {"rt":0,"msg":"<token JSON>"}) and WeChat's API
 * (api.weixin.qq.com/sns/userinfo and /sns/oauth2/refresh_token). authorize() is the WeChat app's
 * part: the user agrees and the app hands out a code for that user and WeChat app id.
 */
public final class WeChatLoginServers {

    /** A user's grant to one WeChat app. */
    private static final class Grant {
        final String appId;
        final String openid;
        final String nickname;

        Grant(String appId, String openid, String nickname) {
            this.appId = appId;
            this.openid = openid;
            this.nickname = nickname;
        }
    }

    /** Game label (the login server's appid parameter) to the game's WeChat app id. */
    private static final Map<String, String> GAMES = new ConcurrentHashMap<>();
    /** Codes handed out and not yet exchanged, and codes already exchanged. */
    private static final Map<String, Grant> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> USED = new ConcurrentHashMap<>();
    private static final Map<String, Grant> ACCESS_TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Grant> REFRESH_TOKENS = new ConcurrentHashMap<>();
    /** Access token currently valid for each refresh token. */
    private static final Map<String, String> CURRENT = new ConcurrentHashMap<>();

    private WeChatLoginServers() {
    }

    /** Serves both servers; the login server knows the game appLabel as WeChat app wechatAppId. */
    public static void start(String appLabel, String wechatAppId) throws IOException {
        GAMES.put(appLabel, wechatAppId);
        StandInServer.https("/getuserinfo", WeChatLoginServers::exchangeCode);
        StandInServer.https("/sns/userinfo", WeChatLoginServers::userInfo);
        StandInServer.https("/sns/oauth2/refresh_token", WeChatLoginServers::refresh);
    }

    /** The WeChat app's part: the user nickname agrees to log in to WeChat app appId; the code. */
    public static String authorize(String appId, String nickname) {
        String code = "code-" + UUID.randomUUID();
        CODES.put(code, new Grant(appId, "o-" + UUID.nameUUIDFromBytes((appId + nickname).getBytes()), nickname));
        return code;
    }

    private static void exchangeCode(HttpExchange exchange) throws IOException {
        String appId = GAMES.get(String.valueOf(StandInServer.query(exchange, "appid")));
        if (appId == null || !"weixin2.0".equals(StandInServer.query(exchange, "platform"))) {
            StandInServer.reply(exchange, 404, "unknown game");
            return;
        }
        String code = String.valueOf(StandInServer.query(exchange, "param"));
        Grant grant = CODES.remove(code);
        try {
            JSONObject out = new JSONObject();
            if (grant != null && grant.appId.equals(appId)) {
                USED.put(code, true);
                out.put("rt", 0).put("msg", issue(grant, null).toString());
            } else if (USED.containsKey(code)) {
                // WeChat's own answer for a code exchanged before, passed on by the login server.
                out.put("rt", 0).put("msg", error(40163, "code been used").toString());
            } else {
                out.put("rt", 40029).put("msg", "invalid code");
            }
            StandInServer.reply(exchange, 200, out.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void userInfo(HttpExchange exchange) throws IOException {
        Grant grant = ACCESS_TOKENS.get(String.valueOf(StandInServer.query(exchange, "access_token")));
        try {
            JSONObject out;
            if (grant != null && grant.openid.equals(StandInServer.query(exchange, "openid"))) {
                out = new JSONObject().put("openid", grant.openid).put("nickname", grant.nickname)
                        .put("sex", 0).put("province", "").put("city", "").put("country", "")
                        .put("headimgurl", "").put("unionid", "u-" + grant.openid);
            } else {
                out = error(40001, "invalid credential, access_token is invalid");
            }
            StandInServer.reply(exchange, 200, out.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static void refresh(HttpExchange exchange) throws IOException {
        String refreshToken = String.valueOf(StandInServer.query(exchange, "refresh_token"));
        Grant grant = REFRESH_TOKENS.get(refreshToken);
        try {
            JSONObject out;
            if (grant != null && grant.appId.equals(StandInServer.query(exchange, "appid"))
                    && "refresh_token".equals(StandInServer.query(exchange, "grant_type"))) {
                out = issue(grant, refreshToken);
            } else {
                out = error(40030, "invalid refresh_token");
            }
            StandInServer.reply(exchange, 200, out.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A new access token for grant (replacing the one of refreshToken, or with a new refresh token). */
    private static JSONObject issue(Grant grant, String refreshToken) throws JSONException {
        String accessToken = "at-" + UUID.randomUUID();
        if (refreshToken == null) {
            refreshToken = "rt-" + UUID.randomUUID();
            REFRESH_TOKENS.put(refreshToken, grant);
        }
        String old = CURRENT.put(refreshToken, accessToken);
        if (old != null) {
            ACCESS_TOKENS.remove(old);
        }
        ACCESS_TOKENS.put(accessToken, grant);
        return new JSONObject().put("access_token", accessToken).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", grant.openid).put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }
}
