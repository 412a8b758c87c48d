// Stand-in for the Facebook SDK's LoginManager (the real SDK is not used in this build).
// Login shows no Facebook screen: it signs in the stand-in user that the stub server knows
// (id "10001", token "stub-token-10001") and reports success to the registered callback on the
// main thread, after the call returns, as the real login does.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final String STUB_USER_ID = "10001";
    private static final String STUB_TOKEN = "stub-token-10001";

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * The permissions are granted as asked.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(new AccessToken(STUB_TOKEN, STUB_USER_ID));
                if (mCallback != null) {
                    mCallback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
