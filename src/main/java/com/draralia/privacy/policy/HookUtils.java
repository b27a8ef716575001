/*
 * Hides the device's Wi-Fi MAC from this process by swapping WifiManager's private mService field
 * for a dynamic proxy of the IWifiManager interface. hookMacAddress saves the real service in
 * sOriginService and installs the proxy. unHookMacAddress writes the saved service back and clears
 * the slot. Both methods are synchronized on the class, so the static slot is only read and
 * written under one lock.
 */
package com.draralia.privacy.policy;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Until the user agrees, this process's Wi-Fi MAC reads through WifiManager give no real address:
 * the manager's service is wrapped so that connection info carries the placeholder address and
 * factory addresses come back empty. unHookMacAddress puts the service back.
 */
public class HookUtils {
    /**
     * The address every intercepted WifiInfo is given in place of its own.
     */
    private static final String NO_ADDRESS = "02:00:00:00:00:00";
    /**
     * Set by hookMacAddress and cleared by unHookMacAddress. While it is set, a second hook
     * returns early, so the proxy is not wrapped around itself.
     */
    private static Object sOriginService;

    public static synchronized void hookMacAddress(String tag, Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            Object service = field.get(wifiManager);
            // There is nothing to wrap when the manager has no service yet, and nothing to do when
            // a hook is already in place.
            if (service == null || sOriginService != null) {
                return;
            }
            sOriginService = service;
            Class<?> iface = Class.forName("android.net.wifi.IWifiManager");
            // Every IWifiManager call passes through this handler. Factory-address queries get an
            // empty array without reaching the service; all other calls are forwarded to the saved
            // service.
            field.set(wifiManager, Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (proxy, method, args) -> {
                if ("getFactoryMacAddresses".equals(method.getName())) {
                    return new String[0];
                }
                Object result;
                try {
                    result = method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the service's own exception instead of the reflection wrapper, so
                    // callers see what the real service threw.
                    throw e.getCause();
                }
                // Any call that returns a WifiInfo, such as connection info, has the mMacAddress
                // of that returned object overwritten before the caller sees it.
                if (result instanceof WifiInfo) {
                    Field mac = WifiInfo.class.getDeclaredField("mMacAddress");
                    mac.setAccessible(true);
                    mac.set(result, NO_ADDRESS);
                }
                return result;
            }));
            Log.i(tag, "hookMacAddress");
        } catch (Throwable t) {
            Log.w(tag, "hookMacAddress failed", t);
        }
    }

    public static synchronized void unHookMacAddress(String tag, Context context) {
        // Only restores what a hook saved; without a hook the call does nothing.
        if (sOriginService == null) {
            return;
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            field.set(wifiManager, sOriginService);
            // Cleared only after the write succeeds, so a failed restore can be tried again.
            sOriginService = null;
            Log.i(tag, "unHookMacAddress");
        } catch (Throwable t) {
            Log.w(tag, "unHookMacAddress failed", t);
        }
    }
}
