package nl.pelnovio.utils;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

/**
 * Facebook login state.
 */
public class AccountHelper {

    public static boolean isLoggedIn() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }
}
