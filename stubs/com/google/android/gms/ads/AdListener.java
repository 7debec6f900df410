// Stand-in for the ad listener of Google Mobile Ads (com.google.android.gms.ads). Ads are not part
// of this build: nothing calls it.
package com.google.android.gms.ads;

/**
 * Ad events.
 */
public class AdListener {

    /**
     * The ad was closed.
     */
    public void onAdClosed() {
    }
}
