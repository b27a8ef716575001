/*
 * Tests the MobvistaNative adapter through the CustomNative interface. Each adapter is built from
 * a line item whose server extras carry app id, key, placement and unit, and a listener that
 * appends every callback to one shared events list, whose order most assertions check. Loads
 * complete after idle(). The tests cover plain loads and their failures for a missing placement or
 * an empty unit, header bidding that loads after a bid and forwards win and loss notices, filling
 * a NativeAdLayout with clicks and a delayed impression, and whether a media view is added and
 * which sound setting it takes from the ad config or network configs.
 */
package com.tornerel.ads.core.custom;

import static com.fenvabex.TestHost.count;
import static com.fenvabex.TestHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.nativead.MobvistaNative;
import com.tornerel.ads.mediation.networkconfig.MintegralNativeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Drives MobvistaNative as the ads SDK does: line item, listeners, bid, load, view, destroy. */
@RunWith(RobolectricTestRunner.class)
public class MobvistaNativeTest {

    /**
     * Shared by every adapter a test creates, so callbacks from several ads land in one ordered
     * list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the adapter without loading; a null placementId goes into the extras as null, and
     * headerBidding sets what the line item reports.
     */
    private CustomNative adapter(String placementId, String unitId, final boolean headerBidding) {
        final Map<String, String> extras = new HashMap<>();
        extras.put("app_id", "118690");
        extras.put("app_key", "7cad8b70657811087aa2a5b70792e85a");
        extras.put("placement_id", placementId);
        extras.put("unit_id", unitId);
        CustomNative ad = new MobvistaNative(activity, new ILineItem() {
            public Map<String, String> getServerExtras() {
                return extras;
            }

            public boolean isHeaderBidding() {
                return headerBidding;
            }
        });
        ad.setAdListener(new CustomNative.Listener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdFailedToLoad(AdError error) {
                events.add("failed " + error.getErrorMessage());
            }

            public void onAdClicked() {
                events.add("clicked");
            }

            public void onAdShown() {
                events.add("shown");
            }
        });
        return ad;
    }

    /**
     * The placement is derived from the unit as p-<unit>, which later text checks repeat; unit u4
     * gives Placement p-u4.
     */
    private CustomNative loaded(String unitId) {
        CustomNative ad = adapter("p-" + unitId, unitId, false);
        ad.loadAd();
        idle();
        return ad;
    }

    /**
     * The media view, when one is created, is the first child of the layout's media slot.
     */
    private static MTGMediaView mediaView(NativeAdLayout layout) {
        return (MTGMediaView) layout.getMediaViewLayout().getChildAt(0);
    }

    @Test
    public void plainLoadReportsFirstCampaignEmptyListOrError() {
        // Three loads in order: a normal one with title Ad u1, one with no placement that ends
        // with an empty list, and one with an empty unit id that fails before loading.
        CustomNative ad = loaded("u1");
        assertEquals("Ad u1", ad.getNativeData().getTitle());
        adapter(null, "u1", false).loadAd();
        idle();
        adapter("p1", "", false).loadAd();
        idle();
        assertEquals("[loaded, failed Internal Error: onAdLoaded But List Is Null Or Empty,"
                + " failed Internal Error: unit id is empty]", events.toString());
    }

    @Test
    public void headerBiddingTokenLoadsAndNoticesReachTheBid() {
        final CustomNative ad = adapter("p2", "u2", true);
        ad.setHeaderBiddingListener(new CustomNative.HeaderBiddingListener() {
            public void onBidSuccess(double price) {
                events.add("bid " + price);
                // The load is started from the bid callback, so it runs after a successful bid, as
                // this test requires.
                ad.loadAd();
            }

            public void onBidFailed(AdError error) {
                events.add("bid failed " + error.getErrorMessage());
            }
        });
        ad.headerBidding();
        idle();
        // The bid reports a price of 1.5, and the load that follows succeeds with the unit's ad.
        assertEquals("[bid 1.5, loaded]", events.toString());
        assertEquals("Ad u2", ad.getNativeData().getTitle());

        // A win notice and a loss notice each log one Mintegral notice line, two in total.
        ad.notifyHeaderBiddingWin(new BidWinNotice(1.2));
        ad.notifyHeaderBiddingLoss(new BidLossNotice(BidLossNotice.REASON_LOWER_PRICE, 2.0));
        assertEquals(2, count("Mintegral", "notice"));

        // clicks reach the ads SDK through the bid handler until destroy releases it
        NativeAdLayout layout = NativeAdLayout.getSmallLayout1().build(activity);
        ad.getAdView(layout);
        // Only the click before destroy is reported; the click after it adds nothing to events.
        layout.getTitleView().performClick();
        ad.destroy();
        layout.getTitleView().performClick();
        assertEquals("[bid 1.5, loaded, clicked]", events.toString());
    }

    @Test
    public void failedBidReachesTheSdk() {
        // An empty unit with header bidding fails the bid itself with the same message, and no
        // load follows.
        CustomNative ad = adapter("p3", "", true);
        ad.setHeaderBiddingListener(new CustomNative.HeaderBiddingListener() {
            public void onBidSuccess(double price) {
                events.add("bid " + price);
            }

            public void onBidFailed(AdError error) {
                events.add("bid failed " + error.getErrorMessage());
            }
        });
        ad.headerBidding();
        idle();
        assertEquals("[bid failed Internal Error: unit id is empty]", events.toString());
    }

    @Test
    public void adViewFillsLayoutAndReportsClicksAndImpression() {
        CustomNative ad = loaded("u4");
        NativeData data = ad.getNativeData();
        // Text is the placement label, the call to action is Install, and the icon URL is built
        // per unit.
        assertEquals("Placement p-u4|Install|https://cdn.vendor.example/mintegral/u4/icon.png",
                data.getText() + "|" + data.getCallToAction() + "|" + data.getIconUrl());

        NativeAdLayout layout = NativeAdLayout.getLargeLayout1().build(activity);
        View view = ad.getAdView(layout);
        assertEquals("Ad u4|Placement p-u4|Install", layout.getTitleView().getText() + "|"
                + layout.getTextView().getText() + "|" + layout.getCallToActionView().getText());
        // The impression needs the view on screen: no shown event before attaching, and one after
        // setContentView and idle(200).
        idle();
        assertFalse(events.contains("shown"));
        activity.setContentView(view);
        idle(200);
        assertTrue(events.toString(), events.contains("shown"));

        // The call-to-action click and the media-view click each report once; after destroy,
        // clicks stop reaching the listener.
        layout.getCallToActionView().performClick();
        mediaView(layout).performClick();
        ad.destroy();
        layout.getCallToActionView().performClick();
        assertEquals("[loaded, shown, clicked, clicked]", events.toString());
    }

    @Test
    public void mediaViewOnlyWithSlotAndSettingsFromConfigOrAdConfig() {
        CustomNative ad = loaded("u5");
        NativeAdLayout small = NativeAdLayout.getSmallLayout1().build(activity);
        ad.getAdView(small);
        // A small layout has no media slot, so no media view is created and none is placed
        // elsewhere in the root.
        assertNull(small.getMediaViewLayout());
        for (int i = 0; i < small.getRootLayout().getChildCount(); i++) {
            assertFalse(small.getRootLayout().getChildAt(i) instanceof MTGMediaView);
        }

        // An ad config built with false gives a media view whose sound flag is on.
        ad.setAdConfig(new CustomNative.AdConfig(false));
        NativeAdLayout unmuted = NativeAdLayout.getLargeLayout1().build(activity);
        ad.getAdView(unmuted);
        assertTrue(mediaView(unmuted).isVideoSoundOnOff());

        // a global config applies when the ad has none; its sound flag wins over the ad config
        ad.setNetworkConfigs(null, NetworkConfigs.Builder().addConfig(MintegralNativeConfig.Builder().build()).build());
        NativeAdLayout configured = NativeAdLayout.getLargeLayout1().build(activity);
        ad.getAdView(configured);
        MTGMediaView media = mediaView(configured);
        // The default MintegralNativeConfig turns sound off despite the ad config, and the media
        // view holds the loaded ad's campaign.
        assertFalse(media.isVideoSoundOnOff());
        assertEquals("Ad u5", media.getCampaign().getAppName());
    }
}
