// Stand-in for the interstitial ad of Google Mobile Ads (com.google.android.gms.ads), under the name
// its callers use. Ads are not part of this build: it hands on to nothing and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial ad that never loads.
 */
public class f {

    public f(Context context) {
    }

    public void a(String adUnitId) {
    }

    /**
     * Sets the listener; with no ad it is never called.
     */
    public void a(AdListener listener) {
    }

    /**
     * @return whether an ad is loaded: never
     */
    public boolean a() {
        return false;
    }

    /**
     * Shows the loaded ad; there is none.
     */
    public void b() {
    }

    /**
     * Loads an ad; nothing loads.
     */
    public void a(AdRequest request) {
    }
}
