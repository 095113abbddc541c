/*
 * Stand-in for the game's base activity: the game engine's activity with Play Games sign-in
 * (neither is part of this project). Sign-in succeeds at once when the user asks for it.
 */
package com.common.basegame;

import android.app.Activity;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private boolean signedIn;

    public void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        signedIn = true;
        onSignInSucceeded();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
