/*
 * Unlike the SDK's media view, which plays the campaign's video, this stub only stores the
 * playback settings it is given. A click reports onVideoAdClicked with the stored campaign, or
 * nothing when no listener is set.
 */
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): the view that plays a campaign's
 * video. It keeps the settings it is given; a click on it reports onVideoAdClicked.
 */
public class MTGMediaView extends FrameLayout {

    private Campaign campaign;
    private OnMTGMediaViewListener listener;
    private boolean allowLoopPlay;
    private boolean allowScreenChange;
    private boolean allowVideoRefresh;
    private boolean allowFullScreen;
    private boolean progressVisibility;
    private boolean soundIndicatorVisibility;
    private boolean videoSoundOnOff;

    public MTGMediaView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoAdClicked(campaign);
            }
        });
    }

    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    public void setAllowLoopPlay(boolean allowLoopPlay) {
        this.allowLoopPlay = allowLoopPlay;
    }

    public void setAllowScreenChange(boolean allowScreenChange) {
        this.allowScreenChange = allowScreenChange;
    }

    public void setAllowVideoRefresh(boolean allowVideoRefresh) {
        this.allowVideoRefresh = allowVideoRefresh;
    }

    public void setIsAllowFullScreen(boolean allowFullScreen) {
        this.allowFullScreen = allowFullScreen;
    }

    public void setProgressVisibility(boolean progressVisibility) {
        this.progressVisibility = progressVisibility;
    }

    public void setSoundIndicatorVisibility(boolean soundIndicatorVisibility) {
        this.soundIndicatorVisibility = soundIndicatorVisibility;
    }

    public void setVideoSoundOnOff(boolean videoSoundOnOff) {
        this.videoSoundOnOff = videoSoundOnOff;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public boolean isAllowLoopPlay() {
        return allowLoopPlay;
    }

    public boolean isAllowVideoRefresh() {
        return allowVideoRefresh;
    }

    public boolean isAllowFullScreen() {
        return allowFullScreen;
    }

    public boolean isProgressVisibility() {
        return progressVisibility;
    }

    public boolean isSoundIndicatorVisibility() {
        return soundIndicatorVisibility;
    }

    public boolean isVideoSoundOnOff() {
        return videoSoundOnOff;
    }
}
