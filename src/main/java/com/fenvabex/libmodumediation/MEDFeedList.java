/*
 * Shows one native feed ad inside a white RelativeLayout container placed in the SDK view frame at
 * a pixel rectangle given by the caller. Loading is held back until setParam receives the first
 * rectangle: that call clears isFirst, sizes the express ad in dp and requests feeds.
 * showFeedListAd then either draws a loaded feed at once or leaves it to onAdLoaded, which draws
 * it while isFirstShowAds and isCanShow are both set. hideFeedListAd empties and hides the
 * container and reloads, and a failed load hands over to the base-class retry, whose onExecute
 * calls load.
 */
package com.fenvabex.libmodumediation;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvabex.ads.AbstractRetryableAd;
import com.fenvabex.ads.IGameFeedListAd;
import com.fenvabex.libmodumediation.utils.Validator;
import com.fenvabex.utils.AdsUtils;
import com.fenvabex.utils.GameUtils;
import com.fenvabex.utils.LogUtils;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.nativead.layout.InteractiveArea;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.newapi.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

import java.util.List;

import wj.utils.WJUtils;

public class MEDFeedList extends AbstractRetryableAd implements IGameFeedListAd {

    private static final String TAG = "MEDFeedList";
    private Activity mActivity;
    private RelativeLayout feedListContainer;
    private FeedList mFeedList;

    private boolean isLoaded = false;
    private boolean isLoading = false;
    private boolean isShow = false;
    /**
     * Stays true until the first non-empty setParam, and while it holds load sends no request.
     */
    private boolean isFirst = true;
    /**
     * Set by showFeedListAd and cleared by hideFeedListAd, so a load that finishes after a hide
     * does not draw the ad.
     */
    private boolean isCanShow = false;
    /**
     * Set on the first setParam so that the first completed load may draw the ad by itself.
     */
    private boolean isFirstShowAds;
    /**
     * left, top, width and height are pixels from setParam, applied by changeLayoutPosition.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private ViewGroup mViewGroup;
    private View adView;
    private String color;

    private NativeAdLayout adLayout;

    public MEDFeedList(Activity activity, String id) {
        this.mActivity = activity;
        mViewGroup = AdsUtils.getSDKViewFrame();

        if (!Validator.idIsValid(id)) {
            LogUtils.D("FeedList ads id is empty.");
            return;
        }
        LogUtils.I("modu_mediation_FeedList:"+id);

        feedListContainer = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.feed_list_layout, null,false);
        feedListContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        feedListContainer.setVisibility(View.GONE);
        feedListContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mViewGroup.addView(feedListContainer);

        mFeedList = new FeedList(activity);
        mFeedList.setAdUnitId(id);
        // Three feeds are requested; showAds uses the first that yields a view.
        mFeedList.setCount(3);
        // Starting size only; the first setParam replaces it with the caller's size converted to
        // dp.
        mFeedList.setExpressAdSize(new AdSize(360.0f, 240.0f));
        adLayout = NativeAdLayout.getLargeLayout1().setInteractiveArea(InteractiveArea.All());
        mFeedList.setNativeAdLayout(adLayout);

        mFeedList.setADListener(new FeedAdListener() {
            @Override
            public void onAdLoaded(ILineItem iLineItem) {
                isLoaded = true;
                isLoading = false;

                cancelRetry();

                //如果是先触发了bn展示，然后再触发bs的再加载，所以这里需要在加载bs完成后触发一次
                if (isFirstShowAds && isCanShow) {
                    isShow = true;
                    showAds();
                    isFirstShowAds = false;
                }
                LogUtils.D("FeedList onAdLoaded");
            }

            @Override
            public void onAdShown(ILineItem iLineItem, Feed feed) {
                LogUtils.D("FeedList onAdShown");
            }


            @Override
            public void onAdClicked(ILineItem iLineItem, Feed feed) {
                LogUtils.D("FeedList onAdClicked");
                if (GameUtils.isUnityGame()) {
                    WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_ADS_CLICK, 0, "6");
                }
            }

            @Override
            public void onAdClosed(ILineItem iLineItem, Feed feed) {
                LogUtils.D("FeedList onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                isLoading = false;
                isLoaded = false;

                startRetry();
                LogUtils.D("FeedList onAdFailedToLoad: " + adError.toString());
            }
        });
        // Sends nothing, since isFirst is still true at this point.
        load();
    }

    public void load() {
        if (!isLoading && mFeedList != null) {
            if (!isFirst) {
                // Marks the old feeds stale before asking for new ones, so showFeedListAd will not
                // draw until onAdLoaded sets the flag again.
                isLoaded = false;
                mFeedList.loadAd();
                isLoading = true;
            }
        }
    }

    private void showAds() {

        List<Feed> mData = mFeedList.getFeedList();
        if (mData == null) {
            LogUtils.D("Data is null");
            return;
        }

        // Only the first feed that yields a view is added, in place of any shown before. If none
        // does, the container is still shown, empty.
        feedListContainer.removeAllViews();
        for (Feed ad : mData) {
            adView = ad.getView(adLayout);

            if (adView != null) {
                feedListContainer.addView(adView);
                break;
            }
        }

        isShow = true;
        changeLayoutPosition();
        feedListContainer.setVisibility(View.VISIBLE);
        if (GameUtils.isUnityGame()) {
            WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_FEEDLIST_SHOW, 0, "6");
        }
    }

    /**
     * Expects at least four comma-separated integers "left,top,width,height" with an optional
     * fifth colour; "0,1200,1080,720" sets left 0, top 1200, width 1080, height 720 and colour
     * "000000". A shorter string or a non-number makes the parse throw.
     */
    public void setParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            String[] str = param.split(",");
            left = Integer.parseInt(str[0]);
            top = Integer.parseInt(str[1]);
            width = Integer.parseInt(str[2]);
            height = Integer.parseInt(str[3]);
            if (str.length == 5) {
                color = str[4];
            } else {
                color = "000000";
            }

