// Stand-in for the Facebook SDK's CallbackManager (the real SDK is not used in this build).
// The stand-in login delivers its result straight to the registered callback, so no activity
// result ever belongs to it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Returns whether the result was a login result; with the stand-in it never is.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
