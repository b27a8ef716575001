/*
 * Hosts the game in one Activity whose whole content is a RelativeLayout that ad views are
 * attached to. Each lifecycle call is relayed to every module in ModuleProvider, in list order.
 * Resume and pause also tell the engine, through WJUtils, that the app entered the foreground or
 * the background. The Activity registers itself with ModuleProvider before modules get
 * onActivityCreate, and unregisters only after they get onActivityDestroy, so modules can reach it
 * through ModuleProvider during both calls.
 */
package com.fenvabex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

import wj.utils.WJUtils;

/**
 * The game's Activity. It holds the SDK view frame the ads are added to and hands its lifecycle to
 * every game module.
 */
public class AppActivity extends Activity {

    private RelativeLayout sdkViewFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkViewFrame = new RelativeLayout(this);
        setContentView(sdkViewFrame);
        // Set before the loop, so a module's onActivityCreate can already fetch this Activity and
        // its frame.
        ModuleProvider.get().setActivity(this);
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WJUtils.sendMessageToCppOnlyUnity(WJUtils._UNITY_ACTION_VOID_APP_ENTER_FOREGROUND, "");
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WJUtils.sendMessageToCppOnlyUnity(WJUtils._UNITY_ACTION_VOID_APP_ENTER_BACKGROUND, "");
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityPause();
        }
    }

    @Override
    protected void onDestroy() {
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityDestroy();
        }
        // The slot is only cleared if it still points here. Otherwise a newer AppActivity, created
        // before this one is destroyed, would lose its registration.
        if (ModuleProvider.get().getActivity() == this) {
            ModuleProvider.get().setActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public RelativeLayout getSDKViewFrame() {
        return sdkViewFrame;
    }
}
