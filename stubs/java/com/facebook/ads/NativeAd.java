/* Stand-in for Audience Network's native ad (an ad service, not rebuilt): see README. */
package com.facebook.ads;

public class NativeAd {
    public void unregisterView() {
    }
}
