/* Stand-in for the ad SDK's banner placement type (the SDK itself is not part of this project). */
package com.m3.sdk.ads;

public enum AdBannerType {
    CENTER_BOTTOM
}
