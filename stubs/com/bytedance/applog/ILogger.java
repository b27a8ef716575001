package com.bytedance.applog;

/**
 * Stand-in for the AppLog analytics SDK's logger hook (not served by any registry).
 */
public interface ILogger {

    void log(String msg, Throwable throwable);
}
