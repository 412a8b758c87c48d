// Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil (the real library is not
// used in this build). YouTube counts as available when something on the device can view a
// YouTube web address.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeIntents.canResolve(context, YouTubeIntents.view("https://www.youtube.com/"))
                ? YouTubeInitializationResult.SUCCESS
                : YouTubeInitializationResult.SERVICE_MISSING;
    }
}
