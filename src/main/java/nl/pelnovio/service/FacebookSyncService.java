/*
 * Syncs the logged-in user's Facebook profile and friend list into local storage each time the
 * service is started. onStartCommand chains two asynchronous Graph requests: the profile callback
 * stores the user JSON in the "facebook_user" preference and only then issues the friends request,
 * whose callback writes the friend array to the Facebook database and reloads favorites. Each path
 * ends in stopSelf(startId), so the service stops once the chain for that start finishes or is
 * skipped. When nobody is logged in, the stored user is cleared instead.
 */
package nl.pelnovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import nl.pelnovio.LowlandsApp;
import nl.pelnovio.utils.AccountHelper;
import nl.pelnovio.utils.Debug;
import nl.pelnovio.utils.FavoritesHelper;
import nl.fenralix.util.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the current user's profile, then their friends, from the Graph API each time it is
 * started, and stops itself once they are done or skipped. START_NOT_STICKY means it is not
 * restarted if killed before the requests finish.
 */
public class FacebookSyncService extends Service {

    private LowlandsApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = (LowlandsApp) getApplication();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Requests are made only for a logged-in account; otherwise the stored profile is set to
        // null so no earlier user's data is kept.
        if (AccountHelper.isLoggedIn()) {
            GraphRequest request = GraphRequest.newMeRequest(
                    AccessToken.getCurrentAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {

                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            // A null user means the profile call failed. A token refresh is
                            // started without waiting for it, and the friends request is skipped
                            // for this start.
                            if (user == null) {
                                Debug.print("User object is null, refresh access token.");
                                AccessToken.refreshCurrentAccessTokenAsync();
                                // stopSelf(startId) stops the service only if startId belongs to
                                // the most recent start, so a newer start that is still running is
                                // not cut short.
                                stopSelf(startId);
                            } else {
                                PrefUtils.setStringPref("facebook_user", user.toString());
                                Bundle params = new Bundle();
                                // Asks for up to 1000 friends in a single page; no further pages
                                // are requested.
                                params.putInt("limit", 1000);
                                GraphRequest friendsRequest = new GraphRequest(
                                        AccessToken.getCurrentAccessToken(),
                                        "me/friends",
                                        params,
                                        null,
                                        new GraphRequest.Callback() {
                                            public void onCompleted(GraphResponse response) {
                                                Debug.print("Got friends using this app: "
                                                        + response.toString());
                                                // Friends are saved only when the response has no
                                                // error, a JSON body and a "data" array; in every
                                                // other case the service just stops.
                                                if (response.getError() == null &&
                                                        response.getJSONObject() != null) {
                                                    JSONArray friends = response.getJSONObject().optJSONArray("data");
                                                    if (friends != null) {
                                                        LowlandsApp.getFbDB().updateFriends(friends);
                                                        // Runs only after the friend list has been written,
                                                        // so the favorites load follows the updated friends.
                                                        FavoritesHelper.getMyFavorites(
                                                                FacebookSyncService.this.getApplicationContext());
                                                    }
                                                }
                                                stopSelf(startId);
                                            }
                                        });
                                friendsRequest.executeAsync();
                            }
                        }
                    });

            request.executeAsync();
        } else {
            PrefUtils.setStringPref("facebook_user", null);
            stopSelf(startId);
        }

        return START_NOT_STICKY;
    }

}
