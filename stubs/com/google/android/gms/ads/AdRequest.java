// Stand-in for the ad request of Google Mobile Ads (com.google.android.gms.ads). Ads are not part of
// this build: the request hands on to nothing.
package com.google.android.gms.ads;

/**
 * An ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
