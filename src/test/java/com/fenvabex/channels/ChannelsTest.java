/*
 * Checks how Channels reads the channel from the manifest meta-data FENVABEX_CHANNEL and how it
 * classifies names; setChannel edits the installed package's meta-data in place between reads.
 */
package com.fenvabex.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    private static void setChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // Assumes the test manifest already gives metaData a bundle, which is mutated in place.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("FENVABEX_CHANNEL", channel);
    }

    @Test
    public void currentChannelComesFromManifestWhenLegal() {
        assertEquals("TOUTIAO", Channels.getCurrentChannel());
        setChannel("GOOGLEPLAY");
        // An unlisted value comes back empty rather than as written, and each call rereads the
        // meta-data.
        assertEquals("", Channels.getCurrentChannel());
        setChannel("MD_TOUTIAO_EXT_CW");
        assertEquals("MD_TOUTIAO_EXT_CW", Channels.getCurrentChannel());
    }

    @Test
    public void foreignChannelsAreOnlyTheListedPublishValues() {
        // Only these underscore spellings count as foreign; GOOGLEPLAY above is not even legal.
        assertTrue(Channels.isForeignChannel("GOOGLE_PLAY"));
        assertTrue(Channels.isForeignChannel("CAFE_BAZAAR"));
        assertFalse(Channels.isForeignChannel("MD_OPPO"));
        // Null gives false from both checks instead of throwing.
        assertFalse(Channels.isForeignChannel(null));
        assertFalse(Channels.isLegalChannel(null));
    }
}
