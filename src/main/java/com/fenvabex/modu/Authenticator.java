/*
 * Checks a player's real name and ID number with an identity service and reports the outcome
 * through a callback. verification sends both values as URL parameters in an HTTP GET through
 * HttpUtils, to the URL from the "modu_identity_url" metadata or a built-in default. It turns the
 * JSON reply into onVerified or onVerificationFailed on the caller's verificationCallback. The
 * constructor also creates a single-thread executor, which release shuts down.
 */
package com.fenvabex.modu;

import android.text.TextUtils;
import android.util.Log;

import com.fenvabex.network.callback.StringCallback;
import com.fenvabex.network.http.HttpRequest;
import com.fenvabex.network.http.HttpUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Authenticator {
    private ExecutorService executorService;

    public Authenticator() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private int count = 0;

            @Override
            public Thread newThread(Runnable r) {
                // Names threads with a running counter: AuthenticatorThread-0,
                // AuthenticatorThread-1 and so on.
                Thread thread = new Thread(r, "AuthenticatorThread-" + count);
                count++;
                return thread;
            }
        };

        // One worker and an unbounded queue, so submitted tasks run one at a time in submission
        // order.
        executorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);

    }

    public void release() {
        // shutdownNow interrupts a running task and discards queued ones; the executor cannot be
        // reused afterwards.
        executorService.shutdownNow();
    }

    public void verification(IdentityInformation info, verificationCallback verificationCallback) {
        HttpRequest request = new HttpRequest.ClientBuilder()
                .addUrlParams("idNum", info.idNum)
                .addUrlParams("name", info.name)
                .build();

        String url = MetaDataUtils.getStringValue("modu_identity_url");
        HttpUtils.getInstance().get("", url != null ? url : "https://203.0.113.10:8880/identity/authenticate", request, new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // With a null callback the reply is ignored entirely.
                if (verificationCallback != null) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            // getString throws JSONException when "data" is absent; the catch
                            // handles it and failure is reported.
                            String data = new JSONObject(result).getString("data");
                            if (!TextUtils.isEmpty(data)) {
                                // "-1" 和 "-2" 表示服务器验证失败
                                switch (data) {
                                    // e.g. {"data":"-1"} clears data, so the check below reports
                                    // failure instead of passing "-1" on as a result.
                                    case "-1":
                                    case "-2":
                                        Log.w("Authenticator", "verified failed. Server verified failed." + result);
                                        data = null;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                Log.w("Authenticator", "verified failed. Server verified failed." + result);
                            }
                            // Any other non-empty data value counts as success and goes to
                            // onVerified; every other path falls through to onVerificationFailed.
                            if (!TextUtils.isEmpty(data)) {
                                verificationCallback.onVerified(data);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.w("Authenticator", "verified failed. Json parse failed. ");
                        }
                    } else {
                        Log.w("Authenticator", "verified failed. OnButtonClickListener is null. ");
                    }

                    verificationCallback.onVerificationFailed();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.w("Authenticator", "verified failed. " + t);
                if (verificationCallback != null)
                    verificationCallback.onVerificationFailed();
            }
        });
    }

    /**
     * A holder filled through setters; verification reads name and idNum directly because it is
     * nested in Authenticator.
     */
    public static class IdentityInformation {
        private String name;
        private String idNum;
        private String idType;

        public void setName(String name) {
            this.name = name;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public void setIdType(String idType) {
            this.idType = idType;
        }
    }

    /**
     * onVerified receives the server's data string, which ModuHelper treats as the ID number for
     * its age check.
     */
    interface verificationCallback {
        void onVerified(String idNum);

        void onVerificationFailed();
    }
}
