/*
 * Holds four remote feature switches in a process-wide singleton and fills them from one HTTP GET.
 * requestPrivacyInfo sends the app's package name, channel and version name as URL parameters. Its
 * callback parses the JSON reply, copies the switches, and sets requestFinish on every outcome.
 * Until then, and after a failure, the getters return false or whatever an earlier request stored,
 * so callers should check isRequestFinish before trusting a switch.
 */
package com.fenvabex.api;

import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyApi {
    private final static PrivacyApi API = new PrivacyApi();
    /**
     * Becomes true once a reply or a failure has been handled, whether or not the switches
     * changed; nothing sets it back to false.
     */
    private boolean requestFinish;
    private boolean authSwitch;
    private boolean antiAddictSwitch;
    private boolean writeOffSwitch;
    private boolean privacyUISwitch;

    private PrivacyApi() {
    }

    public static PrivacyApi getInstance() {
        return API;
    }

    public boolean isRequestFinish() {
        return requestFinish;
    }

    public boolean isAuthSwitch() {
        return authSwitch;
    }

    public boolean isWriteOffSwitch() {
        return writeOffSwitch;
    }

    public boolean isPrivacyUISwitch() {
        return privacyUISwitch;
    }

    public boolean isAntiAddictSwitch() {
        return antiAddictSwitch;
    }

    public void requestPrivacyInfo() {
        LogUtils.W("Get privacy info start.");
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("appId", ModuleProvider.get().application.getPackageName())
                .addUrlParams("channel", ModuleProvider.get().application.getCurrentChannel())
                .addUrlParams("version", ModuleProvider.get().application.getVersionName())
                .build();
        HttpUtils.getInstance()
                .get("", "https://api.games.example/ad_management/app/privacy_info", request, new StringCallback() {
                    @Override
                    public void onFailure(Throwable t) {
                        LogUtils.W("Get privacy info failed.");
                        // Failure leaves all four switches untouched, so a failure on the first
                        // request reads as every feature off.
                        requestFinish = true;
                    }

                    @Override
                    public void onSuccess(String src) {
                        LogUtils.D("Privacy info callback = " + src);
                        try {
                            JSONObject jsonObject = new JSONObject(src);
                            // Only act equal to 1 updates the switches; any other code just logs
                            // msg. A reply missing act, or missing msg on that path, throws
                            // JSONException and lands in the catch below.
                            if (jsonObject.getInt("act") == 1) {
                                LogUtils.D("Get privacy info success.");
                                JSONObject data = jsonObject.getJSONObject("data");
                                // The server keys differ from the field names (nameRegSwitch feeds
                                // authSwitch, priPolicySwitch feeds privacyUISwitch). The four
                                // reads run in order and each can throw: if, say, antiAddictSwitch
                                // is missing, authSwitch already holds the new value while the
                                // other three keep their old ones.
                                authSwitch = data.getBoolean("nameRegSwitch");
                                antiAddictSwitch = data.getBoolean("antiAddictSwitch");
                                privacyUISwitch = data.getBoolean("priPolicySwitch");
                                writeOffSwitch = data.getBoolean("writeOffSwitch");
                            } else {
                                LogUtils.W("Get privacy info failed. msg = " + jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            LogUtils.W("Get privacy info failed.");
                            e.printStackTrace();
                        }
                        // Reached after both the success and the parse-error paths, so a malformed
                        // body still ends the wait.
                        requestFinish = true;
                    }
                });
    }
}
