package com.us.floss.dance.challenge.network;

/**
 * The ad networks the game can show an ad from: AdMob's interstitial, or the menu's house ads.
 */
public enum AdNetwork {
    ADMOB,
    HOUSE_ADS
}
