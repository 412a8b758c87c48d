/*
 * Feeds four YouTube URLs to YoutubeUriWrapper and checks the type and id it derives from each: a
 * watch query, a user path, a channel path and a bare host.
 */
package nl.pelnovio.utils;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The act screen's YouTube button opens a channel, user or video by what this parses.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeUriWrapperTest {

    @Test
    public void parsesTypeAndId() {
        YoutubeUriWrapper video = new YoutubeUriWrapper(Uri.parse("https://www.youtube.com/watch?v=abc123"));
        assertEquals(YoutubeUriWrapper.TYPE_VIDEO, video.getType());
        assertEquals("abc123", video.getId());

        // The path starts with user, so TYPE_USER wins even though a later segment reads channel.
        YoutubeUriWrapper user = new YoutubeUriWrapper(Uri.parse("https://www.youtube.com/user/band/channel"));
        assertEquals(YoutubeUriWrapper.TYPE_USER, user.getType());

        YoutubeUriWrapper channel = new YoutubeUriWrapper(Uri.parse("https://www.youtube.com/channel/UC42"));
        assertEquals(YoutubeUriWrapper.TYPE_CHANNEL, channel.getType());
        assertEquals("UC42", channel.getId());

        // With no path and no query, the type is unknown and the id is null.
        YoutubeUriWrapper none = new YoutubeUriWrapper(Uri.parse("https://www.youtube.com"));
        assertEquals(YoutubeUriWrapper.TYPE_UNKNOWN, none.getType());
        assertNull(none.getId());
    }
}