            //第一次进来设置width、height和left\top
            if (isFirst && mFeedList != null) {
                isFirst = false;
                LogUtils.D("setting AdSlot to this");
                // At a density of 3 the example gives px2dip(1080) = 360 and px2dip(720) = 240 dp.
                mFeedList.setExpressAdSize(new AdSize(px2dip(width), px2dip(height)));

                isFirstShowAds = true;
                load();
            }
        }
    }

    public void changeLayoutPosition() {
        // The cast holds because the constructor gave the container RelativeLayout.LayoutParams;
        // width and height are raw pixels from setParam, and the top-left corner is placed through
        // margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) feedListContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.setMargins(left, top, 0, 0);
        feedListContainer.requestLayout();
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, so 1000 px at density 3 gives
     * 333.83, which becomes 333.
     */
    public int px2dip(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void onExecute() {
        LogUtils.D("FeedList reload..");
        load();
    }

    @Override
    public void showFeedListAd(String param) {
        if (mFeedList == null) {
            return;
        }

        isCanShow = true;
        // Otherwise the ad is drawn by onAdLoaded only while isFirstShowAds is set; after that
        // first time the caller has to call again once loading ends.
        if (isLoaded) {
            showAds();
        } else {
            load();
        }
    }

    @Override
    public void hideFeedListAd() {
        if (mFeedList == null) {
            return;
        }
        isCanShow = false;
        // Nothing to take down when the container was never shown; isCanShow is cleared either
        // way.
        if (!isShow) {
            LogUtils.D("Can't dismiss bs issShow:" + isShow);
            return;
        }

        feedListContainer.removeAllViews();
        feedListContainer.setVisibility(View.GONE);
        isShow = false;
        if (GameUtils.isUnityGame()) {
            WJUtils.sendMessageToCpp(WJUtils._ACTION_VOID_CALLBACK_FEEDLIST_HIDE, 0, "6");
        }
        // Starts a fresh request so the next showFeedListAd has new feeds.
        load();
    }

    @Override
    public void destroyFeedListAd() {
        if (mFeedList != null) {
            // Releases only the FeedList and its pending retry. The container stays in the SDK frame.
            mFeedList.destroy();
            mFeedList = null;
            cancelRetry();
        }
    }
}
