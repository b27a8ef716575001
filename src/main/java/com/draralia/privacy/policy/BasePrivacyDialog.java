package com.draralia.privacy.policy;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the consent dialogs a PrivacyPolicyHelper shows.
 */
public class BasePrivacyDialog extends Dialog {

    public BasePrivacyDialog(Context context) {
        super(context);
    }
}
