// Stand-in for the Facebook SDK's FacebookException (the real SDK is not used in this build).
package com.facebook;

public class FacebookException extends RuntimeException {
}
