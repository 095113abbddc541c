/* Stand-in for the ad SDK's listener of the same name (the SDK itself is not part of this project). */
package com.m3.sdk.ads.canvas.listener;

/**
 * Hears a click on an ad dialog's exit button.
 */
public interface OnExitListener {
    void onExitEvent();
}
