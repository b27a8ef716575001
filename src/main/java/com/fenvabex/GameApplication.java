/*
 * Sets up the process-wide ModuleProvider at start. It records the Application, resets the module
 * list to a single MEDGameModule, syncs OpenUDID, then calls onApplicationCreate on each module.
 * onTerminate is forwarded to the same modules.
 */
package com.fenvabex;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.fenvabex.channels.Channels;
import com.fenvabex.libmodumediation.MEDGameModule;
import com.fenvabex.modules.IModule;
import com.fenvabex.modules.ModuleProvider;

import org.OpenUDID.OpenUDID_manager;

/**
 * The game's Application: fills ModuleProvider, creates the game modules and starts them.
 */
public class GameApplication extends Application {

    private Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        ModuleProvider provider = ModuleProvider.get();
        provider.application = this;
        // Cleared first, so the list holds only the module added here, even if the singleton
        // already had entries.
        provider.getGameModules().clear();
        provider.getGameModules().add(new MEDGameModule());
        // Runs before any module's onApplicationCreate.
        OpenUDID_manager.sync(this);
        for (IModule module : provider.getGameModules()) {
            module.onApplicationCreate();
        }
    }

    @Override
    public void onTerminate() {
        for (IModule module : ModuleProvider.get().getGameModules()) {
            module.onTerminate();
        }
        super.onTerminate();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getCurrentChannel() {
        return Channels.getCurrentChannel();
    }

    public String getVersionName() {
        try {
            // Returns an empty string instead of throwing if the package cannot be found.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
