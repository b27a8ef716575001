/*
 * Drives a consent dialog and opens the legal pages. A Builder collects the context, an optional
 * callback, an optional dialog and a service agreement flag. showDialog shows the dialog and
 * fetches an id on a background thread when none is stored yet; hasUpdate compares the stored id
 * with a fresh one and reports the result on the main thread. The jump methods start WebActivity
 * with a Tag ordinal and, for two pages, the statically held HarborPrivacy address, while agree
 * and disAgree notify the callback.
 */
package com.draralia.privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

@SuppressWarnings("unused")
public class PrivacyPolicyHelper {
    /**
     * Intent extra key that WebActivity reads to load a page directly; both classes use this
     * constant, so it links them.
     */
    public static final String KEY_HARBOR_URL = "HarborUrl";
    private Dialog mPrivacyDialog;
    private final Context mContext;
    private final IPrivacyPolicyCallback mCallback;

    // For harbor url
    private static HarborPrivacy mHarborPrivacy;

    /**
     * A non-null dialog is used as given; otherwise a PrivacyDialog is built with this helper and
     * the flag, so the flag has no effect when a dialog is supplied.
     */
    PrivacyPolicyHelper(Context context, IPrivacyPolicyCallback callback, Dialog dialog, boolean isServiceAgreementNeed) {
        mContext = context;
        if(null != dialog) {
            mPrivacyDialog = dialog;
        } else {
            mPrivacyDialog = new PrivacyDialog(mContext, this, isServiceAgreementNeed);
        }
        mCallback = callback;
    }

    public void showDialog(){
        // Not cancelable, so back or an outside tap cannot close it; within this class only agree
        // dismisses it.
        mPrivacyDialog.setCancelable(false);
        mPrivacyDialog.show();
        fetchIdIfNotExist();
        // Paired with unHookMacAddress in agree, which uses the same first argument.
        HookUtils.hookMacAddress("Hook", mContext);
    }

    private void fetchIdIfNotExist() {
        StorageHelper helper = StorageHelper.getInstance(mContext);
        String localId = helper.getId();
         String idUrl = Constants.getIDUrl(mContext);
        // Runs only when no id is stored. Errors are printed and dropped, so the id stays empty
        // and the next showDialog tries again.
        if(TextUtils.isEmpty(localId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseData responseData = UtilNetworking.doGET(idUrl, null, null);
                        String id = responseData.retResp;
                        // put id to storage
                        StorageHelper.getInstance(mContext).putId(id);

                        Log.i("PrivacyPolicy", "First time fetch id :" + id);

                    }catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }).start();
        }
    }

    public interface CheckUpdateCallback{
        void onResult(boolean hasUpdate);
    }
    /**
     * Example: stored "a", fetched "a" reports false; stored "a", fetched "b" stores "b" and
     * reports true; nothing stored, fetched "b" stores "b" and reports false, because a first
     * fetch is not counted as an update. Every result is posted to the main looper.
     */
    public void hasUpdate(CheckUpdateCallback callback){
        final String idUrl = Constants.getIDUrl(mContext);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseData responseData = UtilNetworking.doGET(idUrl, null, null);
                    String netId = responseData.retResp;
                    String localId = StorageHelper.getInstance(mContext).getId();
                    Log.i("PrivacyPolicy", "hasUpdate netId:" + netId + ",localId:" + localId);
                    if(netId.equals(localId)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false);
                            }
                        });

                    } else {
                        // put id to storage
                        StorageHelper.getInstance(mContext).putId(netId);

                        final boolean localIdEmpty = TextUtils.isEmpty(localId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(!localIdEmpty);
                            }
                        });
                    }
                } catch (Throwable t) {
                    // Any failure, including a failed request, is reported as no update.
                    t.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false);
                        }
                    });
                }
            }
        }).start();
    }

    public static class Builder {
        private final Context mContext;
        private IPrivacyPolicyCallback mCallback;
        private Dialog mDialog;
        private boolean mIsServiceAgreementNeed = false; // No Service Agreement by default

        public Builder(Context context) {
            mContext = context;
        }

        public Builder dialog(BasePrivacyDialog dialog) {
            mDialog = dialog;
            return this;
        }

        public Builder callback(IPrivacyPolicyCallback callback) {
            mCallback = callback;
            return this;
        }

        public Builder needServiceAgreement() {
            mIsServiceAgreementNeed = true;
            return this;
        }

        public PrivacyPolicyHelper build() {
            return new PrivacyPolicyHelper(mContext, mCallback, mDialog, mIsServiceAgreementNeed);
        }
    }

    /**
     * The field is static, so the value is shared by every helper and applies to later
     * jumpToUserAgreement and jumpToPrivacyPolicy calls until replaced; null falls back to the tag
     * pages.
     */
    public static void setHarborPrivacy(HarborPrivacy harborPrivacy) {
        mHarborPrivacy = harborPrivacy;
    }
    public static HarborPrivacy getHarborPrivacy() {
        return mHarborPrivacy;
    }

    public void jumpToUserAgreement() {
        Intent intent = new Intent(mContext, WebActivity.class);
        // The Tag is sent as its ordinal and WebActivity rebuilds it with Tag.values(), so
        // reordering the constants changes which page opens.
        intent.putExtra("tag", Tag.USER_AGREEMENT.ordinal());
        // The address is attached only when non-empty; otherwise WebActivity loads the tag's own
        // page.
        if (mHarborPrivacy != null && !TextUtils.isEmpty(mHarborPrivacy.getUserAgreement())) {
            intent.putExtra(KEY_HARBOR_URL, mHarborPrivacy.getUserAgreement());
        }
        mContext.startActivity(intent);
    }

    public void jumpToPrivacyPolicy() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.PRIVACY_POLICY.ordinal());
        if (mHarborPrivacy != null && !TextUtils.isEmpty(mHarborPrivacy.getPrivacyPolicy())) {
            intent.putExtra(KEY_HARBOR_URL, mHarborPrivacy.getPrivacyPolicy());
        }
        mContext.startActivity(intent);
    }

    public void jumpToTopUpAgreement() {
        // No HarborPrivacy address exists for this page, so WebActivity uses the tag's path.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.TOP_UP_AGREEMENT.ordinal());
        mContext.startActivity(intent);
    }

    public void jumpToServiceAgreement() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("tag", Tag.SERVICE_AGREEMENT.ordinal());
        mContext.startActivity(intent);
    }

    void agree() {
        if (null != mCallback) {
            mCallback.onUserAgree();
        }
        mPrivacyDialog.dismiss();
        HookUtils.unHookMacAddress("Hook", mContext);
    }

    void disAgree() {
        if (null != mCallback) {
            mCallback.onUserDisagree();
        }
        // The dialog stays open after a refusal; a toast asks the user to read and agree before
        // using the app.
        Toast.makeText(mContext, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
    }


}
