package com.fenvabex.utils;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.AppActivity;
import com.fenvabex.modules.ModuleProvider;

public final class AdsUtils {

    private AdsUtils() {
    }

    /**
     * The game Activity's frame the ad views are added to.
     */
    public static RelativeLayout getSDKViewFrame() {
        return ((AppActivity) ModuleProvider.get().getActivity()).getSDKViewFrame();
    }

    /**
     * "top" puts the banner at the top of the frame; any other align at the bottom.
     */
    public static void changeBannerTopOrBottomAlign(String align, View banner) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        boolean top = "top".equalsIgnoreCase(align);
        params.removeRule(top ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(top ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(params);
    }
}
