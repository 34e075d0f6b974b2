package com.us.floss.dance.challenge;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The game's application with ACCESS_NETWORK_STATE granted before Parse starts, as Android grants
 * it from the manifest; without it Parse cannot be reset between tests.
 */
public class GrantedApplication extends danceApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
