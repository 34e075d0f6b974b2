package com.us.floss.dance.challenge;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects Parse to the game's server once, when the process starts.
 */
public class danceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server))
                .build());
    }
}
