// Stand-in for the Facebook SDK's LoginResult (the real SDK is not used in this build).
// The app only uses it as the type of a successful login.
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
