// Stand-in for the ad event listener of Google Mobile Ads (play-services-ads, not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
