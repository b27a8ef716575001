/*
 * Converts density-independent pixels to pixels with the Application's display density, rounding
 * to the nearest pixel. It needs ModuleProvider's application to be set, which
 * GameApplication.onCreate does.
 */
package com.fenvabex.utils;

import com.fenvabex.modules.ModuleProvider;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dip2px(float dpValue) {
        float scale = ModuleProvider.get().getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5 + 0.5,
        // which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
