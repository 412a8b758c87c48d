// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (the real library is
// not used in this build).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
