/*
 * Privacy consent screen built on PrivacyPageActivity: when the base class asks for the consent
 * dialog, it shows a PrivacyPolicyHelper dialog and routes the user's choice. Agreeing either
 * requests permissions or moves to the next activity, depending on the flag passed in. Declining
 * only shows a short toast asking the user to read and agree first.
 */
package com.fenvabex.libmodumediation;

import android.os.Bundle;
import android.widget.Toast;

import com.fenvabex.activity.PrivacyPageActivity;
import com.draralia.privacy.policy.IPrivacyPolicyCallback;
import com.draralia.privacy.policy.PrivacyPolicyHelper;

public class PrivacyDialogActivity extends PrivacyPageActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_dialog);


    }

    /**
     * needRequestPermission arrives unchanged from showModuPrivacyDialog, captured by the dialog
     * callback.
     */
    private void dealDialogAgreeResult(boolean agree, boolean needRequestPermission) {
        if (agree) {
            if (needRequestPermission) {
                requestPermissions();
            } else {
                toNextActivity();
            }
        } else {
            Toast.makeText(this, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void showModuPrivacyDialog(boolean needRequestPermission) {
        showDefaultPolicyDialog(needRequestPermission);
    }

    private void showDefaultPolicyDialog(boolean needRequestPermission) {
        PrivacyPolicyHelper privacyPolicyHelper = new PrivacyPolicyHelper.Builder(this).callback(new IPrivacyPolicyCallback() {
            @Override
            public void onUserAgree() {
                dealDialogAgreeResult(true, needRequestPermission);
            }

            @Override
            public void onUserDisagree() {
                dealDialogAgreeResult(false, needRequestPermission);
            }
        }).build();
        privacyPolicyHelper.showDialog();
    }

}
