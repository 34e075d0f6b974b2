/* Stand-in for MoPub's banner view (an ad service, not rebuilt): see README. */
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner frame that finds no ad to show. */
public class MoPubView extends FrameLayout {
    public MoPubView(Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
