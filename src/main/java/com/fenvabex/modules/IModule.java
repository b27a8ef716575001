package com.fenvabex.modules;

import android.content.Intent;

/**
 * A game module: gets the Application and game Activity lifecycle, and the engine's action codes
 * (WJUtils hands them on).
 */
public interface IModule {

    void onApplicationCreate();

    void onActivityCreate();

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onTerminate();

    void onReceiveCppMessage(int messageId, String message);

    /**
     * Returns null when this module does not answer the action.
     */
    String onReceiveCppMessageAndReturn(int messageId, String message);
}
