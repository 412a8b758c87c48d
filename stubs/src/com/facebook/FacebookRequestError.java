// Stand-in for the Facebook SDK's FacebookRequestError (the real SDK is not used in this build):
// why a Graph request to the stub server failed.
package com.facebook;

public final class FacebookRequestError {

    private final int statusCode;
    private final String message;

    /**
     * statusCode is the HTTP status, or -1 when no answer was read.
     */
    FacebookRequestError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: statusCode: " + statusCode + ", message: " + message + "}";
    }
}
