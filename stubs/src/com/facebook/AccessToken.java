// Stand-in for the Facebook SDK's AccessToken (the real SDK is not used in this build).
// Holds the signed-in stand-in user's token in memory only; it is not kept across restarts.
package com.facebook;

public final class AccessToken {

    private static volatile AccessToken sCurrent;

    final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Null signs out.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    /**
     * The stand-in token does not expire, so there is nothing to refresh.
     */
    public static void refreshCurrentAccessTokenAsync() {
    }

    public String getUserId() {
        return userId;
    }
}
