/* Stand-in for the Supersonic ad mediation SDK (an ad service, not rebuilt): see README. */
package com.supersonic.mediationsdk.sdk;

/** There is no offerwall to show. */
public class Supersonic {
    public void showOfferwall() {
    }
}
