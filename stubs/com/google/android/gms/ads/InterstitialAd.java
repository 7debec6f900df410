// Stand-in for the interstitial ad of Google Mobile Ads (com.google.android.gms.ads). Ads are not part
// of this build: it hands on to nothing and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial ad that never loads.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Sets the listener; with no ad it is never called.
     */
    public void setAdListener(AdListener listener) {
    }

    /**
     * @return whether an ad is loaded: never
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; there is none.
     */
    public void show() {
    }

    /**
     * Loads an ad; nothing loads.
     */
    public void loadAd(AdRequest request) {
    }
}
