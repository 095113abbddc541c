/* Stand-in for the ad SDK's native ad shape type (the SDK itself is not part of this project). */
package com.m3.sdk.ads;

public enum AdNativeType {
    SQUARE
}
