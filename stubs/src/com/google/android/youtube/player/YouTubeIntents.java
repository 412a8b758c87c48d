// Stand-in for the YouTube Android Player API's YouTubeIntents (the real library is not used in
// this build). The intents view the YouTube web address, so the YouTube app or a browser opens
// them; they can be resolved when the package manager finds an activity for them.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeIntents {

    private YouTubeIntents() {
    }

    public static boolean canResolveChannelIntent(Context context) {
        return canResolve(context, createChannelIntent(context, ""));
    }

    public static Intent createChannelIntent(Context context, String channelId) {
        return view("https://www.youtube.com/channel/" + channelId);
    }

    public static boolean canResolveUserIntent(Context context) {
        return canResolve(context, createUserIntent(context, ""));
    }

    public static Intent createUserIntent(Context context, String userName) {
        return view("https://www.youtube.com/user/" + userName);
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
