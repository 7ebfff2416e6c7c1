// Stand-in for Google Mobile Ads, which is not served here: the ad listener's callback.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }
}
