/*
 * Process-wide holder shared by the Application, the game Activity and the modules. It is one
 * eagerly created instance: GameApplication and AppActivity set its fields, and other code reads
 * them. None of its fields are synchronized or volatile.
 */
package com.fenvabex.modules;

import android.app.Activity;

import com.fenvabex.GameApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Application, the current game Activity and the game modules, in the order WJUtils asks
 * them.
 */
public final class ModuleProvider {

    private static final ModuleProvider PROVIDER = new ModuleProvider();

    public GameApplication application;
    private Activity activity;
    /**
     * Returned as is, not copied: callers add to and clear this very list, and its order is the
     * order the modules are called in.
     */
    private final List<IModule> gameModules = new ArrayList<>();

    private ModuleProvider() {
    }

    public static ModuleProvider get() {
        return PROVIDER;
    }

    public GameApplication getApplication() {
        return application;
    }

    /**
     * Null before the first AppActivity is created and again after it is destroyed.
     */
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public List<IModule> getGameModules() {
        return gameModules;
    }
}
