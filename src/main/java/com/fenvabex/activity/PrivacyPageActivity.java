/*
 * Gates launch on the user's consent. The boolean key_user_agree_policy in fenviTro_pref decides
 * between going straight to the splash and showing PrivacyDialogFragment. When the user agrees,
 * the Activity either asks for the manifest's ungranted dangerous permissions or moves on; the
 * answer to the permission request moves on too. toNextActivity records consent through
 * FenviTroHelper, starts the splash by class name and finishes this Activity. A refusal only shows
 * a toast.
 */
package com.fenvabex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenvabex.dialog.PrivacyDialogFragment;
import com.fenvitro.unified.sdk.h.FenviTroHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's base: until the user has agreed to the privacy policy it shows the consent
 * dialog; after agreeing it asks for the manifest's dangerous permissions that are not granted yet,
 * then goes on to the splash.
 */
public class PrivacyPageActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSIONS = 1001;
    private static final String NEXT_ACTIVITY = "com.fenvabex.libmodumediation.MEDSplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so a fresh install sees the dialog.
        boolean agreed = getSharedPreferences("fenviTro_pref", MODE_PRIVATE).getBoolean("key_user_agree_policy", false);
        if (agreed) {
            toNextActivity();
        } else {
            // Permissions are checked here only to choose the path. requestPermissions checks them
            // again, since they can change while the dialog is open.
            showModuPrivacyDialog(!missingPermissions().isEmpty());
        }
    }

    protected void showModuPrivacyDialog(boolean needRequestPermission) {
        PrivacyDialogFragment.show(getSupportFragmentManager(), action -> {
            // Any other action is handled as a refusal.
            if (action == PrivacyDialogFragment.ACTION_AGREED_AGREEMENT) {
                if (needRequestPermission) {
                    requestPermissions();
                } else {
                    toNextActivity();
                }
            } else {
                Toast.makeText(this, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Called once the user has agreed: asks for the missing permissions, then goes on. */
    protected void requestPermissions() {
        // Consent is recorded before the system permission prompt appears, not after it.
        FenviTroHelper.setUserAgreePolicy(this, true);
        List<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            toNextActivity();
        } else {
            // Calls the framework's String[]-taking requestPermissions, not this no-argument
            // method. It is reached only with a non-empty list, which missingPermissions gives
            // only on API 23 and up. The answer arrives in onRequestPermissionsResult with
            // REQUEST_PERMISSIONS.
            requestPermissions(missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Moves on whatever the user chose, so denied permissions do not block the launch.
        if (requestCode == REQUEST_PERMISSIONS) {
            toNextActivity();
        }
    }

    protected void toNextActivity() {
        FenviTroHelper.setUserAgreePolicy(this, true);
        // setClassName with this Context resolves the class inside this app's package.
        startActivity(new Intent().setClassName(this, NEXT_ACTIVITY));
        // Finishing removes this screen from the back stack, so back does not return to it.
        finish();
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        // Before API 23 permissions are granted at install, so nothing is ever missing there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return missing;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo info = pm.getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String permission : info.requestedPermissions) {
                try {
                    // Only the base protection level is compared. Flag bits above
                    // PROTECTION_MASK_BASE are masked off before the comparison.
                    int level = pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE;
                    if (level == PermissionInfo.PROTECTION_DANGEROUS
                            && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return missing;
    }
}
