// Stand-in for the ad request of Google Mobile Ads (play-services-ads, not served here):
// it carries nothing, since no ad is ever served.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
