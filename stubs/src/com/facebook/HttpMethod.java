// Stand-in for the Facebook SDK's HttpMethod (the real SDK is not used in this build).
// Only reads are made; a null method means GET.
package com.facebook;

public enum HttpMethod {
    GET
}
