// Stand-in for Crashlytics (the real library is not used in this build).
// Exceptions are written to the log (tag "Crashlytics"); nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
