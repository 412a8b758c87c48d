// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer (the real library is not
// used in this build). Instead of the player, the intent views the video's web address; the
// developer key, autoplay and lightbox have no meaning there.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis,
                                           boolean autoplay, boolean lightboxMode) {
        String url = "https://www.youtube.com/watch?v=" + videoId;
        if (timeMillis > 0) {
            url += "&t=" + (timeMillis / 1000) + "s";
        }
        return YouTubeIntents.view(url);
    }
}
