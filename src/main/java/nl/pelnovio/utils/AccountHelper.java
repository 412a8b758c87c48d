package nl.pelnovio.utils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import nl.pelnovio.LowlandsApp;
import nl.fenralix.util.PrefUtils;

/**
 * Facebook login state.
 */
public class AccountHelper {

    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Signs out of Facebook and forgets the user's profile and friends.
     */
    public static void logout() {
        LoginManager.getInstance().logOut();
        PrefUtils.setStringPref("facebook_user", null);
        LowlandsApp.getFbDB().clearDB();
    }
}
